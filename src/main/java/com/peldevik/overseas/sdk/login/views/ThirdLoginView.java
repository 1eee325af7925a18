/*
 * Shows a sign-in screen with two configurable third-party buttons, a guest button and links to
 * the terms and password recovery pages, and routes each choice to a login flow that ends in
 * LoginActivity.notifyLoginSucceeded or a toast. The constructor first builds two LoginTypeConfig
 * objects from Global settings and a stored preference, then binds the layout to them, so
 * buildLoginConfigObject has to run before initView. A tap goes through onClick to loginByType,
 * which requires the terms checkbox, shows a waiting dialog and starts the matching third-party
 * sign-in. That sign-in's callback stores the provider's open id in thirdPartyUserId.
 * getBindUserId and startLogin then use it: an already bound account is logged in by user id, and
 * otherwise startLogin sends the open id to the server in an SdkAsyncTask.
 */
package com.peldevik.overseas.sdk.login.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.IOperationThirdCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.utils.SharedPreferencesUtil;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.results.UserLoginResult;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

import java.util.List;

/**
 * Several paths cast activityMgr to LoginActivity to report success or a quit, so the host passed
 * in must be a LoginActivity.
 */
public class ThirdLoginView extends BaseView implements View.OnClickListener {
    /**
     * Open id from the latest third-party sign-in callback. It is set before success is checked,
     * and startLogin later sends it to the server as the user name.
     */
    private String thirdPartyUserId = null;
    /**
     * Passed to the four-argument doUserLogin for type 10, and saved with the open id for types 4
     * and 10.
     */
    private String facebookBusinessId = null;

    /**
     * The host activity. It serves as the Context for resources, toasts and preferences, and owns
     * the waiting dialog and the view stack.
     */
    private BaseActivity activityMgr = null;

    private LinearLayout loginLayout;
    private ImageView logo;
    private TextView loginButtonText;

    /**
     * Gap between the two buttons. setFirst and setSecond both set its visibility, and setSecond
     * runs last, so the second button's state decides it.
     */
    private View loginSpace;
    private LinearLayout loginLayoutSecond;
    private ImageView logoSecond;
    private TextView loginSecondButtonText;

    private TextView servicesTextView;
    private TextView servicesTextViewClick;
    private ImageView gift;


    private LayoutInflater inflater = null;
    private CheckBox checkBox;

    /**
     * Read from preferences at construction. It becomes true after a type-4 or type-10 server
     * login, or a bound bind-type-2 login, has succeeded. While true, it keeps the gift badge
     * hidden.
     */
    private boolean facebookLogin = false;

    /**
     * Preference file and key of the flag above. Both loginByUserId and startLogin write to them.
     */
    private static final String LOGIN_STATE = "ThirdLoginState";
    private static final String FACEBOOK_LOGIN_STATE = "facebook_login_state";
    /**
     * User id saved by loginByNewAcount after a one-key login and read once at construction. When
     * it is non-empty, the guest button asks before creating another account.
     */
    private String userId;


