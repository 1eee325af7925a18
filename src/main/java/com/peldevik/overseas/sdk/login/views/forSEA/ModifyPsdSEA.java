/*
 * Shows a change-password form inside a ManagementCenterActivity; the host activity is cast to
 * that type, so the view works only under that host. On attach it sets the host's title bar for
 * this screen, and on detach it resets it. Commit runs the field checks in order, then startModify
 * sends the request on an SdkAsyncTask while the host shows a waiting dialog. On success the
 * stored account gets the new password and the view is popped off the host's stack. syncTask holds
 * the running request so stopSyncTask can cancel it.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.results.ModifyPasswordResult;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

public class ModifyPsdSEA extends BaseView {

    private EditText modify_name;
    private EditText modify_newpsd;
    private EditText modify_opsd;
    private ImageView modify_psd_visible;
    /**
     * Starts false; passWordVisibleChange flips it before testing, so the first tap masks the
     * old-password field.
     */
    private boolean psdVisible = false;
    private ImageView title_back;
    /**
     * Holds the latest password request only so stopSyncTask can cancel it; it is null until the
     * first submit that passes every check.
     */
    private SdkAsyncTask<ModifyPasswordResult> syncTask;
    private EditText modify_newpsd_comfirm;
    private Button modify_commit;
    private BaseActivity activityMgr;

    public ModifyPsdSEA(BaseActivity activity,int type) {
        super(activity, ResUtil.getLayoutId(activity,"cmge_modify_psd_view_sea"));
        this.activityMgr=activity;
        initMainView(activity);
    }

    private void initMainView(BaseActivity activity) {
        modify_name = (EditText) findViewById(ResUtil.getId(activity,"cmge_modify_text_account"));
        modify_opsd= (EditText) findViewById(ResUtil.getId(activity,"cmge_modify_text_opsd"));
        modify_newpsd= (EditText) findViewById(ResUtil.getId(activity,"cmge_modify_text_newpsd"));
        modify_psd_visible= (ImageView) findViewById(ResUtil.getId(activity,"cmge_modify_view_psd_visiable"));
        modify_newpsd_comfirm= (EditText)findViewById(ResUtil.getId(activity,"cmge_modify_text_newpsd_confirm"));
        modify_commit=(Button) findViewById(ResUtil.getId(activity,"cmge_modify_commit"));

        modify_commit.setOnClickListener(this);
        modify_psd_visible.setOnClickListener(this);
        modify_name.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        modify_opsd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        modify_newpsd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        modify_newpsd_comfirm.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    /**
     * Called from onAttachedToWindow rather than the constructor, so the host's title bar changes
     * only while this view is attached.
     */
    private void initViewTitle(BaseActivity activity) {
        ManagementCenterActivity act=(ManagementCenterActivity)activity;
        act.getBackImge().setVisibility(View.VISIBLE);
        act.getCloseImge().setVisibility(View.INVISIBLE);
        act.getLogoView().setVisibility(View.GONE);
        act.getTitleTextView().setVisibility(View.VISIBLE);
        act.getTitleTextView().setText(ResUtil.getStringId(activity,"cmge_account_manger_text_0"));
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViewTitle(activityMgr);
    }

    /**
     * Resets the host's title bar when this view leaves. The logo is set INVISIBLE rather than
     * GONE, so it keeps its layout space, and the title text is switched to cmge_dragon_acct.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ManagementCenterActivity act=(ManagementCenterActivity)activityMgr;
        act.getBackImge().setVisibility(View.VISIBLE);
        act.getCloseImge().setVisibility(View.INVISIBLE);
        act.getLogoView().setVisibility(View.INVISIBLE);
        act.getTitleTextView().setVisibility(View.VISIBLE);
        act.getTitleTextView().setText(ResUtil.getStringId(activityMgr,"cmge_dragon_acct"));
    }


    @Override
    public void onClick(View v) {
        if (modify_psd_visible == v) {
            passWordVisibleChange();
        } else if(v==modify_commit){
            modifyPsdCommit();
        }
    }

    /**
     * Values are trimmed, so surrounding spaces are ignored both in the checks and in what is
     * sent. The checks stop at the first failure and toast its message: the account via
     * checkLoginUsername, then the old and new passwords via checkPassword, then equality of the
     * new password and its confirmation. Only when all of them pass does startModify run.
     */
    private void modifyPsdCommit() {
        String account=modify_name.getText().toString().trim();
        String opsd=modify_opsd.getText().toString().trim();
        String npsd=modify_newpsd.getText().toString().trim();
        String npsdcofirm=modify_newpsd_comfirm.getText().toString().trim();
        String result= Checker.checkLoginUsername(account,getContext());
        if (!result.equals(Checker.IS_OK)) {
            activityMgr.showToastMsg(result);
        } else {
            result = Checker.checkPassword(opsd,getContext());
            if (!result.equals(Checker.IS_OK)) {
                activityMgr.showToastMsg(result);
            } else {
                result = Checker.checkPassword(npsd,getContext());
                if (!result.equals(Checker.IS_OK)) {
                    activityMgr.showToastMsg(result);
                } else {
                    // 校验密码是否匹配
                    if (!npsd.equals(npsdcofirm)) {
                        activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
                                ResUtil.getStringId(activityMgr, "cmge_password_match_error")));
                    } else {
                        startModify(account, opsd, npsd);
                    }
                }
            }
        }
    }

    /**
     * psdVisible ^= true toggles the flag and tests its new value in one step. True sets the
     * masked password input type with the invisiable icon; false sets the visible-password type
     * with the visiable icon. Only modify_opsd changes type.
     */
    private void passWordVisibleChange() {
        if (psdVisible ^= true) {
            modify_opsd.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            modify_psd_visible.setImageDrawable(getResources().getDrawable(
                    ResUtil.getDrawableId(getContext(), "cmge_login_account_invisiable")));
        } else {
            modify_opsd.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            modify_psd_visible.setImageDrawable(getResources().getDrawable(
                    ResUtil.getDrawableId(getContext(), "cmge_login_account_visiable")));
        }
    }

    /**
     * Returns with a toast when there is no connection, before any task or dialog is created.
     */
    private void startModify(final String uname, final String opass, final String newpass) {
        if (!NetworkImpl.isNetworkConnected(getContext())) {
            activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
                    ResUtil.getStringId(activityMgr, "cmge_no_netwrok_connected")));
            return;
        }
        syncTask = new SdkAsyncTask<ModifyPasswordResult>() {

            @Override
            protected ModifyPasswordResult doInBackground() {

                // Runs off the main thread; onPostExecute treats a null return as a network or
                // server failure.
                return Req.getInstance(getContext()).doModifyPassword(uname, opass, newpass);
            }

            @Override
            protected void onPostExecute(ModifyPasswordResult result) {
                // Dismisses the waiting dialog before any branch, so it closes on success, on
                // failure and on a null result alike.
                activityMgr.cancelWaitingDialog();
                if (result != null) {
                    // Code 0 is success. The stored account is updated with the new password and
                    // the current time in seconds, with milliseconds divided by 1000 so that 5000
                    // ms becomes 5. The view is then popped so the previous one shows updated
                    // content.
                    if (result.resultCode == 0) { // 成功
                        // 更新SharePreference中的用户名密码
                        AccountHelper.updateAccount(activityMgr, uname, newpass,
                                Session.getUserId(activityMgr), System.currentTimeMillis() / 1000);
                        activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
                                ResUtil.getStringId(activityMgr, "cmge_modify_password_ok")));
                        activityMgr.popViewFromStackWithUpdatedContent();
                    } else { // 失败
                        // A non-zero code with an empty or null description shows nothing;
                        // otherwise the server's text is toasted.
                        if ("".equals(result.resultDesc) || result.resultDesc == null) {
                        } else {
                            activityMgr.showToastMsg(result.resultDesc);
                        }
                    }
                } else {// 网络或服务器异常
                    activityMgr.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
                            ResUtil.getStringId(activityMgr, "cmge_netwrok_error")));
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
        // The task is started before the waiting dialog is shown, and onPostExecute cancels that
        // dialog.
        syncTask.execute();
        activityMgr.showWaitingDialog();
    }

    /**
     * Does nothing when no request has been made yet; otherwise it passes the interrupt flag on to
     * the task's cancel.
     */
    @Override
    public void stopSyncTask(boolean mayInterruptIfRunning) {
        if (syncTask != null) {
            syncTask.cancel(mayInterruptIfRunning);
        }
    }
}
