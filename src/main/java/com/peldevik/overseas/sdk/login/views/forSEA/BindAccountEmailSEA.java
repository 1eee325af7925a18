/*
 * Lets the signed-in user bind an email to the account, or shows the binding that already exists.
 * The constructor reads the session email. A non-empty value selects the read-only bound panel;
 * otherwise the form with an email box and a submit button is shown. Submitting checks the email
 * and the username, then runs the bind request on an SdkAsyncTask behind a waiting dialog.
 * onPostExecute dismisses that dialog, reports the outcome, and on success pops back to the
 * previous view with updated content. Attaching and detaching switch the host's title bar between
 * this page's title and the account-center title.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.dialogs.DialogFactory;
import com.peldevik.overseas.sdk.login.results.BindRelatedResult;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * Requires a ManagementCenterActivity host, since the title-bar code casts activityMgr to that
 * class.
 */
public class BindAccountEmailSEA extends BaseView {

	private BaseActivity activityMgr;
    private TextView title_text;
    private ImageView title_back;
	private EditText bind_email;
    private TextView bind_message;
    private LinearLayout bindedView;
    private LinearLayout unBindView;
	/**
	 * The most recently started bind request, kept so that stopSyncTask can cancel it.
	 */
	private SdkAsyncTask<BindRelatedResult> syncTask;
	private Button bind_commit;
    private String account;
	private boolean isBinded;

	public BindAccountEmailSEA(BaseActivity activityMgr, int source) {
		super(activityMgr, ResUtil.getLayoutId(activityMgr, "cmge_account_bind_email_sea"));
		this.activityMgr = activityMgr;
		String bindEmail = Session.getEmail(activityMgr);
		account = Session.getUserAccount(activityMgr);
		// isBinded is fixed at construction; after a successful bind, this view is popped rather
		// than switched to the bound panel.
		if (TextUtils.isEmpty(bindEmail)){
			isBinded = false;
		}else{
			isBinded = true;
		}
		initMainView(activityMgr, isBinded,account, bindEmail);
	}

	@SuppressLint("StringFormatMatches")
	private void initMainView(BaseActivity activityMgr,boolean isBinded, String account, String bindEmail) {

		bindedView = (LinearLayout) findViewById(ResUtil.getId(activityMgr,"cmge_account_bind_email_binded"));
		unBindView = (LinearLayout) findViewById(ResUtil.getId(activityMgr,"bind_email_commit"));
		if (isBinded){
			bindedView.setVisibility(VISIBLE);
			unBindView.setVisibility(GONE);
			bind_message = (TextView) findViewById(ResUtil.getId(activityMgr,"bind_email_binded_message"));
			// The string resource takes two format arguments, the account and then the email; the
			// SuppressLint on this method covers this call.
			String message = activityMgr.getString(ResUtil.getStringId(activityMgr, "cmge_account_bind_text_bind_email"),account,bindEmail);
			bind_message.setText(message);
		}else{
			bindedView.setVisibility(GONE);
			unBindView.setVisibility(VISIBLE);
			// The edit box and button are only looked up in the unbound state, so both stay null
			// when an email is already bound.
			bind_email = (EditText) findViewById(ResUtil.getId(activityMgr,"find_pass_email_text"));
			bind_commit = (Button) findViewById(ResUtil.getId(activityMgr,"find_pass_email_commit"));
			bind_commit.setOnClickListener(this);
			// Stops the keyboard from opening its full-screen extracted editor over the layout,
			// for example in landscape.
			bind_email.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		}
	}

