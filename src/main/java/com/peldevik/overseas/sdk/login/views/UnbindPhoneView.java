/*
 * Screen that removes the phone number bound to the signed-in account. It fills read-only username
 * and phone fields from Session, lets the user request a verification code, then sends the unbind
 * request in the background. Both buttons go through onClick. The code request passes handler and
 * CWHAT to VcodeUtil, and the messages that come back drive a countdown on the button. doUnbind
 * validates the input and runs an SdkAsyncTask whose result shows a success dialog or a toast. The
 * isChange flag picks between a two-step title bar and a single description.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.VcodeUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.dialogs.DialogFactory;
import com.peldevik.overseas.sdk.login.results.BindRelatedResult;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class UnbindPhoneView extends BaseView {
	
	ImageView vcodeImg;
	EditText vcodeEt;
	
	/**
	 * Starting value shown on the code button when a request begins; the countdown messages
	 * replace it afterwards.
	 */
	private static final int TSeconds = 60;
	private RelativeLayout userLayout, oldPassLayout, passLayout;
	private LinearLayout disLayout;
	TextView unbindInfo;
	Button unbindBt, cancelBt, getCodeBt;
	EditText usernameEt, phonenumberEt;
	SdkAsyncTask<BindRelatedResult> syncTask = null;
	/**
	 * Static, so one flag is shared by every instance: attaching any instance clears it and
	 * detaching sets it.
	 */
	public static boolean CSTOP = false;
	public boolean isChange = false;
	AsyncTask<String, Integer, Integer> sTask = null;
	/**
	 * Message what value passed to VcodeUtil, which the handler uses to recognise countdown
	 * updates.
	 */
	public static final int CWHAT = 753951;
	Activity ownerActivity = null;
	/**
	 * Gets countdown messages whose obj is the remaining seconds as text. At "0" the button is
	 * restored; any other value, such as "45", is shown as 45 followed by the resend text.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CWHAT:
				String seconds = msg.obj.toString();
				if ("0".equals(seconds)) {
					enableGetVerifyCode();
				} else {
					if (getCodeBt != null) {
						getCodeBt
								.setText(seconds
										+ ResourceUtil.getStringFromRes(
												getContext(),
												ResUtil.getStringId(activityMgr,
														"cmge_get_vcode_again")));
					}
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};
	/**
	 * Kept so stopSyncTask can stop a code request still in progress; it is null until the first
	 * request.
	 */
	private VcodeUtil vt = null;

	BaseActivity activityMgr;
	
	public UnbindPhoneView(BaseActivity ctx, boolean isChange ) {
		super(ctx, ResUtil.getLayoutId(ctx, "cmge_unbind_phone_view"));
		this.isChange = isChange;
		activityMgr = ctx;
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		CSTOP = false;
		activityMgr.showTitleBar(true);
		if (isChange) {
			activityMgr.showTitleSteps(View.VISIBLE, 1);
			activityMgr.setTitleStep1Content(ResourceUtil.getStringFromRes(
					getContext(),
					ResUtil.getStringId(activityMgr, "cmge_unbind_title")));
			activityMgr.setTitleStep2Content(ResourceUtil.getStringFromRes(
					getContext(),
					ResUtil.getStringId(activityMgr, "cmge_bind_title")));
		} else {
			activityMgr.setTitleDesc(View.VISIBLE, ResourceUtil.getStringFromRes(
					getContext(),
					ResUtil.getStringId(activityMgr, "cmge_unbindphone_title")));
			
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		CSTOP = true;
		activityMgr.showTitleBar(false);
		if (!isChange) {
			activityMgr.setTitleDesc(View.GONE, "");
		} else {
			activityMgr.showTitleSteps(View.GONE, 0);
			activityMgr.setTitleStep1Content("");
			activityMgr.setTitleStep2Content("");
		}
		activityMgr.setTitleDesc(View.GONE, "");
		super.onDetachedFromWindow();
	}

	/**
	 * Looks up the views by resource name through ResUtil. It hides the old-password and
	 * new-password rows of the shared layout and relabels the submit button as unbind.
	 */
	private void initView() {
		userLayout = (RelativeLayout) findViewById(ResUtil.getId(activityMgr,
				"cmge_cmge_modify_userifo_layout"));
		userLayout.setVisibility(View.VISIBLE);
		oldPassLayout = (RelativeLayout) findViewById(ResUtil.getId(
				activityMgr, "cmge_modify_pass1"));
		oldPassLayout.setVisibility(View.GONE);

		unbindBt = (Button) findViewById(ResUtil.getId(activityMgr,
				"cmge_modify_submit_bt"));
		unbindBt.setOnClickListener(this);
		unbindBt.setText(ResUtil.getStringId(activityMgr,
				"cmge_unbindphone_title"));
		getCodeBt = (Button) findViewById(ResUtil.getId(activityMgr,
				"cmge_get_verfiy_code_bt"));
		getCodeBt.setOnClickListener(this);
		getCodeBt.setEnabled(true);
		getCodeBt.setSelected(false);
		usernameEt = (EditText) this.findViewById(ResUtil.getId(activityMgr,
				"cmge_modify_username"));
		// Username and phone come from Session and cannot be edited, so the user only supplies the
		// verification code.
		usernameEt.setText(Session.getUserAccount(activityMgr));
		usernameEt.setEnabled(false);
		phonenumberEt = (EditText) findViewById(ResUtil.getId(activityMgr,
				"cmge_bind_phonenumber_et"));
		phonenumberEt.setText(Session.getMobilePhone(activityMgr));
		phonenumberEt.setEnabled(false);
		
		vcodeImg = (ImageView) findViewById(ResUtil.getId(activityMgr, "cmge_user_account_info_vcode_img"));
		vcodeEt = (EditText) findViewById(ResUtil.getId(activityMgr, "cmge_user_account_info_vcode_et"));
		vcodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					vcodeImg.setSelected(true);
				}else{
					vcodeImg.setSelected(false);
				}
			}
		});

		passLayout = (RelativeLayout) findViewById(ResUtil.getId(activityMgr,
				"cmge_cmge_pass_new_confirm_layout"));
		passLayout.setVisibility(View.GONE);
		disLayout = (LinearLayout) findViewById(ResUtil.getId(activityMgr,
				"cmge_change_unbind_dis_layout"));
		unbindInfo = (TextView) findViewById(ResUtil.getId(activityMgr,
				"cmge_change_unbind_dis_msg"));
		if (isChange) {
			disLayout.setVisibility(View.VISIBLE);
			String dis = ResourceUtil.getStringFromRes(getContext(),
					ResUtil.getStringId(activityMgr, "cmge_change_unbind_info"));
			// Replaces every 'x' character in the resource text with the bound phone number.
			String str = dis.replace("x",
					Session.getMobilePhone(activityMgr));
			unbindInfo.setText(str);
		} else {
			disLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Checks run in order (username, phone, verification code, network), and the first failure
	 * shows its message as a toast and stops.
	 */
	private void doUnbind() {
		
		final String username = usernameEt.getText().toString().trim();
		String validUser = Checker.checkUsername(username, getContext());
		if (!validUser.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(validUser);
			return;
		}

		// get login password
		String _pwd = "";
		// When the last login type is 1, the password comes from the stored account, or stays
		// empty if none is found. For any other type, the username is sent in its place.
		int lt = SdkBaseInfo.getLastLoginType(getContext());
		if (lt == 1) {
			Account account = AccountHelper.initAccount(getContext());
			if (account != null) {
				_pwd = account.user_password;
			}
		} else {
			_pwd = username;
		}

		final String phone = phonenumberEt.getText().toString().trim();
		String validPhone = Checker.checkPhoneNumber(phone, getContext());
		if (!validPhone.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(validPhone);
			return;
		}

		final String verifyCode = vcodeEt.getText().toString().trim();
		String validCode = Checker.checkVerifyCode(verifyCode, getContext());
		if (!validCode.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(validCode);
			return;
		}

		if (!NetworkImpl.isNetworkConnected(getContext())) {
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
					getContext(),
					ResUtil.getStringId(activityMgr, "cmge_no_netwrok_connected")));
			return;
		}
		// Copied into a final local so the anonymous task can capture it.
		final String pwd = _pwd;
		syncTask = new SdkAsyncTask<BindRelatedResult>() {

			@Override
			protected BindRelatedResult doInBackground() {
				return Req.getInstance(UnbindPhoneView.this.getContext()).doBindUnbindPhone(
						username, phone, verifyCode, 2, pwd);
			}

			@Override
			protected void onPostExecute(BindRelatedResult result) {
				// Closes the waiting dialog that was opened right after execute, whatever the
				// outcome.
				activityMgr.cancelWaitingDialog();
				if (result != null) {
					// resultCode 0 means success. The dialog's click pops this view and refreshes
					// the previous one.
					if (result.resultCode == 0) {
						DialogFactory
								.phoneUbindDoneDialog(activityMgr,
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												activityMgr
														.popViewFromStackWithUpdatedContent();
											}
										});
					} else {
						// A failure with an empty or null description shows nothing.
						if (result.resultDesc != null
								&& !"".equals(result.resultDesc)) {
							activityMgr.showToastMsg(result.resultDesc);
						}
					}
				} else {
					activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
							UnbindPhoneView.this.getContext(), ResUtil.getStringId(activityMgr,
									"cmge_netwrok_error")));
				}
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			public Activity getOwnerActivity() {
				return activityMgr;
			}

		};
		syncTask.execute();
		activityMgr.showWaitingDialog();
	}

	/**
	 * Restores the button after the countdown reaches zero, through the handler.
	 */
	private void enableGetVerifyCode() {
		getCodeBt.setEnabled(true);
		getCodeBt.setSelected(false);
		getCodeBt.setText(ResourceUtil.getStringFromRes(getContext(),
				ResUtil.getStringId(activityMgr, "cmge_vcode_submit_bt")));
	}

	/**
	 * Called right after a code request starts, so the button cannot be pressed again until the
	 * handler re-enables it.
	 */
	private void disableGetVerifyCode() {
		getCodeBt.setEnabled(false);
		getCodeBt.setSelected(true);
		getCodeBt.setText(TSeconds
				+ ResourceUtil.getStringFromRes(getContext(),
						ResUtil.getStringId(activityMgr, "cmge_get_vcode_again")));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResUtil.getId(activityMgr, "cmge_modify_submit_bt")) {
			// Each action runs only when DevUtil.canGoing() returns true.
			if (DevUtil.canGoing()) {
				doUnbind();
			}
		} else if (id == ResUtil.getId(activityMgr, "cmge_get_verfiy_code_bt")) {
			// Requesting a code needs a phone that passes Checker and a non-empty username. If the
			// phone is invalid a toast is shown; an empty username is ignored without any message.
			final String username = usernameEt.getText().toString().trim();
			final String phone = phonenumberEt.getText().toString().trim();
			String validPhone = Checker.checkPhoneNumber(phone, activityMgr);
			if (!validPhone.equals(Checker.IS_OK)) {
				activityMgr.showToastMsg(validPhone);
				return;
			}
			if (phone != null && !phone.equals("")) {
				if (username != null && !username.equals("")) {
					if (DevUtil.canGoing()) {
						// Creates a new VcodeUtil for each request and keeps only the latest one
						// in vt for stopSyncTask.
						vt = new VcodeUtil();
						vt.doVerifyCode(activityMgr, username, phone,
								VcodeUtil.RVCODE_TYPE.RVCODE_BIND_PHONE_TYPE, handler,
								CWHAT);
						disableGetVerifyCode();
					}
				}
			}
		}
	}

	@Override
	public void stopSyncTask(boolean mayInterruptIfRunning) {
		if (syncTask != null) {
			syncTask.cancel(mayInterruptIfRunning);
		}
		if (vt != null) {
			vt.stopGetVCode();
		}
		activityMgr.cancelWaitingDialog();
	}

}
