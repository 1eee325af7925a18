/*
 * Runs a password-recovery screen inside the login activity. A ViewFlipper holds three pages
 * (phone, email and a service hotline) and a fourth page for entering a new password after phone
 * verification. A tab tap calls viewFilpperChange, which recolors the tabs and shows the child
 * whose index equals the chosen FIND_TYPE constant. The phone path has a fixed order: request a
 * code, submit phone and code for a server check, and only on success wire the new-password page,
 * whose request reuses the phone and code saved in fields by the earlier step. Each network step
 * runs in an SdkAsyncTask behind a waiting dialog that its result handler closes, and when
 * Global.ISNEEDFILTER is set the tabs are hidden, only the hotline page is used and the area-code
 * popup is never built.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Result;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.VcodeUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.dialogs.DialogFactory;
import com.peldevik.overseas.sdk.login.results.BindRelatedResult;
import com.peldevik.overseas.sdk.login.results.ModifyPasswordResult;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * A BaseView that also receives item clicks from the area-code list; it requires its context to be
 * a LoginActivity, since the title setup and the detach handler both cast to it.
 */
class ForgetViewSEA extends BaseView implements AdapterView.OnItemClickListener{
	/**
	 * The FIND_TYPE values double as ViewFlipper child indices, so the flipper's children must sit
	 * in the order phone, email, hotline, new password.
	 */
	private static final int FIND_TYPE_PHONE = 0;
	private static final int FIND_TYPE_EMAIL = 1;
	private static final int FIND_TYPE_APPEAL = 2;
	private static final int FIND_TYPE_PHONE_NEW_PASS = 3;
	/**
	 * The what code handed to VcodeUtil for countdown messages; the handler in
	 * findPassVerifyCodeSend acts only on messages carrying it.
	 */
	private static final int HANDLER_MSG_TYPE = 4;
	/**
	 * Toggle flags for the two password fields; true means masked, so the first eye tap flips to
	 * false and reveals the text.
	 */
	private boolean psdVisible = true;
	private boolean psdVisibleCheck = true;
	
	private Button phone_verify;
	private Button phone_commit;
	private Button email_commit;
	private Button psd_commit;  // 找回密码页面，手机找回密码新密码的提交
	
	 // 手机找回密码新密码的设置
	private EditText phone_newpsd;
	private EditText phone_newpsd_check;
	private ImageView psd_visible;
	private ImageView psd_visible_confirm;
	
	private BaseActivity mContext;
	private TextView head_phone;
	private TextView head_email;
	private TextView head_appeal;
	private EditText phone_text;
	private EditText email_text;
	private TextView appeal_hotLine;
	private EditText phone_code;
	/**
	 * code and phone are filled by findPassPhoneCommit and read again by findPhoneNewPsd, so the
	 * new-password request sends the same values the server already accepted.
	 */
	private String code;
	private ViewFlipper viewFilpper;
	private String phone;
	
	private ImageView phone_area;
	private TextView phone_area_text;
	/**
	 * Stays null in filtered mode, because initPopWin runs only in the unfiltered branch of
	 * initMainView.
	 */
	private PopupWindow popupWindow= null;

	@SuppressWarnings("deprecation")
	public ForgetViewSEA(BaseActivity context) {
		// The layout is inflated by BaseView before any findViewById call below can reach its
		// children.
		super(context, ResUtil.getLayoutId(context, "cmge_login_find_pass_sea"));
		mContext = context;

		initViewTitle(context);
		initMainView(context);
	}

	private void initViewTitle(BaseActivity context) {
		// Switches the activity header to recovery mode: back shown, close hidden, logo removed,
		// recovery title set; onDetachedFromWindow reverses this.
		LoginActivity ac = ((LoginActivity)context);
		ac.getBackImge().setVisibility(VISIBLE);
		ac.getCloseImge().setVisibility(INVISIBLE);
		ac.getLogoView().setVisibility(GONE);
		ac.getTitleTextView().setVisibility(VISIBLE);
		ac.getTitleTextView().setText(ResUtil.getStringId(context, "cmge_find"));
	}

