/*
 * Runs a password-change screen on the host BaseActivity's view stack. The constructor stores the
 * username and whether it may be edited, then initView binds the fields, the show-password toggle
 * and both buttons to this view. A submit tap that passes DevUtil.canDoing() runs startModify,
 * which validates the inputs locally, checks connectivity and then starts an SdkAsyncTask that
 * sends the request while a waiting dialog is shown. On success, onPostExecute updates the stored
 * account and pops this view. Attaching and detaching show and hide the host's logo and title
 * bars, and stopSyncTask lets the host cancel the request in flight.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.results.ModifyPasswordResult;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

/**
 * @describe: 修改密码界面
 */
public class ModifyPasswordView extends BaseView {

    private BaseActivity activityMgr;
    private EditText confPasswordEt;
    private EditText usernameEt;
    private EditText oldPasswordEt;
    private EditText newPasswordEt;

    private Button modifyBt;
    private Button cancelBt;
    /**
     * Replaced by the constructor argument, which prefills the username field.
     */
    private String currentUsername = "";
    DBHelper dbHelper;

    private ImageView userImg;
    private ImageView passOldImg;
    private ImageView passNewImg;
    private ImageView passConfImg;
    private ImageView eyeImg;

    /**
     * When false, the username field is disabled and its icon is marked selected, so only the
     * passed-in account can be changed.
     */
    boolean canChangeAccount = false;
    /**
     * Kept so stopSyncTask can cancel it; it stays null until the first submit, and each later
     * submit replaces it.
     */
    SdkAsyncTask<ModifyPasswordResult> syncTask;

    public ModifyPasswordView(BaseActivity context, String currentUname, boolean canChangeAccount, boolean isOldPassword) {
        super(context, ResUtil.getLayoutId(context, "cmge_modify_password_view"));
        this.activityMgr = context;
        this.currentUsername = currentUname;
        this.canChangeAccount = canChangeAccount;
        dbHelper = DBHelper.getDatabaseInstance(getContext());

        // Runs after the fields are assigned because it reads currentUsername and
        // canChangeAccount.
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        // The bars shown here are hidden again in onDetachedFromWindow, so the two methods must
        // stay paired.
        activityMgr.showLogoBar(View.VISIBLE);
        activityMgr.showTitleBar(true);
        activityMgr.setTitleDesc(View.VISIBLE, ResourceUtil.getStringFromRes(
                getContext(), ResUtil.getStringId(getContext(), "cmge_modify_password_title")));
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        activityMgr.showLogoBar(View.GONE);
        activityMgr.showTitleBar(false);
        activityMgr.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }


    private void initView() {
        userImg = (ImageView) findViewById(ResUtil.getId(activityMgr, "cmge_modify_user_img"));
        usernameEt = (EditText) findViewById(ResUtil.getId(activityMgr, "cmge_modify_username"));
        usernameEt.setText(currentUsername);
        usernameEt.setOnFocusChangeListener(new EtOnFocusChangeListener(userImg));
        if (!canChangeAccount) {
            usernameEt.setEnabled(false);
            userImg.setSelected(true);
        }

        passOldImg = (ImageView) findViewById(ResUtil.getId(activityMgr, "cmge_modify_pass1_img"));
        oldPasswordEt = (EditText) findViewById(ResUtil.getId(activityMgr, "cmge_modify_old_password_et"));
        oldPasswordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(passOldImg));

