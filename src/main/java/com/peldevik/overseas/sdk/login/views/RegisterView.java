/*
 * Shows the account registration form inside a LoginActivity. On creation it fetches a
 * server-generated account name in the background and puts it in the username field. On submit it
 * checks username, password and confirmation locally before sending a register request. Both
 * requests run as SdkAsyncTask instances: a waiting dialog is shown when each starts, its
 * onPostExecute closes that dialog, and errors appear as toasts. A successful registration stores
 * the account through AccountHelper, records the last login type, sends an analytics point and
 * hands a LoginResult to the owner activity.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.graphics.Paint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.configs.DevEnv;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.results.GeneratedAccountResult;
import com.peldevik.overseas.sdk.login.results.UserRegisterResult;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

public class RegisterView extends BaseView {

	/**
	 * Held so stopSyncTask can cancel a running register request; it stays null until a submit
	 * passes validation and the network check.
	 */
	SdkAsyncTask<UserRegisterResult> registerAsyncTask = null;
	/**
	 * Created only when the network is connected at construction time; it stays null otherwise,
	 * and stopSyncTask checks for that.
	 */
	SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask =null;
	
	/**
	 * 输入用户名控件
	 */
	private EditText reg_user_name_input;
	/**
	 * 输入密码控件
	 */
	private EditText reg_passwd_input;
	/**
	 * 输入确认密码控件
	 */
	private EditText reg_confirm_passwd_input;
	/**
	 * 输入用户名控件左侧的图标
	 */
	private ImageView userImg;
	/**
	 * 输入密码控件左侧的图标
	 */
	private ImageView passImg;
	/**
	 * 输入确认密码控件左侧的图标
	 */
	private ImageView cpassImg;
	
	private LinearLayout cmge_reg_terms_layout;
	/**
	 * 用户协议标识框控件
	 */
	private CheckBox cmge_reg_cb;
	/**
	 * 阅读用户协议文字控件
	 */
	private TextView reg_protocal_txt;
	/**
	 * 注册并开始游戏按钮控件
	 */
	private Button reg_submit_btn;
	/**
	 * 密码是否显示标识控件
	 */
	private ImageView reg_img_display;
	/**
	 * Static, so the show/hide state is shared by every RegisterView instance and outlives this
	 * view; true is the masked state.
	 */
	private static boolean display_flag = true;
	
	/**
	 * Account name from the generate request; it stays null if that request failed or never ran,
	 * and it is passed to doUserRegister along with whatever name the user typed.
	 */
	String generatedAccount;
	
	private BaseActivity activityMgr;
	private LoginActivity ownerActivity;
	
	DBHelper dbHelper; 

	public static final int REGISTER_VIEW_HEIGHT_IN_DIP = LinearLayout.LayoutParams.WRAP_CONTENT;
	public static final int REGISTER_VIEW_WIDHT_IN_DIP = 440;

	/**
	 * mContext must be a LoginActivity because it is cast below. initView runs before the generate
	 * task starts, so reg_user_name_input already exists when onPostExecute fills it.
	 */
	public RegisterView(BaseActivity mContext, int width, int height) {
		super(mContext,ResUtil.getLayoutId(mContext,"cmge_register_view"));

		activityMgr = mContext;
		ownerActivity = (LoginActivity) activityMgr;
		dbHelper = DBHelper.getDatabaseInstance(getContext());
		initView();
		// 没有网络 直接提示
		if (!NetworkImpl.isNetworkConnected(getContext())) {
			activityMgr
					.showToastMsg(ResourceUtil.getStringFromRes(
							getContext(),
							ResUtil.getStringId(mContext, "cmge_no_netwrok_connected")));
		}else{

			//获取自动生成的账号
			getAccountAsyncTask =new SdkAsyncTask<GeneratedAccountResult>() {
				@Override
				protected GeneratedAccountResult doInBackground() {
					return Req.getInstance(getContext())
							.doGeneratedAccount();
				}

				@Override
				protected void onPostExecute(final GeneratedAccountResult result) {
					// Closes the dialog opened right after execute() on every outcome, including a
					// null result.
					activityMgr.cancelWaitingDialog();
					
					//系统繁忙等错误信息
					if (result == null) {
						activityMgr.showToastMsg(ResourceUtil
								.getStringFromRes(
										getContext(),
										ResUtil.getStringId(activityMgr, "cmge_sdk_init_network_server_error")));
					} else {

						// resultCode 0 is the only success case; the generated name goes into the
						// field, where the user can still edit it.
						if (result.resultCode == 0) { //随机账号成功，填入用户名输入框

							generatedAccount=result.GenerateAccountResp.generatedAccount;
							reg_user_name_input.setText(generatedAccount); 
						} else {//其他错误类型，非trans_success 的返回代码

							// A non-zero code with a null or empty description shows nothing.
							if (result.resultDesc != null
									&& !"".equals(result.resultDesc)) {
								activityMgr.showToastMsg(result.resultDesc);
							}
						}

					}

				}

				@Override
				protected void onCancelled() {
				}

				@Override
				public Activity getOwnerActivity() {
					return ownerActivity;
				}

			};
			getAccountAsyncTask.execute();
			activityMgr.showWaitingDialog();
		}
	}

	/**
	 * On each attach the terms bar is decided by DevEnv.LOGO alone, after initView's agreement-URL
	 * check. The host's logo bar, title bar and register title are then set before the superclass
	 * call, and postInvalidate requests a redraw.
	 */
	@Override
	protected void onAttachedToWindow() {
		
		//根据DevEnv.LOGO显示或隐藏用户协议条
		if (DevEnv.LOGO != 0) {
			cmge_reg_terms_layout.setVisibility(View.VISIBLE);
		}else {
			cmge_reg_terms_layout.setVisibility(View.GONE);
		}
		
		activityMgr.showLogoBar(View.VISIBLE);
		activityMgr.showTitleBar(true);
		activityMgr.setTitleDesc(0, ResourceUtil.getStringFromRes(getContext(),ResUtil.getStringId(activityMgr, "cmge_reg_title")));

		super.onAttachedToWindow();

		postInvalidate();

	}

	/**
	 * Undoes what onAttachedToWindow set on the host, leaving its logo and title bars hidden and
	 * the title cleared.
	 */
	@Override
	protected void onDetachedFromWindow() {

		activityMgr.showLogoBar(View.GONE);
		activityMgr.showTitleBar(false);
		activityMgr.setTitleDesc(View.GONE, "");

		super.onDetachedFromWindow();

	}

	/**
	 * 初始化各控件变量
	 */
	private void initView(){
		// Each input gets a focus listener bound to its own icon; every view is found by resource
		// name through ResUtil.
		reg_user_name_input = (EditText) findViewById(ResUtil.getId(activityMgr, "cmge_reg_user_input"));
		userImg =  (ImageView) findViewById(ResUtil.getId(activityMgr, "cmge_reg_img_usericon"));
		reg_user_name_input.setOnFocusChangeListener(new EtOnFocusChangeListener(userImg));
		
		reg_passwd_input = (EditText) findViewById(ResUtil.getId(activityMgr, "cmge_reg_passwd_input"));
		passImg = (ImageView) findViewById(ResUtil.getId(activityMgr, "cmge_reg_pass_icon"));
		reg_passwd_input.setOnFocusChangeListener(new EtOnFocusChangeListener(passImg));
		
		reg_confirm_passwd_input = (EditText) findViewById(ResUtil.getId(activityMgr, "cmge_reg_cpasswd_input"));
		cpassImg = (ImageView) findViewById(ResUtil.getId(activityMgr, "cmge_reg_cpass_icon"));
		reg_confirm_passwd_input.setOnFocusChangeListener(new EtOnFocusChangeListener(cpassImg));

		cmge_reg_terms_layout = (LinearLayout) findViewById(ResUtil.getId(activityMgr, "cmge_reg_terms_layout"));
		String uAgreement = SdkBaseInfo.getUserAgreementUrl(activityMgr);
		// The terms bar is shown only when an agreement URL is set and DevEnv.LOGO is non-zero; a
		// null or empty URL hides it.
		if (uAgreement != null && !"".equals(uAgreement)) {
			if (DevEnv.LOGO != 0) cmge_reg_terms_layout.setVisibility(View.VISIBLE); else 
				cmge_reg_terms_layout.setVisibility(View.GONE);
		} else {
			cmge_reg_terms_layout.setVisibility(View.GONE);
		}

		reg_protocal_txt = (TextView) findViewById(ResUtil.getId(activityMgr, "cmge_reg_txt_protocal"));
		reg_protocal_txt.setOnClickListener(this);
		reg_protocal_txt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
		reg_submit_btn = (Button) findViewById(ResUtil.getId(activityMgr, "cmge_reg_submit_bt"));
		reg_submit_btn.setOnClickListener(this);
		
		reg_img_display = (ImageView) findViewById(ResUtil.getId(activityMgr, "cmge_reg_img_see"));
		reg_img_display.setOnClickListener(this);

		cmge_reg_cb = (CheckBox) findViewById(ResUtil.getId(activityMgr, "cmge_reg_cb_sele"));
		// The checkbox gates submission: unchecking makes the submit button unclickable and swaps
		// in the disabled background. setPadding(0,0,0,0) follows each background change because a
		// new background drawable can bring its own padding.
		cmge_reg_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {		//同意协议按钮

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					reg_submit_btn.setClickable(true);
					reg_submit_btn.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(activityMgr, "cmge_login_bt_s")));
					reg_submit_btn.setPadding(0, 0, 0, 0);
				} else {
					reg_submit_btn.setClickable(false);
					reg_submit_btn.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(activityMgr, "cmge_btn_res_no")));
					reg_submit_btn.setPadding(0, 0, 0, 0);
				}
			}
		});
	}
	
	/**
	 * 开始注册账号
	 */
	private void startToRegister(){
		// All three inputs are trimmed, so leading or trailing spaces never reach the checks or
		// the server.
		final String uname = reg_user_name_input.getText().toString().trim();
		final String upass = reg_passwd_input.getText().toString().trim();
		final String confirmPassword = reg_confirm_passwd_input.getText().toString().trim();

		// Checks run in the order username, password, confirmation, network, and the first failure
		// shows its toast and stops, so no request is sent. Checker returns Checker.IS_OK or a
		// message that is shown as the toast.
		String usernameErrorInfo = Checker.checkUsername(uname, getContext());
		if (usernameErrorInfo.equals(Checker.IS_OK)) {
			String passwordErrorInfo = Checker.checkPassword(upass, getContext());
			if (!passwordErrorInfo.equals(Checker.IS_OK)) {		//用户名检查正确、密码检查错误时，不往网络发送注册请求
				activityMgr.showToastMsg(passwordErrorInfo);
			} else {
				// The match is exact and case-sensitive after trimming.
				if (confirmPassword != null && upass.equals(confirmPassword)) {		//两次密码一致时，往网络发送注册请求

					// 没有网络 直接提示
					if (!NetworkImpl.isNetworkConnected(getContext())) {
						activityMgr
								.showToastMsg(ResourceUtil.getStringFromRes(
										getContext(),
										ResUtil.getStringId(activityMgr, "cmge_no_netwrok_connected")));
					} else {
						registerAsyncTask = new SdkAsyncTask<UserRegisterResult>() {
							@Override
							protected UserRegisterResult doInBackground() {
								// uname and upass are final values captured before the task
								// starts, so edits made during the request do not change what is
								// sent.
								return Req.getInstance(getContext())
										.doUserRegister(uname, upass, generatedAccount);
							}

							@Override
							protected void onPostExecute(final UserRegisterResult result) {
								activityMgr.cancelWaitingDialog();

								if (result == null) {
									activityMgr.showToastMsg(ResourceUtil
											.getStringFromRes(
													getContext(),
													ResUtil.getStringId(activityMgr, "cmge_sdk_init_network_server_error")));
								} else {

									// On success the account is saved locally with the server
									// timestamp and the Session user id, and only then is the
									// LoginResult built from Session values.
									if (result.resultCode == 0) { //注册成功

										AccountHelper.updateAccount(
												activityMgr, uname, upass,Session.getUserId(activityMgr),
												result.UserRegResp.timestamp);
										activityMgr.showToastMsg(ResourceUtil
												.getStringFromRes(
														getContext(),ResUtil.getStringId(activityMgr, "cmge_reg_succeeded")));

										// Falls back to the user id when no ZZ user id is stored:
										// an empty ZZ id with user id 12345 gives "12345".
										String zzUserId = Session
												.getZZUserId(getContext());
										if (zzUserId == null 
												|| "".equals(zzUserId)) {
											zzUserId = "" + Session.getUserId(getContext());
										}

										final LoginResult la = new LoginResult(zzUserId, 
												Session.getUserAccount(activityMgr),
												Session.isVIP(activityMgr), 
												1, result.UserRegResp.supportSmsPrices
												,result.UserRegResp.timestamp
												,result.UserRegResp.sign
												,false
												,false
												);
										// Type 1 marks a registration, both in this LoginResult
										// and in the stored last login type.
										la.loginType = 1;		//　loginType=1为注册成功

										//记录最后登录方式
										SdkBaseInfo.putLastLoginType(activityMgr, 1);
										// The analytics event reads the ZZ user id from Session
										// again, without the fallback used for the LoginResult.
										Point.doPoint(
												ownerActivity, 
												new ActionData(
														"EV-Regist", 
														Session.getZZUserId(ownerActivity)
												)
										);
										
										//告知activity注册成功
										ownerActivity.notifyLoginSucceeded(la);
									} else {
										if (result.resultDesc != null
												&& !"".equals(result.resultDesc)) {
											activityMgr.showToastMsg(result.resultDesc);
										}
									}

								}
							}

							@Override
							protected void onCancelled() {
							}

							@Override
							public Activity getOwnerActivity() {
								return ownerActivity;
							}

						};
						// Same order as the generate request: execute, then show the dialog that
						// onPostExecute closes.
						registerAsyncTask.execute();
						activityMgr.showWaitingDialog();
					}
				} else {
					activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
							getContext(),ResUtil.getStringId(activityMgr, "cmge_password_match_error")));
				}
			}
		} else {		//返回用户名错误提示
			activityMgr.showToastMsg(usernameErrorInfo);
		}
	}
	
	@Override
	public void onClick(View v) {

		// Ids are looked up by name on each click and compared with the clicked view's id.
		if (v.getId() == ResUtil.getId(activityMgr, "cmge_reg_submit_bt")) {

			// Registration starts only when DevUtil.canDoing() returns true; otherwise the click
			// does nothing.
			if(DevUtil.canDoing()) {
				startToRegister();
			}
			
		} else if (v.getId() == ResUtil.getId(activityMgr, "cmge_reg_txt_protocal")) {		//用户协议

			// The terms page is pushed onto the host's view stack above this form.
			activityMgr.pushViewToStack(new TermsView(getContext(),activityMgr));

		} else if (v.getId() == ResUtil.getId(activityMgr, "cmge_reg_img_see")) {		//密码显示控件

			// From true (masked), a click switches to plain text with the eye-on icon and sets
			// false; from false it switches back to masked. Only the first password field changes,
			// and the confirmation field keeps its layout setting.
			if (!display_flag) {		//为显示状态时
				display_flag = true;
				reg_img_display.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(activityMgr, "cmge_eye_off")));
				reg_passwd_input.setTransformationMethod(PasswordTransformationMethod.getInstance());
			} else {								//为不显示状态时
				display_flag = false;
				reg_img_display.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(activityMgr, "cmge_eye_on")));
	            reg_passwd_input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
		}
	}
	
	/**
	 * Cancels whichever of the two tasks has been created; both onCancelled bodies are empty, so
	 * no UI work is done here on cancellation.
	 */
	@Override
	public void stopSyncTask(boolean mayInterruptIfRunning) {
		if(registerAsyncTask != null) {
			registerAsyncTask.cancel(mayInterruptIfRunning);
		}
		if(getAccountAsyncTask != null) {
			getAccountAsyncTask.cancel(mayInterruptIfRunning);
		}
	}
}
