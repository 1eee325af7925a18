/*
 * Drives account registration inside a LoginActivity, to which the host is cast. The constructor
 * starts autoGrenerate at once; it asks the server for an account name, stores it in
 * generatedAccount and pre-fills the name field. On commit, registCommit validates the fields and
 * startToRegister sends the name, the password and generatedAccount. A success stores the account,
 * builds a LoginResult and hands it to the host's notifyLoginSucceeded. Both network requests are
 * held in fields so stopSyncTask can cancel them, and analytics events go through Point on focus,
 * on clicks and on each outcome.
 */
package com.peldevik.overseas.sdk.login.views.forSEA;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.Logger;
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
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

public class RegistViewSEA extends BaseView implements View.OnFocusChangeListener {
    private EditText regist_name;
    private EditText regist_psd;
    private EditText regist_psd_confirm;
    private ImageView regist_psd_visible;
    /**
     * Starts true; passWordVisibleChange flips it before testing, so the first tap makes it false
     * and reveals both password fields.
     */
    private boolean psdVisible = true;
    private TextView regist_warning;
    private Button regist_commit;
    private SdkAsyncTask<UserRegisterResult> registerAsyncTask;
    /**
     * Set only by a successful autoGrenerate response. Until then, or if that request fails, it
     * stays null, and the register request sends null.
     */
    private String generatedAccount;
    private BaseActivity mContext;
    private SdkAsyncTask<GeneratedAccountResult> getAccountAsyncTask;

    /**
     * initMainView must run before autoGrenerate, because the generated-account callback writes
     * into regist_name.
     */
    public RegistViewSEA(BaseActivity activity) {
        super(activity, ResUtil.getLayoutId(activity,"cmge_regist_view_sea"));
        mContext=activity;
        initMainView(activity);
        autoGrenerate();
    }

    /**
     * Run from onAttachedToWindow; because of the cast, the host must be a LoginActivity.
     */
    private void initViewTitle(BaseActivity activity) {
        LoginActivity act=(LoginActivity)activity;
        act.getBackImge().setVisibility(View.VISIBLE);
        act.getCloseImge().setVisibility(View.INVISIBLE);
        act.getLogoView().setVisibility(View.GONE);
        act.getTitleTextView().setVisibility(View.VISIBLE);
        act.getTitleTextView().setText(ResUtil.getStringId(activity,"cmge_login_register"));
    }