        passNewImg = (ImageView) findViewById(ResUtil.getId(activityMgr, "cmge_modify_pass2_img"));
        newPasswordEt = (EditText) findViewById(ResUtil.getId(activityMgr, "cmge_modify_new_password_et"));
        newPasswordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(passNewImg));
        eyeImg = (ImageView) findViewById(ResUtil.getId(activityMgr, "cmge_modify_eye_img"));
        // The selected state is the toggle's only record of visibility; starting at false means
        // the first tap reveals the password.
        eyeImg.setSelected(false);

        eyeImg.setBackgroundResource(ResUtil.getDrawableId(activityMgr, "cmge_eye_off"));
        eyeImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the new-password field switches input type; the old and confirm fields keep
                // theirs.
                if (eyeImg.isSelected()) {//显示->隐藏
                    eyeImg.setSelected(false);
                    eyeImg.setBackgroundResource(ResUtil.getDrawableId(activityMgr, "cmge_eye_off"));
                    newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {//隐藏->显示
                    eyeImg.setSelected(true);
                    eyeImg.setBackgroundResource(ResUtil.getDrawableId(activityMgr, "cmge_eye_on"));
                    newPasswordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        passConfImg = (ImageView) findViewById(ResUtil.getId(activityMgr, "cmge_modify_pass3_img"));
        confPasswordEt = (EditText) findViewById(ResUtil.getId(activityMgr, "cmge_modify_confirm_password_et"));
        confPasswordEt.setOnFocusChangeListener(new EtOnFocusChangeListener(passConfImg));

        modifyBt = (Button) findViewById(ResUtil.getId(activityMgr, "cmge_modify_submit_bt"));
        // Both buttons route to this view's onClick, which tells them apart by resource id.
        modifyBt.setOnClickListener(this);

        cancelBt = (Button) findViewById(ResUtil.getId(activityMgr, "cmge_modify_cancel_bt"));
        cancelBt.setOnClickListener(this);

    }

    private void startModify() {
        // All four inputs are trimmed, so " abc123 " is validated and sent as "abc123". They are
        // final because the task below captures them.
        final String uname = usernameEt.getText().toString().trim();
        final String oldpass = oldPasswordEt.getText().toString().trim();
        final String newpass = newPasswordEt.getText().toString().trim();
        final String confirmPass = confPasswordEt.getText().toString().trim();

        // The checks run in this order: username, old password, new password, match, network. The
        // first failure shows its message and returns, so each tap gives at most one toast.
        String retMsg = Checker.checkLoginUsername(uname, getContext());
        if (!retMsg.equals(Checker.IS_OK)) {
            activityMgr.showToastMsg(retMsg);
            return;
        }

        retMsg = Checker.checkPassword(oldpass, getContext());
        if (!retMsg.equals(Checker.IS_OK)) {
            activityMgr.showToastMsg(retMsg);
            return;
        }

        retMsg = Checker.checkPassword(newpass, getContext());
        if (!retMsg.equals(Checker.IS_OK)) {
            activityMgr.showToastMsg(retMsg);
            return;
        }

        // Exact, case-sensitive comparison of the trimmed values, so "pw1 " and "pw1" match but
        // "Pw1" and "pw1" do not.
        if (!newpass.equals(confirmPass)) {
            activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
                    getContext(), ResUtil.getStringId(activityMgr, "cmge_password_match_error")));
            return;
        }

        if (!NetworkImpl.isNetworkConnected(getContext())) {
            activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(), ResUtil.getStringId(activityMgr, "cmge_no_netwrok_connected")));
            return;
        }

        syncTask = new SdkAsyncTask<ModifyPasswordResult>() {

            @Override
            protected ModifyPasswordResult doInBackground() {
                return Req.getInstance(ModifyPasswordView.this.getContext()).doModifyPassword(uname, oldpass, newpass);
            }

            @Override
            protected void onPostExecute(ModifyPasswordResult result) {
                // Closed first on every outcome, to balance showWaitingDialog after execute.
                activityMgr.cancelWaitingDialog();
                if (result != null) {
                    // A resultCode of 0 means success. The account is stored with the new
                    // password, the session user id and the time in seconds, e.g. 1700000000123 ms
                    // becomes 1700000000.
                    if (result.resultCode == 0) {
                        AccountHelper.updateAccount(activityMgr, uname, newpass, Session
                                .getUserId(activityMgr), System.currentTimeMillis() / 1000);
                        activityMgr.showToastMsg(ResourceUtil.getStringFromRes(
                                ModifyPasswordView.this.getContext(), ResUtil.getStringId(activityMgr, "cmge_modify_password_ok")));
                        activityMgr.popViewFromStackWithUpdatedContent();
                    } else {
                        // A failure with a null or empty description shows no toast; only the
                        // waiting dialog closes.
                        if (result.resultDesc == null || "".equals(result.resultDesc)) {
                            // do nothing
                        } else {
                            activityMgr.showToastMsg(result.resultDesc);
                        }
                    }
                } else {
                    // A null result is reported with the network-error message.
                    activityMgr.showToastMsg(ResourceUtil.getStringFromRes(ModifyPasswordView.this.getContext(), ResUtil.getStringId(activityMgr, "cmge_netwrok_error")));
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
        // The request is started before the waiting dialog is shown; onPostExecute closes the
        // dialog.
        syncTask.execute();
        activityMgr.showWaitingDialog();
    }

    @Override
    public void stopSyncTask(boolean mayInterruptIfRunning) {
        // Null until the first submit, so cancelling before then does nothing.
        if (syncTask != null) {
            syncTask.cancel(mayInterruptIfRunning);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ResUtil.getId(activityMgr, "cmge_modify_submit_bt")) {
            if (DevUtil.canDoing()) startModify();
        } else if (id == ResUtil.getId(activityMgr, "cmge_modify_cancel_bt")) {
            // Cancel pops the view whether or not a request is pending; stopSyncTask is the host's
            // hook for stopping one.
            activityMgr.popViewFromStackWithUpdatedContent();
        }
    }

}