	private void initMainView(BaseActivity context) {
		LinearLayout findpass_filer = (LinearLayout) findViewById(ResUtil.getId(context, "cmge_login_find_pass_filter"));
		head_phone = (TextView) findViewById(ResUtil.getId(context, "cmge_login_find_phone"));
		head_email = (TextView) findViewById(ResUtil.getId(context, "cmge_login_find_email"));
		head_appeal = (TextView) findViewById(ResUtil.getId(context, "cmge_login_find_appeal"));
		
		phone_area = (ImageView) findViewById(ResUtil.getId(context, "find_pass_phone_area"));
		phone_area_text = (TextView) findViewById(ResUtil.getId(context, "find_pass_phone_area_text"));
				
		viewFilpper = (ViewFlipper) findViewById(ResUtil.getId(context, "cmge_find_viewFlipper"));

		// head listener
		head_phone.setOnClickListener(this);
		head_email.setOnClickListener(this);
		head_appeal.setOnClickListener(this);
		
		//pop 
		phone_area.setOnClickListener(this);
		
		// All three pages are wired before the first page switch, so their views exist whichever
		// page opens first.
		initFindPassPhone(context);
		initFindPassEmail(context);
		initFindPassAppeal(context);
		
		// Filtered mode hides the tab strip and opens on the hotline page; otherwise the phone
		// page opens and the area popup is built from Global.NATIONAREA.
		if(Global.ISNEEDFILTER) {
			findpass_filer.setVisibility(View.GONE);
			viewFilpperChange(context,FIND_TYPE_APPEAL);
		} else {
			findpass_filer.setVisibility(View.VISIBLE);
			viewFilpperChange(context,FIND_TYPE_PHONE);
			
			initPopWin(mContext, Global.NATIONAREA);
		}
	}

	private void initFindPassAppeal(BaseActivity context) {
		appeal_hotLine = (TextView) findViewById(ResUtil.getId(context, "find_pass_appeal_hotline"));
		
		conifgAppealText(context);
	}

	private void conifgAppealText(BaseActivity activity) {
		String tel = SdkBaseInfo.getServTel(activity);
		SdkBaseInfo.getServEmail(activity);
		// A null or empty service number hides the hotline line; otherwise filtered mode shows a
		// fixed string and normal mode fills a template, replacing every "x" with the number.
		if(tel == null || "".equals(tel)) {
			appeal_hotLine.setVisibility(View.GONE);
		} else {
			if(Global.ISNEEDFILTER) {
				appeal_hotLine
				.setText(activity.getString(ResUtil.getStringId(activity,"cmge_hotline_rod")));
			} else {
				appeal_hotLine
				.setText(ResourceUtil.getStringFromRes(activity, 
						ResUtil.getStringId(getContext(), "cmge_hotline"))
						.replace("x", tel));
			}
			
		}
		
	}

	private void initFindPassEmail(BaseActivity context) {
		email_text = (EditText) findViewById(ResUtil.getId(context, "find_pass_email_text"));
		email_commit = (Button) findViewById(ResUtil.getId(context,"find_pass_email_commit"));
		email_commit.setOnClickListener(this);
		
		// IME_FLAG_NO_FULLSCREEN keeps the keyboard from covering the whole form when the device
		// is in landscape.
		email_text.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
	}

	private void initFindPassPhone(BaseActivity context) {
		phone_text = (EditText) findViewById(ResUtil.getId(context, "find_pass_phone_text"));
		phone_code = (EditText) findViewById(ResUtil.getId(context,"find_pass_phone_verifyCode"));
		phone_verify = (Button) findViewById(ResUtil.getId(context,"find_pass_phone_verifyBtn"));
		
		phone_commit = (Button) findViewById(ResUtil.getId(context, "find_pass_phone_commit"));
		// The label is set in code, overriding the layout's text; this button only submits the
		// code for checking and leads on to the new-password page.
		phone_commit.setText("下一步");
		
		//listener
		phone_commit.setOnClickListener(this);
		phone_verify.setOnClickListener(this);
		
		phone_text.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		phone_code.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
	}
	
	private void viewFilpperChange(BaseActivity context, int index) {
		// Tabs are recolored first, then both slide animations are set so the following
		// setDisplayedChild call animates with them.
		handleHeadView(context, index);
		
		viewFilpper.setInAnimation(getContext(), ResUtil.getAnimId(getContext(), "cmge_find_in_left_to_right"));
		viewFilpper.setOutAnimation(getContext(), ResUtil.getAnimId(getContext(), "cmge_find_out_left_to_right"));
		viewFilpper.setDisplayedChild(index);
	}