    public ThirdLoginView(BaseActivity context, boolean isFirst) {
        super(context, ResUtil.getLayoutId(context, "cmge_login_view_third"));
        activityMgr = context;
        inflater = LayoutInflater.from(getContext());

        // Used only by startLogin, to count the locally saved accounts.
        dbHelper = DBHelper.getDatabaseInstance(getContext());

        buildLoginConfigObject();


        try {
            initView();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Configs for the top and bottom buttons after any swap. onClick reads their loginType, so a
     * tap always maps to the config drawn on that button.
     */
    private LoginTypeConfig firstLogin, secondLogin;

    /**
     * Decides which login types fill the two slots, whether each slot is hidden, and whether the
     * gift badge shows. It also loads the stored user id used by the guest path.
     */
    private void buildLoginConfigObject() {
        facebookLogin = SharedPreferencesUtil.getBooleanValueFormXML(activityMgr, LOGIN_STATE, FACEBOOK_LOGIN_STATE);
        boolean showgift = false;
        // Example: the flag is 1 and no earlier type-4 success is stored, so showgift is true.
        // Once a success is saved, the stored true turns the badge off on the next construction.
        if (Global.FACEBOOK_DiSCOUNTSIGN == 1 && !facebookLogin) {
            showgift = true;
        }

        Logger.d("Global.FACEBOOK_DiSCOUNTSIGN == 1 == " + (Global.FACEBOOK_DiSCOUNTSIGN == 1));
        Logger.d("facebookLogin == " + (!facebookLogin));
        Logger.d("showgift == " + showgift);

        // login types: 4 = Facebook, 19 = Huawei, 6 = Google
        firstLogin = this.new LoginTypeConfig(activityMgr, 4, "cmge_third_login_facebook", "cmge_third_facebook", "third_color_facebook", "cmge_thrid_login_first_background", showgift, TextUtils.isEmpty(Global.FACEBOOK_APP_ID));

        // A non-empty HMSCORE_APP_ID makes type 19 the second choice instead of type 6. Inside
        // this branch its hide argument is therefore always false.
        if (!TextUtils.isEmpty(Global.HMSCORE_APP_ID)) {
            secondLogin = this.new LoginTypeConfig(activityMgr, 19, "cmge_third_login_huawei", "cmge_third_huawei", "third_color_huawei", "cmge_thrid_login_second_background", false, TextUtils.isEmpty(Global.HMSCORE_APP_ID));
        } else {
            // Type 6 is hidden when GOOGLESIGNIN_APP_ID is empty. Likewise, type 4 above is hidden
            // when FACEBOOK_APP_ID is empty, so a provider without an app id gets no button.
            secondLogin = this.new LoginTypeConfig(activityMgr, 6, "cmge_third_login_google", "cmge_third_google", "third_color_google", "cmge_thrid_login_second_background", false, TextUtils.isEmpty(Global.GOOGLESIGNIN_APP_ID));
        }

        // Swaps the slots only when GOOGLE_POSITION is strictly smaller, e.g. 1 against 2 puts the
        // second config on top, and equal values keep the order. The comparison uses
        // GOOGLE_POSITION even when type 19 holds the second slot.
        if (Global.GOOGLE_POSITION < Global.FACEBOOK_POSITION) {
            LoginTypeConfig temp = firstLogin;
            firstLogin = secondLogin;
            secondLogin = temp;
        }


        userId = LoginUtils.getUserIdfromSp(activityMgr);
    }

    /**
     * Finds every child view by resource name through ResUtil and registers this view as their
     * click listener. If a view is absent, the calls on it throw, and the constructor's catch
     * absorbs the exception.
     */
    protected void initView() {
        loginLayout = (LinearLayout) findViewById(ResUtil.getId(activityMgr, "thrid_login_first"));
        loginLayout.setOnClickListener(this);
        logo = (ImageView) findViewById(ResUtil.getId(activityMgr, "third_login_first_icon"));
        loginButtonText = (TextView) findViewById(ResUtil.getId(activityMgr, "third_login_first_tv"));

        loginSpace = findViewById(ResUtil.getId(activityMgr, "thrid_login_empty"));

        loginLayoutSecond = (LinearLayout) findViewById(ResUtil.getId(activityMgr, "thrid_login_second"));
        loginLayoutSecond.setOnClickListener(this);
        logoSecond = (ImageView) findViewById(ResUtil.getId(activityMgr, "third_login_second_icon"));
        loginSecondButtonText = (TextView) findViewById(ResUtil.getId(activityMgr, "third_login_second_tv"));
        checkBox = (CheckBox) findViewById(ResUtil.getId(activityMgr, "third_login_services_checkbox"));

        servicesTextView = (TextView) findViewById(ResUtil.getId(activityMgr, "third_login_services_tv"));
        servicesTextViewClick = (TextView) findViewById(ResUtil.getId(activityMgr, "third_login_services_click_tv"));
        servicesTextViewClick.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        servicesTextViewClick.setOnClickListener(this);
        findViewById(ResUtil.getId(activityMgr, "third_login_other_forget")).setOnClickListener(this);
        findViewById(ResUtil.getId(activityMgr, "cmge_thrid_login_close")).setOnClickListener(this);


        gift = (ImageView) findViewById(ResUtil.getId(activityMgr, "third_login_first_gift"));
        findViewById(ResUtil.getId(activityMgr, "third_login_other_tourist")).setOnClickListener(this);

        // setSecond must follow setFirst: it may copy the first button's layout size, and it has
        // the final say over loginSpace.
        setFirst(firstLogin);
        setSecond(secondLogin);

    }

    @Override
    public void onClick(View view) {
        // Each branch compares the clicked id with an id looked up by name on every click. The
        // guest button passes type 1, and the close button reports a quit to the host.
        int id = view.getId();
        Logger.d("login 1");
        if (id == ResUtil.getId(activityMgr, "thrid_login_first")) {
            loginByType(firstLogin.loginType);
        } else if (id == ResUtil.getId(activityMgr, "thrid_login_second")) {
            loginByType(secondLogin.loginType);
        } else if (id == ResUtil.getId(activityMgr, "third_login_other_tourist")) {
            loginByType(1);
        } else if (id == ResUtil.getId(activityMgr, "third_login_services_click_tv")) {
            // The terms and password-recovery views are built with the application context and
            // pushed onto the host's view stack.
            activityMgr.pushViewToStack(new TermsView(activityMgr.getApplicationContext(), activityMgr));
        } else if (id == ResUtil.getId(activityMgr, "third_login_other_forget")) {
            activityMgr.pushViewToStack(new ForgetPwdWebView(activityMgr.getApplicationContext(), activityMgr));
        } else if (id == ResUtil.getId(activityMgr, "cmge_thrid_login_close")) {
            ((LoginActivity) activityMgr).notifyLoginQuit();
        }
    }


    /**
     * Takes a string resource id, while the public overload below takes literal text such as a
     * server message.
     */
    private void showToastMsg(int resosurceId) {
        Toast.makeText(activityMgr, resosurceId, Toast.LENGTH_SHORT).show();
    }

    public void showToastMsg(String content) {
        Toast.makeText(activityMgr, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies a config to the top button. Only this slot can show the gift badge, so a showgift
     * config swapped into the second slot shows no badge.
     */
    private void setFirst(LoginTypeConfig type) {
        loginLayout.setBackgroundResource(type.backgroundDrawable);
        logo.setImageResource(type.logoDrawable);
        loginButtonText.setText(type.text);
        loginButtonText.setTextColor(getColorForSource(type.textColor));

        Logger.d("config.showgift = " + type.showgift);
        if (type.showgift) {
            gift.setVisibility(View.VISIBLE);
        } else {
            gift.setVisibility(View.GONE);
        }

        // Hiding the button also hides the gap, so a single remaining button sits without empty
        // space above or below it.
        if (type.hide) {
            loginLayout.setVisibility(View.GONE);
            loginSpace.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            loginSpace.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Applies a config to the bottom button in the same way as setFirst, except for the gift
     * badge.
     */
    private void setSecond(LoginTypeConfig type) {
        loginLayoutSecond.setBackgroundResource(type.backgroundDrawable);
        logoSecond.setImageResource(type.logoDrawable);
        loginSecondButtonText.setText(type.text);
        loginSecondButtonText.setTextColor(getColorForSource(type.textColor));

        // Overrides the gap visibility set by setFirst. Example: first hidden and second shown
        // leaves the gap visible, while first shown and second hidden leaves it gone.
        if (type.hide) {
            loginLayoutSecond.setVisibility(View.GONE);
            loginSpace.setVisibility(View.GONE);
        } else {
            loginLayoutSecond.setVisibility(View.VISIBLE);
            loginSpace.setVisibility(View.VISIBLE);
        }

        // When arraignment mode returns "1", the second button takes the first button's layout
        // width and height. The returned value is dereferenced, so it must not be null.
        if (SdkBaseInfo.getArraignmentMode(activityMgr).equals("1")) {
            ViewGroup.LayoutParams p = loginLayoutSecond.getLayoutParams();
            p.width = loginLayout.getLayoutParams().width;
            p.height = loginLayout.getLayoutParams().height;
            loginLayoutSecond.setLayoutParams(p);
        }
    }

    /**
     * Turns a color resource id from LoginTypeConfig into the color value that setTextColor needs.
     */
    public int getColorForSource(int colorId) {
        return ContextCompat.getColor(activityMgr, colorId);
    }


    /**
     * Resolves resource names to ids once, when it is built. Its fields hold resource ids rather
     * than loaded resources, and loginType is the value onClick hands to loginByType.
     */
    class LoginTypeConfig {
        public int loginType;
        public int logoDrawable;
        public int text;
        public int textColor;
        public int backgroundDrawable;
        public boolean showgift;
        public boolean hide = false;

        public LoginTypeConfig(Context c, int loginType, String logoName, String text, String textColor, String backgroundDrawable, boolean showgift, boolean hide) {
            this.loginType = loginType;
            this.logoDrawable = ResUtil.getDrawableId(c, logoName);
            this.text = ResUtil.getStringId(c, text);
            this.textColor = ResUtil.getColorId(c, textColor);
            this.backgroundDrawable = ResUtil.getDrawableId(c, backgroundDrawable);
            this.showgift = showgift;
            this.hide = hide;
        }
    }

    // ########################## login action methods ##############################

    public void loginByType(int type) {
        // Nothing starts until the terms box is ticked. From here the waiting dialog stays up
        // until a callback or an early return cancels it.
        if (!isAgree()) {
            showToastMsg(ResUtil.getStringId(activityMgr, "cmge_agree_no"));
            return;
        }
        activityMgr.showWaitingDialog();

        // Types 4 and 10 share the bind-type-2 flow. If the sign-in tool is not set up, the dialog
        // is cancelled and nothing is shown.
        if (4 == type || 10 == type) {
            if (CmgeThirdLoginUtil.getInstance().getFbLoginTool() == null) {
                activityMgr.cancelWaitingDialog();
                return;
            }


            // third-party sign-in and bind type 2 is Facebook
            LoginUtils.getInstance().thirdLogin(activityMgr, 2, new LoginUtils.IThirdLoginResult() {

                @Override
                public void thirdLoginResult(boolean isSuccess, String resultCode, String describe, String openId, String openToken) {
                    Logger.d("openId = " + openId);
                    thirdPartyUserId = openId;
                    if (isSuccess) {
                        // openToken goes to the bind lookup as its extra argument, and the bind
                        // type is carried along to choose the reported login type.
                        getBindUserId(2, openId, openToken);
                    } else {
                        activityMgr.cancelWaitingDialog();
                        showToastMsg(describe);
                    }
                }
            });
        } else if (6 == type) {
            // third-party sign-in and bind type 1 is Google
            LoginUtils.getInstance().thirdLogin(activityMgr, 1, new LoginUtils.IThirdLoginResult() {

                @Override
                public void thirdLoginResult(boolean isSuccess, String resultCode, String describe, String openId, String openToken) {
                    Logger.d("openId = " + openId);
                    thirdPartyUserId = openId;
                    if (isSuccess) {
                        getBindUserId(1, openId, openToken);
                    } else {
                        activityMgr.cancelWaitingDialog();
                        showToastMsg(describe);
                    }
                }
            });
        } else if (type == 19) {
            // Type 19 skips the bind lookup and goes straight to startLogin(19), which sends the
            // stored open id.
            if (CmgeThirdLoginUtil.getInstance().getHwLoginTool() == null) {
                activityMgr.cancelWaitingDialog();
                return;
            }
            LoginUtils.getInstance().thirdLogin(activityMgr, type, new LoginUtils.IThirdLoginResult() {
                @Override
                public void thirdLoginResult(boolean isSuccess, String resultCode, String describe, String openId, String openToken) {
                    Logger.d("openId = " + openId);
                    thirdPartyUserId = openId;
                    if (isSuccess) {
                        startLogin(19);
                    } else {
                        activityMgr.cancelWaitingDialog();
                        showToastMsg(describe);
                    }
                }
            });
        } else if (type == 21) {
            // Type 21 signs in with its own tool, then logs in through startLogin as type 6, so
            // the server and the saved login info see type 6.
            if (CmgeThirdLoginUtil.getInstance().getGSWebLoginTool() == null) return;
            LoginUtils.getInstance().thirdLogin(activityMgr, type, new LoginUtils.IThirdLoginResult() {
                @Override
                public void thirdLoginResult(boolean isSuccess, String resultCode, String describe, String openId, String openToken) {
                    Logger.d("openId = " + openId);
                    thirdPartyUserId = openId;
                    if (isSuccess) {
                        startLogin(6);
                    } else {
                        activityMgr.cancelWaitingDialog();
                        showToastMsg(describe);
                    }
                }
            });
        } else if (type == 1) {


            // With a stored user id, the user chooses between a new account and the stored one.
            // Otherwise a new one-key account is made at once.
            if (!TextUtils.isEmpty(userId)) {
                loginoneKeyWithDialog();
                return;
            }
            loginByNewAcount();
        }
    }


    /**
     * This asks the server for the accounts bound to openId. A failed lookup shows its message;
     * otherwise the returned list decides the next step.
     */
    public void getBindUserId(final int type, final String openId, final String extra) {
        // On success the callback passes the server's list of bound ids and the same bind type to
        // loginByUserId. The list parameter shadows the userId field inside the callback.
        LoginUtils.getInstance().thirdBindCmge(activityMgr, type, 0L, 1, openId, extra, null, new IOperationThirdCallback() {

            @Override
            public void operationCallback(boolean result, String resultCode, String msg, final List<String> userId, final String extraInfo) {
                if (!result) {
                    activityMgr.cancelWaitingDialog();
                    if (!TextUtils.isEmpty(msg)) {
                        showToastMsg(msg);
                    }
                    return;
                }
                loginByUserId(userId, type);
            }
        }, false);
    }

    /**
     * With at least one bound id, logs in as the first; with a null or empty list, falls back to
     * startLogin. Example: bind type 2 with ids [A, B] logs in as A and reports type 4, while bind
     * type 2 with no ids calls startLogin(4) and bind type 1 calls startLogin(6).
     */
    private void loginByUserId(final List<String> list, final int type1) {
        Logger.d("bind list " + list);
        if (list != null && list.size() > 0) {
            LoginUtils.getInstance().loginWithUserId(activityMgr, list.get(0), new ILoginCallback() {

                @Override
                public void callback(int resultCode, String msg, LoginResult loginResult) {
                    if (resultCode != 0 || loginResult == null) {
                        activityMgr.cancelWaitingDialog();
                        if (!TextUtils.isEmpty(msg)) {
                            showToastMsg(msg);
                        }
                        return;
                    }
                    // Bind type 2 also stores the flag that hides the gift badge on later screens.
                    if (type1 == 2) {
                        loginResult.loginType = 4;
                        SharedPreferencesUtil.saveValueToXML(activityMgr, LOGIN_STATE, FACEBOOK_LOGIN_STATE, true);
                    } else if (type1 == 1) {
                        loginResult.loginType = 6;
                    }
                    activityMgr.cancelWaitingDialog();
                    ((LoginActivity) activityMgr).notifyLoginSucceeded(loginResult);
                }

            });
        } else if (type1 == 2) {
            startLogin(4);
        } else if (type1 == 1) {
            startLogin(6);
        }

    }


    /**
     * Logs in by the given user id and reports the result as type 1 after cancelling the waiting
     * dialog.
     */
    private void logingByUserId(final String cmgeUserId) {
        LoginUtils.getInstance().loginWithUserId(activityMgr, cmgeUserId, new ILoginCallback() {

            @Override
            public void callback(int resultCode, String msg, LoginResult loginResult) {
                loginResult.loginType = 1;
                activityMgr.cancelWaitingDialog();
                ((LoginActivity) activityMgr).notifyLoginSucceeded(loginResult);
            }
        });
    }

    /**
     * The positive button creates a new account and the negative one reuses the stored userId.
     * AlertDialog dismisses itself after either button, so the dismiss listener closes the waiting
     * dialog before the chosen login returns.
     */
    private void loginoneKeyWithDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityMgr, android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setTitle(ResUtil.getStringId(activityMgr, "create_new_account"));
        builder.setMessage(ResUtil.getStringId(activityMgr, "create_new_account_warn"));
        builder.setPositiveButton(ResUtil.getStringId(activityMgr, "create_new_account_confim"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                loginByNewAcount();
            }
        });
        builder.setNegativeButton(ResUtil.getStringId(activityMgr, "create_new_account_login_old"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Guards parseInt. A stored value such as "12345" becomes 12345, while a
                // non-numeric value makes parseInt throw NumberFormatException.
                if (TextUtils.isEmpty(userId)) {
                    return;
                }
                int userId1 = Integer.parseInt(userId);
                LoginUtils.getInstance().autoCommonAccountLoginByUserId(activityMgr, userId1, new ILoginCallback() {

                    @Override
                    public void callback(int resultCode, String msg, LoginResult loginResult) {
                        if (resultCode != 0 || loginResult == null) {
                            if (!TextUtils.isEmpty(msg)) {
                                showToastMsg(msg);
                            }
                            return;
                        }
                        loginResult.loginType = 1;
                        ((LoginActivity) activityMgr).notifyLoginSucceeded(loginResult);
                    }
                });
            }
        });
        // Also runs on back or outside taps, so any way of leaving the dialog closes the waiting
        // dialog.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                activityMgr.cancelWaitingDialog();
            }
        });
        builder.show();
    }

