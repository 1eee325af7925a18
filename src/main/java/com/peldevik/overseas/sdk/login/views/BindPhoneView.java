/*
 * Shows the phone-binding screen in one of three modes, chosen by constructor: a read-only notice
 * for an already bound phone, a first-time bind form, or the second step of changing a bound
 * phone. The form flow has two actions. The code button validates the phone, asks VcodeUtil to
 * send a code, and starts a countdown label that the handler refreshes. The submit button
 * validates every field, then runs an SdkAsyncTask whose result picks a dialog or toast. Attaching
 * and detaching the view set and clear the host activity's title bar, and stopSyncTask cancels
 * whatever is still running.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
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

/** * 绑定手机view*
 */
public class BindPhoneView extends BaseView {
	BaseActivity activityMgr;
	/**
	 * Prefilled into the username field by initView; only the two form constructors set it.
	 */
	String acct;	//注册时产生的用户名
	/**
	 * Used only in change mode, where it replaces each "x" in the cmge_change_bind_info text.
	 */
	String pho;		//需要绑定的已绑定手机号码
	/**
	 * False unless the second constructor passes true, so change mode always shows the password
	 * row and an editable username.
	 */
	private boolean hasLogin;	//从哪个界面调到绑定界面
	boolean isChange=false;		//是否是更换绑定
	EditText usernameEt, passwordEt, phonenumberEt, vcodeEt;
	ImageView userImg, phoneImg, vcodeImg,upassImg;
	Button bindBt, getCodeBt;
	TextView bindInfo;
	LinearLayout disLayout;
	private RelativeLayout passLayout;
	SdkAsyncTask<BindRelatedResult> syncTask=null;
	AsyncTask<String, Integer, Integer> sTask = null;
	/**
	 * Starting number shown on the code button by disableGetVerifyCode; later values come from
	 * handler messages.
	 */
	private static final int TSeconds = 60;
	/**
	 * Passed to VcodeUtil.doVerifyCode as the message code, so the handler can tell countdown
	 * messages from any others.
	 */
	public static final int CWHAT= 753951; 
	private String isBindedPhone = "";//已绑定的手机号码
	VcodeUtil vt;
	/**
	 * Countdown messages carry a string in msg.obj. "0" restores the button, and any other value
	 * is shown before the "get again" text, for example "42" followed by that text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == CWHAT) {
				String m = msg.obj.toString();
				if ("0".equals(m)) {
					enableGetVerifyCode();
				} else {
					if (getCodeBt != null) {
						getCodeBt.setText(m+ResourceUtil.getStringFromRes(getContext(),
								ResUtil.getStringId(activityMgr, "cmge_get_vcode_again")));
					}
				}
			}else{
				super.handleMessage(msg);
			}
		};
	};
	/**
	 * Static, so it is shared by every instance: false while a BindPhoneView is attached, true
	 * after one detaches.
	 */
	public static boolean CSTOP =false;
	private TextView bindedDisplayTv = null;	

	/**
	 * Done-mode constructor: inflates a separate layout and runs only initBindedView, so the form
	 * fields and buttons stay null.
	 */
	public BindPhoneView(BaseActivity activity,String isBindedPhone) {
		super(activity, ResUtil.getLayoutId(activity, "cmge_bind_phone_view_done"));
		this.activityMgr = activity;
		isChange=false;	
		this.isBindedPhone = isBindedPhone;	//设置已绑定的手机号码
		//初始化控件
		initBindedView();
	}
	
	/**
	 * Bind form for a new binding; fromLogin decides whether the password row is hidden and filled
	 * automatically.
	 */
	public BindPhoneView(BaseActivity activity, String username,
			boolean fromLogin) {
		super(activity, ResUtil.getLayoutId(activity, "cmge_bind_phone_view"));
		this.activityMgr = activity;
		isChange=false;
		acct = username;
		hasLogin = fromLogin;
		initView();
	}
	
	/**
	 * Change-mode form; isChange switches the title bar to two steps and shows the notice with the
	 * current phone.
	 */
	public BindPhoneView(BaseActivity activity, boolean change, String username,
			String phone) {
		super(activity, ResUtil.getLayoutId(activity, "cmge_bind_phone_view"));
		this.activityMgr = activity;
		isChange=change;
		acct = username;
		pho=phone;
		initView();
	}

	/**
	 * 初始化已绑定控件 */
	private void initBindedView() {
		bindedDisplayTv = (TextView) findViewById(ResUtil.getId(activityMgr, "cmge_already_binded_dis_msg"));
		
		// String.replace swaps every literal "x" in the resource text for the bound phone number.
		String already_binded_dis_msg = ResourceUtil.getStringFromRes(activityMgr,ResUtil.getStringId(activityMgr, "cmge_already_finish_binding_phone")).replace("x", isBindedPhone);
		bindedDisplayTv.setText(already_binded_dis_msg);
	}

