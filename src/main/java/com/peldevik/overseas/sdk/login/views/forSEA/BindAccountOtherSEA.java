/*
 * Each new view hides the rows whose login tool is missing, wires every button to onClick and
 * labels the rows from the Session bind flags. A tap on a bound row calls thirdBindCmge with the
 * unbind operation. A tap on an unbound row first calls thirdLogin, then binds with the openId and
 * groupId it returns. Every outcome ends in showResult, which closes the waiting dialog, relabels
 * the rows and shows the result dialog. While the view is attached, the ManagementCenterActivity
 * title bar shows the bind title, and detaching resets it.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldevik.overseas.sdk.IOperationThirdCallback;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.dialogs.DialogFactory;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.List;

/**
 * 绑定第三方帐号: one row per third-party login the SDK has a tool for (Google, Facebook). A row
 * shows the Session bind flag and binds (third-party sign-in, then operation 2) or unbinds
 * (operation 3) on tap.
 */
public class BindAccountOtherSEA extends BaseView {

	// Row index: 0 Google, 1 Facebook. Login types as LoginUtils.thirdLogin takes them, bind types
	// as CmgeSdkApi maps them.
	private static final String[] NAMES = { "google", "facebook" };
	/**
	 * Both arrays run parallel to NAMES. A new provider needs an entry in all three, in hasTool,
	 * and in isBind and setBind, which treat every index other than 0 as Facebook.
	 */
	private static final int[] LOGIN_TYPES = { 6, 4 };
	private static final int[] BIND_TYPES = { 1, 2 };

	/**
	 * Passed to DialogFactory.otherBindStateDialog to say which result to show.
	 */
	private static final int STATE_BIND_OK = 0;
	private static final int STATE_BIND_FAILED = 1;
	private static final int STATE_UNBIND_OK = 2;
	private static final int STATE_UNBIND_FAILED = 3;

	private BaseActivity activityMgr;
	private TextView[] stateTexts = new TextView[NAMES.length];
	private Button[] buttons = new Button[NAMES.length];

	public BindAccountOtherSEA(BaseActivity activityMgr, int entryType) {
		super(activityMgr, ResUtil.getLayoutId(activityMgr, "cmge_bind_account_other_sea"));
		this.activityMgr = activityMgr;
		boolean[] hasTool = { CmgeThirdLoginUtil.getInstance().getGsLoginTool() != null,
				CmgeThirdLoginUtil.getInstance().getFbLoginTool() != null };
		for (int i = 0; i < NAMES.length; i++) {
			// A row whose tool was not created stays hidden: thirdLogin could not sign in with it.
			findViewById(ResUtil.getId(activityMgr, "cmge_bind_other_" + NAMES[i])).setVisibility(hasTool[i] ? VISIBLE : GONE);
			// Ids come from the provider name: for example, index 0 gives
			// cmge_bind_other_google_state and cmge_bind_other_google_bt. Rows hidden above still
			// get their listener.
			stateTexts[i] = (TextView) findViewById(ResUtil.getId(activityMgr, "cmge_bind_other_" + NAMES[i] + "_state"));
			buttons[i] = (Button) findViewById(ResUtil.getId(activityMgr, "cmge_bind_other_" + NAMES[i] + "_bt"));
			buttons[i].setOnClickListener(this);
		}
		updateRows();
	}

	private boolean isBind(int i) {
		return 0 == i ? Session.isGoogleBind(activityMgr) : Session.isFaceBookBind(activityMgr);
	}

	private void setBind(int i, boolean b) {
		if (0 == i) {
			Session.setIsGoogleBind(activityMgr, b);
		} else {
			Session.setIsFaceBookBind(activityMgr, b);
		}
	}

	/**
	 * Bound rows read cmge_bind_other_bound with an unbind button; unbound rows read
	 * cmge_bind_other_unbound with a bind button.
	 */
	private void updateRows() {
		for (int i = 0; i < NAMES.length; i++) {
			boolean bind = isBind(i);
			stateTexts[i].setText(ResUtil.getStringId(activityMgr, bind ? "cmge_bind_other_bound" : "cmge_bind_other_unbound"));
			buttons[i].setText(ResUtil.getStringId(activityMgr, bind ? "cmge_account_bind_text_unbind_1" : "cmge_bind_other_bind"));
		}
	}

