/*
 * Runs the SDK's login flow inside one activity. A static start method either shows a quick
 * auto-login dialog over the calling activity or launches this activity. The activity runs SDK
 * initialisation in the background behind a spinning splash screen, then shows a login screen.
 * Screens are BaseView instances kept on vStack: pushing shows the new top in the content
 * ScrollView, and back pops to the previous screen or quits once the stack is empty. The start
 * variants set the mode flags and the callback as statics before launching, and onCreate reads
 * them. Results go back through loginCallback: code 0 with a LoginResult on success, or -2 when
 * the user quits.
 */
package com.peldevik.overseas.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.InitResult;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.SDK;
import com.peldevik.overseas.sdk.common.configs.DevEnv;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.Account;
import com.peldevik.overseas.sdk.common.entity.ContactsInfo;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.peldevik.overseas.sdk.common.utils.ResourceUtil;
import com.peldevik.overseas.sdk.common.utils.SdkAsyncTask;
import com.peldevik.overseas.sdk.common.views.BaseActivity;
import com.peldevik.overseas.sdk.common.views.BaseView;
import com.peldevik.overseas.sdk.login.dialogs.WaitingDialog;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.Checker;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.login.views.AutoLoginView;
import com.peldevik.overseas.sdk.login.views.FindPasswordView;
import com.peldevik.overseas.sdk.login.views.LoginView;
import com.peldevik.overseas.sdk.login.views.TermsView;
import com.peldevik.overseas.sdk.login.views.ThirdLoginView;
import com.peldevik.overseas.sdk.login.views.forSEA.BindPhoneNoticeSEA;
import com.peldevik.overseas.sdk.login.views.forSEA.ContractUsSEA;
import com.peldevik.overseas.sdk.login.views.forSEA.LoginViewSEA;
import com.peldevik.overseas.sdk.login.views.forSEA.LoginViewUtils;
import com.peldevik.overseas.sdk.login.views.forSEA.RegistViewSEA;
import com.peldevik.overseas.sdk.payment.googleplay.Utils;
import com.peldevik.overseas.sdk.utils.PointUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;
import com.tormerel.jtlyanalytics.plugin.point.event.ActivationEventData;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Hosts the login screens as a BaseActivity. Screens call back into it to push and pop themselves,
 * show toasts and waiting dialogs, and drive the title bar. It also handles clicks on its own
 * back, retry, title-back and close controls.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the base context, assigned in onCreate. Every resource-id lookup here goes through it,
     * so no method that uses it may run before onCreate.
     */
    Context mContext = null;
    ImageView backBt;
    private static final String PARAMS_THEME = "THEME";
    private TextView titleDes;
    private LinearLayout titleBar;
    private LinearLayout logoBar, newTitle;
    private LinearLayout titleSteps;
    private TextView startDisplayTv, startPhoneTv, startEmailTv;
    private Button startConfirmBtn, titleStep1, titleStep2, titleStep3;
    /**
     * Static and shared between the static start methods and the instance. start sets it before
     * the activity launches, and success, quit and close read it. A later start call replaces it
     * for any activity still open.
     */
    public static ILoginCallback loginCallback;
    /**
     * initView sets its size according to the mode, and updateContent swaps its only child.
     */
    private ScrollView content; // 显示当前界面的对象

    private LayoutInflater inflater;
    /**
     * The top of the stack is the screen on display. When a back press leaves the stack empty, the
     * activity reports a quit.
     */
    private Stack<BaseView> vStack = new Stack<BaseView>(); // 为了保留前面的界面
    /**
     * start sets this from forChangingAccount. When true, onCreate skips the permission check and
     * SDK init and goes straight to a login screen, and notifyLoginQuit leaves
     * Global.DRAGON_IS_READY_TO_SHOW untouched.
     */
    public static boolean isChangingAccount = false;
    /**
     * Every view added to content uses this one params object, which fills the scroll view.
     */
    private FrameLayout.LayoutParams ScrollViewLayoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Read from the THEME intent extra. It is passed to LoginView and ThirdLoginView, makes
     * setonFullscreen do nothing, and gives LoginView a translucent background in updateContent.
     */
    private boolean dialogTheme = false;
    private ImageView rotate_anim_img = null;
    /**
     * Created lazily by getRotateAnim, so every retry of init reuses the same animation.
     */
    private RotateAnimation rotate_anim = null;
    /**
     * Stored on success so that closing the bind-phone notice can still report success with this
     * same result.
     */
    private LoginResult loginResult;
    String email = "";
    String phone = "";
    /**
     * Set true once the login layout replaces the splash screen. The delayed thread in startLogin
     * checks it.
     */
    private boolean hasLaunched = false;
    public static Boolean isNewDialogMode = false;

    PackageManager pm;

    private ImageView title_back;
    private ImageView title_logo;
    private TextView title_text;
    private ImageView title_close;

    /**
     * When true, the first screen is ThirdLoginView. This check comes before isNewDialogMode in
     * both onCreate and init.
     */
    public static boolean thirdLoginFist;

    /**
     * Set true only by the four-argument start, and set false by the other two entry variants.
     */
    public static Boolean isNormalMode = false;
    /**
     * Inflated once in onCreate. When init succeeds it is passed to setContentView, and initView
     * then finds the title bars and content inside it.
     */
    private View mainView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // this is called when the activity is first created.
        dialogTheme = getIntent().getBooleanExtra(PARAMS_THEME, false);
        int aa = Build.VERSION.SDK_INT;
        // The theme is chosen before any setContentView so that the inflated layouts pick it up.
        // The new dialog mode also stops a touch outside the window from finishing the activity.
        if (isNewDialogMode) {
            setFinishOnTouchOutside(false);
            setTheme(ResUtil.getStyleId(LoginActivity.this, "cmge_dialogtheme"));
        } else {
            setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        }
        // Window features must be requested before the first setContentView, or Android throws an
        // exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = getBaseContext();
        inflater = LayoutInflater.from(getBaseContext());
        mainView = inflater.inflate(ResUtil.getLayoutId(mContext,
                "cmge_login_activity"), null);
        // 调试
        Logger.print_red("APK KEYHASH = " + getKeyHashes(LoginActivity.this));

        // The account-change path skips the permission check and SDK init. It shows the main
        // layout with the old title bar hidden, then picks the first screen: ThirdLoginView if
        // thirdLoginFist is set, LoginViewSEA in the new dialog mode, otherwise LoginView.
        if (isChangingAccount) {
            hasLaunched = true;
            setContentView(mainView);
            initView();
            titleBar.setVisibility(View.GONE);
            if (thirdLoginFist) {
                initThirdLoginView();
            } else if (isNewDialogMode) { //新版dialog
                pushViewToStack(new LoginViewSEA(this));
            } else {
                pushViewToStack(new LoginView(this, dialogTheme));
            }
        } else {
            // Runtime permissions apply from API 23. If a permission is missing, checkPermission
            // requests it and returns false, and startLogin runs later from
            // onRequestPermissionsResult. Below API 23 the flow starts at once.
            if (aa >= 23) {
                if (checkPermission()) {
                    startLogin();
                }
            } else {
                startLogin();
            }
            // This runs straight away, even while a permission request is pending, because only
            // startLogin is deferred.
            DevUtil.setWebViewUA(LoginActivity.this);
        }
    }

    /**
     * Does nothing in the dialog theme. On API 28 and later it lets the window extend into a
     * display cutout along the short edges and lays out content behind the system bars. Below API
     * 28 it changes nothing.
     */
    private void setonFullscreen() {
        if (dialogTheme) return;
        WindowManager.LayoutParams layoutParams = getWindow()
                .getAttributes();
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Posts to the UI thread because the timer thread in startLogin calls it off the main thread.
     * Both contact lines always get the same visibility.
     */
    private void showContacts(final int visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startPhoneTv.setVisibility(visible);
                startEmailTv.setVisibility(visible);
            }
        });
    }

    /**
     * Shows the splash layout, binds its views and fills in the contact lines before starting SDK
     * init. Contact details come from DevUtil.getContactsInfo first, then from the manifest
     * meta-data.
     */
    private void startLogin() {

        // This runs on every fresh start, including the one triggered from the permission
        // callback, and always before init.
        Session.clear(mContext);
        setContentView(ResUtil.getLayoutId(mContext, "cmge_start_view"));

        startDisplayTv = findViewById(ResUtil.getId(mContext,
                "cmge_start_display_tv"));
        rotate_anim_img = findViewById(ResUtil.getId(mContext,
                "cmge_start_img_rotate"));

        startPhoneTv = findViewById(ResUtil.getId(mContext,
                "cmge_start_phone_tv"));
        startEmailTv = findViewById(ResUtil.getId(mContext,
                "cmge_start_email_tv"));

        startConfirmBtn = findViewById(ResUtil.getId(mContext,
                "cmge_start_confirm_btn"));

        // The confirm button is shown only after init fails. onClick then calls init again as a
        // retry.
        startConfirmBtn.setOnClickListener(this);

        pm = getPackageManager();
        ContactsInfo info = DevUtil.getContactsInfo(mContext);
        // Every "x" in the hotline template is replaced with the number. For example, "Tel: x"
        // with phone 12345 becomes "Tel: 12345". String.replace changes every x, so the template
        // text must contain no other x.
        if (info != null && info.phone != null && !"".equals(info.phone)) {
            phone = ResourceUtil.getStringFromRes(getBaseContext(),
                    ResUtil.getStringId(mContext, "cmge_hotline")).replace("x",
                    info.phone);
        } else {
            // Falls back to the SERVICES_PHONE application meta-data. If the app declares no
            // meta-data at all, metaData is null and the exception is caught and logged, so phone
            // keeps its previous value.
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.metaData;
                String phoneSDK = "";
                if (metaData.get("SERVICES_PHONE") != null) {
                    phoneSDK = metaData.get("SERVICES_PHONE").toString();
                }
                if (phoneSDK != null && !"".equals(phoneSDK)) {
                    phone = ResourceUtil.getStringFromRes(getBaseContext(),
                            ResUtil.getStringId(mContext, "cmge_hotline")).replace("x",
                            phoneSDK);
                }
            } catch (Exception e) {
                Logger.print_red(e.getMessage());
            }
        }

        // The email line is built the same way: it prefers the contacts info, then the
        // SERVICES_EMAIL meta-data, and fills the cmge_email template by replacing x.
        if (info != null && info.email != null && !"".equals(info.email)) {
            email = ResourceUtil.getStringFromRes(getBaseContext(),
                    ResUtil.getStringId(mContext, "cmge_email")).replace("x",
                    info.email);
        } else {
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.metaData;
                String emailSDK = "";
                if (metaData.get("SERVICES_EMAIL") != null) {
                    emailSDK = metaData.get("SERVICES_EMAIL").toString();
                }
                if (emailSDK != null && !"".equals(emailSDK)) {
                    email = ResourceUtil.getStringFromRes(getBaseContext(),
                            ResUtil.getStringId(mContext, "cmge_email")).replace("x",
                            emailSDK);
                }
            } catch (Exception e) {
                Logger.print_red(e.getMessage());
            }
        }


        startPhoneTv.setText(phone);
        startEmailTv.setText(email);

        // Reset so the timer below treats the splash screen as still showing until init succeeds.
        hasLaunched = false;
        showContacts(View.GONE);
        // After 3 seconds, if no login screen has replaced the splash, this applies GONE to the
        // contact lines again through the UI thread. The sleep runs on its own thread so the UI
        // thread is not blocked.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(3 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!hasLaunched) {
                    if (startPhoneTv != null && startEmailTv != null)
                        showContacts(View.GONE);
                }
            }
        }.start();
        // Starts init after the splash views are bound, because init uses the spinner, the status
        // text and the confirm button.
        init();
    }

    /**
     * Makes one full turn around the view's centre every 1500 ms at constant speed (240 degrees
     * per second) and restarts without end until clearAnimation is called.
     */
    private RotateAnimation getRotateAnim() {
        if (rotate_anim == null) {
            rotate_anim = new RotateAnimation(0, 360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate_anim.setDuration(1500);
            rotate_anim.setRepeatMode(RotateAnimation.RESTART);
            rotate_anim.setRepeatCount(RotateAnimation.INFINITE);
            rotate_anim.setInterpolator(new LinearInterpolator());
        }
        return rotate_anim;
    }

    /**
     * Reads the "bq" string from the SDK base-info preferences and returns "" when it is absent.
     * notifyLoginSucceeded only considers the bind-phone prompt when this value is empty.
     */
    private String getBindPoneLock(Context mContext) {
        SharedPreferences spf = mContext.getSharedPreferences(SdkBaseInfo._SDKBASEINFO_XML_NAME,
                Context.MODE_PRIVATE);
        String s = spf.getString("bq", "");
        return s;
    }

    /**
     * Reports -2 "USER_QUIT" with a null result and then finishes, even when no callback is set.
     * When this is not an account change, it also clears Global.DRAGON_IS_READY_TO_SHOW.
     */
    public void notifyLoginQuit() {
        if (!isChangingAccount) {
            Global.DRAGON_IS_READY_TO_SHOW = false;
        }
        if (loginCallback != null) {
            loginCallback.callback(-2, "USER_QUIT", null);
        } else {
            Logger.print_red("logincallback is null");
        }
        finish();
        Logger.print_red("LoginActivity Finished");
    }

    /**
     * saveFirstLogin runs first. It then stores the result, sets DRAGON_IS_READY_TO_SHOW and syncs
     * orders. In the new dialog mode, with an empty "bq" value, no stored mobile phone and
     * isNeedShow true, it pushes BindPhoneNoticeSEA instead of finishing. Any other case reports 0
     * "SUCCEEDED" and finishes. Exceptions are logged and not rethrown.
     */
    public void notifyLoginSucceeded(LoginResult result) {
        SdkBaseInfo.saveFirstLogin(this);
        try {
            loginResult = result;

            if (loginCallback != null) {
                String u = getBindPoneLock(mContext);
                Global.DRAGON_IS_READY_TO_SHOW = true;
                Utils.syncOrders(this);
                if (isNewDialogMode && TextUtils.isEmpty(u)) {
                    Logger.print_red("LoginActivity bindDialog start");
                    if (TextUtils.isEmpty(Session.getMobilePhone(mContext))) {
                        Logger.print_red("LoginActivity bindDialog  phone empty");
                        if (LoginViewUtils.isNeedShow(mContext, result.userName)) {
                            Logger.print_red("LoginActivity bindDialog  phone  bind show");
                            // The activity stays open on the bind-phone notice. Success is
                            // reported later, for example by the close button in onClick, which
                            // sends the stored loginResult.
                            pushViewToStack(new BindPhoneNoticeSEA(this, loginCallback));
                        } else {
                            loginCallback.callback(0, "SUCCEEDED", result);
                            finish();
                        }
                    } else {
                        loginCallback.callback(0, "SUCCEEDED", result);
                        finish();
                    }
                } else {
                    loginCallback.callback(0, "SUCCEEDED", result);
                    finish();
                }
                // The firstThirdLogin field and isFirstThirdLogin() are checked separately. The
                // field uploads an activation event at position 300, and the method picks the
                // register or login action point.
                if (result.firstThirdLogin) {//第三方新账号登陆（注册）
                    ActivationEventData activationEventData = new ActivationEventData();
                    activationEventData.setPositionId(300);
                    Point.UpLoadEventData(mContext, activationEventData);
                }
                // The register point uses the Session ZZ user id, while the login point uses
                // result.userId.
                if(result.isFirstThirdLogin()){
                    Point.doPoint(mContext,new ActionData("EV-Regist",Session.getZZUserId(mContext)));
                }else {
                    Point.doPoint(mContext,new ActionData("EV-Login",result.userId));
                }
            } else {
                // With no callback set, the activity simply finishes and reports nothing.
                finish();
            }
        } catch (Exception e) {
            Logger.print_red(e.getMessage());
        }
        Logger.print_red("LoginActivity Finished");
    }

    /**
     * Returns null until notifyLoginSucceeded has run.
     */
    public LoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * Kept in a field so onDestroy can cancel a task that is still running.
     */
    SdkAsyncTask<InitResult> initAsyncTask;

    /**
     * Hides the retry controls and starts the spinner. Online, it runs SDK.init on an
     * SdkAsyncTask. Offline, it shows a toast, the local network error and the retry button
     * without starting a task. Both startLogin and the retry button call it.
     */
    private void init() {
        startConfirmBtn.setVisibility(View.GONE);
        startDisplayTv.setVisibility(View.GONE);

        rotate_anim_img.setVisibility(View.VISIBLE);

        rotate_anim_img.startAnimation(getRotateAnim());

        if (NetworkImpl.isNetworkConnected(getBaseContext())) {
            initAsyncTask = new SdkAsyncTask<InitResult>() {

                @Override
                protected InitResult doInBackground() {
                    // SDK.init runs in doInBackground, off the UI thread, and its InitResult goes
                    // to onPostExecute.
                    return SDK.init(getBaseContext());
                }

                @Override
                protected void onCancelled() {
                }

                @Override
                public Activity getOwnerActivity() {
                    return LoginActivity.this;
                }

                @Override
                protected void onPostExecute(InitResult result) {
                    // Each outcome first stops and hides the spinner.
                    rotate_anim_img.clearAnimation();
                    rotate_anim_img.setVisibility(View.GONE);
                    showContacts(View.GONE);
                    if (result != null) {
                        if (result.code == InitResult.INIT_SUCCEEDED) {
                            Logger.print_red("Sdk Initilization is done");
                            // On success, the splash layout is replaced by mainView. initView must
                            // follow setContentView because findViewById searches the current
                            // content.
                            hasLaunched = true;
                            setContentView(mainView);
                            initView();
                            if (thirdLoginFist) {
                                initThirdLoginView();
                            } else if (isNewDialogMode) {//新版dialog

                                Logger.d(" start ======== " + Global.HMSCORE_APP_ID);
                                // In the new mode, a configured HMS-core app id on the first-login
                                // path signs in with type 19 and hides the title. Otherwise a
                                // configured vivo app id signs in with type 22. If neither
                                // applies, the title row and LoginViewSEA are shown.
                                if (isHuaWeiFirst()) {
                                    loginByType(LoginActivity.this, 19);
                                    newTitle.setVisibility(View.GONE);
                                } else if (isVivoFirst()) {
                                    loginByType(LoginActivity.this, 22);
                                    newTitle.setVisibility(View.GONE);
                                } else {
                                    newTitle.setVisibility(View.VISIBLE);
                                    pushViewToStack(new LoginViewSEA(LoginActivity.this));
                                }
                            } else {
                                // In the old mode, the title bar is hidden before LoginView is
                                // pushed.
                                titleBar.setVisibility(View.GONE);
                                pushViewToStack(new LoginView(LoginActivity.this,
                                        dialogTheme));
                            }
                        } else {
                            // The comparison ignores case. A network or server error shows the
                            // localised message, and any other description is shown exactly as the
                            // server sent it. The retry button then becomes visible.
                            if (InitResult.INIT_NETWORK_OR_SERVER_ERROR
                                    .equalsIgnoreCase(result.desc)) {
                                startDisplayTv.setText(ResourceUtil
                                        .getStringFromRes(
                                                getBaseContext(),
                                                ResUtil.getStringId(
                                                        mContext,
                                                        "cmge_sdk_init_network_server_error")));
                            } else {
                                startDisplayTv.setText(result.desc);
                            }
                            startConfirmBtn.setVisibility(View.VISIBLE);
                            startDisplayTv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }.execute();
        } else {
            // Without a connection, no task is created, so initAsyncTask keeps whatever value it
            // held before.
            showContacts(View.GONE);
            showToastMsg(ResourceUtil.getStringFromRes(getBaseContext(),
                    ResUtil.getStringId(mContext,
                            "cmge_no_netwrok_connected")));
            rotate_anim_img.clearAnimation();
            rotate_anim_img.setVisibility(View.GONE);
            startDisplayTv.setText(ResourceUtil.getStringFromRes(getBaseContext(),
                    ResUtil.getStringId(mContext,
                            "cmge_sdk_init_local_network_error")));
            startDisplayTv.setVisibility(View.VISIBLE);
            startConfirmBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when an HMS-core app id is configured and SdkBaseInfo.getFirstLogin returns true.
     * It reads the stored flag on each call and caches nothing.
     */
    private boolean isHuaWeiFirst() {
        return !TextUtils.isEmpty(Global.HMSCORE_APP_ID) && SdkBaseInfo.getFirstLogin(this);
    }

    /**
     * It relies on the same first-login flag as isHuaWeiFirst, and init checks isHuaWeiFirst
     * first. So the type-22 path in init runs only when the HMS-core app id is empty.
     */
    private boolean isVivoFirst() {
        return !TextUtils.isEmpty(Global.VIVO_APP_ID) && SdkBaseInfo.getFirstLogin(this);
    }

    /**
     * Binds the views inside mainView for the current mode. The new mode sets up the new title
     * row, hides the old bars and sizes content to 350dp wide with wrapped height. The old mode
     * hides the new title and makes content fill the screen.
     */
    private void initView() {
        try {
            titleBar = (LinearLayout) findViewById(ResUtil.getId(mContext,
                    "cmge_title_bar"));
            logoBar = (LinearLayout) findViewById(ResUtil.getId(mContext,
                    "cmge_logo_bar"));

            //new Style
            newTitle = (LinearLayout) findViewById(ResUtil.getId(mContext,
                    "cmge_logn_new_title"));

            content = (ScrollView) findViewById(ResUtil.getId(mContext,
                    "cmge_login_content"));
            ViewGroup.LayoutParams cpl = content.getLayoutParams();
            if (isNewDialogMode) {
                //只在old style下 logo才能显示
                initViewTitle(this);
                titleBar.setVisibility(View.GONE);
                logoBar.setVisibility(View.GONE);
                cpl.width = LoginViewUtils.dp2px(this, 350);//350dp
                cpl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                newTitle.setVisibility(View.GONE);
                cpl.width = ViewGroup.LayoutParams.MATCH_PARENT;
                cpl.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // In the old mode, the logo bar is shown when DevEnv.LOGO is 0.
                if (DevEnv.LOGO == 0) {
                    logoBar.setVisibility(View.VISIBLE);
                } else {
                    logoBar.setVisibility(View.GONE);
                }
                backBt = (ImageView) findViewById(ResUtil.getId(mContext,
                        "cmge_back"));
                backBt.setOnClickListener(this);

                titleDes = (TextView) findViewById(ResUtil.getId(mContext,
                        "cmge_title_desc"));
                titleSteps = (LinearLayout) findViewById(ResUtil.getId(mContext,
                        "cmge_title_steps"));
                titleStep1 = (Button) findViewById(ResUtil.getId(mContext,
                        "cmge_step1"));
                // The three step buttons act only when FindPasswordView is on top of the stack,
                // forwarding to its left, right and find-by-phone handlers. Otherwise a click does
                // nothing.
                titleStep1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vStack.peek() instanceof FindPasswordView) {
                            ((FindPasswordView) vStack.peek()).leftClicked();
                        }
                    }
                });
                titleStep2 = (Button) findViewById(ResUtil.getId(mContext,
                        "cmge_step2"));
                titleStep2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vStack.peek() instanceof FindPasswordView) {
                            ((FindPasswordView) vStack.peek()).rightClicked();
                        }
                    }
                });
                titleStep3 = (Button) findViewById(ResUtil.getId(mContext,
                        "cmge_step3"));
                titleStep3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vStack.peek() instanceof FindPasswordView) {
                            ((FindPasswordView) vStack.peek()).findByPhoneClicked();
                        }
                    }
                });
            }
            // If any lookup above throws, the exception is logged and the rest is skipped, so
            // these layout params are not applied.
            content.setLayoutParams(cpl);
        } catch (Exception e) {
            Logger.e(" initView : " + e.getMessage());
        }

    }

    /**
     * Binds the new-style title row and routes back and close to onClick. It resets the row to its
     * initial state: text and back arrow INVISIBLE (keeping their space), close visible, and the
     * logo shown only when DevEnv.LOGO is not 0.
     */
    public void initViewTitle(BaseActivity context) {
        title_back = findViewById(ResUtil.getId(context, "cmge_login_title_back"));
        title_text = findViewById(ResUtil.getId(context, "cmge_login_title_text"));
        title_close = findViewById(ResUtil.getId(context, "cmge_login_title_close"));
        title_logo = findViewById(ResUtil.getId(context, "cmge_login_title_logo"));
        title_close.setOnClickListener(this);
        title_back.setOnClickListener(this);

        title_text.setVisibility(View.INVISIBLE);
        title_back.setVisibility(View.INVISIBLE);
        if (DevEnv.LOGO != 0) {
            title_logo.setVisibility(View.VISIBLE);
        } else {
            title_logo.setVisibility(View.GONE);
        }
        title_close.setVisibility(View.VISIBLE);
    }

    /**
     * These getters let screens change the new-style title row. The fields stay null until
     * initViewTitle runs in the new mode.
     */
    public ImageView getBackImge() {
        return title_back;
    }
    public ImageView getCloseImge() {
        return title_close;
    }

    public TextView getTitleTextView() {
        return title_text;
    }
    public ImageView getLogoView() {
        return title_logo;
    }

    /**
     * The previous top is read only when the stack is non-empty, because Stack.peek throws
     * EmptyStackException on an empty stack. The new view is pushed and shown before pointPage
     * receives the old and new views.
     */
    @Override
    public void pushViewToStack(com.peldevik.overseas.sdk.common.views.BaseView v) {
        View viewPre = null;
        if (!vStack.isEmpty()) {
            viewPre = vStack.peek();//空判断
        }
        vStack.push(v);
        updateContent(v);
        pointPage(viewPre, v);
    }

    /**
     * Only pops and does not change content, so callers such as onBackPressed must show the new
     * top themselves. On an empty stack it does nothing.
     */
    @Override
    public void popViewFromStack() {
        if (vStack.size() > 0) {
            com.peldevik.overseas.sdk.common.views.BaseView view = vStack.pop();
            View viewPre = null;
            if (!vStack.isEmpty()) {
                viewPre = vStack.peek();//空判断
            }
            pointPage(view, viewPre);
        }
    }

    private void pointPage(View viewPre, View viewNext) {
    }

    /**
     * Replaces the scroll view's only child with v. Only LoginView in the dialog theme sets
     * mainView's background to the translucent colour, and other screens keep whatever background
     * is already set.
     */
    public void updateContent(View v) {
        content.removeAllViews();

        if (v instanceof LoginView) {
            if (dialogTheme) {
                mainView.setBackgroundColor(ResourceUtil.getColorFromRes(mContext, ResUtil.getColorId(mContext, "cmge_background_translant_color")));
            }
        }
        content.addView(v, ScrollViewLayoutParams);
    }

    /**
     * Synchronized on the activity. If the top screen's canDoBack() returns true, the press is
     * left to that screen and nothing is popped. Otherwise it pops and shows the new top. For
     * example, [LoginView, RegistViewSEA] goes back to LoginView, and one more press empties the
     * stack and quits with -2.
     */
    @Override
    public void onBackPressed() {
        synchronized (this) {
            if (vStack.size() > 0 && vStack.peek().canDoBack()) {
                return;
            }
            popViewFromStack();
            if (vStack.size() > 0) {
                updateContent((View) vStack.peek());
            } else {
                if (rotate_anim_img != null)
                    rotate_anim_img.clearAnimation();
                notifyLoginQuit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Old-style back and the splash retry button are matched by resource id. The title-back
        // and close checks below compare view identity, and those fields stay null in the old
        // mode, so they cannot match there.
        if (v.getId() == ResUtil.getId(mContext, "cmge_back")) {
            Logger.print_red("cmge_back ===========================");
            onBackPressed();
        } else if (v.getId() == ResUtil.getId(mContext,
                "cmge_start_confirm_btn")) {
            init();
        }


        if (title_back == v) {
            Logger.print_red("title_back ===========================");
            // The click point is chosen by the screen being left and is logged before
            // onBackPressed pops it.
            if (vStack.peek() instanceof RegistViewSEA) {
                Point.doCLICK(mContext, new ClickData("6_006_Click", "" + Session.getUserId(mContext)));
            }else if (vStack.peek() instanceof TermsView) {
                Point.doCLICK(mContext, new ClickData("4_002_Click", "" + Session.getUserId(mContext)));
            }else if (vStack.peek() instanceof ContractUsSEA) {
                Point.doCLICK(mContext, new ClickData("5_002_Click", "" + Session.getUserId(mContext)));
            }
            onBackPressed();
            // Resets the title row after going back, so text or arrows set by the screen just left
            // do not carry over.
            initViewTitle(this);
        }
        if (title_close == v) {
            // On the bind-phone notice, closing counts as success: it reports the stored
            // loginResult with code 0 and finishes without sending a quit. Anywhere else, close
            // quits with -2.
            if (isNewDialogMode && vStack.peek() instanceof BindPhoneNoticeSEA){//绑定提示直接关闭
                loginCallback.callback(0, "SUCCEEDED", loginResult);
                finish();
                Point.doCLICK(this,new ClickData("2_002_Click",""+Session.getUserId(this)));
            } else {
                notifyLoginQuit();
                // finish() does not clear vStack, so peek still sees the screen that was shown
                // when close was pressed.
                if (isNewDialogMode && vStack.peek() instanceof LoginViewSEA){
                    Point.doCLICK(this,new ClickData("1_016_Click",""+Session.getUserId(this)));
                }
            }
        }
    }

    /**
     * Each entry variant sets one of the three mode flags true and the other two false. It then
     * delegates using the stored auto-login preference. The methods are static synchronized, so
     * the flags and the callback are set together.
     */
    public static synchronized void startNewDialogMode(Activity app, boolean forChangingAccount,
                                                       ILoginCallback loginCallback, boolean dialogTheme) {
        isNewDialogMode = true;
        thirdLoginFist = false;
        isNormalMode = false;
        start(app, forChangingAccount, loginCallback, dialogTheme, DevUtil.getIsAutoLogin(app));
    }

    public static synchronized void startThirdFirst(Activity app, boolean forChangingAccount,
                                                    ILoginCallback loginCallback, boolean dialogTheme) {
        thirdLoginFist = true;
        isNewDialogMode = false;
        isNormalMode = false;
        start(app, forChangingAccount, loginCallback, dialogTheme, DevUtil.getIsAutoLogin(app));
    }

    public static synchronized void start(Activity app, boolean forChangingAccount,
                                          ILoginCallback loginCallback, boolean dialogTheme) {
        thirdLoginFist = false;
        isNewDialogMode = false;
        isNormalMode = true;
        start(app, forChangingAccount, loginCallback, dialogTheme, DevUtil.getIsAutoLogin(app));
    }

    /**
     * Returns without doing anything when app or loginCallback is null. Auto-login is tried only
     * for a fresh login (not an account change) with auto-login enabled and a network connection.
     * Each branch that finds usable stored data shows the auto-login dialog and returns without
     * launching the activity.
     */
    public static synchronized void start(Activity app, boolean forChangingAccount,
                                          ILoginCallback loginCallback, boolean dialogTheme, boolean isAutoLogin) {
        if (app == null || loginCallback == null) {
            return;
        }
        Context context = app.getBaseContext();

        Intent i = new Intent(app, LoginActivity.class);
        i.putExtra(PARAMS_THEME, dialogTheme);
        isChangingAccount = forChangingAccount;
        LoginActivity.loginCallback = loginCallback;
        if (!forChangingAccount && isAutoLogin && NetworkImpl.isNetworkConnected(context)) {
            int loginType = SdkBaseInfo.getLastLoginType(context);
            Logger.d(" loginType == " + loginType);
            // Type 1 needs a stored account whose name passes either the username check or the
            // email check, and whose password passes the password check.
            if (1 == loginType) {//龙信账号 自动登录
                Account mAccount = AccountHelper.initAccount(context);
                if (mAccount != null && (Checker.IS_OK == Checker.checkUsername(mAccount.user_name, app) || Checker.IS_OK == Checker
                        .checkEmailName(mAccount.user_name, app)) && Checker.IS_OK == Checker.checkPassword(mAccount.user_password, app)) {
                    showAutoDialogView(app, forChangingAccount, mAccount, loginCallback, dialogTheme, loginType);
                    return;
                }
            } else if (4 == loginType
                    || 10 == loginType) {
                Map<String, String> userIdAndGroupId = SdkBaseInfo.getFaceBookLoginInfo(context);
                //{"SDK_EXT_FACEBOOK_OPENID":"","SDK_EXT_FACEBOOK_GROUPID":""}
                if (userIdAndGroupId != null && !userIdAndGroupId.isEmpty()) {
                    String openId = userIdAndGroupId.get("SDK_EXT_FACEBOOK_OPENID");
                    String groupId = userIdAndGroupId.get("SDK_EXT_FACEBOOK_GROUPID");
                    Account mAccount = new Account(openId, groupId, 0);
                    //直接显示窗口，执行openId+groupId自动登录操作
                    showAutoDialogView(app, forChangingAccount, mAccount, loginCallback, dialogTheme, loginType);
                    return;
                }
            } else if (6 == loginType) {
                Map userIdAndGroupId = SdkBaseInfo.getGoogleInfo(context);
                Logger.d(" getGoogleInfo == " + userIdAndGroupId);
                if (userIdAndGroupId != null && !userIdAndGroupId.isEmpty()) {
                    String openId = (String) userIdAndGroupId.get("SDK_EXT_GOOGLE_OPENID");
                    Account mAccount = new Account(openId, "", 0);
                    //直接显示窗口，执行openId自动登录操作
                    showAutoDialogView(app, forChangingAccount, mAccount, loginCallback, dialogTheme, loginType);
                    return;
                }
            } else if (19 == loginType) {
                Map userIdAndGroupId = SdkBaseInfo.getHuaweiInfo(context);
                Logger.d(" getHuaweInfo == " + userIdAndGroupId);
                if (userIdAndGroupId != null && !userIdAndGroupId.isEmpty()) {
                    String openId = (String) userIdAndGroupId.get("SDK_EXT_HUAWEI_OPENID");
                    Account mAccount = new Account(openId, "", 0);
                    showAutoDialogView(app, forChangingAccount, mAccount, loginCallback, dialogTheme, loginType);
                    return;
                }
            }
        }
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.getApplicationContext().startActivity(i);
    }

    /**
     * AutoLoginView receives the dialog, the account, the callback and the login type. The dialog
     * is pinned to the top at full width with wrapped height, and its window alpha is 0.7. Nothing
     * is shown when the caller's decor view is null.
     */
    public static synchronized void showAutoDialogView(Activity app, boolean forChangingAccount, Account mAccount, ILoginCallback loginCallback, boolean dialogTheme, int loginType) {
        View decorView = app.getWindow().getDecorView();

        Dialog dialog = new Dialog(app, ResUtil.getStyleId(app, "slyx_quick_login_dialog"));
        AutoLoginView autoLoginView = new AutoLoginView(app, dialog, mAccount, loginCallback, loginType, dialogTheme);
        autoLoginView.setFocusable(true);
        autoLoginView.setFocusableInTouchMode(true);
        if (decorView != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(autoLoginView);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.TOP);
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            lp.alpha = 0.7f; // 透明度
            dialogWindow.setAttributes(lp);
            dialog.show();
            // Set after show so that neither back nor a touch outside can dismiss the auto-login
            // dialog.
            dialog.setCancelable(false);
        }
    }

    /**
     * Runs the third-party sign-in for loginType. On success it continues with
     * LoginUtils.startLogin using the returned open id and logs a success point for whichever
     * first-login path applies. On failure it falls back to LoginViewSEA on a first-login path, or
     * otherwise cancels the waiting dialog and shows the message as a toast.
     */
    private void loginByType(final BaseActivity activity, final int loginType) {
        LoginUtils.getInstance().thirdLogin(activity, loginType, new LoginUtils.IThirdLoginResult() {
            @Override
            public void thirdLoginResult(boolean result, String status, String msg, String openId, String other) {
                Logger.d("openId = " + openId + " extra" + other);
                if (result) {
                    LoginUtils.getInstance().startLogin(activity, loginType, openId, null);

                    if(isHuaWeiFirst()) {
                        PointUtil.doHWpoint(LoginActivity.this, 0, "Huawei",
                                "success", "");
                    }

                    if(isVivoFirst()) {
                        PointUtil.doHWpoint(LoginActivity.this, 0, "vivo",
                                "success", "");
                    }
                } else {
                    if (isHuaWeiFirst()) {
                        newTitle.setVisibility(View.VISIBLE);
                        pushViewToStack(new LoginViewSEA(LoginActivity.this));
                    } else if (isVivoFirst()) {
                        newTitle.setVisibility(View.VISIBLE);
                        pushViewToStack(new LoginViewSEA(LoginActivity.this));
                    } else {
                        cancelWaitingDialog();
                        showToastMsg(msg);
                    }
                    // In the failure branch this is saved before the fail-point checks below, so
                    // those checks read the flag as it stands after saving.
                    SdkBaseInfo.saveFirstLogin(LoginActivity.this);

                    if(isHuaWeiFirst()) {
                        PointUtil.doHWpoint(LoginActivity.this, 0, "Huawei",
                                "fail", "");
                    }

                    if(isVivoFirst()) {
                        PointUtil.doHWpoint(LoginActivity.this, 0, "vivo",
                                "fail", "");
                    }
                }
            }
        });
    }

    /**
     * Posts to the UI thread so that screens and background callbacks can call it from any thread.
     */
    @Override
    public void showToastMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * At most one waiting dialog is held, because showWaitingDialog cancels the previous one
     * first.
     */
    private WaitingDialog waitingDialog = null;

    @Override
    public void showWaitingDialog() {
        cancelWaitingDialog();
        // Skipped while the activity is finishing, because showing a dialog on a finishing
        // activity can throw. If the user cancels, a toast appears and the top screen's sync task
        // is stopped. Exceptions from showIt are ignored.
        if (!isFinishing()) {
            waitingDialog = new WaitingDialog(this,
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (vStack.size() > 0) {
                                showToastMsg(ResourceUtil.getStringFromRes(
                                        getBaseContext(),
                                        ResUtil.getStringId(mContext,
                                                "cmge_operate_cancelled")));
                                vStack.peek().stopSyncTask(true);
                            }

                        }
                    });
            try {
                waitingDialog.showIt();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void cancelWaitingDialog() {

        // Dismisses only a dialog that is showing while the activity is not finishing, but always
        // drops the reference.
        if (waitingDialog != null && waitingDialog.isShowing()
                && !isFinishing()) {
            waitingDialog.DismissIt();
        }
        waitingDialog = null;
    }

    /**
     * Behaves exactly like a back press, including the canDoBack check and quitting when the stack
     * becomes empty.
     */
    @Override
    public void popViewFromStackWithUpdatedContent() {
        onBackPressed();
    }

    @Override
    public void showTitleBar(boolean show) {
        if (show) {
            // titleBar is bound only after initView, so screens may call this on the splash screen
            // without a null error.
            if (titleBar != null)
                titleBar.setVisibility(View.VISIBLE);
        } else {
            if (titleBar != null)
                titleBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void showMenuItems(int numSeq, int bottomViewDrawRes) {

    }

    /**
     * show takes a View visibility constant. A curStep of 1, 2 or 3 selects exactly that step
     * button; any other value leaves the selection unchanged.
     */
    @Override
    public void showTitleSteps(int show, int curStep) {
        titleSteps.setVisibility(show);
        if (curStep == 1) {
            titleStep1.setSelected(true);
            titleStep2.setSelected(false);
            titleStep3.setSelected(false);
        } else if (curStep == 2) {
            titleStep1.setSelected(false);
            titleStep2.setSelected(true);
            titleStep3.setSelected(false);
        } else if (curStep == 3) {
            titleStep1.setSelected(false);
            titleStep2.setSelected(false);
            titleStep3.setSelected(true);
        }
    }

    @Override
    public void setTitleStep1Content(String content) {
        titleStep1.setText(content);
    }

    @Override
    public void setTitleStep2Content(String content) {
        titleStep2.setText(content);
    }

    @Override
    public void setTitleStep3Content(String content) {
        titleStep3.setText(content);
    }

    @Override
    public void setTitleDesc(int show, String desc) {
        titleDes.setVisibility(show);
        // A null desc changes only the visibility and keeps the previous text.
        if (desc != null)
            titleDes.setText(desc);
    }

    @Override
    public void showLogoBar(int show) {
        if (logoBar != null) {
            // While DevEnv.LOGO is 0, the bar stays hidden whatever show is.
            if (DevEnv.LOGO == 0) {
                logoBar.setVisibility(View.GONE);
            } else {
                logoBar.setVisibility(show);
            }
        }
    }

    /**
     * Sets the global DevEnv.LOGO to 0. After that, initViewTitle hides the title logo and
     * showLogoBar keeps the logo bar hidden.
     */
    private void initThirdLoginView() {
        logoBar.setVisibility(View.GONE);
        DevEnv.LOGO = 0;
        pushViewToStack(new ThirdLoginView(this, dialogTheme));
    }

    @Override
    protected void onResume() {
        Logger.print_red("LoginAcrivity onResume ");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Dismisses the waiting dialog and cancels any init task still held before the activity is
        // torn down.
        cancelWaitingDialog();
        if (initAsyncTask != null) {
            initAsyncTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each third-party tool is checked in a fixed order. The first non-null tool whose request
        // code equals requestCode receives the result. If two tools shared a code, only the
        // earlier one would receive it.
        if (CmgeThirdLoginUtil.getInstance().getGsLoginTool() != null &&
                CmgeThirdLoginUtil.getInstance().getGsLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getGsLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getVkLoginTool() != null &&
                CmgeThirdLoginUtil.getInstance().getVkLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getVkLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getTwLoginTool() != null &&
                CmgeThirdLoginUtil.getInstance().getTwLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getTwLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getLineLoginTool() != null
                && CmgeThirdLoginUtil.getInstance().getLineLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getLineLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getFbLoginTool() != null &&
                CmgeThirdLoginUtil.getInstance().getFbLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getFbLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getHwLoginTool() != null &&
                CmgeThirdLoginUtil.getInstance().getHwLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getHwLoginTool().setActivityResult(requestCode, resultCode, data);
        } else if (CmgeThirdLoginUtil.getInstance().getGSWebLoginTool() != null &&
                CmgeThirdLoginUtil.getInstance().getGSWebLoginTool().getRequestCode() == requestCode) {
            CmgeThirdLoginUtil.getInstance().getGSWebLoginTool().setActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Collects whichever of READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE is not granted. If any is
     * missing, it requests them with request code 0 and returns false, so the caller waits for the
     * callback. It returns true only when both are already granted.
     */
    private boolean checkPermission() {
        List<String> permissionNeeded = new ArrayList<>(); //存储需要申请的权限的容器
        List<String> permissionNeededTips = new ArrayList<>(); //存储需要申请的权限的容器的“无权限”名
        //读取电话状态
        if (!addPermission(permissionNeeded, Manifest.permission.READ_PHONE_STATE)) {
            permissionNeededTips.add("read phone");
        }
        if (!addPermission(permissionNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionNeededTips.add("Read Tcard");
        }
        if (permissionNeeded.size() > 0) {
            ActivityCompat.requestPermissions(LoginActivity.this,
                    permissionNeeded.toArray(new String[permissionNeeded.size()]),
                    0);
            return false;
        }
        return true;
    }

    /**
     * Adds the permission to the list when it is not granted. It returns false only when the
     * permission is not granted and no rationale should be shown. For example, a granted
     * permission returns true and leaves the list unchanged.
     */
    private boolean addPermission(List<String> permissionNeeded, String permission) {
        if (ContextCompat.checkSelfPermission(LoginActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionNeeded.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this, permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //权限申请后的回调，无论结果如何都继续登录流程
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant results are not checked, so any permission result restarts
        // the login flow.
        startLogin();
    }

     /**
      * Hashes each signing certificate with SHA-1 (MessageDigest "SHA") and Base64-encodes it with
      * DEFAULT flags, which adds a line break. It logs each hash and returns the last one. If
      * anything throws, it returns the exception's localised message instead.
      */
     public static String getKeyHashes(Context context) {
      String keyhashes = "";
      try {
        PackageInfo info = context.getPackageManager().getPackageInfo(
            context.getPackageName(), PackageManager.GET_SIGNATURES);
        for (Signature signature : info.signatures) {
          MessageDigest md = MessageDigest.getInstance("SHA");
          md.update(signature.toByteArray());
          keyhashes = Base64.encodeToString(md.digest(), Base64.DEFAULT);
          Log.e("getKeyHashes()", "keyhashes:" + keyhashes);
        }
      } catch (Exception e) {
        keyhashes = e.getLocalizedMessage();
        e.printStackTrace();
      }
      return keyhashes;
    }
}