    /**
     * All three text fields report focus to onFocusChange for analytics, while the eye icon and
     * the commit button go to onClick.
     */
    private void initMainView(BaseActivity activity) {
        regist_name = (EditText) this.findViewById(ResUtil.getId(activity,"cmge_regist_view_account"));
        regist_psd = (EditText) this.findViewById(ResUtil.getId(activity,"cmge_regist_view_psd"));
        regist_psd_visible= (ImageView) this.findViewById(ResUtil.getId(activity,"cmge_regist_view_psd_visiable"));
        regist_psd_confirm= (EditText) this.findViewById(ResUtil.getId(activity,"cmge_regist_view_psd_confirm"));
        regist_warning=(TextView)this.findViewById(ResUtil.getId(activity,"cmge_regist_view_psd_warning"));
        regist_commit=(Button) this.findViewById(ResUtil.getId(activity,"cmge_regist_view_psd_commit"));
        regist_name.setOnFocusChangeListener(this);
        regist_psd.setOnFocusChangeListener(this);
        regist_psd_confirm.setOnFocusChangeListener(this);
        regist_psd_visible.setOnClickListener(this);
        regist_commit.setOnClickListener(this);
        regist_name.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        regist_psd.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        regist_psd_confirm.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
   }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViewTitle(mContext);
    }


    /**
     * registerAsyncTask stays null until the first submit that passes validation, while the
     * generate task is created in the constructor; each is cancelled only if present.
     */
    @Override
    public void stopSyncTask(boolean mayInterruptIfRunning) {
        if (registerAsyncTask != null) {
            registerAsyncTask.cancel(mayInterruptIfRunning);
        }
        if (getAccountAsyncTask != null) {
            getAccountAsyncTask.cancel(mayInterruptIfRunning);
        }
    }

    /**
     * Each click event is recorded after its handler runs, so for commit the validation events
     * from registCommit are recorded before 6_005_Click.
     */
    @Override
    public void onClick(View v) {
        if (regist_psd_visible == v) {
            passWordVisibleChange();
            Point.doCLICK(mContext,new ClickData("6_003_Click",Session.getUserId(mContext)+"" ));
        } else if (regist_commit == v) {
            registCommit();
            Point.doCLICK(mContext,new ClickData("6_005_Click", Session.getUserId(mContext)+"" ));
        }
    }

    /**
     * Trimmed values are checked in order, stopping at the first failure: checkUsername, then
     * checkPassword, then equality with the confirmation. A name or password failure records
     * 6_008_Callback, and a mismatch records 6_009_Callback. EV-ClickLGRL02 is recorded only when
     * every check passes, just before the request.
     */
    private void registCommit() {
        String username = regist_name.getText().toString().trim();
        String password = regist_psd.getText().toString().trim();
        String confirmPsd=regist_psd_confirm.getText().toString().trim();
        String result = Checker.checkUsername(username,getContext());
        if (result.equals(Checker.IS_OK)) {
            result = Checker.checkPassword(password,getContext());
            if (!result.equals(Checker.IS_OK)) {
                mContext.showToastMsg(result);
                Point.doPoint(mContext,new ActionData("6_008_Callback"));
            } else {
                // 校验密码是否匹配
                if (!password.equals(confirmPsd)) {
                    mContext.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
                            ResUtil.getStringId(mContext, "cmge_password_match_error")));
                    Point.doPoint(mContext,new ActionData("6_009_Callback"));
                } else {
                    // 统计点
                    Point.doCLICK(mContext, new ClickData("EV-ClickLGRL02", Session.getUserId(mContext)+"" ));
                    startToRegister(username, password,confirmPsd);
                }
            }
        } else {
            mContext.showToastMsg(result);
            Point.doPoint(mContext,new ActionData("6_008_Callback"));
        }

    }

    /**
     * The toggle acts on both password fields together. A true result masks them and shows the
     * invisiable icon; false shows plain text and the visiable icon.
     */
    private void passWordVisibleChange() {
        if (psdVisible^=true) {
            regist_psd.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            regist_psd_confirm.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            regist_psd_visible.setImageDrawable(getResources().getDrawable(
                    ResUtil.getDrawableId(getContext(), "cmge_login_account_invisiable")));
        } else {
            regist_psd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            regist_psd_confirm.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            regist_psd_visible.setImageDrawable(getResources().getDrawable(
                    ResUtil.getDrawableId(getContext(), "cmge_login_account_visiable")));
        }
    }
    /**
     * uname is the current field text, which can differ from generatedAccount if the user edited
     * the pre-filled name, and both are sent. A missing connection ends the call with a toast
     * before any task or dialog exists.
     */
    private void startToRegister(final String uname, final String upass,final String confirmPsd) {

        if (!NetworkImpl.isNetworkConnected(getContext())){
            mContext.showToastMsg(ResourceUtil.getStringFromRes(getContext(),
                    ResUtil.getStringId(mContext, "cmge_no_netwrok_connected")));
            return ;
        }
        // doInBackground reads generatedAccount when the task runs, not when the task object is
        // created.
        registerAsyncTask = new SdkAsyncTask<UserRegisterResult>() {
            @Override
            protected UserRegisterResult doInBackground() {

                return Req.getInstance(getContext()).doUserRegister(uname, upass,generatedAccount);
            }

            @Override
            protected void onPostExecute(UserRegisterResult result) {
                // Closes the waiting dialog first, whatever the outcome.
                mContext.cancelWaitingDialog();
                if (result != null) {
                    // On code 0 the account is saved with the server's timestamp rather than the
                    // local clock, a success toast is shown, and a LoginResult is built for the
                    // host.
                    if (result.resultCode == 0) {
                        //将账号信息添加到SharedPreferences
                        AccountHelper.updateAccount(mContext, uname, upass,
                                Session.getUserId(mContext),result.UserRegResp.timestamp);
                        mContext.showToastMsg(ResourceUtil.getStringFromRes(mContext,
                                ResUtil.getStringId(mContext, "cmge_reg_succeeded")));
                        // Prefers getZZUserId; when that is null or empty, the numeric getUserId
                        // is used as text, so 1234 becomes "1234".
                        String userId = Session.getZZUserId(getContext());
                        if (userId == null || "".equals(userId)) {
                            userId = "" + Session.getUserId(getContext());
                        }
                        // The login type value 1 appears three times: it is passed to the
                        // constructor, set on loginType and saved by putLastLoginType.
                        LoginResult loginResult = new LoginResult(userId,
                                Session.getUserAccount(mContext), Session.isVIP(mContext),
                                1, result.UserRegResp.supportSmsPrices,
                                result.UserRegResp.timestamp, result.UserRegResp.sign,
                                false,false);
                        loginResult.loginType = 1;

                        SdkBaseInfo.putLastLoginType(mContext, 1);
                        //数据点
                        Logger.print_red(" ========  2 EV-Regist");
                        Point.doPoint(mContext,new ActionData("EV-Regist", userId));
                        Logger.print_red(" ======== 3EV-Regist");
                        // The cast requires a LoginActivity host, and notifyLoginSucceeded is
                        // called only after the EV-Regist event has been recorded.
                        LoginActivity loginAct = (LoginActivity) mContext;

                        loginAct.notifyLoginSucceeded(loginResult);
                        Logger.print_red(" ======== 4EV-Regist");
                        Point.doPoint(mContext,new ActionData("6_007_Callback"));
                    } else {
                        // The server description is toasted only when it is non-empty. Codes 403,
                        // 422 and 423 each record 6_008_Callback, and any other failure code
                        // records no event.
                        if (result.resultDesc != null && !"".equals(result.resultDesc)) {
                            mContext.showToastMsg(result.resultDesc);
                        }
                        if (result.resultCode == 403) {
                            Point.doPoint(mContext,new ActionData("6_008_Callback"));
                        } else if (result.resultCode == 422) {
                            Point.doPoint(mContext,new ActionData("6_008_Callback"));
                        } else if (result.resultCode == 423) {
                            Point.doPoint(mContext,new ActionData("6_008_Callback"));
                        }
                        return;
                    }
                } else { // 网络或服务器异常
                    // A null result records no analytics event; only the toast is shown.
                    mContext.showToastMsg(ResourceUtil.getStringFromRes(mContext,
                            ResUtil.getStringId(mContext, "cmge_sdk_init_network_server_error")));
                    return;
                }
            }

            @Override
            protected void onCancelled() {
            }

            @Override
            public Activity getOwnerActivity() {
                return mContext;
            }
        };
        // execute comes before showWaitingDialog, and onPostExecute cancels the dialog.
        registerAsyncTask.execute();
        mContext.showWaitingDialog();
    }

    /**
     * Runs once from the constructor, so the screen opens behind a waiting dialog until the server
     * answers. On success, generatedAccount is set and copied into the name field. On a coded
     * failure, only a non-empty description is toasted and generatedAccount keeps its earlier
     * value.
     */
    private void autoGrenerate(){
        getAccountAsyncTask = new SdkAsyncTask<GeneratedAccountResult>() {
            @Override
            protected GeneratedAccountResult doInBackground() {

                return Req.getInstance(getContext()).doGeneratedAccount();
            }

            @Override
            protected void onPostExecute(GeneratedAccountResult result) {
                mContext.cancelWaitingDialog();
                if (result != null) {
                    if (result.resultCode == 0) {
                        generatedAccount = result.GenerateAccountResp.generatedAccount;
                        regist_name.setText(generatedAccount);
                    } else {
                        if (result.resultDesc != null && !"".equals(result.resultDesc)) {
                            mContext.showToastMsg(result.resultDesc);
                        }
                        return;
                    }
                } else { // 网络或服务器异常
                    mContext.showToastMsg(ResourceUtil.getStringFromRes(mContext,
                            ResUtil.getStringId(mContext, "cmge_sdk_init_network_server_error")));
                    return;
                }
            }

            @Override
            protected void onCancelled() {
            }

            @Override
            public Activity getOwnerActivity() {
                return mContext;
            }
        };
        getAccountAsyncTask.execute();
        mContext.showWaitingDialog();
    }

    /**
     * Only gaining focus records an event, with one event name per field, while losing focus just
     * logs. v is compared by identity with the three fields.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.print_red("onFocusChange == " + v.getClass() + "hasFocus = " + hasFocus);
        if (regist_name == v && hasFocus == true) {
            Point.doCLICK(mContext,new ClickData("6_001_Click",Session.getUserId(mContext)+"" ));
        } else if (regist_psd == v && hasFocus == true) {
            Point.doCLICK(mContext,new ClickData("6_002_Click",Session.getUserId(mContext)+"" ));
        } else if (regist_psd_confirm == v && hasFocus == true) {
            Point.doCLICK(mContext,new ClickData("6_004_Click", Session.getUserId(mContext)+"" ));
        }
    }
}