	private void initViewTitle(BaseActivity activityMgr) {
		((ManagementCenterActivity) activityMgr).getBackImge().setVisibility(View.VISIBLE);
		((ManagementCenterActivity) activityMgr).getCloseImge().setVisibility(View.INVISIBLE);
		((ManagementCenterActivity) activityMgr).getLogoView().setVisibility(View.INVISIBLE);
		((ManagementCenterActivity) activityMgr).getTitleTextView().setVisibility(View.VISIBLE);
		((ManagementCenterActivity) activityMgr).getTitleTextView().setText(ResUtil.getStringId(activityMgr, "cmge_account_bind_text_1"));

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

    /**
	 * event handler
	 */
	@Override
	public void onClick(View v) {
		// bind_commit is null in the bound state, so no click matches there.
		if (bind_commit == v) {
			findPassEmailCommit();
		}
	}

	private void findPassEmailCommit() {
		String email = bind_email.getText().toString().trim();
		// Checker.checkEmail returns 1 for empty and 2 for a bad format; any other code goes on to
		// doBind, which checks the email again.
		int emailResult = Checker.checkEmail(email);
		if (1 == emailResult) {
			activityMgr.showToastMsg(ResourceUtil.getStringFromRes(activityMgr, ResUtil.getStringId(activityMgr, "cmge_input_email_null")));
			return;
		}
		if (2 == emailResult) {
			DialogFactory.showEmailFormatError(activityMgr);
			return;
		}
		doBind(email);
	}

	private void doBind(String email) {
		// The username must yield Checker.IS_OK; any other return value is itself the message
		// shown in the toast.
		String accountCheckRet = Checker.checkUsername(account, getContext());

        if (!accountCheckRet.equals(Checker.IS_OK)){
        	activityMgr.showToastMsg(accountCheckRet);
        	return;
        }
		
		int emailCheckRet = Checker.checkEmail(email);
		// Only code 0 sends a request. Codes 1 and 2 repeat the earlier messages, and any other
		// code does nothing.
		if (emailCheckRet == 0) {
			if (NetworkImpl.isNetworkConnected(getContext())) {
				syncTask = new SdkAsyncTask<BindRelatedResult>() {
					@Override
					protected BindRelatedResult doInBackground() {
						// Runs on the background thread and takes the password from the locally
						// stored account to send with the bind request.
						Account curAccount = AccountHelper.initAccount(activityMgr);
						BindRelatedResult res = Req.getInstance(BindAccountEmailSEA.this.getContext()).doAccountBindToEmail(
								account, curAccount.user_password, email);
						return res;
					}

					@Override
					protected void onCancelled() {
					}

					@Override
					protected void onPostExecute(BindRelatedResult result) {

						// The waiting dialog is dismissed first, whatever the outcome.
						activityMgr.cancelWaitingDialog();
						if (result != null) {
							if (result.resultCode == 0) {
								DialogFactory.showEmailBindDoneDialogSEA(activityMgr, email, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										activityMgr.popViewFromStackWithUpdatedContent();
									}
								});
							} else if (result.resultCode == 435) {
								// Code 435 is shown as the email already being in use. Other
								// non-zero codes show the server's resultDesc only when it is
								// non-empty, and otherwise show nothing.
								DialogFactory.showAlreadyBindError(activityMgr,
										new String[] { ResourceUtil.getStringFromRes(activityMgr.getBaseContext(), ResUtil.getStringId(activityMgr.getBaseContext(), "cmge_email_used_error")) });
							} else if (result.resultDesc != null && !"".equals(result.resultDesc)) {
								activityMgr.showToastMsg(result.resultDesc);
							}
						} else {
							// A null result is reported as a network error.
							activityMgr.showToastMsg(ResourceUtil.getStringFromRes(BindAccountEmailSEA.this.getContext(), ResUtil.getStringId(BindAccountEmailSEA.this.getContext(), "cmge_netwrok_error")));
						}
					}

					@Override
					public Activity getOwnerActivity() {
						return activityMgr;
					}

				};
				// The task starts before the waiting dialog appears; either onPostExecute or
				// stopSyncTask dismisses that dialog.
				syncTask.execute();
				activityMgr.showWaitingDialog();
			} else {
				activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_no_netwrok_connected")));
			}
		}else if (emailCheckRet == 1) {
            activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(getContext(), "cmge_input_email_null")));
        }else if (emailCheckRet == 2) {
            DialogFactory.showEmailFormatError(activityMgr);
        }
	}

	@Override
	public void stopSyncTask(boolean mayInterruptIfRunning) {
		if (syncTask != null) {
			syncTask.cancel(mayInterruptIfRunning);
		}
		activityMgr.cancelWaitingDialog();
	}

}