	private void handleHeadView(Context context, int index) {
		// The phone and email tabs are recolored only while both are visible; the hotline tab is
		// recolored every time.
		if(head_phone.getVisibility() == VISIBLE && head_email.getVisibility() == VISIBLE) {
			// x ^ k is zero only when x equals k, so only the tab matching index turns orange; for
			// index 1, 1^0=1 leaves phone plain, 1^1=0 makes email orange and 1^2=3 leaves the
			// hotline plain.
			head_phone.setTextColor(context.getResources().getColor((index ^ FIND_TYPE_PHONE) == 0 ? ResUtil.getColorId(context, "third_color_orange") : ResUtil.getColorId(context, "cmge_login_text")));
			head_email.setTextColor(context.getResources().getColor((index ^ FIND_TYPE_EMAIL) == 0 ? ResUtil.getColorId(context, "third_color_orange") : ResUtil.getColorId(context, "cmge_login_text")));
		}
		
		head_appeal.setTextColor(context.getResources().getColor((index ^ FIND_TYPE_APPEAL) == 0 ? ResUtil.getColorId(context, "third_color_orange") : ResUtil.getColorId(context, "cmge_login_text")));
	}

	// find pass step findphone new pass
	/**
	 * 填写新密码
	 * 
	 * @param activity
	 */
	private void findPassView(BaseActivity activity) {
		// Runs only after the server accepts the phone code; until then these fields and
		// psd_commit are null, and in onClick a null reference never equals the clicked view.
		phone_newpsd = (EditText) findViewById(ResUtil.getId(activity, "cmge_find_psd_phone"));
		psd_visible = (ImageView) findViewById(ResUtil.getId(activity, "cmge_find_psd_phone_visiable"));
		
		phone_newpsd_check = (EditText) findViewById(ResUtil.getId(activity, "cmge_find_psd_phone_commit"));
		psd_visible_confirm = (ImageView) findViewById(ResUtil.getId(activity, "cmge_find_psd_phone_commit_visiable"));
		
		psd_commit = (Button) findViewById(ResUtil.getId(activity, "find_pass_psd_commit"));
		
		phone_newpsd.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		phone_newpsd_check.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
		
		//listener
		psd_visible.setOnClickListener(this);
		psd_visible_confirm.setOnClickListener(this);
		psd_commit.setOnClickListener(this);
	}
	/**
	 * Dispatches by comparing the clicked view with each stored reference in turn.
	 */
	@Override
	public void onClick(View view) {
		
		if(head_phone == view) {
			viewFilpperChange(mContext, FIND_TYPE_PHONE);
		} else if(head_email == view) {
			viewFilpperChange(mContext, FIND_TYPE_EMAIL);
		} else if(head_appeal == view) {
			// In filtered mode the hotline page is already shown and the tabs are hidden, so a tap
			// here does nothing.
			if(Global.ISNEEDFILTER) {
				return; // rod find pass not needed appeal
			}
			//hotLine view
			viewFilpperChange(mContext, FIND_TYPE_APPEAL);
			
		}else if (email_commit == view) {
			findPassEmailCommit();
			
		} else if( phone_area == view) {
			showArealist();
			
		} else if (phone_verify == view) {
			findPassVerifyCodeSend();
			
		} else if (phone_commit == view) {
			// 请求接口
			findPassPhoneCommit();
			
		} else if (psd_visible == view) {
			// Each tap flips its own flag before applying it, so each field alternates between
			// masked and shown independently.
			psdVisible = !psdVisible;
			passWordVisibleChange(phone_newpsd, psd_visible, psdVisible);
		} else if ( psd_visible_confirm == view ) {
			psdVisibleCheck = !psdVisibleCheck;
			
			passWordVisibleChange(phone_newpsd_check, psd_visible_confirm, psdVisibleCheck);
		} else if ( psd_commit == view ) {
			findPhoneNewPsd();
		}
	}
	
	private void passWordVisibleChange(EditText passWord, ImageView visibleView, boolean visible) {
		String visibleString = "";
		// A true flag masks the text and shows the invisible-style icon; false switches to a
		// visible-password input type with the visible-style icon; both keep TYPE_CLASS_TEXT.
		if(visible) {
			passWord.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			visibleString = "cmge_login_account_invisiable";
		} else {
			passWord.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			visibleString = "cmge_login_account_visiable";
		}
		
		visibleView.setImageDrawable(getResources().getDrawable(ResUtil.getDrawableId(mContext, visibleString)));
	}
	