	/**
	 * The casts assume the host is a ManagementCenterActivity; any other BaseActivity throws
	 * ClassCastException here and on detach.
	 */
	private void initViewTitle(BaseActivity activityMgr) {
		((ManagementCenterActivity) activityMgr).getBackImge().setVisibility(View.VISIBLE);
		((ManagementCenterActivity) activityMgr).getCloseImge().setVisibility(View.INVISIBLE);
		((ManagementCenterActivity) activityMgr).getLogoView().setVisibility(View.INVISIBLE);
		((ManagementCenterActivity) activityMgr).getTitleTextView().setVisibility(View.VISIBLE);
		((ManagementCenterActivity) activityMgr).getTitleTextView().setText(ResUtil.getStringId(activityMgr, "cmge_account_bind_text_2"));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initViewTitle(activityMgr);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		((ManagementCenterActivity) activityMgr).getBackImge().setVisibility(View.VISIBLE);
		((ManagementCenterActivity) activityMgr).getCloseImge().setVisibility(View.INVISIBLE);
		((ManagementCenterActivity) activityMgr).getLogoView().setVisibility(View.GONE);
		((ManagementCenterActivity) activityMgr).getTitleTextView().setVisibility(View.VISIBLE);
		((ManagementCenterActivity) activityMgr).getTitleTextView().setText(ResUtil.getStringId(activityMgr, "cmge_dragon_acct"));
	}

	@Override
	public void onClick(View v) {
		// The bound flag is read at tap time, so the action follows the stored state even if the
		// labels are stale.
		for (int i = 0; i < NAMES.length; i++) {
			if (buttons[i] == v) {
				if (isBind(i)) {
					unbind(i);
				} else {
					bind(i);
				}
			}
		}
	}

	private void bind(final int i) {
		LoginUtils.getInstance().thirdLogin(activityMgr, LOGIN_TYPES[i], new LoginUtils.IThirdLoginResult() {
			@Override
			public void thirdLoginResult(boolean isSuccess, String resultCode, String resultDec, String openId, String groupId) {
				// A sign-in that reports failure shows the failure dialog without ever opening the
				// waiting dialog.
				if (!isSuccess) {
					showResult(STATE_BIND_FAILED);
					return;
				}
				activityMgr.showWaitingDialog();
				// Binds the Session user, by id and account, to the third-party openId and groupId
				// just returned.
				LoginUtils.getInstance().thirdBindCmge(activityMgr, BIND_TYPES[i], Session.getUserId(activityMgr), LoginUtils.OPERATYPE_BINDTHIRD,
						openId, groupId, Session.getUserAccount(activityMgr), new IOperationThirdCallback() {
							@Override
							public void operationCallback(boolean success, String code, String msg, List<String> userIds, String extra) {
								if (success) {
									// The flag changes only on success, so a failed bind leaves
									// the row as it was.
									setBind(i, true);
								}
								showResult(success ? STATE_BIND_OK : STATE_BIND_FAILED);
							}
						}, false);
			}
		});
	}

	private void unbind(final int i) {
		// Like CmgeHwSdkManager.unBindingThirdPartyWithType: no third-party sign-in, no openId.
		activityMgr.showWaitingDialog();
		// Passes null openId and groupId; only the bind type, the user and the operation say what
		// to unbind.
		LoginUtils.getInstance().thirdBindCmge(activityMgr, BIND_TYPES[i], Session.getUserId(activityMgr), LoginUtils.OPERATYPE_UNBINDTHIRD,
				null, null, Session.getUserAccount(activityMgr), new IOperationThirdCallback() {
					@Override
					public void operationCallback(boolean success, String code, String msg, List<String> userIds, String extra) {
						if (success) {
							setBind(i, false);
						}
						showResult(success ? STATE_UNBIND_OK : STATE_UNBIND_FAILED);
					}
				}, false);
	}

	private void showResult(int state) {
		// Runs in this order so that the rows already show the new state behind the result dialog.
		activityMgr.cancelWaitingDialog();
		updateRows();
		DialogFactory.otherBindStateDialog(activityMgr, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's button closes it once this listener has run; the rows are already
				// up to date.
			}
		}, state);
	}

}
