/*
 * Builds an account management screen inside a BaseActivity, with rows for binding an email,
 * binding or unbinding a phone, deleting the account, changing the password and toggling
 * auto-login. initView finds these rows, attaches listeners and picks which rows to show from the
 * last login type, hasLogin and LoginActivity.thirdLoginFist. onClick pushes the matching sub-view
 * onto the activity's view stack. Deletion goes through WebViewActivity, which reports back
 * through the handler field. A result code of 1015 marks the local account invalid and shows a
 * dialog whose confirm ends the app.
 */
package com.peldevik.overseas.sdk.login.views;

import android.Manifest;
import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.common.views.ConfirmDialog;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.dialogs.DialogFactory;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.payment.WebViewActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class AccountManagementView extends BaseView {

	/**
	 * Host activity used for every sub-view push, bar change and dialog; the password row's touch
	 * listener casts it to ManagementCenterActivity, so that row needs a host of that type.
	 */
	private BaseActivity activityMgr;
	private TextView bindedEmailTxt;
	private TextView bindMobileTxt;

	private Button bindMobileBt;
	private Button ubindMobileBt;
	private Button bindBt;
	private Button delBt;
	private Button modifyBt;
	/**
	 * Its checked state mirrors DevUtil's auto-login flag: initView reads the flag into it, and
	 * each toggle writes it back.
	 */
	SwitchButton autologinBt;

	private TextView bindTxt;

	private TextView ubindMobileTxt;

	private LinearLayout ubindMobileLayout;
	private LinearLayout bindMobileLayout;
	private LinearLayout bindLayout;
	private LinearLayout delLayout;
	private LinearLayout autologinLayout;
	private LinearLayout operationLayout;
	private LinearLayout modifyLayout;
	private RelativeLayout infoLayout;

	/**
	 * When false, onClick passes userName to sub-views instead of the Session account, and the
	 * password row can show whatever the last login type is.
	 */
	private boolean hasLogin = true;
	private String userName = null;

	/**
	 * name is stored as userName and read only when hasLogin is false; initView runs last so the
	 * layout inflated by the super constructor is in place for its lookups.
	 */
	public AccountManagementView(BaseActivity activityMgr, boolean hasLogin, String name) {
		super(activityMgr, ResUtil.getLayoutId(activityMgr, "cmge_account_manage_view"));
		this.activityMgr = activityMgr;
		this.hasLogin = hasLogin;
		this.userName = name;
		initView();
	}

	/**
	 * Reads the current account, marks it invalid in the database by user_name, rewrites the
	 * AccountHelper record as ACCOUNT_INVALID with the current time, then stores an empty user id;
	 * the two log lines print the valid accounts before and after, for comparison.
	 */
	private void delAccountLocal() {
		// 操作成功，本地账号标注为删除状态
		DBHelper dbHelper = DBHelper.getDatabaseInstance(activityMgr);
		Logger.d("" + "  dbHelper.getAllValidAccounts() == " + dbHelper.getAllValidAccounts());
		Account account = AccountHelper.initAccount(activityMgr);
		Logger.d("accountName == " + account.user_name);
		dbHelper.setAccountInvalid(account.user_name);

		// 删除成功后，记录在本地的为删除状态
		AccountHelper.updateAccount(getContext(), account.user_name, account.user_password, System.currentTimeMillis(),
				AccountHelper.ACCOUNT_INVALID);
		LoginUtils.saveUserIdToSp(activityMgr, "");
		Logger.d("" + "  dbHelper.getAllValidAccounts() == " + dbHelper.getAllValidAccounts());
	}

	/**
	 * Cancel is disabled, so the confirm button is the only way out; any status other than CONFIRM
	 * does nothing.
	 */
	private void showDelSuccessConfirmDalog() {
		String message = ResourceUtil.getStringFromRes(activityMgr, ResUtil.getStringId(activityMgr, "cmge_delete_account_success"));
		String title = ResourceUtil.getStringFromRes(activityMgr, ResUtil.getStringId(activityMgr, "cmge_account_manger_text_2"));
		ConfirmDialog dialog = new ConfirmDialog(activityMgr,
				new ConfirmDialog.ConfirmCallBackInterface() {

					@Override
					public void call(ConfirmDialog.Status status) {
						if (status == ConfirmDialog.Status.CONFIRM) {
							// finishAffinity closes this activity and the ones below it in the
							// task that share its affinity, before the process is stopped.
							activityMgr.finishAffinity();
							// With KILL_BACKGROUND_PROCESSES granted, the ActivityManager is asked
							// to kill this package's background processes; without it,
							// System.exit(0) ends the process directly.
							if (ActivityCompat.checkSelfPermission(activityMgr, Manifest.permission.KILL_BACKGROUND_PROCESSES) == PackageManager.PERMISSION_GRANTED) {
								((ActivityManager) activityMgr.getSystemService("activity"))
										.killBackgroundProcesses(activityMgr.getPackageName());
							}else{
								System.exit(0);
			                }
						}
					}
				});
		dialog.setTitle(title);
		dialog.setCancelBtnEnable(false);
		dialog.setContent(message);
		dialog.show();
	}

	/**
	 * Built without a Looper argument, so it runs on the looper of the thread that builds the
	 * view. Its message bundle carries an int under "resultCode" and, for 1016, a String under
	 * "msg".
	 */
	private Handler hander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			if (bundle.getInt("resultCode") == 1015) {
				// 1 为账号登录
				if (SdkBaseInfo.getLastLoginType(activityMgr) == 1) {
					// Only login type 1 has a local record to invalidate; other login types skip
					// straight to the reset and the dialog.
					delAccountLocal();
				}
				// The reset runs for every 1015 result, so later reads of the last login type
				// return -1 rather than the deleted account's type.
				SdkBaseInfo.putLastLoginType(activityMgr, -1);
				showDelSuccessConfirmDalog();
			} else if (bundle.getInt("resultCode") == 1016) {
				// 发送消息给H5网页
				String result = (String) bundle.get("msg");
				WebViewActivity.sendMsgToH5(result);
			}
		}
	};

	private void initView() {
		operationLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_acct_operation_layout"));
		infoLayout = (RelativeLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_acct_info_layout"));
		// Read once here, so the password row reflects the type at construction time, not later
		// changes.
		int lastType = SdkBaseInfo.getLastLoginType(getContext());
		operationLayout.setVisibility(View.VISIBLE);
		// 初始化Bind
		bindLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_bind_layout"));
		bindLayout.setOnClickListener(this);
		// Press highlight: down sets the pressed color, up clears it. Returning false leaves the
		// event unconsumed, so the click listener still fires; the other rows repeat this pattern.
		bindLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bindLayout.setBackgroundColor(0xFFF5F4ED);
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					bindLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});

		// The row and its button share this view as click listener, and onClick accepts either id.
		bindBt = (Button) findViewById(ResUtil.getId(getContext(), "cmge_mc_bind_go"));
		bindBt.setOnClickListener(this);
		bindedEmailTxt = (TextView) findViewById(ResUtil.getId(getContext(), "cmge_mc_binded_email_txt"));
		bindTxt = (TextView) findViewById(ResUtil.getId(getContext(), "cmge_mc_bind_txt"));

		// 初始化手机绑定
		bindMobileLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_bindmobile_layout"));
		bindMobileLayout.setOnClickListener(this);
		bindMobileLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bindMobileLayout.setBackgroundColor(0xFFF5F4ED);
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					bindMobileLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});
		ubindMobileBt = (Button) findViewById(ResUtil.getId(getContext(), "cmge_mc_ubindmobile_go"));
		ubindMobileBt.setOnClickListener(this);
		ubindMobileTxt = (TextView) findViewById(ResUtil.getId(getContext(), "cmge_mc_ubinded_mobile_txt"));

		ubindMobileLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_ubindmobile_layout"));
		ubindMobileLayout.setOnClickListener(this);
		ubindMobileLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ubindMobileLayout.setBackgroundColor(0xFFF5F4ED);
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					ubindMobileLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});
		bindMobileBt = (Button) findViewById(ResUtil.getId(getContext(), "cmge_mc_bindmobile_go"));
		bindMobileBt.setOnClickListener(this);
		bindMobileTxt = (TextView) findViewById(ResUtil.getId(getContext(), "cmge_mc_binded_mobile_txt"));

		// 初始化删除帐号
		delLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_delete_layout"));
		delLayout.setOnClickListener(this);
		delLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					delLayout.setBackgroundColor(0xFFF5F4ED);
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					delLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});
		delBt = (Button) findViewById(ResUtil.getId(getContext(), "cmge_mc_delete_go"));
		delBt.setOnClickListener(this);

		// 初始化修改密码
		modifyLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_modify_layout"));
		modifyLayout.setOnClickListener(this);
		modifyLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Besides the highlight, the host's shadow view is hidden on press and shown again
				// on release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ManagementCenterActivity) activityMgr).showShadowView(false);
					modifyLayout.setBackgroundColor(0xFFF5F4ED);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					((ManagementCenterActivity) activityMgr).showShadowView(true);
					modifyLayout.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		});
		modifyBt = (Button) findViewById(ResUtil.getId(getContext(), "cmge_mc_modify_go"));
		modifyBt.setOnClickListener(this);

		// 初始化自动登录
		autologinLayout = (LinearLayout) findViewById(ResUtil.getId(getContext(), "cmge_mc_autologin_layout"));
		// The initial state is set before the listener is attached, so this setChecked does not
		// write back to DevUtil.
		autologinBt = (SwitchButton) findViewById(ResUtil.getId(activityMgr, "cmge_mc_autologin_go"));
		autologinBt.setChecked(DevUtil.getIsAutoLogin(activityMgr));
		autologinBt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				DevUtil.setIsAutoLogin(activityMgr, isChecked);
			}
		});

		// 修改密码仅对账号登录（类型 1）或未登录状态显示
		if (lastType == 1 || !hasLogin) {
			if (!LoginActivity.thirdLoginFist) {
				modifyLayout.setVisibility(View.VISIBLE);
			} else {
				modifyLayout.setVisibility(View.GONE);
			}
		} else {
			modifyLayout.setVisibility(View.GONE);
		}
		
		// The email bind row follows only thirdLoginFist, whatever the login type.
		if(LoginActivity.thirdLoginFist) {
			bindLayout.setVisibility(View.GONE);
		}else{
			bindLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		// While attached, the host shows its logo bar, title bar and menu items (passing 1);
		// onDetachedFromWindow reverses these with GONE, false and 0.
		activityMgr.showLogoBar(View.VISIBLE);
		activityMgr.showTitleBar(true);
		activityMgr.showMenuItems(View.VISIBLE, 1);

		String email = Session.getEmail(getContext());
		// Both null and an empty string count as no email. The label then switches between the
		// already-bound and bind strings, which setText takes as resource ids.
		if (email != null && !"".equals(email)) {
			bindedEmailTxt.setText(email);
			bindTxt.setText(ResUtil.getStringId(getContext(), "cmge_m_bind_email_already"));
		} else {
			bindedEmailTxt.setText("");
			bindTxt.setText(ResUtil.getStringId(getContext(), "cmge_m_bind_email"));
		}
		// Each time the view is attached, the phone row shown follows whether a phone is bound.
		showPhoneRow();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		activityMgr.showLogoBar(View.GONE);
		activityMgr.showTitleBar(false);
		activityMgr.showMenuItems(View.GONE, 0);

		// The phone rows are recomputed from Session on detach as well as on attach.
		showPhoneRow();
		super.onDetachedFromWindow();
	}

	/** Shows the unbind row when a phone is bound, else the bind row. */
	private void showPhoneRow() {
		// A null or empty phone counts as unbound, so the bind row shows.
		if (Session.getMobilePhone(activityMgr) != null
				&& !"".equals(Session.getMobilePhone(activityMgr))) {
			bindMobileLayout.setVisibility(View.GONE);
			ubindMobileLayout.setVisibility(View.VISIBLE);
		}else{
			bindMobileLayout.setVisibility(View.VISIBLE);
			ubindMobileLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// Ids are resolved by resource name on each click, so a row and its button are matched by
		// their names rather than by the fields.
		int id = view.getId();
		if (id == ResUtil.getId(getContext(), "cmge_mc_modify_layout")
				|| id == ResUtil.getId(getContext(), "cmge_mc_modify_go")) {
			// Logged in, the account comes from Session and the third argument is false; otherwise
			// it is the constructor's name, and the third argument is true.
			if (hasLogin) {
				activityMgr.pushViewToStack(new ModifyPasswordView(activityMgr, Session.getUserAccount(getContext()), false, hasLogin));
			} else {
				activityMgr.pushViewToStack(new ModifyPasswordView(activityMgr, userName, true, hasLogin));
			}
		} else if (id == ResUtil.getId(getContext(), "cmge_mc_bind_layout")
				|| id == ResUtil.getId(getContext(), "cmge_mc_bind_go")) {
			// 檢查當前帳號是否已經為邮箱帳号
			String email = Session.getEmail(getContext());
			// An already bound email (non-null and non-empty) opens a dialog instead of
			// BindEmailView.
			if (email != null && !"".equals(email)) {
				// 如果已经绑定邮箱了则给出提示
				DialogFactory.showAccountAlreadyBindedEmail(activityMgr);
			} else {
				if (hasLogin) {
					activityMgr.pushViewToStack(new BindEmailView(activityMgr, Session.getUserAccount(getContext()), hasLogin));
				} else {
					activityMgr.pushViewToStack(new BindEmailView(activityMgr, userName, hasLogin));
				}
			}
		} else if (id == ResUtil.getId(getContext(), "cmge_mc_bindmobile_layout")
				|| id == ResUtil.getId(getContext(), "cmge_mc_bindmobile_go")) {
			if (hasLogin) {
				activityMgr.pushViewToStack(new BindPhoneView(activityMgr, Session.getUserAccount(getContext()), hasLogin));
			} else {
				activityMgr.pushViewToStack(new BindPhoneView(activityMgr, userName, hasLogin));
			}
		} else if (id == ResUtil.getId(getContext(), "cmge_mc_ubindmobile_layout")
				|| id == ResUtil.getId(getContext(), "cmge_mc_ubindmobile_go")) {
			// Unbinding does not depend on hasLogin; the view is always built with false.
			activityMgr.pushViewToStack(new UnbindPhoneView(activityMgr, false));
		} else if (id == ResUtil.getId(getContext(), "cmge_mc_delete_layout")
				|| id == ResUtil.getId(getContext(), "cmge_mc_delete_go")) {
			// The same string resource is the success dialog's title; here it is passed to the web
			// page as its text.
			String deleteRuleMess = activityMgr
					.getResources()
					.getText(
							ResUtil.getStringId(activityMgr,
									"cmge_account_manger_text_2")).toString();
			// Request code 1015 matches the branch in the handler's handleMessage that runs the
			// local deletion and the exit dialog.
			WebViewActivity.start(activityMgr, hander, 1015,
					SdkBaseInfo.getDeleteUrl(activityMgr), deleteRuleMess);
		}
	}
}