	private void handleCountInVerifyCode(Message msg) {
		// msg.obj carries the remaining count as text; "0" restores the button, while any other
		// value such as "42" becomes "42" followed by the resend suffix.
		String str = msg.obj.toString();
		if("0".equals(str)) {
			enableGetVerifyCode();
		} else {
			if(null != phone_verify) {
				phone_verify.setText(str + ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(mContext, "cmge_get_vcode_again")));
			}
		}
	}
	
	/**
	 * Undoes disableGetVerifyCode: enabled again, selected state cleared, send label restored.
	 */
	private void enableGetVerifyCode() {
		phone_verify.setEnabled(true);
		phone_verify.setSelected(false);
		phone_verify.setText(ResourceUtil.getStringFromRes(getContext(),  ResUtil.getStringId(mContext, "cmge_vcode_submit_bt")));
	}
	
	private void disableGetVerifyCode(int time) {
		// Locks the button until a "0" message arrives, with the label starting at time followed
		// by the resend suffix.
		phone_verify.setEnabled(false);
		phone_verify.setSelected(true);
		phone_verify.setText(time + ResourceUtil.getStringFromRes(getContext(),  ResUtil.getStringId(mContext, "cmge_get_vcode_again")));
		
	}
	
	private void findPassPhoneCommit() {
		// Both values are trimmed and stored before validation; the phone check runs first, so a
		// bad phone is reported even when the code is also bad.
		phone = phone_text.getText().toString().trim();
		code = phone_code.getText().toString().trim();
		String phoneCheck = Checker.checkPhoneNumber(phone, mContext);
		String code2 = Checker.checkVerifyCode(code, mContext);
		if (!phoneCheck.equals(Checker.IS_OK)) {
			mContext.showToastMsg(phoneCheck);
			return;
		}
		if (!code2.equals(Checker.IS_OK)) {
			mContext.showToastMsg(code2);
			return;
		}
		findPhoneVerifyCheck(phone, code);
	}

	private void findPassEmailCommit() {
		String email = email_text.getText().toString().trim();
		// Checker.checkEmail returns a flag: 1 shows the empty-input message, 2 shows the
		// format-error dialog, and any other value sends the request.
		int flag = Checker.checkEmail(email);
		if (1 == flag) {
			mContext.showToastMsg(ResourceUtil.getStringFromRes(mContext, 
					ResUtil.getStringId(mContext,"cmge_input_email_null")));
			return;
		} else if (2 == flag) {
			 DialogFactory.showEmailFormatError(mContext);
			return;
		}
		findPassEmail(email);
	}

	private void findPassVerifyCodeSend() {
		final String phoneNumber = phone_text.getText().toString().trim();
		// The first character of the area label is dropped, so a label such as "+65" is sent as
		// "65".
		String area_code = phone_area_text.getText().toString().trim();
		area_code = area_code.substring(1);
		// Only the phone number is validated here; no code is needed to request one.
		String phone = Checker.checkPhoneNumber(phoneNumber, mContext);
		
		if (!phone.equals(Checker.IS_OK)) {
			mContext.showToastMsg(phone);
			return;
		}
		
		VcodeUtil verifyCodeUtil = new VcodeUtil();
		// VcodeUtil gets the Session account, the phone number and the area code, and posts
		// countdown messages tagged HANDLER_MSG_TYPE to this Handler, which is created on the
		// thread running onClick.
		verifyCodeUtil.doVerifyCode(mContext, Session.getUserAccount(mContext),phoneNumber,
			    VcodeUtil.RVCODE_TYPE.RVCODE_FIND_PHONE_TYPE, new Handler() {

			    @Override
			    public void handleMessage(Message msg) {
			    	if(HANDLER_MSG_TYPE == msg.what) {
			    		handleCountInVerifyCode(msg);
			    	} else {
			    		super.handleMessage(msg);
			    	}
			    }

			    
			   },HANDLER_MSG_TYPE,area_code);
		
		// The button is disabled as soon as the request is started, not when it succeeds, counting
		// from VcodeUtil.time.
		disableGetVerifyCode(VcodeUtil.time);
	}

	private void findPassEmail(final String email) {
		// On resultCode 0 a sent-mail dialog appears whose button pops this view; a nonzero code
		// shows resultDesc if it is not empty, and a null result shows the network-error message.
		new SdkAsyncTask<BindRelatedResult>() {

			@Override
			protected BindRelatedResult doInBackground() {
				return Req.getInstance(getContext()).doFindPasswrodByEmail(email);
			}

			@Override
			public Activity getOwnerActivity() {
				return mContext;
			}

			@Override
			protected void onCancelled() {

			}

			@Override
			protected void onPostExecute(BindRelatedResult r) {
				mContext.cancelWaitingDialog();

				if (r != null) {

					if (r.resultCode == 0) {
						DialogFactory.showEmailSentMsg(mContext,new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								mContext.popViewFromStackWithUpdatedContent();
							}
						});
					} else {
						if (r.resultDesc != null && !"".equals(r.resultDesc)) {
							mContext.showToastMsg(r.resultDesc);
						}
					}
				} else {
					mContext.showToastMsg(ResourceUtil.getStringFromRes(getContext(), 
							ResUtil.getStringId(getContext(), "cmge_netwrok_error")));
				}
			}
		}.execute();
		// The waiting dialog opens after execute is called; every onPostExecute branch closes it
		// first.
		mContext.showWaitingDialog();
	}

	private void findPhoneVerifyCheck(final String phone, final String code) {
		new SdkAsyncTask<Result>() {

			@Override
			protected Result doInBackground() {
				Session.getUserAccount(mContext);
				return Req.getInstance(getContext()).doCheckVerifyCodeResult(
						phone, phone, code, 3
						);
			}

			@Override
			public Activity getOwnerActivity() {
				return mContext;
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(Result r) {
				mContext.cancelWaitingDialog();
				if (r != null) {

					// Only on success does the flipper slide to the new-password page and wire its
					// views; failures keep the phone page and show the server message or a network
					// error.
					if (r.resultCode == 0) {
						
						viewFilpper.setInAnimation(mContext, ResUtil.getAnimId(getContext(), "cmge_find_in_left_to_right"));
						viewFilpper.setOutAnimation(mContext, ResUtil.getAnimId(getContext(), "cmge_find_out_left_to_right"));
						viewFilpper.setDisplayedChild(FIND_TYPE_PHONE_NEW_PASS);
						findPassView(mContext);
					} else {
						if (r.resultDesc != null && !"".equals(r.resultDesc)) {
							mContext.showToastMsg(r.resultDesc);
						}
					}
				} else {
					mContext.showToastMsg(ResourceUtil.getStringFromRes(getContext(), 
							ResUtil.getStringId(getContext(), "cmge_netwrok_error")));
				}
			}
		}.execute();
		
		mContext.showWaitingDialog();
	}
	
	private void findPhoneNewPsd() {
		// Each entry is trimmed and passed through Checker.checkPassword in turn before the two
		// are compared, so a mismatch is reported only when both are individually valid.
		final String newPsd = phone_newpsd.getText().toString().trim();
		final String newPsdCheck = phone_newpsd_check.getText().toString().trim();
		
		String newPsdCodeCheck = Checker.checkPassword(newPsd, getContext());
		if(!newPsdCodeCheck.equals(Checker.IS_OK)) {
			mContext.showToastMsg(newPsdCodeCheck);
			return;
		}
		newPsdCodeCheck = Checker.checkPassword(newPsdCheck, getContext());
		if(!newPsdCodeCheck.equals(Checker.IS_OK)) {
			mContext.showToastMsg(newPsdCodeCheck);
			return;
		}
		
		if(!newPsd.equals(newPsdCheck)) {
			mContext.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
										ResUtil.getStringId(mContext, "cmge_password_match_error")));
			return;
		}
		
		new SdkAsyncTask<ModifyPasswordResult>() {

			@Override
			protected ModifyPasswordResult doInBackground() {
				// Sends the phone and code saved by findPassPhoneCommit rather than rereading the
				// phone page.
				return Req.getInstance(getContext()).doModifyPassword(phone, null, newPsd, code, 2);
			}

			@Override
			public Activity getOwnerActivity() {
				return mContext;
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(ModifyPasswordResult r) {
				mContext.cancelWaitingDialog();

				if (r != null) {

					if (r.resultCode == 0) {
						// On success the stored account for the Session user gets the new password
						// and the current time in whole seconds (milliseconds divided by 1000),
						// then a success toast shows and the view is popped.
						AccountHelper.updateAccount(mContext,
								Session
										.getUserAccount(getContext()),
								newPsd,
								System.currentTimeMillis() / 1000);

						mContext.showToastMsg(ResourceUtil
								.getStringFromRes(
										getContext(),
										ResUtil
												.getStringId(
														mContext,
														"cmge_modify_password_ok")));
						
						mContext.popViewFromStackWithUpdatedContent();
					} else {
						if (r.resultDesc != null&& !"".equals(r.resultDesc)) {
							mContext.showToastMsg(r.resultDesc);
						}
					}
				} else {
					mContext.showToastMsg(ResourceUtil.getStringFromRes(
							getContext(), ResUtil.getStringId(mContext,
									"cmge_netwrok_error")));
				}
			}
		}.execute();

		mContext.showWaitingDialog();
	}
	
	
	private void showArealist() {
		// An open popup is dismissed first, then shown again anchored to the area label.
		if(popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		showPopWin();
	}
	
	private void showPopWin() {
		TextView text  = (TextView) findViewById(ResUtil.getId(mContext, "find_pass_phone_area_text"));
		// Shows the list below the area label with an x offset of -15 pixels and no y offset.
		popupWindow.showAsDropDown(text, -15, 0);
	}
	
	private void initPopWin(final Context context, String[] areas) {
		// The adaptor is built from the same array that onItemClick indexes when initMainView
		// passes Global.NATIONAREA, so a tapped position maps back to the label that row showed.
		final AreaAdaptor adaptor = new AreaAdaptor(context, areas);
		ListView view = new ListView(context);
		view.setDivider(getResources().getDrawable(ResUtil.getDrawableId(context, "cmge_img_line")));
		
		view.setCacheColorHint(-1052952);
		
		view.setOnItemClickListener(this);
		view.setAdapter(adaptor);
		
		// The window is built only when none exists, 60 dp wide converted to pixels, with
		// wrap-content height and focus.
		if(popupWindow == null) {
			popupWindow = new PopupWindow(view, LoginViewUtils.dp2px(context, 60), WindowManager.LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.setFocusable(true);
		// Focus plus outside touch lets a tap outside the list dismiss it, which runs the dismiss
		// listener below.
		popupWindow.setOutsideTouchable(true);
	
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// The area arrow is made visible again on every dismissal.
				phone_area.setVisibility(View.VISIBLE);
			}
			
		});
		
		popupWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(context, "cmge_input_down")));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		
		// The chosen label replaces the area text, which findPassVerifyCodeSend later reads and
		// strips of its first character.
		String area = Global.NATIONAREA[position];
		phone_area_text.setText(area);
		popupWindow.dismiss();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Restores the activity's standard header when this view leaves the window, reversing
		// initViewTitle.
		super.onDetachedFromWindow();
		
		BaseActivity activity = mContext;
		((LoginActivity)activity).initViewTitle(activity);
	}



	/**
	 * Caches a row's child views so a recycled row skips findViewById.
	 */
	class ViewHolder {

		TextView account;
		RelativeLayout delete;

	}
	
	/**
	 * Supplies the area labels to the popup list, one row per array entry, with the position as
	 * item id.
	 */
	private class AreaAdaptor extends BaseAdapter {
		private Context mContext;
		private String[] accountList;

		public AreaAdaptor (Context context, String[] accountList) {
			this.mContext = context;
			this.accountList = accountList;
		}

		@Override
		public int getCount() {
			return accountList.length;
		}

		@Override
		public Object getItem(int position) {
			return accountList[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated only when no view is offered for reuse; reused rows get their
			// ViewHolder back from the tag.
			if (convertView == null) {

				convertView = LayoutInflater.from(mContext).inflate(
						ResUtil.getLayoutId(mContext, "cmge_account_list_item"), null);
				holder = new ViewHolder();
				holder.account = (TextView) convertView.findViewById(ResUtil.getId(mContext, "cmge_account_name"));
				holder.delete = (RelativeLayout) convertView.findViewById(ResUtil.getId(mContext, "cmge_account_dele"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The row layout comes from the account list, so the delete control is hidden and the
			// label is re-laid out to fill the row, centered, at size 12 in scaled pixels as
			// setTextSize(float) uses.
			holder.delete.setVisibility(View.GONE);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			params.setMargins(0, 0, 0, 0);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.account.setLayoutParams(params);
			holder.account.setText(accountList[position]);
			holder.account.setTextSize(12);

			return convertView;
		}
	}

}
