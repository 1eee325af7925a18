/*
 * Runs the SDK's third-party logins end to end against the test backend. The Facebook and Google
 * sign-in classes are given a signed-in user, and each test opens a login screen or calls the API.
 * relay or googleWebSignIn then runs the sign-in screen that was started and hands its result back
 * to the activity that asked for it. Every login callback is appended to answers, and answer(n)
 * waits for the nth entry and requires code 0, so tests count answers in order. setUp saves the
 * Global and DevEnv fields and the backend property, configure saves each game config value it
 * changes, and tearDown restores them all.
 */
package com.peldevik.overseas.sdk.login.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.peldevik.overseas.sdk.CmgeSdkApi;
import com.peldevik.overseas.sdk.CmgeSdkApi.EnumThirdType;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.CmgeThirdPartyUserInfo;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.configs.DevEnv;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import testsupport.TestEnv;

/** Third-party login (Facebook, Google, Google web through AppAuth), the absent tools, the profile query. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginJobsTest {
    /** The game's activity: it hands activity results to the SDK, as the SDK's API asks. */
    public static class Game extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Without this forwarding, the results that receiveResult delivers would never reach
            // the SDK and no login answer would arrive.
            CmgeSdkApi.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    private BackendServer backend;
    private Application app;
    private Game game;
    private String httpBase;
    /**
     * Holds, for each config key changed through configure, the value it had before the test (null
     * when the key was absent).
     */
    private final Map<String, Object> changedConfig = new HashMap<>();
    private String webAppId, hmsAppId, lineId, twitterId;
    private int googlePosition, logo;
    private final List<Object[]> answers = new ArrayList<>();
    /**
     * Each answer is stored as code, message and result, and index n-1 holds the nth login answer.
     */
    private final ILoginCallback callback = (code, msg, result) -> answers.add(new Object[]{code, msg, result});

    @Before
    public void setUp() throws Exception {
        backend = TestEnv.backend();
        TestEnv.freshProcess();
        // Saved because one test points the SDK at an HTTPS backend through this property.
        httpBase = System.getProperty(GetDataImpl.BACKEND_PROPERTY);
        // The Global fields are process-wide statics, so their values are saved here and written
        // back in tearDown.
        webAppId = Global.GOOGLESIGNIN_WEB_APP_ID;
        hmsAppId = Global.HMSCORE_APP_ID;
        lineId = Global.LINE_CHANNEL_ID;
        twitterId = Global.TWITTER_ID;
        googlePosition = Global.GOOGLE_POSITION;
        logo = DevEnv.LOGO; // ThirdLoginView sets it to 0 for the process
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DevUtil.setIsAutoLogin(app, false); // each login below shows its screen rather than the auto-login card
        // Clears any user left by an earlier test, so a test that expects a login sets its own
        // user first.
        LoginManager.setSignedInUser(null, null, null);
        GoogleSignIn.setSignedInUser(null, null, null);
        game = Robolectric.buildActivity(Game.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.settle();
        // Put back the values saved by configure. For a key that was absent, put with the null
        // from opt removes it again.
        System.setProperty(GetDataImpl.BACKEND_PROPERTY, httpBase);
        for (Map.Entry<String, Object> e : changedConfig.entrySet()) {
            backend.gameConfig.put(e.getKey(), e.getValue());
        }
        Global.GOOGLESIGNIN_WEB_APP_ID = webAppId;
        Global.HMSCORE_APP_ID = hmsAppId;
        Global.LINE_CHANNEL_ID = lineId;
        Global.TWITTER_ID = twitterId;
        Global.GOOGLE_POSITION = googlePosition;
        DevEnv.LOGO = logo;
    }

    @Test
    public void facebookOnThirdLoginViewCreatesTheAccountThenFindsItBound() {
        // A new id each run, so the first login must create a new bound account.
        String fbId = "fb" + System.nanoTime();
        LoginManager.setSignedInUser(fbId, "Fay", fbId + "@fb.example");

        LoginActivity first = thirdLoginScreen();
        ((CheckBox) first.findViewById(id("third_login_services_checkbox"))).setChecked(false);
        first.findViewById(id("thrid_login_first")).performClick();
        assertEquals(app.getString(ResUtil.getStringId(app, "cmge_agree_no")), ShadowToast.getTextOfLatestToast());
        assertFalse(signInStarted(first));
        ((CheckBox) first.findViewById(id("third_login_services_checkbox"))).setChecked(true);
        first.findViewById(id("thrid_login_first")).performClick();
        relay(first);
        LoginResult created = answer(1);
        assertEquals(4, created.loginType);
        assertTrue(created.firstThirdLogin);
        assertTrue(created.userName.startsWith("FACEBOOK"));

        // The same Facebook user logs in a second time and must reach the account bound on the
        // first pass: same userId, and firstThirdLogin false.
        LoginActivity later = thirdLoginScreen();
        later.findViewById(id("thrid_login_first")).performClick();
        relay(later);
        LoginResult found = answer(2);
        assertEquals(created.userId, found.userId);
        assertEquals(4, found.loginType);
        assertFalse(found.firstThirdLogin);
    }

    @Test
    public void googleOnSeaRowCreatesTheAccountThenFindsItBound() {
        GoogleSignIn.setSignedInUser("g" + System.nanoTime(), "Gil", "gil@gmail.example");
        // The item tagged 6 in the SEA screen's third-party row is the Google one.
        LoginResult created = seaRowLogin(6);
        assertEquals(6, created.loginType);
        assertTrue(created.firstThirdLogin);
        assertTrue(created.userName.startsWith("GOOGLESIGNIN"));

        LoginResult found = seaRowLogin(6);
        assertEquals(created.userId, found.userId);
        assertEquals(6, found.loginType);
        assertFalse(found.firstThirdLogin);
    }

    @Test
    public void googleWebSignsInThroughAppAuthOverHttps() throws Exception {
        // The AppAuth flow in this test talks to the backend over HTTPS, and tearDown restores the
        // plain property afterwards.
        System.setProperty(GetDataImpl.BACKEND_PROPERTY, backend.startHttps());
        // Changes the backend's game config for this test only, and configure keeps the old value
        // for tearDown.
        configure("ae", new JSONObject().put("a", "2").put("p", 1));
        // Without an activity that handles http and https, AppAuth has no browser to open the
        // sign-in page with.
        installBrowser();
        String account = "web" + System.nanoTime();

        CmgeSdkApi.getInstance().loginByType(game, EnumThirdType.TGOOGLEWEB.getValue(), callback);
        googleWebSignIn(game, account);
        LoginResult created = answer(1);
        assertEquals(6, created.loginType);
        assertTrue(created.firstThirdLogin);

        // The row item tagged 21 starts AppAuth, so googleWebSignIn runs it instead of relay.
        LoginActivity login = seaRowTap(21);
        googleWebSignIn(login, account);
        // seaAnswer closes the bind-phone notice if it comes up first, so answer 2 arrives either
        // way.
        LoginResult found = seaAnswer(login, 2);
        assertEquals(created.userId, found.userId);
        assertEquals(6, found.loginType);
        assertFalse(found.firstThirdLogin);

        CmgeThirdPartyUserInfo[] info = new CmgeThirdPartyUserInfo[1];
        // The profile belongs to the account signed in through AppAuth, and the asserts below
        // expect the backend to report the hinted account name and its email.
        CmgeSdkApi.getInstance().queryUserInfoWithCompletion(game, EnumThirdType.TGOOGLEWEB, i -> info[0] = i);
        TestEnv.waitUntil("Google web profile", () -> info[0] != null);
        assertEquals(account + "@gmail.example", info[0].getEmail());
        assertEquals(account, info[0].getName());

        // A guest who binds Google web is logged into that account again by autoLogin, as a Google login.
        CmgeSdkApi.getInstance().loginByType(game, 1, callback);
        LoginResult guest = answer(3);
        Boolean[] bound = new Boolean[1];
        // The bind uses a different account name, so it does not collide with the Google web
        // account created above.
        CmgeSdkApi.getInstance().bindingThirdPartyWithType(game, EnumThirdType.TGOOGLEWEB, (ok, code, msg, extra) -> bound[0] = ok);
        googleWebSignIn(game, "guest" + account);
        TestEnv.waitUntil("Google web bind", () -> bound[0] != null);
        assertTrue(bound[0]);
        CmgeSdkApi.getInstance().autoLogin(game, callback);
        // autoLogin must return the guest's userId, now reported with login type 6.
        LoginResult again = answer(4);
        assertEquals(guest.userId, again.userId);
        assertEquals(6, again.loginType);
    }

    @Test
    public void classicLoginViewButtonsLogInWithFacebookAndGoogle() {
        LoginManager.setSignedInUser("fb" + System.nanoTime(), "Flo", null);
        GoogleSignIn.setSignedInUser("g" + System.nanoTime(), "Gus", null);
        CmgeSdkManager.getInstance().launchLoginActivity(game, callback, true);
        LoginActivity login = loginScreen("third_login_btn_view");
        ViewGroup buttons = login.findViewById(id("third_login_btn_view"));
        // Child 0 of the button row is Facebook and child 1 is Google, as the expected login types
        // show.
        buttons.getChildAt(0).performClick();
        relay(login);
        assertEquals(10, answer(1).loginType); // Facebook with its business token

        CmgeSdkManager.getInstance().launchLoginActivity(game, callback, true);
        login = loginScreen("third_login_btn_view");
        ((ViewGroup) login.findViewById(id("third_login_btn_view"))).getChildAt(1).performClick();
        relay(login);
        LoginResult google = answer(2);
        assertEquals(6, google.loginType);
        assertTrue(google.firstThirdLogin);
    }

    @Test
    public void loginByTypeFindsTheBoundAccountAndTheProfileQueryAnswers() {
        String fbId = "fb" + System.nanoTime();
        LoginManager.setSignedInUser(fbId, "Fern", "fern@fb.example");
        // loginByType starts the sign-in from the game activity itself, so relay hands the result
        // to game, which forwards it to the SDK.
        CmgeSdkApi.getInstance().loginByType(game, EnumThirdType.TFACE_BOOK.getValue(), callback);
        relay(game);
        LoginResult created = answer(1);
        assertTrue(created.firstThirdLogin);
        CmgeSdkApi.getInstance().loginByType(game, EnumThirdType.TFACE_BOOK.getValue(), callback);
        relay(game);
        LoginResult found = answer(2);
        assertEquals(created.userId, found.userId);
        assertEquals(4, found.loginType);
        // The last login type is kept after the login and reads back as 4.
        assertEquals(4, CmgeSdkApi.getInstance().getLastLoginType(game));

        List<CmgeThirdPartyUserInfo> info = new ArrayList<>();
        CmgeSdkApi.getInstance().queryUserInfoWithCompletion(game, EnumThirdType.TFACE_BOOK, info::add);
        CmgeSdkApi.getInstance().queryUserInfoWithCompletion(game, EnumThirdType.TGOOGLE, info::add);
        TestEnv.waitUntil("profiles", () -> info.size() == 2);
        // The two queries may answer in either order, so the Facebook profile is whichever entry
        // is not null.
        CmgeThirdPartyUserInfo facebook = info.get(0) == null ? info.get(1) : info.get(0);
        assertEquals(fbId, facebook.getOpenId());
        assertEquals("Fern", facebook.getName());
        assertEquals("fern@fb.example", facebook.getEmail());
        // Only the tail is compared: the login's userId must end with the profile's getCmgeUserId.
        assertTrue(found.userId.endsWith(facebook.getCmgeUserId()));
        assertTrue(info.contains(null)); // only Facebook and Google web have a profile query
    }

    @Test
    public void absentToolsAnswerAsTheCodeHandlesThem() throws Exception {
        // Gives these three entries values for this test only, and configure keeps the old ones
        // for tearDown.
        configure("bt", new JSONObject().put("a", "hms-app"));
        configure("au", new JSONObject().put("a", "line-channel"));
        configure("ar", new JSONObject().put("a", "twitter-app").put("b", "secret"));
        CmgeSdkManager.getInstance().overseaAdvanceDialogModeLogin(game, callback);
        LoginActivity login = loginScreen("cmge_login_third_container"); // Huawei first has no tool: the SEA screen
        List<Object> row = new ArrayList<>();
        ViewGroup items = login.findViewById(id("cmge_login_third_container"));
        for (int i = 0; i < items.getChildCount(); i++) {
            // Each item's tag is the login type it starts, which is what the checks below compare.
            row.add(items.getChildAt(i).getTag());
        }
        assertTrue(row.containsAll(Arrays.asList(4, 6)));
        assertFalse(row.contains(9) || row.contains(13) || row.contains(19));
        // Showing the screen must not answer the callback.
        assertTrue(answers.isEmpty());

        List<String> messages = new ArrayList<>();
        for (int type : new int[]{5, 9, 13, 19, 22, 23}) {
            // Each call answers synchronously, so messages is complete after the loop, and its
            // order matches the types array position by position.
            CmgeSdkApi.getInstance().loginByType(game, type, (code, msg, r) -> messages.add(code + " " + msg));
        }
        assertEquals(Arrays.asList("-3 VK LOGIN CANCEL", "-3 TWWIT LOGIN CANCEL", "-3 LINE LOGIN CANCEL",
                "-3 HW LOGIN CANCEL", "-3 VIVO LOGIN CANCEL", "-3 QOO LOGIN CANCEL"), messages);
    }

    @Test
    public void cancelledSignInIsReportedAsAFailedLogin() {
        LoginActivity login = thirdLoginScreen();
        // setUp left no user signed in, so the sign-in screen returns without an account, the SDK
        // shows the failure toast and the login screen stays open.
        login.findViewById(id("thrid_login_first")).performClick();
        relay(login);
        TestEnv.waitUntil("the failure toast", () -> "SDK_LOGIN_FAILED".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        CmgeSdkApi.getInstance().loginByType(game, EnumThirdType.TGOOGLE.getValue(), callback);
        relay(game);
        TestEnv.waitUntil("the answer", () -> !answers.isEmpty());
        // Through the API the same failure reaches the callback as code -3, the failure message
        // and a null result.
        assertEquals(Arrays.asList(-3, "SDK_LOGIN_FAILED", null), Arrays.asList(answers.get(0)));
    }

    // ---------------------------------------------------------------- helpers

    private int id(String name) {
        return ResUtil.getId(app, name);
    }

    private void configure(String key, Object value) throws Exception {
        // Only the first change of a key is recorded, so tearDown restores the value from before
        // the test even after repeated changes.
        if (!changedConfig.containsKey(key)) {
            changedConfig.put(key, backend.gameConfig.opt(key));
        }
        backend.gameConfig.put(key, value);
    }

    /** Builds the LoginActivity the SDK started and waits until the named view is on its screen. */
    private LoginActivity loginScreen(String view) {
        Intent started = shadowOf(app).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        // The view may be added after setup, so it is waited for rather than looked up once.
        TestEnv.waitUntil(view, () -> login.findViewById(id(view)) != null);
        return login;
    }

    private LoginActivity thirdLoginScreen() {
        CmgeSdkManager.getInstance().thirdLogin(game, callback);
        return loginScreen("thrid_login_first");
    }

    private LoginResult seaRowLogin(int type) {
        LoginActivity login = seaRowTap(type);
        relay(login);
        // The expected answer is the one after those already recorded.
        return seaAnswer(login, answers.size() + 1);
    }

    /** The game's SEA login screen, and a tap on its third-party row's item for type. */
    private LoginActivity seaRowTap(int type) {
        CmgeSdkManager.getInstance().overseaAdvanceDialogModeLogin(game, callback);
        LoginActivity login = loginScreen("cmge_login_third_container");
        ViewGroup row = login.findViewById(id("cmge_login_third_container"));
        for (int i = 0; i < row.getChildCount(); i++) {
            // A null or non-Integer tag never equals the boxed type, and every matching child is
            // clicked.
            if (Integer.valueOf(type).equals(row.getChildAt(i).getTag())) {
                row.getChildAt(i).performClick();
            }
        }
        return login;
    }

    /** After a SEA login the bind-phone notice comes up; closing it reports the login. */
    private LoginResult seaAnswer(LoginActivity login, int n) {
        // Either the login answers directly, or the bind-phone notice comes up first and holds the
        // answer back.
        TestEnv.waitUntil("login", () -> answers.size() >= n || login.findViewById(id("cmge_bind_phone_notice_bind")) != null);
        if (answers.size() < n) {
            // Closing the title bar reports the pending login.
            login.findViewById(id("cmge_login_title_close")).performClick();
        }
        return answer(n);
    }

    private LoginResult answer(int n) {
        TestEnv.waitUntil("login answer " + n, () -> answers.size() >= n);
        // Puts the answer's message in the failure text, so a non-zero code shows why the login
        // failed.
        assertEquals("answer " + n + ": " + answers.get(n - 1)[1], 0, answers.get(n - 1)[0]);
        return (LoginResult) answers.get(n - 1)[2];
    }

    /** Whether the last screen started (plain starts count with request code -1) was started for a result. */
    private static boolean signInStarted(Activity host) {
        // peek leaves the entry in place for getNextStartedActivityForResult in relay, and a
        // request code of -1 marks a plain startActivity.
        ShadowActivity.IntentForResult last = shadowOf(host).peekNextStartedActivityForResult();
        return last != null && last.requestCode != -1;
    }

    /** Runs the sign-in screen host started (the Facebook or Google stand-in) and gives its result back to host. */
    private void relay(Activity host) {
        TestEnv.waitUntil("a sign-in screen", () -> signInStarted(host));
        ShadowActivity.IntentForResult signIn = shadowOf(host).getNextStartedActivityForResult();
        try {
            // The started component is loaded by name and run through setup, during which it sets
            // its result.
            Class<? extends Activity> screenClass =
                    Class.forName(signIn.intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(screenClass, signIn.intent).setup().get();
            // That result code and intent go back through receiveResult to the host's
            // onActivityResult.
            shadowOf(host).receiveResult(signIn.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** AppAuth opens a browser: there must be one that takes http and https. */
    private void installBrowser() {
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.browser";
        browser.signatures = new Signature[]{new Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(browser);
        ComponentName main = new ComponentName(browser.packageName, browser.packageName + ".Main");
        // Registers the main activity so that an intent filter can be attached to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        // With this filter, resolveActivity finds the activity for VIEW intents in the BROWSABLE
        // category on http or https.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Plays the browser's part in AppAuth's sign-in, and Android's: AppAuth's screen opens the sign-in page, the page
     * sends the browser on to the redirect, the system hands that to AppAuth's receiver, and the screen's result goes
     * back to host.
     */
    private void googleWebSignIn(Activity host, String account) throws Exception {
        TestEnv.waitUntil("AppAuth", () -> signInStarted(host));
        ShadowActivity.IntentForResult auth = shadowOf(host).getNextStartedActivityForResult();
        ActivityController<AuthorizationManagementActivity> screen =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, auth.intent).setup();
        // AppAuth's screen starts the browser with the authorization page URI, and that URI is
        // read instead of running a browser.
        Uri page = shadowOf(screen.get()).getNextStartedActivity().getData();
        HttpURLConnection browser = (HttpURLConnection) new URL(
                page.buildUpon().appendQueryParameter("login_hint", account).build().toString()).openConnection();
        // Redirects are not followed, because the Location header holds the app's redirect URI,
        // which only Android can route.
        browser.setInstanceFollowRedirects(false);
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(browser.getHeaderField("Location")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest must route the redirect to AppAuth's receiver, or the flow below would
        // replay a path the app cannot take.
        assertEquals(RedirectUriReceiverActivity.class.getName(),
                app.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);
        Activity receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class, redirect).create().get();
        // The receiver forwards the redirect as a new intent for AppAuth's screen. The pause,
        // stop, newIntent, restart order replays that screen coming back to the front, after which
        // it must have finished.
        screen.pause().stop().newIntent(shadowOf(receiver).getNextStartedActivity()).restart().start().resume();
        assertTrue(screen.get().isFinishing());
        // The screen's result goes to the host, which hands it on to the SDK.
        shadowOf(host).receiveResult(auth.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
    }
}