	@Override
	protected void onAttachedToWindow() {
		// Reset on each attach so the static flag reflects the view now on screen.
		CSTOP = false;
		
		activityMgr.showTitleBar(true);
		// Change mode labels step one as unbind and step two as bind; otherwise a single title is
		// shown.
		if (isChange) {
			activityMgr.showTitleSteps(0, 2);
			activityMgr.setTitleStep1Content(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(activityMgr, "cmge_unbindphone_title")));
			activityMgr.setTitleStep2Content(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(activityMgr, "cmge_bindphone_title")));
		} else {
			activityMgr.setTitleDesc(0, ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(activityMgr, "cmge_bindphone_title")));
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		CSTOP = true;
		
		activityMgr.showTitleBar(false);
		// Mirrors the attach branch so the host activity is left without this view's titles.
		if (!isChange) {
			activityMgr.setTitleDesc(View.GONE, "");
		} else {
			activityMgr.showTitleSteps(View.GONE, 0);
			activityMgr.setTitleStep1Content("");
			activityMgr.setTitleStep2Content("");
		}
		super.onDetachedFromWindow();
	}

	/**
	 * 初始化控件*/
	private void initView() {
		bindBt = (Button) findViewById(ResUtil.getId(activityMgr, "cmge_bind_submit_btn"));
		bindBt.setOnClickListener(this);
		getCodeBt = (Button) findViewById(ResUtil.getId(activityMgr, "cmge_get_verfiy_code_bt"));
		getCodeBt.setOnClickListener(this);
		getCodeBt.setEnabled(true);
		getCodeBt.setSelected(false);
		
		usernameEt = (EditText) findViewById(ResUtil.getId(activityMgr, "cmge_bind_username_et"));
		usernameEt.setText(acct);
		usernameEt.setEnabled(false);
		userImg=(ImageView)findViewById(ResUtil.getId(activityMgr, "cmge_bind_user_img"));
		userImg.setSelected(true);
		passLayout = (RelativeLayout)findViewById(ResUtil.getId(getContext(), "cmge_bind_pass1"));
		upassImg = (ImageView)findViewById(ResUtil.getId(getContext(), "cmge_bind_pass1_img"));
		passwordEt = (EditText)findViewById(ResUtil.getId(getContext(), "cmge_bind_password_et"));
		passwordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(upassImg));
		// Without a login the user must type both username and password. After a login the
		// password row is hidden and filled automatically.
		if (!hasLogin) {
			passLayout.setVisibility(View.VISIBLE);
			usernameEt.setEnabled(true);
			usernameEt.setOnFocusChangeListener(new EtOnFocusChangeListener(userImg));
		}else {
			passLayout.setVisibility(View.GONE);
			userImg.setSelected(true);
			// Type 1 means a remembered password, which is read from the stored account. If no
			// account is stored, the row is shown again so the user can enter it.
			if(SdkBaseInfo.getLastLoginType(getContext()) == 1){//记住密码
				Account account = AccountHelper.initAccount(getContext());
				if(account!=null){
					passwordEt.setText(account.user_password);
				}else{
					passLayout.setVisibility(View.VISIBLE);
				}
			}else passwordEt.setText(acct);
		}
		phoneImg=(ImageView)findViewById(ResUtil.getId(activityMgr, "cmge_bind_phone_img"));
		phonenumberEt = (EditText) findViewById(ResUtil.getId(activityMgr, "cmge_bind_phonenumber_et"));
		phonenumberEt.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					phoneImg.setSelected(true);
				} else {
					phoneImg.setSelected(false);
				}
			}
		});
		vcodeImg=(ImageView)findViewById(ResUtil.getId(activityMgr, "cmge_bind_vcode_img"));
		vcodeEt = (EditText) findViewById(ResUtil.getId(activityMgr, "cmge_bind_code_et"));
		vcodeEt.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					vcodeImg.setSelected(true);
				} else {
					vcodeImg.setSelected(false);
				}
				
			}
		});
		bindInfo = (TextView)findViewById(ResUtil.getId(activityMgr, "cmge_change_bind_dis_msg"));
		disLayout = (LinearLayout)findViewById(ResUtil.getId(activityMgr, "cmge_change_bind_dis_layout"));
		// The notice layout is shown only in change mode; pho is expected to be set there.
		if (isChange) {
			disLayout.setVisibility(View.VISIBLE);
			String ret = ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(activityMgr, "cmge_change_bind_info"));
			bindInfo.setText(ret.replace("x", pho));
		}else{
			disLayout.setVisibility(View.GONE);
		}
		
		//输入时不使用全屏输入法界面
		usernameEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		phonenumberEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		vcodeEt.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	/**
	 * 提交表单提交*/
	private void doBind() {
		// Checks run in a fixed order: username, password, phone, code, then network. The first
		// failure shows its message and stops, so no request is sent.
		final String username = usernameEt.getText().toString().trim();
		final String userpass = passwordEt.getText().toString().trim();
		String usernameVdr = Checker.checkUsername(username, getContext());
		if (!usernameVdr.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(usernameVdr);
			return;
		}
		String passVdr = Checker.checkPassword(userpass, getContext());
		if (!passVdr.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(passVdr);
			return;
		}

		final String phone = phonenumberEt.getText().toString().trim();
		String phoneVdr = Checker.checkPhoneNumber(phone, getContext());
		if (!phoneVdr.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(phoneVdr);
			return;
		}
		final String verifyCode = vcodeEt.getText().toString().trim();
		String vcodeVdr = Checker.checkVerifyCode(verifyCode, getContext());
		if (!vcodeVdr.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(vcodeVdr);
			return;
		}
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(activityMgr, "cmge_no_netwrok_connected")));
			return;
		}
		// The request runs off the UI thread; onPostExecute runs on it and closes the waiting
		// dialog before handling the result.
		syncTask = new SdkAsyncTask<BindRelatedResult>() {
			@Override
			protected BindRelatedResult doInBackground() {
				// The literal 1 selects the bind operation of doBindUnbindPhone.
				return Req.getInstance(getContext()).doBindUnbindPhone(username,
						phone, verifyCode, 1,userpass);
			}

			@Override
			protected void onPostExecute(BindRelatedResult r) {
				activityMgr.cancelWaitingDialog();
				if (r != null) {
					// Code 0 means success: the dialog's button pops this view and refreshes the
					// one beneath. Code 435 means the phone is already bound. Any other code shows
					// the server's text, if any.
					if (r.resultCode == 0) {
						DialogFactory.phoneBindDoneDialog(activityMgr, new OnClickListener() {							
							@Override
							public void onClick(View v) {
								activityMgr.popViewFromStackWithUpdatedContent();
							}
						});
					}
					else if (r.resultCode == 435) {
						DialogFactory.showAlreadyBindError(activityMgr, new String[]{ResourceUtil.getStringFromRes(activityMgr.getBaseContext(), 
										ResUtil.getStringId( activityMgr.getBaseContext(), "cmge_already_finish_binding_phone"))});
					}else if (r.resultDesc != null && !r.resultDesc.equals("")) {
						activityMgr.showToastMsg(r.resultDesc);
					}
				} else {
					// A null result is treated as a network failure.
					activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_netwrok_error")));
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
		// The dialog is shown after execute; onPostExecute or stopSyncTask closes it.
		activityMgr.showWaitingDialog();
	}

	/**
	 * 可用获取验证码按钮*/
	private void enableGetVerifyCode() {
		getCodeBt.setEnabled(true);
		getCodeBt.setSelected(false);
		getCodeBt.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(activityMgr, "cmge_vcode_submit_bt")));
	}

	/**
	 * 获取验证码按钮倒计时*/
	private void disableGetVerifyCode() {
		getCodeBt.setEnabled(false);
		getCodeBt.setSelected(true);
		// Shows 60 followed by the "get again" text until the first handler message replaces it.
		getCodeBt.setText(TSeconds + ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(activityMgr, "cmge_get_vcode_again")));
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// 点击按钮绑定手机
		if (id == ResUtil.getId(activityMgr, "cmge_bind_submit_btn")) {
			// Submit does nothing while DevUtil.canGoing() returns false.
			if(!DevUtil.canGoing())return;
			doBind();
			// 点击获取验证码
		} else if (id == ResUtil.getId(activityMgr, "cmge_get_verfiy_code_bt")) {
			final String username = usernameEt.getText().toString().trim();			
			final String phone = phonenumberEt.getText().toString().trim();
			String phoneVdr = Checker.checkPhoneNumber(phone, activityMgr);
			if (!phoneVdr.equals(Checker.IS_OK)) {
				activityMgr.showToastMsg(phoneVdr);
				return;
			}
			// With an empty username, no code is requested and the button stays enabled, without
			// any message.
			if((phone != null) && (!phone.equals(""))){
				if((username != null) && (!username.equals(""))){
					if (!DevUtil.canGoing()) {
						return;
					}
					//发送短信验证码到服务器
					vt = new VcodeUtil();
					// The handler and CWHAT passed here are how the countdown reaches the button.
					vt.doVerifyCode(activityMgr, username, phone,VcodeUtil.RVCODE_TYPE.RVCODE_BIND_PHONE_TYPE, handler, CWHAT);
					//禁用获取按钮，注册倒计时timer
					disableGetVerifyCode();
				}
			}
		}
	}

	@Override
	public void stopSyncTask(boolean b) {
		// Cancels the bind request and the code request; the waiting dialog is closed here because
		// onCancelled does nothing.
		if(syncTask!=null) syncTask.cancel(b);
		if(vt!=null) vt.stopGetVCode();
		activityMgr.cancelWaitingDialog();
	}
}
