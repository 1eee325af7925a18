/*
 * Runs the password-recovery screen, whose ViewFlipper holds three pages: an email form, a middle
 * page, and a phone form with a verification code and new-password fields. The email path checks
 * the address and the network, then starts an SdkAsyncTask that requests the reset; it shows the
 * waiting dialog, and on success a dialog whose button pops this view. The phone path first asks
 * VcodeUtil for a code, and vcodeHandler drives the countdown on the code button. Submitting
 * checks every field in turn, changes the password, updates the stored account and pops the view.
 * currentPos keeps the title step bar and the displayed page in step.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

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
import com.peldevik.overseas.sdk.login.results.ModifyPasswordResult;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class FindPasswordView extends BaseView {

	/**
	 * Hosting activity, used for the title bar, toasts, the waiting dialog and the view stack. It
	 * is also the context for most resource-id lookups.
	 */
	private BaseActivity activityMgr;

	private ImageView emailImg;
	private EditText emailEt;
	private Button submitBt;

	// 显示邮箱还是手机
	private ViewFlipper vFlipper;

	// 绑定手机需要的东西
	private EditText phoneEdit;
	private EditText vcodeEdit;
	private Button vcodeBtn;
	private EditText newpassEdit;
	private ImageView eyeImg;
	private EditText confirmpassEdit;
	private Button submintBtn;
	private ImageView phoneImg;
	private ImageView vcodeImg;
	private ImageView npassImg;
	private ImageView cpassImg;

	private TextView applyHotlineTv;
	private TextView applyEmailTv;

	// 发送短信内容电话号
	private TextView smsContentTv;
	private TextView smsNumberTv;

	// 读秒控制
	private static int HANDLER_MSG_TYPE = 1;
	/**
	 * A new VcodeUtil is created for each code request that passes the phone check.
	 */
	private VcodeUtil vt = null;

	private SdkAsyncTask<ModifyPasswordResult> phoneFindsyncTask;

	/**
	 * activityMgr must be set before initView(), because initView resolves ids with it and
	 * registers listeners that use it.
	 */
	public FindPasswordView(BaseActivity context) {
		super(context, ResUtil.getLayoutId(context, "cmge_find_password_view"));
		activityMgr = context;
		initView();
	}

	// 用于第一次初始化顶部还是步进条
	@Override
	protected void onAttachedToWindow() {
		// The step bar starts on step 1, matching the initial currentPos of 1 and the flipper's
		// first child.
		activityMgr.showLogoBar(View.VISIBLE);
		activityMgr.showTitleBar(true);
		activityMgr.showTitleSteps(View.VISIBLE, 1);
		activityMgr
				.setTitleStep1Content(ResourceUtil.getStringFromRes(
						getContext(), ResUtil.getStringId(getContext(),
								"cmge_find_s1")));
		activityMgr
				.setTitleStep2Content(ResourceUtil.getStringFromRes(
						getContext(), ResUtil.getStringId(getContext(),
								"cmge_find_s2")));
		activityMgr
				.setTitleStep3Content(ResourceUtil.getStringFromRes(
						getContext(), ResUtil.getStringId(getContext(),
								"cmge_find_s3")));
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Undoes everything onAttachedToWindow set, so the next view in the activity does not
		// inherit the logo, the step bar or the step titles.
		activityMgr.showLogoBar(View.GONE);
		activityMgr.setTitleStep1Content("");
		activityMgr.setTitleStep2Content("");
		activityMgr.setTitleStep3Content("");
		activityMgr
				.showTitleSteps(View.GONE, 0);
		activityMgr.showTitleBar(false);
		super.onDetachedFromWindow();
	}

	private SdkAsyncTask<BindRelatedResult> syncTask;

	/**
	 * Three outcomes: a valid address sends the request, an empty address shows a toast, and a bad
	 * format shows an error dialog. Any check code other than 0, 1 or 2 does nothing.
	 */
	private void doFindPasswordByEmail() {
		final String email = emailEt.getText().toString().trim();
		// 0: 合法, 1: 为空, 2: 格式错误
		int checkEmail = Checker.checkEmail(email);
		if (checkEmail == 0) {
			// The network check comes before the task is built, so no waiting dialog is shown when
			// offline.
			if (!NetworkImpl.isNetworkConnected(getContext())) {
				activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
						getContext(), ResUtil.getStringId(getContext(),
								"cmge_no_netwrok_connected")));
				return;
			}
			syncTask = new SdkAsyncTask<BindRelatedResult>() {

				@Override
				protected void onCancelled() {
				}

				@Override
				protected BindRelatedResult doInBackground() {
					return Req.getInstance(FindPasswordView.this.getContext()).doFindPasswrodByEmail(email);
				}

				@Override
				protected void onPostExecute(BindRelatedResult result) {
					// Runs first on every outcome, because showWaitingDialog() is called right
					// after execute().
					activityMgr.cancelWaitingDialog();
					if (result != null) {
						// resultCode 0 means success. A non-zero code shows the server's
						// resultDesc only when it is non-empty, so an empty description shows
						// nothing. A null result is reported as a network error.
						if (result.resultCode == 0) {
							DialogFactory
									.showEmailSentMsg(
											activityMgr,
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													activityMgr
															.popViewFromStackWithUpdatedContent();
												}
											});
						} else {
							if (result.resultDesc != null
									&& !"".equals(result.resultDesc)) {
								activityMgr.showToastMsg(result.resultDesc);
							}
						}
					} else {
						activityMgr
								.showToastMsg(ResourceUtil
										.getStringFromRes(
												FindPasswordView.this.getContext(),
												ResUtil.getStringId(FindPasswordView.this.getContext(),
														"cmge_netwrok_error")));
					}

				}

				@Override
				public Activity getOwnerActivity() {
					return activityMgr;
				}

			};
			// The task is executed first and the waiting dialog shown after it; onPostExecute is
			// what dismisses that dialog.
			syncTask.execute();
			activityMgr.showWaitingDialog();
		} else if (checkEmail == 1) {
			activityMgr.showToastMsg(ResourceUtil
					.getStringFromRes(
							getContext(),
							ResUtil.getStringId(getContext(),
									"cmge_input_email_null")));
		} else if (checkEmail == 2) {
			DialogFactory.showEmailFormatError(activityMgr);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Wires the widgets of all three flipper pages. Each one is found by resource name through
		// ResUtil, and each input is paired with its icon through an EtOnFocusChangeListener.
		emailImg = (ImageView) findViewById(ResUtil.getId(getContext(),
				"cmge_find_email_img"));
		emailEt = (EditText) findViewById(ResUtil.getId(getContext(),
				"cmge_find_email_et"));
		emailEt.setOnFocusChangeListener(new EtOnFocusChangeListener(emailImg));

		submitBt = (Button) findViewById(ResUtil.getId(getContext(),
				"cmge_find_email_submit_bt"));

		submitBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is dropped when DevUtil.canDoing() returns false.
				if (DevUtil.canDoing())
					doFindPasswordByEmail();
			}
		});
		vcodeBtn = (Button) findViewById(ResUtil.getId(activityMgr,
				"cmge_get_verfiy_code_bt"));
		// The code button and the phone submit button are routed to onClick(View) below, which
		// tells them apart by resource id.
		vcodeBtn.setOnClickListener(this);
		findViewById(
				ResUtil.getId(activityMgr, "cmge_cmge_modify_userifo_layout"))
				.setVisibility(View.GONE);
		phoneEdit = (EditText) findViewById(ResUtil.getId(activityMgr,
				"cmge_bind_phonenumber_et"));
		phoneImg = (ImageView) findViewById(ResUtil.getId(activityMgr,
				"cmge_bind_phone_img"));
		phoneEdit.setOnFocusChangeListener(new EtOnFocusChangeListener(
				phoneImg));
		// Pre-fills the phone field only when the session holds a non-empty number.
		String phone = Session.getMobilePhone(activityMgr);
		if (phone != null && !phone.equals("")) {
			phoneEdit.setText(phone);
		}

		vcodeEdit = (EditText) findViewById(ResUtil.getId(activityMgr,
				"cmge_user_account_info_vcode_et"));
		vcodeImg = (ImageView) findViewById(ResUtil.getId(activityMgr,
				"cmge_user_account_info_vcode_img"));
		vcodeEdit.setOnFocusChangeListener(new EtOnFocusChangeListener(vcodeImg));
		
		newpassEdit = (EditText) findViewById(ResUtil.getId(activityMgr,
				"cmge_modify_new_password_et"));
		npassImg = (ImageView) findViewById(ResUtil.getId(activityMgr,
				"cmge_modify_pass2_img"));
		newpassEdit
				.setOnFocusChangeListener(new EtOnFocusChangeListener(npassImg));
		confirmpassEdit = (EditText) findViewById(ResUtil.getId(activityMgr,
				"cmge_modify_confirm_password_et"));
		cpassImg = (ImageView) findViewById(ResUtil.getId(activityMgr,
				"cmge_modify_pass3_img"));
		confirmpassEdit
				.setOnFocusChangeListener(new EtOnFocusChangeListener(cpassImg));
		confirmpassEdit.setOnClickListener(this);
		smsContentTv = (TextView) findViewById(ResUtil
				.getId(activityMgr,
						"cmge_find_phone_qq_tv_find_1_1_msg_content"));
		smsNumberTv = (TextView) findViewById(ResUtil
				.getId(activityMgr,
						"cmge_find_phone_qq_tv_find_1_1_msg_phone"));

		submintBtn = (Button) findViewById(ResUtil.getId(activityMgr,
				"cmge_modify_submit_bt"));
		submintBtn.setOnClickListener(this);
		eyeImg = (ImageView) findViewById(ResUtil.getId(activityMgr,
				"cmge_modify_eye_img"));
		// The eye starts unselected, with the "off" drawable. This matches the password fields
		// being masked, and the selected flag is the only record of the toggle's state.
		eyeImg.setSelected(false);
		eyeImg.setBackgroundResource(ResUtil.getDrawableId(activityMgr,
				"cmge_eye_off"));
		eyeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips between masked and visible input for both password fields
				// together. For example, the first tap selects the eye, shows "cmge_eye_on" and
				// switches both fields to TYPE_TEXT_VARIATION_VISIBLE_PASSWORD.
				if (eyeImg.isSelected()) {
					eyeImg.setSelected(false);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(
							activityMgr, "cmge_eye_off"));
					newpassEdit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					confirmpassEdit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					eyeImg.setSelected(true);
					eyeImg.setBackgroundResource(ResUtil.getDrawableId(
							activityMgr, "cmge_eye_on"));
					newpassEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					confirmpassEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
			}
		});

		// 客服热线与邮箱
		applyHotlineTv = (TextView) findViewById(ResUtil.getId(getContext(),
				"cmge_find_apply_hotline_tv"));
		applyEmailTv = (TextView) findViewById(ResUtil.getId(getContext(),
				"cmge_find_apply_email_tv"));
		// String.replace swaps every "x" in the template for the number or address. When either
		// value is null or empty, that TextView keeps its layout text.
		String tel = SdkBaseInfo.getServTel(getContext());
		String email = SdkBaseInfo.getServEmail(getContext());
		if (tel != null && !"".equals(tel)) {
			applyHotlineTv.setText(ResourceUtil
					.getStringFromRes(getContext(),
							ResUtil.getStringId(getContext(), "cmge_hotline"))
					.replace("x", tel));
		}

		if (email != null && !"".equals(email)) {
			applyEmailTv.setText(ResourceUtil.getStringFromRes(getContext(),
					ResUtil.getStringId(getContext(), "cmge_email")).replace(
					"x", email));
		}

		// Looked up last. leftClicked, rightClicked and findByPhoneClicked all depend on it.
		vFlipper = (ViewFlipper) findViewById(ResUtil.getId(getContext(),
				"cmge_find_view_flipper"));
	}

	/**
	 * Positions 1, 2 and 3 map to flipper children 0, 1 and 2 and to the same step number on the
	 * title bar.
	 */
	int currentPos = 1;

	// 点击了第一步顶部区域
	public void leftClicked() {
		// The guard skips the work when page 1 is already shown. The left-to-right animations are
		// set before setDisplayedChild because the flipper applies them at the moment of the
		// switch.
		if (currentPos != 1) {
			activityMgr.showTitleSteps(View.VISIBLE, 1);
			currentPos = 1;
			vFlipper.setInAnimation(getContext(), ResUtil.getAnimId(
					getContext(), "cmge_find_in_left_to_right"));
			vFlipper.setOutAnimation(getContext(), ResUtil.getAnimId(
					getContext(), "cmge_find_out_left_to_right"));
			vFlipper.setDisplayedChild(0);
		}
	}

	// 点击了第二步顶部区域
	public void rightClicked() {
		// Uses the right-to-left animations even when moving back from position 3 to 2.
		if (currentPos != 2) {
			currentPos = 2;
			activityMgr.showTitleSteps(View.VISIBLE, 2);
			vFlipper.setInAnimation(getContext(), ResUtil.getAnimId(
					getContext(), "cmge_find_in_right_to_left"));
			vFlipper.setOutAnimation(getContext(), ResUtil.getAnimId(
					getContext(), "cmge_find_out_right_to_left"));
			vFlipper.setDisplayedChild(1);
		}
	}

	public void findByPhoneClicked() {
		// Like rightClicked, but it shows child 2, the phone form, and step 3 of the title bar.
		if (currentPos != 3) {
			currentPos = 3;
			activityMgr.showTitleSteps(View.VISIBLE, 3);
			vFlipper.setInAnimation(getContext(), ResUtil.getAnimId(
					getContext(), "cmge_find_in_right_to_left"));
			vFlipper.setOutAnimation(getContext(), ResUtil.getAnimId(
					getContext(), "cmge_find_out_right_to_left"));
			vFlipper.setDisplayedChild(2);
		}
	}

	@Override
	public void onClick(View v) {
		// Listeners are shared, so the handler dispatches on the clicked view's id resolved from
		// its resource name.
		if (v.getId() == ResUtil.getId(activityMgr, "cmge_get_verfiy_code_bt")) {
			if (!DevUtil.canGoing()) {
				return;
			}
			String phone = phoneEdit.getText().toString().trim();
			// Checker returns Checker.IS_OK or an error message, and the message is shown as a
			// toast.
			String phoneError = Checker.checkPhoneNumber(phone, activityMgr);
			if (!phoneError.equals(Checker.IS_OK)) {
				activityMgr.showToastMsg(phoneError);
			} else {
				vt = new VcodeUtil();
				vt.doVerifyCode(activityMgr,
						Session.getUserAccount(activityMgr), phone,
						VcodeUtil.RVCODE_TYPE.RVCODE_FIND_PHONE_TYPE,
						vcodeHandler, HANDLER_MSG_TYPE);
				// Disables the button at once with VcodeUtil.time as the first count. The
				// countdown messages to vcodeHandler then update the text until "0" re-enables it.
				disableGetVerifyCode(VcodeUtil.time);
			}

		} else if (v.getId() == ResUtil.getId(activityMgr,
				"cmge_modify_submit_bt")) {
			// The phone number is checked with checkUsername and sent as the account name in
			// doModifyPassword.
			final String uname = phoneEdit.getText().toString().trim();
			final String vcode = vcodeEdit.getText().toString().trim();
			final String npass = newpassEdit.getText().toString().trim();
			final String cpass = confirmpassEdit.getText().toString().trim();

			// Checks run in this order: phone, code, new password, confirm password, then
			// equality. The first failure shows its own message and stops.
			String usernameCheck = Checker.checkUsername(uname, getContext());
			if (usernameCheck.equals(Checker.IS_OK)) {
				String vcodeCheck = Checker.checkVerifyCode(vcode, getContext());
				if (vcodeCheck.equals(Checker.IS_OK)) {
					String newPassCheck = Checker.checkPassword(npass,
							getContext());
					if (newPassCheck.equals(Checker.IS_OK)) {
						String confirmPassCheck = Checker.checkPassword(cpass,
								getContext());
						if (confirmPassCheck.equals(Checker.IS_OK)) {
							if (cpass.equals(npass)) {
								if (!NetworkImpl
										.isNetworkConnected(getContext())) {
									activityMgr.showToastMsg(ResourceUtil
											.getStringFromRes(
													getContext(),
													ResUtil.getStringId(
															activityMgr, "cmge_no_netwrok_connected")));
									return;
								}
								phoneFindsyncTask = new SdkAsyncTask<ModifyPasswordResult>() {

									@Override
									protected void onCancelled() {
									}

									// 最后一个参数 2 表示通过验证码修改密码
									@Override
									protected ModifyPasswordResult doInBackground() {
										// The old password is passed as null, and cpass is sent,
										// which at this point equals npass.
										return Req.getInstance(
												FindPasswordView.this.getContext()).doModifyPassword(uname,
														null, cpass, vcode,
														2);
									}

									@Override
									protected void onPostExecute(
											ModifyPasswordResult result) {
										activityMgr.cancelWaitingDialog();
										if (result != null) {
											if (result.resultCode == 0) {
												// Saves the session account with the new password
												// and a timestamp in seconds; for example, 12345678
												// ms becomes 12345. Then it shows a toast and pops
												// this view.
												AccountHelper
														.updateAccount(
																activityMgr,
																Session.getUserAccount(FindPasswordView.this.getContext()),
																npass,
																System.currentTimeMillis() / 1000);
												activityMgr
														.showToastMsg(ResourceUtil
																.getStringFromRes(
																		FindPasswordView.this.getContext(),
																		ResUtil.getStringId(
																				activityMgr, "cmge_modify_password_ok")));
												activityMgr
														.popViewFromStackWithUpdatedContent();

											} else {
												if (result.resultDesc != null
														&& !"".equals(result.resultDesc)) {
													activityMgr
															.showToastMsg(result.resultDesc);
												}
											}
										} else {
											activityMgr
													.showToastMsg(ResourceUtil
															.getStringFromRes(
																	FindPasswordView.this.getContext(),
																	ResUtil.getStringId(
																			activityMgr, "cmge_netwrok_error")));
										}
									}

									@Override
									public Activity getOwnerActivity() {
										return activityMgr;
									}

								};
								phoneFindsyncTask.execute();
								activityMgr.showWaitingDialog();
							} else {
								activityMgr
										.showToastMsg(ResourceUtil
												.getStringFromRes(
														getContext(),
														ResUtil.getStringId(
																activityMgr, "cmge_password_match_error")));
							}
						} else {
							activityMgr.showToastMsg(confirmPassCheck);
						}
					} else {
						activityMgr.showToastMsg(newPassCheck);
					}
				} else {
					activityMgr.showToastMsg(vcodeCheck);
				}

			} else {
				activityMgr.showToastMsg(usernameCheck);
			}
		}
	}

	/**
	 * msg.obj carries the remaining seconds as text. "0" restores the button, and any other value
	 * is shown before the "again" suffix. Messages with a different what value go to the default
	 * handling.
	 */
	Handler vcodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (HANDLER_MSG_TYPE == msg.what) { // 定时器
				String next = msg.obj.toString();
				if ("0".equals(next)) {
					enableGetVerifyCode();
				} else {
					if (vcodeBtn != null) {
						vcodeBtn.setText(next
								+ ResourceUtil
										.getStringFromRes(
												getContext(),
												ResUtil.getStringId(
														activityMgr,
														"cmge_get_vcode_again")));
					}
				}
			} else {
				super.handleMessage(msg);
			}
		};
	};

	/**
	 * Returns the button to its idle state: enabled, unselected, with the normal label.
	 */
	private void enableGetVerifyCode() {
		vcodeBtn.setEnabled(true);
		vcodeBtn.setSelected(false);
		vcodeBtn.setText(ResourceUtil.getStringFromRes(getContext(), ResUtil
				.getStringId(activityMgr, "cmge_vcode_submit_bt")));
	}

	/**
	 * Shows the count before the suffix, e.g. a time of 60 gives "60" followed by the
	 * "cmge_get_vcode_again" text. The button is selected while disabled.
	 */
	private void disableGetVerifyCode(final int time) {
		vcodeBtn.setEnabled(false);
		vcodeBtn.setSelected(true);
		vcodeBtn.setText(time
				+ ResourceUtil.getStringFromRes(getContext(), ResUtil
						.getStringId(activityMgr, "cmge_get_vcode_again")));
	}
}