    /**
     * On success, saves the new session user id so the next construction reads it into userId. The
     * userId field of this instance is not updated.
     */
    private void loginByNewAcount() {
        LoginUtils.getInstance().oneKeyLogin(activityMgr, false, false, new ILoginCallback() {

            @Override
            public void callback(int resultCode, String msg, LoginResult loginResult) {
                if (resultCode == 0) {
                    loginResult.loginType = 1;
                    LoginUtils.saveUserIdToSp(activityMgr, String.valueOf(Session.getUserId(activityMgr)));
                    ((LoginActivity) activityMgr).notifyLoginSucceeded(loginResult);
                } else {
                    activityMgr.cancelWaitingDialog();
                    if (!TextUtils.isEmpty(msg)) {
                        showToastMsg(msg);
                    }
                }
            }


        }, true);
    }


    /**
     * uname and upass are written by startLogin and setLoginType and read by the background task.
     * upass is always empty for these logins.
     */
    private DBHelper dbHelper;
    private String uname = null;
    private String upass = null;

    /**
     * Accepts only types 4, 5, 6, 9, 10, 13 and 19, and returns at once for any other. It checks
     * the network, then runs the server login in an SdkAsyncTask.
     */
    private void startLogin(final int loginType) {
        Logger.d("startLogin 1 = " + loginType);
        if (loginType != 4 && 6 != loginType
                && 9 != loginType && 10 != loginType
                && 5 != loginType && 13 != loginType && 19 != loginType) {
            return;
        }

        uname = thirdPartyUserId;
        upass = "";

        Logger.d("startLogin 2 = " + loginType);

        // The network is checked before the task starts. Without a network the waiting dialog is
        // cancelled.
        if (!NetworkImpl.isNetworkConnected(activityMgr)) {
            activityMgr.cancelWaitingDialog();
            showToastMsg(ResUtil.getStringId(activityMgr, "cmge_no_netwrok_connected"));
            return;
        }
        Logger.d("startLogin 3 = " + loginType);
        // Records how many accounts are saved locally before the request is sent.
        SdkBaseInfo.USED_ACCOUNTS = dbHelper.getAllAccounts().size();
        SdkAsyncTask<UserLoginResult> asyncTask = new SdkAsyncTask<UserLoginResult>() {

            int isNewUser = 0;

            @Override
            protected UserLoginResult doInBackground() {
                Logger.d("doInBackground 1 = " + loginType);
                // Type 10 uses the four-argument doUserLogin, which also sends facebookBusinessId.
                // Every other accepted type uses the three-argument form.
                if (10 == loginType) {
                    return Req.getInstance(activityMgr).doUserLogin(uname, upass, facebookBusinessId, loginType);
                }
                Logger.d("doInBackground 2 = " + loginType);
                return Req.getInstance(activityMgr).doUserLogin(uname, upass, loginType);
            }

            @Override
            protected void onPostExecute(UserLoginResult result) {
                // Cancelled first, so every outcome in this method leaves the waiting dialog
                // closed.
                activityMgr.cancelWaitingDialog();
                isNewUser = 0;
                Logger.d("onPostExecute 1 UserLoginResult = " + result);
                // A null result is reported as a network error, whereas a non-zero resultCode
                // shows the server's own text.
                if (result == null) {
                    showToastMsg(ResUtil.getStringId(activityMgr, "cmge_netwrok_error"));
                    return;
                }
                if (result.resultCode == 0) {
                    if (loginType == 1) {
                        AccountHelper.updateAccount(activityMgr, uname, upass, Session.getUserId(activityMgr), result.UserLoginResp.timestamp);
                        isNewUser = 0;
                    } else {
                        // Takes firstThirdLogin from the response, so a value of 1 marks the user
                        // as new in the LoginResult.
                        isNewUser = result.UserLoginResp.firstThirdLogin;
                    }
                    LoginResult loginResult;
                    String userName = Session.getZZUserId(activityMgr);
                    if (userName == null || "".equals(userName)) {// 没有绑定过直接使用base中的
                        userName = "" + Session.getUserId(activityMgr);
                    }
                    boolean bindGoogle = false;
                    boolean bindFB = false;
                    // A bind flag counts only when the server sends exactly 1. All four flags are
                    // stored in the session before the LoginResult is built.
                    if (result.UserLoginResp.thirdBand.googel == 1) {
                        bindGoogle = true;
                    }
                    if (result.UserLoginResp.thirdBand.facekook == 1) {
                        bindFB = true;
                    }
                    boolean bindLine = (result.UserLoginResp.thirdBand.line == 1);
                    Session.setIsLineBind(getContext(), bindLine);

                    Session.setIsGoogleBind(getContext(), bindGoogle);
                    Session.setIsFaceBookBind(getContext(), bindFB);

                    boolean bindVivo = result.UserLoginResp.thirdBand.vivo == 1;
                    Session.setIsVivoBind(getContext(), bindVivo);

                    // The last two arguments carry the type-4 and type-6 bind flags computed
                    // above.
                    loginResult = new LoginResult(userName, Session.getUserAccount(activityMgr), Session.isVIP(activityMgr), isNewUser, result.UserLoginResp.supportSmsPrices, result.UserLoginResp.timestamp,
                            result.UserLoginResp.sign, bindFB, bindGoogle);


                    // Persists the account type, the requested login type and the open id for
                    // later sessions.
                    SdkBaseInfo.putAccountType(activityMgr, result.UserLoginResp.accountType);

                    SdkBaseInfo.putLastLoginType(activityMgr, loginType);

                    SdkBaseInfo.saveLastThirdUid(activityMgr, thirdPartyUserId);

                    Logger.d("save = " + (4 == loginType || 10 == loginType));
                    // Types 4 and 10 also save their provider info and set the flag that hides the
                    // gift badge.
                    if (4 == loginType || 10 == loginType) {
                        SdkBaseInfo.saveFaceBookLoginInfo(activityMgr, thirdPartyUserId, facebookBusinessId);
                        SharedPreferencesUtil.saveValueToXML(activityMgr, LOGIN_STATE, FACEBOOK_LOGIN_STATE, true);
                        Logger.d("save ==================done " );
                        Logger.d("save ========= " + SharedPreferencesUtil.getBooleanValueFormXML(activityMgr, LOGIN_STATE, FACEBOOK_LOGIN_STATE));
                    }

                    if (6 == loginType) {
                        SdkBaseInfo.saveGoogleLoginInfo(activityMgr, thirdPartyUserId);
                    }

                    // Maps the reported type before notifying, and marks the result as a first
                    // third-party login only when the response field is exactly 1.
                    setLoginType(loginResult, loginType);
                    loginResult.setFirstThirdLogin(result.UserLoginResp.firstThirdLogin == 1 ? true : false);
                    ((LoginActivity) activityMgr).notifyLoginSucceeded(loginResult);
                } else {
                    if ((result.resultDesc != null) && !"".equals(result.resultDesc)) {
                        showToastMsg(result.resultDesc);
                    }
                }
            }

            @Override
            public Activity getOwnerActivity() {
                return activityMgr;
            }

            @Override
            protected void onCancelled() {

            }
        };
        Logger.d("startLogin 4 = " + loginType);
        asyncTask.execute();
    }

    /**
     * Also resets uname to thirdPartyUserId. Example: type 10 is reported as 4, 6 stays 6, and 19
     * keeps whatever the LoginResult constructor set.
     */
    private void setLoginType(LoginResult loginResult, int loginType) {
        uname = thirdPartyUserId;
        if (loginType == 4 || 10 == loginType) {
            loginResult.loginType = 4;
        } else if (loginType == 6) {
            loginResult.loginType = 6;
        }
    }


    /**
     * Read on every loginByType call, so unticking the box blocks the next attempt.
     */
    private boolean isAgree() {
        return checkBox.isChecked();
    }


}
