/*
 * Shows a screen for binding a phone number to the current account or, when a phone is already
 * bound, a summary with an unbind button that turns into the same phone-and-code form in unbind
 * mode. The form checks the number, asks VcodeUtil for a verification code with a Handler that
 * runs a countdown on the code button, and then submits bind (opType 1) or unbind (opType 2) on a
 * background SdkAsyncTask. A popup list built from Global.NATIONAREA fills the area label that is
 * sent with the code request. The callback field picks the host: non-null means LoginActivity,
 * null means ManagementCenterActivity, and every title-bar update casts to match.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.VcodeUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.dialogs.DialogFactory;
import com.peldevik.overseas.sdk.login.results.BindRelatedResult;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * 绑定手机号
 */

public class BindAccountPhoneSEA extends BaseView implements
		AdapterView.OnItemClickListener {

	private BaseActivity activityMgr;
	private LinearLayout ll_view, ll_bind;
	private ILoginCallback callback;
	private EditText phone_text, phone_code;
	private Button phone_verify, phone_commit, bind_to_unBind;
	private ImageView phone_area;
	private TextView phone_area_text;
	/**
	 * The Handler passed to doVerifyCode only acts on messages whose what equals this value, and
	 * doVerifyCode is given the same value to tag the countdown messages it posts.
	 */
	private static final int HANDLER_MSG_TYPE = 0;
	private static final int CALLBACKTYPE_LOGIN = 1;
	private String account;
	private TextView bind_message;
	private String bindPhoneNumber;
	/**
	 * Set only by the unbind button and read in findPassPhoneCommit to choose opType 2 over 1.
	 */
	private boolean isUnBind = false;
	private SdkAsyncTask<BindRelatedResult> syncTask;
	/**
	 * True when the Session holds a non-empty phone; it picks the bound summary panel over the
	 * bind form.
	 */
	private boolean isBindPhone = false;

	/**
	 * The account and bound phone are read from Session before any views are built, because
	 * initMianVIew needs them to pick and fill a panel; the area popup is built whichever panel
	 * shows.
	 */
	public BindAccountPhoneSEA(BaseActivity activityMgr, ILoginCallback callback) {
		super(activityMgr, ResUtil.getLayoutId(activityMgr,
				"cmge_account_bind_phone_sea"));

		this.activityMgr = activityMgr;
		this.callback = callback;

		account = Session.getUserAccount(activityMgr);
		bindPhoneNumber = Session.getMobilePhone(activityMgr);

		if (!TextUtils.isEmpty(bindPhoneNumber)) {
			isBindPhone = true;
		}

		initMianVIew(activityMgr, isBindPhone);
		initPopWin(activityMgr, Global.NATIONAREA);
	}

	/**
	 * Main View
	 */
	private void initMianVIew(BaseActivity activity, boolean isBind) {
		// Exactly one of the two layouts is visible, and only the chosen branch looks up its own
		// widgets, so the other branch's widget fields stay null.
		ll_view = (LinearLayout) findViewById(ResUtil.getId(activity,
				"cmge_account_bind_phone_binded"));
		ll_bind = (LinearLayout) findViewById(ResUtil.getId(activity,
				"cmge_account_bind_phone"));
		if (isBind) {

			// 已绑定手机号码view
			ll_view.setVisibility(VISIBLE);
			ll_bind.setVisibility(GONE);
			initUnbindPhone(activity, account, bindPhoneNumber);

		} else {

			// 未绑定手机号码view
			ll_view.setVisibility(GONE);
			ll_bind.setVisibility(VISIBLE);
			initFindPassPhone(activity);
		}

	}

	/**
	 * 已绑定手机号码View 找回展开界面
	 */
	private void initUnbindPhone(BaseActivity activity, String phone,
			String futurePhone) {
		bind_message = (TextView) findViewById(ResUtil.getId(activity,
				"bind_phone_binded_message"));
		// The string resource is formatted with the account as its first argument and the bound
		// phone as its second.
		String str = activity.getString(ResUtil.getStringId(activity,
				"cmge_account_bind_text_bind_phone"), phone, futurePhone);
		bind_message.setText(str);
		// 解绑
		bind_to_unBind = (Button) findViewById(ResUtil.getId(activity,
				"bind_phone_unbind"));
		bind_to_unBind.setOnClickListener(this);

	}

	/**
	 * 没绑定手机号码界面用 找回展开界面
	 */
	private void initFindPassPhone(BaseActivity activity) {
		// The form widgets are looked up only here, so they are null while the bound panel shows;
		// the unbind click calls this through initMianVIew before it touches phone_commit.
		this.phone_text = (EditText) findViewById(ResUtil.getId(activity,
				"find_pass_phone_text"));
		this.phone_code = (EditText) findViewById(ResUtil.getId(activity,
				"find_pass_phone_verifyCode"));
		this.phone_verify = (Button) findViewById(ResUtil.getId(activity,
				"find_pass_phone_verifyBtn"));
		this.phone_commit = (Button) findViewById(ResUtil.getId(activity,
				"find_pass_phone_commit"));
		this.phone_area = (ImageView) findViewById(ResUtil.getId(activity,
				"find_pass_phone_area"));
		this.phone_area_text = (TextView) findViewById(ResUtil.getId(activity,
				"find_pass_phone_area_text"));
		this.phone_area.setOnClickListener(this);
		this.phone_commit.setOnClickListener(this);
		this.phone_verify.setOnClickListener(this);
		// IME_FLAG_NO_EXTRACT_UI stops the soft keyboard from switching to its full-screen edit
		// mode, for example in landscape.
		this.phone_text.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		this.phone_code.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
	}

	/**
	 * 显示标题栏
	 */
	private void initViewTitle(BaseActivity activity) {

		// The cast depends on callback: a non-null callback means the view was opened from
		// LoginActivity, and null (as BindAccountSEA passes) means ManagementCenterActivity; a
		// mismatched host would throw ClassCastException.
		if (callback != null) {
			// 返回按钮显示
			((LoginActivity) activityMgr).getBackImge().setVisibility(
					View.VISIBLE);
			((LoginActivity) activityMgr).getCloseImge().setVisibility(
					View.INVISIBLE);
			((LoginActivity) activityMgr).getLogoView().setVisibility(View.GONE);
			((LoginActivity) activityMgr).getTitleTextView().setVisibility(
					View.VISIBLE);
			((LoginActivity) activityMgr).getTitleTextView().setText(
					ResUtil.getStringId(activity,
							"cmge_account_bind_text_0"));
		} else {
			// 返回按钮显示
			((ManagementCenterActivity) activityMgr).getBackImge()
					.setVisibility(View.VISIBLE);
			((ManagementCenterActivity) activityMgr).getCloseImge()
					.setVisibility(View.INVISIBLE);
			((ManagementCenterActivity) activityMgr).getLogoView()
					.setVisibility(View.GONE);
			((ManagementCenterActivity) activityMgr).getTitleTextView()
					.setVisibility(View.VISIBLE);
			((ManagementCenterActivity) activityMgr).getTitleTextView()
					.setText(
							ResUtil.getStringId(activity,
									"cmge_account_bind_text_0"));
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initViewTitle(activityMgr);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Restores the host's title bar when the view leaves the window; the management-center
		// branch hides the logo with INVISIBLE and sets the cmge_dragon_acct title.
		if (callback != null) {
			((LoginActivity) activityMgr).getBackImge().setVisibility(
					View.VISIBLE);
			((LoginActivity) activityMgr).getCloseImge().setVisibility(
					View.INVISIBLE);
			((LoginActivity) activityMgr).getLogoView().setVisibility(View.GONE);
			((LoginActivity) activityMgr).getTitleTextView().setVisibility(
					View.VISIBLE);
			((LoginActivity) activityMgr).getTitleTextView().setText(
					ResUtil.getStringId(activityMgr,
							"cmge_account_bind_text_0"));
		} else {
			((ManagementCenterActivity) activityMgr).getBackImge()
					.setVisibility(View.VISIBLE);
			((ManagementCenterActivity) activityMgr).getCloseImge()
					.setVisibility(View.INVISIBLE);
			((ManagementCenterActivity) activityMgr).getLogoView()
					.setVisibility(View.INVISIBLE);
			((ManagementCenterActivity) activityMgr).getTitleTextView()
					.setVisibility(View.VISIBLE);
			((ManagementCenterActivity) activityMgr).getTitleTextView()
					.setText(
							ResUtil.getStringId(activityMgr,
									"cmge_dragon_acct"));
		}
	}

	@Override
	public void onClick(View view) {

		// The unbind button swaps to the bind form, relabels the title and commit button for
		// unbinding, and sets isUnBind so the next submit sends opType 2.
		if (bind_to_unBind == view) {
			initMianVIew(activityMgr, false);
			if (callback != null) {
				((LoginActivity) activityMgr).getTitleTextView().setText(
						ResUtil.getStringId(activityMgr,
								"cmge_account_bind_text_unbind_2"));
			} else {
				((ManagementCenterActivity) activityMgr).getTitleTextView()
						.setText(
								ResUtil.getStringId(activityMgr,
										"cmge_account_bind_text_unbind_2"));
			}
			phone_commit.setText(ResUtil.getStringId(activityMgr,
					"cmge_account_bind_text_unbind_1"));
			isUnBind = true;
		}

		// On an unbind click, view is bind_to_unBind, so none of these match and that click only
		// switches panels.
		if (phone_verify == view) {
			findPassVerifyCodeSend();
		} else if (phone_area == view) {
			showArealist();
		} else if (phone_commit == view) {
			findPassPhoneCommit();
		}
	}

	// 找回密码/绑定手机认证完成
	private void findPassPhoneCommit() {
		// Validation is ordered: a bad phone is reported first, and the code is reported only if
		// the phone passes; the request goes out only when both return Checker.IS_OK.
		String phone = phone_text.getText().toString().trim();
		String verifyCode = phone_code.getText().toString().trim();
		String messagePhone = Checker.checkPhoneNumber(phone, activityMgr);
		String messageCode = Checker.checkVerifyCode(verifyCode, activityMgr);
		if (!messagePhone.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(messagePhone);
		} else if (!messageCode.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(messageCode);
		} else {
			// 执行绑定/解绑的联网操作
			if (isUnBind) {
				// unbind
				doBind(phone, verifyCode, 2);
			} else {
				// bind
				doBind(phone, verifyCode, 1);
			}
		}
	}

	// 获取验证码
	private void findPassVerifyCodeSend() {
		String phone = phone_text.getText().toString().trim();
		String messagePhone = Checker.checkPhoneNumber(phone, activityMgr);
		// Drops the first character of the area label, so a label of "+65" would send "65"; a
		// label that is empty after trimming throws StringIndexOutOfBoundsException.
		String areaCode = phone_area_text.getText().toString().trim()
				.substring(1);
		if (!messagePhone.equals(Checker.IS_OK)) {
			activityMgr.showToastMsg(messagePhone);
		} else {

			// The request uses the Session account, not the account field, and
			// RVCODE_BIND_PHONE_TYPE for both binding and unbinding; countdown ticks come back
			// through the anonymous Handler.
			new VcodeUtil().doVerifyCode(activityMgr, Session
					.getUserAccount(activityMgr), phone,
					VcodeUtil.RVCODE_TYPE.RVCODE_BIND_PHONE_TYPE, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == HANDLER_MSG_TYPE) {
								handleCountInVerifyCode(msg);
							} else {
								super.handleMessage(msg);
							}
						}
					}, HANDLER_MSG_TYPE, areaCode);
			// The button is disabled at once with VcodeUtil.time as the first count, before any
			// Handler tick arrives.
			disableGetVerifyCode(VcodeUtil.time);

		}

	}

	private void handleCountInVerifyCode(Message msg) {
		// Each tick carries the remaining count as msg.obj: "0" re-enables the button, and any
		// other value such as "42" is shown as "42" followed by the retry suffix from
		// cmge_get_vcode_again.
		String countMsg = msg.obj.toString();
		if ("0".equals(countMsg)) {
			enableGetVerifyCode();
		} else {
			if (phone_verify != null) {
				String text = countMsg
						+ ResourceUtil.getStringFromRes(
								getContext(),
								ResUtil
										.getStringId(activityMgr,
												"cmge_get_vcode_again"));
				phone_verify.setText(text);
			}
		}
	}

	/**
	 * Reverses disableGetVerifyCode: enabled, not selected, and the normal request label.
	 */
	private void enableGetVerifyCode() {
		phone_verify.setEnabled(true);
		phone_verify.setSelected(false);
		phone_verify.setText(ResourceUtil
				.getStringFromRes(getContext(), ResUtil.getStringId(
						activityMgr, "cmge_vcode_submit_bt")));
	}

	private void disableGetVerifyCode(int time) {
		phone_verify.setEnabled(false);
		phone_verify.setSelected(true);
		String delString = time
				+ ResourceUtil
						.getStringFromRes(getContext(), ResUtil
								.getStringId(activityMgr,
										"cmge_get_vcode_again"));
		phone_verify.setText(delString);
	}

	/*
	 * 联网操作 绑定或解绑
	 * 
	 * @param opType 1-bind, 2-unbind
	 */
	private void doBind(final String phone, final String verificationCode,
			final int opType) {
		// With no network, a toast is shown and nothing else happens; no task starts and no
		// waiting dialog opens.
		if (!NetworkImpl.isNetworkConnected(activityMgr)) {
			activityMgr.showToastMsg(ResourceUtil
					.getStringFromRes(getContext(), ResUtil.getStringId(
							activityMgr, "cmge_no_netwrok_connected")));
			return;
		}
		syncTask = new SdkAsyncTask<BindRelatedResult>() {
			@Override
			protected BindRelatedResult doInBackground() {
				// Runs off the UI thread; the same account field and opType pick bind or unbind on
				// the server side, and the last argument is passed as null.
				return Req.getInstance(BindAccountPhoneSEA.this.getContext()).doBindUnbindPhone(account,
						phone, verificationCode, opType, null);
			}

			@Override
			protected void onCancelled() {
			}

			@Override
			protected void onPostExecute(BindRelatedResult result) {
				// The waiting dialog opened after execute() is closed here before any result
				// handling, including the null-result case.
				activityMgr.cancelWaitingDialog();
				if (result != null) {
					if (result.resultCode == 0) {
						// Dialog type on success is 0 for bind and 2 for unbind; on code 435 below
						// it is 1 for bind and 3 for unbind.
						int exsitType = (1 == opType) ? 0 : 2;
						DialogFactory.phoneBindDoneDialogSEA(activityMgr,
								account, phone, null, new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										// When opened from LoginActivity, success also reports
										// code 0 with the activity's login result and finishes the
										// activity; in both hosts the view stack is popped.
										if (callback != null) {
											callback.callback(
													0,
													"SUCCEEDED",
													((LoginActivity) activityMgr)
															.getLoginResult());
											activityMgr.finish();
										}
										activityMgr
												.popViewFromStackWithUpdatedContent();
									}
								}, exsitType);
					} else {
						// Code 435 shows a dialog with the already-bound text; any other non-zero
						// code only toasts resultDesc when it is non-empty, and otherwise shows
						// nothing.
						if (result.resultCode == 435) {
							int exsitType = (1 == opType) ? 1 : 3;
							String[] str = { ResourceUtil.getStringFromRes(
									activityMgr.getBaseContext(),
									ResUtil.getStringId(activityMgr
											.getBaseContext(),
											"cmge_already_finish_binding_phone")) };
							DialogFactory.phoneBindDoneDialogSEA(activityMgr,
									account, phone, str,
									new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											activityMgr
													.popViewFromStackWithUpdatedContent();
										}
									}, exsitType);
						} else if (result.resultDesc != null
								&& !"".equals(result.resultDesc)) {
							activityMgr.showToastMsg(result.resultDesc);
						}
					}
				} else {
					// A null result is treated as a network error.
					activityMgr
							.showToastMsg(ResourceUtil.getStringFromRes(
									BindAccountPhoneSEA.this.getContext(), ResUtil.getStringId(
											BindAccountPhoneSEA.this.getContext(),
											"cmge_netwrok_error")));
				}
			}

			@Override
			public Activity getOwnerActivity() {
				return activityMgr;
			}
		};
		// The task starts before the waiting dialog is shown; onPostExecute dismisses that dialog.
		syncTask.execute();
		activityMgr.showWaitingDialog();
	}

	private void showArealist() {
		// An open popup is dismissed and shown again, so a second tap re-anchors it instead of
		// closing it.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		showPopWin();
	}

	private void showPopWin() {
		TextView view = (TextView) findViewById(ResUtil.getId(activityMgr,
				"find_pass_phone_area_text"));
		// Shifts the drop-down 15 pixels to the left of the area label's left edge, with no
		// vertical offset.
		int offsetX = -15;
		int offsetY = 0;
		popupWindow.showAsDropDown(view, offsetX, offsetY);
	}

	private PopupWindow popupWindow = null;

	private void initPopWin(Context mContext, String[] areaArr) {
		// The adapter and the click handler both index Global.NATIONAREA, so list positions line
		// up with onItemClick.
		AreaAdaptor adaptor = new AreaAdaptor(mContext, areaArr);
		ListView lv = new ListView(mContext);
		lv.setDivider(getResources().getDrawable(
				ResUtil.getDrawableId(mContext, "cmge_img_line")));

		lv.setCacheColorHint(0xFFEFEEE8);
		lv.setOnItemClickListener(this);
		lv.setAdapter(adaptor);

		if (null == popupWindow) {
			// The popup is 60 dp wide, wraps its content in height, and is focusable, so it takes
			// touches and the back key while open.
			popupWindow = new PopupWindow(lv, LoginViewUtils.dp2px(mContext,
					60f), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Shows the area arrow again whenever the popup closes, whether by a pick or by an
				// outside touch.
				phone_area.setVisibility(View.VISIBLE);
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				ResUtil.getDrawableId(mContext, "cmge_input_down")));

	}

	private class AreaAdaptor extends BaseAdapter {

		private Context mContext;
		private String[] accountList;

		public AreaAdaptor(Context context, String[] list) {
			this.mContext = context;
			this.accountList = list;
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
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled row reuses the holder from its tag, so the two lookups run only when a
			// row is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						ResUtil.getLayoutId(mContext,
								"cmge_account_list_item"), null);
				holder = new ViewHolder();
				holder.account = (TextView) convertView.findViewById(ResUtil
						.getId(mContext, "cmge_account_name"));
				holder.delete = (RelativeLayout) convertView
						.findViewById(ResUtil.getId(mContext,
								"cmge_account_dele"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The list item layout has a delete area; it is hidden here, and the name fills the
			// row, centred, at 12sp.
			holder.delete.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			params.setMargins(0, 0, 0, 0);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.account.setLayoutParams(params);
			holder.account.setText((accountList[index]));
			holder.account.setTextSize(12f);

			return convertView;
		}
	}

	class ViewHolder {

		TextView account;

		RelativeLayout delete;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the same array the adapter shows, so the label gets the exact string from the
		// tapped row.
		String string = Global.NATIONAREA[position];
		phone_area_text.setText(string);
		popupWindow.dismiss();
	}

}
