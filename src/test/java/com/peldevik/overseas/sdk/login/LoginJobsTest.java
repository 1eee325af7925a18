/*
 * Drives the SDK's login entry points end to end under Robolectric, calling each manager or API
 * method as the game would. A test builds the LoginActivity the SDK asked for from the recorded
 * intent, types into its views, clicks, and waits on the shared callback, which writes code, msg
 * and result into fields. awaitResult waits for code to be non-null, so a test that logs in twice
 * resets code to null in between. setUp makes each test a fresh install with permissions granted
 * and a plain set-up Activity as the game. Accounts are added on the backend under unique names so
 * no test sees another's data.
 */
package com.peldevik.overseas.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.peldevik.overseas.sdk.CmgeHwSdkManager;
import com.peldevik.overseas.sdk.CmgeSdkApi;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.configs.Global;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.login.third.CmgeThirdLoginUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * Static, so names stay distinct across every test in the class even when two nanoTime
     * readings agree modulo 100000.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    private BackendServer server;
    private Application app;
    private Activity game;
    private Integer code;
    private String msg;
    private LoginResult result;
    /**
     * The only place login answers land; every wait and assertion in the tests reads these three
     * fields.
     */
    private final ILoginCallback callback = (c, m, r) -> {
        code = c;
        msg = m;
        result = r;
    };

    @Before
    public void setUp() throws Exception {
        server = TestEnv.backend();
        app = RuntimeEnvironment.getApplication();
        // Granted before freshInstall and before any SDK call in the test body.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        freshInstall(app);
        // Passed as the host to every SDK call; the activities the SDK launches from it are
        // recorded on the application's shadow, which is where loginScreen reads them.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Each test is a fresh install in a new process: the SDK's statics must not keep an earlier test's state. */
    static void freshInstall(Application app) throws Exception {
        TestEnv.freshProcess();
        // TestEnv.setStatic writes the static by field name, so the next getInstance builds a new
        // object bound to this test's application; renaming that field breaks this line.
        TestEnv.setStatic(CmgeThirdLoginUtil.class, "instance", null);
        CmgeThirdLoginUtil.getInstance().init(app); // as the Application does when the process starts
    }

    static String unique(String prefix) {
        // Example: prefix "classic", counter 3 and nanoTime % 100000 = 4217 give "classic3x4217";
        // the "x" keeps counter 1 with time 23 apart from counter 12 with time 3.
        return prefix + SEQ.incrementAndGet() + "x" + System.nanoTime() % 100000;
    }

    /** Builds the LoginActivity the SDK asked for and waits until its login screen shows the given view. */
    private LoginActivity loginScreen(String viewId) {
        // Robolectric records the start but does not run it, so the test must build the activity
        // itself; the intent is taken off the queue, so each launch can be read only once.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull("no LoginActivity started", i);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        // The login screen fills in only after the SDK's own work answers, so the view may be
        // missing right after setup.
        TestEnv.waitUntil(viewId, () -> a.findViewById(ResUtil.getId(a, viewId)) != null);
        return a;
    }

    static <T extends View> T view(Activity a, String id) {
        // The id is looked up by its resource name, so a renamed layout id fails here with the
        // name as the message.
        T v = a.findViewById(ResUtil.getId(a, id));
        assertNotNull(id, v);
        return v;
    }

    static void type(Activity a, String id, String text) {
        LoginJobsTest.<TextView>view(a, id).setText(text);
    }

    /** A user's tap; the clock moves on first, as the SDK ignores a second tap within a second. */
    static void click(Activity a, String id) {
        // Runs main-looper tasks due in the next 1.1 s and moves the clock past the one-second
        // guard, so back-to-back clicks in a test all count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view(a, id).performClick();
    }

    /** An account without phone is offered the bind-phone notice after the SEA login; closing it completes the login. */
    private void skipBindPhoneNotice(LoginActivity login) {
        // The notice comes before the callback: code still null shows the game has not yet been
        // told of the login.
        TestEnv.waitUntil("bind phone notice", () -> login.findViewById(ResUtil.getId(login, "cmge_bind_phone_notice_bind")) != null);
        assertEquals(null, code);
        click(login, "cmge_login_title_close");
    }

    private void awaitResult() {
        TestEnv.waitUntil("login callback", () -> code != null);
    }

    private void assertLoggedIn(String name, int userId) {
        awaitResult();
        // msg is the failure message, so a refused login shows the SDK's own text.
        assertEquals(msg, 0, (int) code);
        assertEquals(name, result.userName);
        // The SDK's user id is "zz" followed by the server's numeric id, e.g. 42 gives "zz42".
        assertEquals("zz" + userId, result.userId);
    }

    @After
    public void tearDown() {
        TestEnv.settle();
    }

    @Test
    public void classicLoginPortrait() {
        String name = unique("classic");
        int id = server.addAccount(name, "secret1");
        // The first submit tap only reveals the account fields; the second one sends them.
        CmgeSdkManager.getInstance().launchLoginActivity(game, callback, true);
        LoginActivity login = loginScreen("cmge_login_submit_bt");
        click(login, "cmge_login_submit_bt"); // shows the account fields
        type(login, "cmge_login_username_et", name);
        type(login, "cmge_login_password_et", "secret1");
        click(login, "cmge_login_submit_bt");
        assertLoggedIn(name, id);
        // A successful classic login closes the screen itself.
        assertTrue(login.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void classicLoginLandscapeRejectsWrongPasswordThenLogsIn() {
        String name = unique("land");
        int id = server.addAccount(name, "right1");
        CmgeSdkManager.getInstance().launchLoginActivity(game, callback, true);
        LoginActivity login = loginScreen("cmge_login_submit_bt");
        click(login, "cmge_login_submit_bt");
        type(login, "cmge_login_username_et", name);
        type(login, "cmge_login_password_et", "wrong1");
        click(login, "cmge_login_submit_bt");
        // A wrong password is reported as a toast with the server's text and leaves the callback
        // untouched, so the same screen retries with the right one; the landscape qualifier makes
        // the SDK use its land layouts, which must carry the same ids.
        TestEnv.waitUntil("error toast", () -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, code);
        type(login, "cmge_login_password_et", "right1");
        click(login, "cmge_login_submit_bt");
        assertLoggedIn(name, id);
    }

    @Test
    public void seaLoginAsTheGameDoes() {
        String name = unique("sea");
        int id = server.addAccount(name, "seapass");
        // The SEA screen has its own view ids (cmge_login_view_*), distinct from the classic
        // cmge_login_* ones.
        CmgeSdkManager.getInstance().overseaAdvanceDialogModeLogin(game, callback);
        LoginActivity login = loginScreen("cmge_login_view_login");
        type(login, "cmge_login_view_account", name);
        type(login, "cmge_login_view_psd", "seapass");
        click(login, "cmge_login_view_login");
        // The fresh account has no phone, so the SEA flow stops at the bind-phone notice before
        // answering.
        skipBindPhoneNotice(login);
        assertLoggedIn(name, id);
    }

    private void awaitToast(String text) {
        TestEnv.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the view and for the server's generated name in it. */
    private static String generatedName(Activity a, String id) {
        // The register screen fills the name field with a name the server generates, so the field
        // is empty until that answer arrives.
        TestEnv.waitUntil("generated name", () -> a.findViewById(ResUtil.getId(a, id)) != null
                && LoginJobsTest.<TextView>view(a, id).getText().length() > 0);
        return LoginJobsTest.<TextView>view(a, id).getText().toString();
    }

    @Test
    public void classicRegisterRefusesTakenNameThenRegistersGeneratedName() {
        CmgeSdkManager.getInstance().launchLoginActivity(game, callback, false);
        LoginActivity login = loginScreen("cmge_login_submit_bt");
        click(login, "cmge_login_submit_bt");
        click(login, "cmge_register_btn");
        String generated = generatedName(login, "cmge_reg_user_input");
        String taken = unique("taken");
        // Added after the generated name is fetched, so the taken name is surely on the server
        // when submitted.
        server.addAccount(taken, "pw1");
        type(login, "cmge_reg_user_input", taken);
        type(login, "cmge_reg_passwd_input", "regpw1");
        type(login, "cmge_reg_cpasswd_input", "regpw1");
        click(login, "cmge_reg_submit_bt");
        awaitToast("account already exists");
        assertEquals(null, code);
        // Only the name is retyped; both password fields still hold "regpw1" from the refused
        // attempt.
        type(login, "cmge_reg_user_input", generated);
        click(login, "cmge_reg_submit_bt");
        awaitResult();
        assertEquals(0, (int) code);
        assertEquals(generated, result.userName);
        // A registration answers with isNewAccount 1, unlike the logins above.
        assertEquals(1, result.isNewAccount);
    }

    @Test
    public void seaRegisterWithGeneratedName() {
        CmgeSdkManager.getInstance().overseaAdvanceDialogModeLogin(game, callback);
        LoginActivity login = loginScreen("cmge_login_view_regist");
        click(login, "cmge_login_view_regist");
        String generated = generatedName(login, "cmge_regist_view_account");
        type(login, "cmge_regist_view_psd", "seareg1");
        type(login, "cmge_regist_view_psd_confirm", "seareg1");
        click(login, "cmge_regist_view_psd_commit");
        skipBindPhoneNotice(login);
        awaitResult();
        assertEquals(0, (int) code);
        assertEquals(generated, result.userName);
    }

    @Test
    public void oneKeyLoginShowsAccountCardAndSavesItsPicture() {
        CmgeSdkManager.getInstance().launchLoginActivity(game, callback, false);
        LoginActivity login = loginScreen("cmge_onekey_bt");
        click(login, "cmge_onekey_bt");
        // One-key login shows an account card with a generated guest name and password and waits
        // for the player before calling back.
        TestEnv.waitUntil("account card", () -> login.findViewById(ResUtil.getId(login, "cmge_user_account_info_btn")) != null);
        String name = LoginJobsTest.<TextView>view(login, "cmge_account_info_account").getText().toString();
        assertTrue(name.startsWith("guest"));
        assertTrue(LoginJobsTest.<TextView>view(login, "cmge_account_info_password").getText().length() > 0);
        assertEquals(null, code);
        click(login, "cmge_user_account_info_btn");
        awaitResult();
        assertEquals(0, (int) code);
        assertEquals(name, result.userName);
        // After the card's button the picture of the account card is written under the app's
        // external pictures directory; on a fresh install that directory holds exactly this one
        // file.
        File[] pictures = login.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
    }

    @Test
    public void seaGuestCreatesAnAccountAndLaterLogsBackIntoIt() {
        CmgeSdkManager.getInstance().overseaAdvanceDialogModeLogin(game, callback);
        LoginActivity first = loginScreen("cmge_login_view_tourist");
        click(first, "cmge_login_view_tourist");
        skipBindPhoneNotice(first);
        awaitResult();
        assertEquals(0, (int) code);
        LoginResult guest = result;
        assertTrue(guest.userName.startsWith("guest"));

        // Reset so the wait below sees only the second login's answer.
        code = null;
        DevUtil.setIsAutoLogin(app, false); // the player turned auto login off in the account centre
        CmgeSdkManager.getInstance().overseaAdvanceDialogModeLogin(game, callback);
        LoginActivity second = loginScreen("cmge_login_view_tourist");
        click(second, "cmge_login_view_tourist");
        // With a remembered guest, tapping the tourist button asks in an alert dialog whether to
        // reuse it rather than logging in at once.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // the old account
        skipBindPhoneNotice(second);
        awaitResult();
        assertEquals(msg, 0, (int) code);
        // Same id and name show the old guest was logged in again, not a new one made.
        assertEquals(guest.userId, result.userId);
        assertEquals(guest.userName, result.userName);
    }

    @Test
    public void thirdLoginScreenGuestCreatesAnAccountAndLaterLogsBackIntoIt() {
        // On the third-party screen the guest path calls back straight after the tap, with no
        // bind-phone notice.
        CmgeSdkManager.getInstance().thirdLogin(game, callback);
        LoginActivity first = loginScreen("third_login_other_tourist");
        click(first, "third_login_other_tourist");
        awaitResult();
        assertEquals(0, (int) code);
        LoginResult guest = result;
        assertTrue(guest.userName.startsWith("guest"));

        code = null;
        DevUtil.setIsAutoLogin(app, false);
        CmgeSdkManager.getInstance().thirdLogin(game, callback);
        LoginActivity second = loginScreen("third_login_other_tourist");
        click(second, "third_login_other_tourist");
        // The same reuse-or-new choice as on the SEA screen; the negative button again takes the
        // remembered guest.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        awaitResult();
        assertEquals(0, (int) code);
        assertEquals(guest.userId, result.userId);
    }

    /** A guest made through the API, remembered by the SDK as the last login. */
    private LoginResult apiGuest() {
        // Logs a guest in with no screen at all; it becomes the remembered last login the callers
        // rely on.
        CmgeHwSdkManager.getInstance().generateAccountLogin(game, callback);
        awaitResult();
        assertEquals(msg, 0, (int) code);
        LoginResult guest = result;
        // Cleared so a caller's next awaitResult waits for its own login.
        code = null;
        return guest;
    }

    @Test
    public void guestAndAutoLoginApisReuseTheRememberedAccount() {
        // Before any login the last type reads Integer.MIN_VALUE, and autoLogin answers at once
        // with -3 and no result: code is checked here without any wait.
        assertEquals(Integer.MIN_VALUE, CmgeSdkApi.getInstance().getLastLoginType(game));
        CmgeSdkApi.getInstance().autoLogin(game, callback);
        assertEquals(-3, (int) code);
        assertEquals(null, result);
        code = null;

        LoginResult guest = apiGuest();
        assertTrue(guest.userName.startsWith("guest"));
        // After the API guest the last type is 1; loginByType with it, CmgeSdkApi.autoLogin and
        // CmgeHwSdkManager.autoLogin must each log the same guest in again.
        assertEquals(1, CmgeSdkApi.getInstance().getLastLoginType(game));
        CmgeSdkApi.getInstance().loginByType(game, 1, callback);
        awaitResult();
        assertEquals(0, (int) code);
        assertEquals(guest.userId, result.userId);
        code = null;
        CmgeSdkApi.getInstance().autoLogin(game, callback);
        awaitResult();
        assertEquals(0, (int) code);
        assertEquals(guest.userId, result.userId);
        code = null;
        CmgeHwSdkManager.getInstance().autoLogin(game, callback);
        awaitResult();
        assertEquals(0, (int) code);
        assertEquals(guest.userId, result.userId);
    }

    @Test
    public void switchAccountFromTheAutoLoginCardAndFromTheGame() {
        apiGuest();
        String other = unique("other");
        int otherId = server.addAccount(other, "otherpw");
        CmgeSdkManager.getInstance().launchLoginActivity(game, callback, false);
        // With a remembered account, launchLoginActivity first shows an auto-login card dialog;
        // its button closes the card and opens the login screen with the account fields already
        // shown, which is why the wait is on the username field.
        Dialog card = ShadowDialog.getLatestDialog();
        card.findViewById(ResUtil.getId(app, "cmge_login_popuwind_bt")).performClick();
        assertTrue(!card.isShowing());
        LoginActivity login = loginScreen("cmge_login_username_et");
        type(login, "cmge_login_username_et", other);
        type(login, "cmge_login_password_et", "otherpw");
        click(login, "cmge_login_submit_bt");
        assertLoggedIn(other, otherId);

        code = null;
        String third = unique("third");
        int thirdId = server.addAccount(third, "thirdpw");
        // Account switching starts LoginActivity at once with its fields shown, so the intent is
        // built without waiting.
        CmgeSdkManager.getInstance().switchLoginAccount(game, callback, false);
        Intent i = shadowOf(app).getNextStartedActivity();
        LoginActivity switching = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        // No start screen and no init: the account fields are there at once.
        type(switching, "cmge_login_username_et", third);
        type(switching, "cmge_login_password_et", "thirdpw");
        click(switching, "cmge_login_submit_bt");
        assertLoggedIn(third, thirdId);
    }

    @Test
    public void loginWithUserIdOfABoundFacebookAccount() {
        // Sets the user the Facebook sign-in will report; the unique id makes a new bound account
        // each run.
        LoginManager.setSignedInUser(unique("fb"), "Fb User", null);
        CmgeSdkApi.getInstance().loginByType(game, 4, callback); // first Facebook login makes the bound account
        // The sign-in answer comes back as the game forwards onActivityResult to the SDK.
        CmgeSdkApi.getInstance().onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, null);
        awaitResult();
        assertEquals(msg, 0, (int) code);
        LoginResult fb = result;

        List<List<String>> ids = new ArrayList<>();
        // The listing callback adds each returned id list; the query also goes through a sign-in,
        // hence the forwarded result below.
        CmgeHwSdkManager.getInstance().getBindingUserIdsWithType(game, 2, (ok, c, d, list, thirdId) -> ids.add(list));
        CmgeHwSdkManager.getInstance().onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, null);
        TestEnv.waitUntil("bound ids", () -> !ids.isEmpty());
        assertEquals(1, ids.get(0).size());

        code = null;
        // An id bound to no account answers -3.
        CmgeHwSdkManager.getInstance().loginWithUserId(game, "999999999", callback);
        awaitResult();
        assertEquals(-3, (int) code);
        code = null;
        CmgeHwSdkManager.getInstance().loginWithUserId(game, ids.get(0).get(0), callback);
        awaitResult();
        assertEquals(0, (int) code);
        assertEquals(fb.userId, result.userId);
        assertEquals(fb.userName, result.userName);
    }

    @Test
    public void gameQuitOfEachManagerEndsTheSession() {
        apiGuest();
        // Session holds a positive user id only while logged in; onGameQuit clears the id, the
        // stored account name and the DRAGON_IS_READY_TO_SHOW flag.
        assertTrue(Session.getUserId(app) > 0);
        CmgeSdkManager.getInstance().onGameQuit(game);
        assertTrue(Session.getUserId(app) <= 0);
        assertEquals("", Session.getUserAccount(app));
        assertTrue(!Global.DRAGON_IS_READY_TO_SHOW);

        // Each other manager's quit is checked from a live session: the remembered guest is logged
        // in again by type 1 before it.
        for (Runnable quit : new Runnable[]{() -> CmgeSdkApi.getInstance().onGameQuit(game),
                () -> CmgeHwSdkManager.getInstance().onGameQuit(game)}) {
            CmgeSdkApi.getInstance().loginByType(game, 1, callback);
            awaitResult();
            code = null;
            assertTrue(Session.getUserId(app) > 0);
            quit.run();
            assertTrue(Session.getUserId(app) <= 0);
        }
    }

    @Test
    public void initStoresTheServerSettings() throws Exception {
        // Cleared so CmgeSdkManager.init creates CmgeThirdLoginUtil anew; a non-null Facebook tool
        // shows init set it up.
        TestEnv.setStatic(CmgeThirdLoginUtil.class, "instance", null);
        CmgeSdkManager.getInstance().init(app);
        assertNotNull(CmgeThirdLoginUtil.getInstance().getFbLoginTool());
        List<String> answers = new ArrayList<>();
        // Answers are joined as "ok code text"; the second init is started only after the first
        // has answered, so the list order is fixed.
        CmgeSdkApi.getInstance().init(app, (ok, c, d) -> answers.add(ok + " " + c + " " + d));
        TestEnv.waitUntil("init answer", () -> answers.size() == 1);
        CmgeHwSdkManager.getInstance().init(game, (ok, c, d) -> answers.add(ok + " " + c + " " + d));
        TestEnv.waitUntil("init answer", () -> answers.size() == 2);
        assertEquals("true 0 SUCCEEDED", answers.get(0));
        assertEquals("true 0 SUCCEEDED", answers.get(1));
        // Values from the server's game config end up in SdkBaseInfo, Global and DevUtil, where
        // the screens read them.
        assertEquals(server.getBaseUrl() + "/web/terms", SdkBaseInfo.getUserAgreementUrl(app));
        assertEquals(server.gameConfig.getJSONObject("k").getString("a"), Global.FACEBOOK_APP_ID);
        assertEquals(server.gameConfig.getString("b"), DevUtil.getContactsInfo(app).email);
    }

    private String text(String name) {
        // Looks the string resource up by name, so expected texts follow the SDK's resources
        // rather than a copy in the test.
        return app.getString(ResUtil.getStringId(app, name));
    }

    @Test
    public void withoutNetworkEachStartAnswersAtOnceAndTheLoginScreenOffersRetry() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be brought back later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the SDK sees as having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        List<String> answers = new ArrayList<>();
        CmgeHwSdkManager.getInstance().init(game, (ok, c, d) -> answers.add(ok + " " + c));
        CmgeHwSdkManager.getInstance().generateAccountLogin(game, (c, m, r) -> answers.add(c + " " + m));
        CmgeSdkManager.getInstance().singleGameLunchLogin(game, (c, m, r) -> answers.add(c + " " + m));
        CmgeSdkManager.getInstance().singleGameSwitchLoginAccount(game, (c, m, r) -> answers.add("" + c));
        CmgeSdkManager.getInstance().singleGameQuit(game, () -> answers.add("quit"));
        // Every call answered without any wait, so each answers synchronously when offline;
        // singleGameQuit still runs its callback.
        assertEquals(Arrays.asList("false 200000", "200000 SDK_LOGIN_FAILED",
                "-1 " + text("cmge_no_netwrok_connected"), "-2", "quit"), answers);

        CmgeSdkManager.getInstance().launchLoginActivity(game, callback, false);
        // Offline, the login screen shows a start page with the no-network toast, an error text
        // and a visible retry button instead of the login form.
        LoginActivity login = loginScreen("cmge_start_confirm_btn");
        assertEquals(text("cmge_no_netwrok_connected"), ShadowToast.getTextOfLatestToast());
        assertEquals(text("cmge_sdk_init_local_network_error"), LoginJobsTest.<TextView>view(login, "cmge_start_display_tv").getText().toString());
        assertEquals(View.VISIBLE, view(login, "cmge_start_confirm_btn").getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back the retry reaches the login form, and the game is still not called
        // back.
        click(login, "cmge_start_confirm_btn");
        TestEnv.waitUntil("login screen", () -> login.findViewById(ResUtil.getId(login, "cmge_login_submit_bt")) != null);
        assertEquals(null, code);
    }
}
