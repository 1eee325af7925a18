/*
 * Exercises the account centre and the account jobs around it: a test logs an account in, opens
 * ManagementCenterActivity or LoginActivity, finds views by resource name, types and clicks, then
 * checks dialogs, toasts, the server's answers and what the device keeps in Session and its
 * database. Views are found by walking the window from its decor view and preferring the shown
 * copy, since several pages keep the same ids. Third-party answers are appended to results by
 * bindCb and listCb and read one at a time through lastResult. Login time order matters, because
 * the SDK offers the newest login first, so login() never lets two logins share a clock second.
 */
package com.peldevik.overseas.sdk.login.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.peldevik.overseas.sdk.CmgeHwSdkManager;
import com.peldevik.overseas.sdk.CmgeSdkApi;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.IBindThirdCallback;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.IOperationThirdCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.SDK;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.utils.AccountHelper;
import com.peldevik.overseas.sdk.login.utils.DBHelper;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.payment.PayCbJsInterface;
import com.peldevik.overseas.sdk.payment.WebViewActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import testsupport.TestEnv;

/**
 * The account centre (SEA and classic) and the account jobs around it, on an account logged in through the SDK,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {
    /**
     * Static, so names stay distinct across every test in the class.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();
    private BackendServer server;
    private Application app;
    private Activity game;
    private Integer code;
    private LoginResult loginResult;

    @Before
    public void setUp() throws Exception {
        server = TestEnv.backend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // started() takes the next recorded start, so starts recorded before the test body are
        // dropped here.
        shadowOf(app).clearNextStartedActivities();
        TestEnv.freshProcess();
    }

    /** Puts back the server settings some tests change ("bu" 1 hides the phone and e-mail ways of finding a password). */
    @After
    public void tearDown() throws Exception {
        TestEnv.settle();
        // The server's game config is shared by all tests; JSONObject.put returns the object, so
        // remove chains on it.
        server.gameConfig.put("bu", 1).remove("c");
    }

    private final List<Object[]> results = new ArrayList<>();
    /**
     * Results are stored as arrays: for bindCb, [0] is ok and [1] the code; for listCb, [0] is ok
     * and [1] the id list.
     */
    private final IBindThirdCallback bindCb = (ok, c, d, extra) -> results.add(new Object[]{ok, c, d});
    private final IOperationThirdCallback listCb = (ok, c, d, ids, extra) -> results.add(new Object[]{ok, ids});

    /**
     * The user signs in on the third-party page; its answer goes back as the host's onActivityResult gets it (the
     * game forwards it to the SDK, the SDK's own screens take it themselves).
     */
    private void signIn(Activity host) {
        // The SDK starts the sign-in page for a result on the host; the wait is for that start.
        TestEnv.waitUntil("sign-in page", () -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult r = shadowOf(host).getNextStartedActivityForResult();
        // The game gets the result through CmgeSdkApi.onActivityResult; receiveResult delivers it
        // to an SDK activity's own onActivityResult.
        if (host == game) {
            CmgeSdkApi.getInstance().onActivityResult(r.requestCode, Activity.RESULT_OK, new Intent());
        } else {
            shadowOf(host).receiveResult(r.intent, Activity.RESULT_OK, new Intent());
        }
    }

    /**
     * How many results were already handed out by lastResult.
     */
    private int seen;

    private Object[] lastResult() {
        TestEnv.waitUntil("SDK answer", () -> results.size() > seen);
        // Example: seen 2 and results growing to 3 gives seen 3 and results.get(2); if two answers
        // arrive together, the earlier one is passed over.
        seen = results.size();
        return results.get(seen - 1);
    }

    private final ILoginCallback loginCb = (c, m, r) -> {
        code = c;
        loginResult = r;
    };

    /** Registers a fresh account (password "pass123") on the server through the SDK's request. */
    private String register() {
        return register("centre");
    }

    private String register(String prefix) {
        String name = prefix + SEQ.incrementAndGet() + System.nanoTime() % 100000;
        // SDK.init is run and checked before every registration request.
        assertEquals(0, SDK.init(app).code);
        assertEquals(0, Req.getInstance(app).doUserRegister(name, "pass123", name).resultCode);
        // Cleared so the next wait on code sees only a later login.
        code = null;
        return name;
    }

    /**
     * Static, so consecutive tests also never log in within one second.
     */
    private static long lastLoginSecond;

    /**
     * Registers a fresh account and logs it in through the SDK; returns its name. The SDK remembers the
     * account with the newest login time (server seconds), so a second login waits for the next second.
     */
    private String login() throws InterruptedException {
        return login("centre");
    }

    private String login(String prefix) throws InterruptedException {
        // Example: last login at second 1000 and now 1000.4 s, the loop sleeps until second 1001.
        while (System.currentTimeMillis() / 1000 == lastLoginSecond) {
            Thread.sleep(10);
        }
        lastLoginSecond = System.currentTimeMillis() / 1000;
        String name = register(prefix);
        LoginUtils.getInstance().login(game, name, "pass123", false, 1, loginCb, false, false);
        TestEnv.waitUntil("login", () -> code != null);
        assertEquals(0, (int) code);
        return name;
    }

    /** The SDK's login screen once its init is done: 0 classic, 1 SEA (the game's), 2 third-party first. */
    private LoginActivity loginScreen(int mode) {
        // Auto login is off, so a remembered account does not bring up the auto-login card in
        // place of the screen.
        DevUtil.setIsAutoLogin(app, false);
        if (mode == 1) {
            CmgeSdkManager.getInstance().overseaAdvanceDialogModeLogin(game, loginCb);
        } else if (mode == 2) {
            CmgeSdkManager.getInstance().thirdLogin(game, loginCb);
        } else {
            CmgeSdkManager.getInstance().launchLoginActivity(game, loginCb, true);
        }
        LoginActivity la = started(LoginActivity.class);
        // The button that marks each screen ready, e.g. mode 1 waits for "cmge_login_view_login".
        int button = ResUtil.getId(app, new String[]{"cmge_login_submit_bt", "cmge_login_view_login", "third_login_other_forget"}[mode]);
        TestEnv.waitUntil("login screen", () -> la.findViewById(button) != null);
        return la;
    }

    /** The position of a name in the open remembered-accounts drop-down, or -1. */
    /** Opens the classic login screen's list of remembered accounts and picks the row that shows name. */
    private LoginActivity pickRemembered(String name) {
        LoginActivity classic = loginScreen(0);
        type(classic, "cmge_login_username_et", "");
        click(view(classic, "cmge_login_down_container"));
        // The remembered accounts open in a popup window whose content is the ListView.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        int pos = historyRow(name);
        // The row view comes from the adapter; position and id are both pos.
        list.performItemClick(row(list, pos), pos, pos);
        return classic;
    }

    /**
     * Row texts end in "|", so name + "|" matches a whole shown text: "centre12|" is not found
     * inside "centre123|".
     */
    private int historyRow(String name) {
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(row(list, i)).contains(name + "|")) {
                return i;
            }
        }
        return -1;
    }

    private boolean validInDb(String name) {
        // Only valid accounts count, so false means the account is gone from the database or no
        // longer valid.
        for (DBHelper.SDK_ACCOUNT a : DBHelper.getDatabaseInstance(app).getAllValidAccounts()) {
            if (name.equals(a.user_name)) {
                return true;
            }
        }
        return false;
    }

    private <T extends Activity> T started(Class<T> cls) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started", i);
        // A different screen fails here with both class names rather than later on a missing view.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The view of that id, the shown one where a screen holds several. */
    private static <T extends View> T view(View root, String id) {
        T v = find(root, ResUtil.getId(root.getContext(), id));
        assertNotNull(id, v);
        return v;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, int id) {
        // Depth-first: a match is kept but the search goes on while it is hidden, and a shown
        // match found later takes its place.
        T first = v.getId() == id ? (T) v : null;
        for (int i = 0; (first == null || !first.isShown()) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), id);
            // Example: two ViewFlipper pages each hold "find_pass_phone_text"; the hidden page's
            // copy is found first, the shown page's copy replaces it and ends the search; if none
            // is shown, the first found is kept.
            first = first == null || t != null && t.isShown() ? (t == null ? first : t) : first;
        }
        return first;
    }

    private static <T extends View> T view(Activity a, String id) {
        // Starting from the decor view also reaches views outside the content layout.
        return view(a.getWindow().getDecorView(), id);
    }

    private static void type(Activity a, String id, String text) {
        AccountCentreTest.<EditText>view(a, id).setText(text);
    }

    /** Clicks as a user would: a moment after the last click, so the SDK's double-click guard lets it through. */
    private static void click(View v) {
        // Runs main-looper tasks due in the next 1.1 s and moves the clock past the one-second
        // click guard.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        v.performClick();
    }

    /** Every text a view shows, each followed by "|". */
    static String texts(View v) {
        // Example: a layout holding TextViews "a" and "b" gives "a|b|"; buttons and edit texts
        // count too, as they are TextViews.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static String dialogText() {
        // With no dialog the text is empty, so a wait on dialog text keeps polling instead of
        // throwing.
        return ShadowDialog.getLatestDialog() == null ? "" : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private String str(String name) {
        return app.getString(ResUtil.getStringId(app, name));
    }

    private void waitToast(String text) {
        TestEnv.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Cleared after a match so a later waitToast cannot pass on this same toast.
        ShadowToast.reset();
    }

    private static String phone() {
        // "9" plus up to eight digits of microseconds: nanoTime / 1000 = 123456789012 gives
        // "956789012"; leading zeros drop, so a number can be shorter.
        return "9" + (System.nanoTime() / 1000 % 100000000);
    }

    /** Types the phone, asks for a verify code and types the one the server sent. */
    private void typeCode(Activity a, String phoneEt, String phone, String sendBt, String codeEt) {
        type(a, phoneEt, phone);
        click(view(a, sendBt));
        // The code is read from the server only after the success toast, when the send request has
        // answered.
        waitToast(str("cmge_get_vcode_succeeded"));
        type(a, codeEt, server.lastCode(phone));
    }

    private View dialogView(String id) {
        // Looks inside the newest dialog, whose window is separate from the activity's.
        return view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    /** Binds a fresh phone and the account's e-mail through the SDK's requests; returns {phone, email}. */
    private String[] bindPhoneAndEmail(String name) {
        String phone = phone();
        String email = name + "@mail.example";
        // The order is the server's: a verify code is sent, the phone is bound with that code,
        // then the e-mail is bound with the account's password.
        assertEquals(0, Req.getInstance(app).doVerifyCode(name, phone, 1).resultCode);
        assertEquals(0, Req.getInstance(app).doBindUnbindPhone(name, phone, server.lastCode(phone), 1, null).resultCode);
        assertEquals(0, Req.getInstance(app).doAccountBindToEmail(name, "pass123", email).resultCode);
        return new String[]{phone, email};
    }

    private static WebView webView(View v) {
        WebView w = v instanceof WebView ? (WebView) v : null;
        // Returns the first WebView found depth-first, or null.
        for (int i = 0; w == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            w = webView(((ViewGroup) v).getChildAt(i));
        }
        return w;
    }

    private static String shownUrl(Activity a) {
        return shadowOf(webView(a.getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static String text(Activity a, String id) {
        return AccountCentreTest.<TextView>view(a, id).getText().toString();
    }

    /** After a password change, an account logged in later is the one the login screen offers first. */
    private void laterLoginIsOfferedFirst() throws InterruptedException {
        // A full second's pause puts the next login in a newer second than anything the password
        // change just stored; login() only compares against lastLoginSecond.
        Thread.sleep(1000);
        String later = login();
        // The SEA screen fills its account field with the account it offers first.
        assertEquals(later, text(loginScreen(1), "cmge_login_view_account"));
    }

    private boolean serverAccepts(String name, String pwd) {
        // Asks the server directly, with no screen involved.
        return Req.getInstance(app).doUserLogin(name, pwd, 1).resultCode == 0;
    }

    private void waitDialog(String text) {
        TestEnv.waitUntil("dialog " + text, () -> dialogText().contains(text));
    }

    private ManagementCenterActivity openCentre(boolean sea) {
        // A static flag picks the centre's layout: true for SEA, false for classic.
        LoginActivity.isNewDialogMode = sea;
        CmgeSdkManager.getInstance().openUserManagementCenter(game);
        return started(ManagementCenterActivity.class);
    }

    private View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    @Test
    public void seaCentreDeletesTheAccountThroughItsPage() throws Exception {
        String name = login();
        ManagementCenterActivity mc = openCentre(true);
        ListView list = view(mc, "cmge_account_manager_list");
        // With a delete page saved the SEA list has four rows; row 2 opens the delete page.
        assertEquals(4, list.getAdapter().getCount());
        openRow(mc, 2);
        deleteThroughPage(name);
    }

    @Test
    public void seaCentreWithoutADeletePageLeavesItsRowOutAndTheAutoLoginRowOpensNoPage() throws Exception {
        login();
        SdkBaseInfo.saveDeleteUrl(app, "");
        ManagementCenterActivity mc = openCentre(true);
        ListView list = view(mc, "cmge_account_manager_list");
        // Without the delete row three rows remain, and row 2 then starts no activity.
        assertEquals(3, list.getAdapter().getCount());
        openRow(mc, 2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void classicCentreSwitchesAutoLoginAndDeletesTheAccountThroughItsPage() throws Exception {
        String name = login();
        DevUtil.setIsAutoLogin(app, true);
        ManagementCenterActivity mc = openCentre(false);
        // The switch shows DevUtil's auto-login setting and writes a change straight back to it.
        CompoundButton sw = view(mc, "cmge_mc_autologin_go");
        assertTrue(sw.isChecked());
        sw.setChecked(false);
        assertFalse(DevUtil.getIsAutoLogin(app));
        click(view(mc, "cmge_mc_delete_layout"));
        deleteThroughPage(name);
    }

    /** The delete page, opened by the centre, tells the SDK the account is gone as the page's script does. */
    private void deleteThroughPage(String name) throws Exception {
        WebViewActivity page = started(WebViewActivity.class);
        WebView web = view(page, "cmge_pay_wv");
        // The page loads the delete address saved in SdkBaseInfo.
        assertEquals(SdkBaseInfo.getDeleteUrl(app), shadowOf(web).getLastLoadedUrl());
        PayCbJsInterface js = (PayCbJsInterface) shadowOf(web).getJavascriptInterface("JsAndroid");
        // Posts the Session part of the page's device info to the server's delete endpoint, as the
        // page's script does; the server answers "deleted".
        assertEquals("deleted", TestEnv.post("/web/delete", new JSONObject(js.getDevInfo()).getJSONObject("Session").toString()));
        // delAccountSuccess is the call the page makes on success: it shows the success dialog,
        // closes the page, sets the last login type to -1 and removes the account from the valid
        // ones on the device.
        js.delAccountSuccess();
        waitDialog(str("cmge_delete_account_success"));
        assertTrue(page.isFinishing());
        assertEquals(-1, SdkBaseInfo.getLastLoginType(app));
        assertFalse(validInDb(name));
    }

    @Test
    public void thirdPartyIdIsBoundListedAndUnboundThroughTheApis() throws Exception {
        login();
        // The Facebook user id is built from this account's id, so every run binds an id no other
        // account has.
        String me = String.valueOf(Session.getUserId(app));
        LoginManager.setSignedInUser("fb" + me, "Fb User", null);
        CmgeSdkApi.getInstance().bindingThirdPartyWithType(game, CmgeSdkApi.EnumThirdType.TFACE_BOOK, bindCb);
        // Binding opens the sign-in page; signIn hands its answer back through the game.
        signIn(game);
        assertEquals(true, lastResult()[0]);
        CmgeHwSdkManager.getInstance().getBindingUserIdsWithType(game, 4, listCb);
        signIn(game);
        // The listing returns the SDK user ids bound to the signed-in Facebook user, here only
        // this account's.
        assertEquals(Collections.singletonList(me), lastResult()[1]);
        // Unbinding answers without a sign-in page, so the result is read at once.
        CmgeSdkApi.getInstance().unBindingThirdPartyWithType(game, CmgeSdkApi.EnumThirdType.TFACE_BOOK, bindCb);
        assertEquals(true, lastResult()[0]);
        CmgeHwSdkManager.getInstance().getBindingUserIdsWithType(game, 4, listCb);
        signIn(game);
        assertEquals(Collections.emptyList(), lastResult()[1]);
    }

    @Test
    public void hwManagerAndFacebookBindingWorkAndAnIdOfAnotherAccountIsRefused() throws Exception {
        login();
        // The Google user for the type-6 binding on the next line.
        GoogleSignIn.setSignedInUser("g" + Session.getUserId(app), "G User", null);
        CmgeHwSdkManager.getInstance().bindingThirdPartyWithType(game, 6, bindCb);
        signIn(game);
        assertEquals(true, lastResult()[0]);
        CmgeHwSdkManager.getInstance().unBindingThirdPartyWithType(game, 6, bindCb);
        assertEquals(true, lastResult()[0]);
        LoginManager.setSignedInUser("fbx" + Session.getUserId(app), "Fb User", null);
        CmgeSdkManager.getInstance().bindingFaceBook(game, bindCb);
        signIn(game);
        assertEquals(true, lastResult()[0]);
        // A second account becomes the current one while the same Facebook user is signed in, so
        // binding that id again is refused; the test expects "435" in the code slot.
        login();
        CmgeSdkManager.getInstance().bindingFaceBook(game, bindCb);
        signIn(game);
        assertEquals("435", lastResult()[1]);
    }

    @Test
    public void seaThirdPartyRowBindsAndUnbindsGoogle() throws Exception {
        login();
        ManagementCenterActivity mc = openCentre(true);
        // Row 1 changes the list; row 2 of the new list opens the third-party bindings.
        openRow(mc, 1);
        openRow(mc, 2);
        GoogleSignIn.setSignedInUser("gsea" + Session.getUserId(app), "G User", null);
        click(view(mc, "cmge_bind_other_google_bt"));
        signIn(mc);
        waitDialog(str("cmge_bind_phone_success"));
        // After the success dialog the Google row's state text shows bound, and after unbinding it
        // shows unbound.
        assertEquals(str("cmge_bind_other_bound"), text(mc, "cmge_bind_other_google_state"));
        click(view(mc, "cmge_bind_other_google_bt"));
        waitDialog(str("cmge_unbind_phone_success"));
        assertEquals(str("cmge_bind_other_unbound"), text(mc, "cmge_bind_other_google_state"));
    }

    /** Taps a row of the SEA centre's current list. */
    private void openRow(ManagementCenterActivity mc, int pos) {
        ListView list = view(mc, "cmge_account_manager_list");
        list.performItemClick(row(list, pos), pos, pos);
    }

    @Test
    public void seaCentreBindsAndUnbindsAPhoneWithTheServersCode() throws Exception {
        String name = login();
        ManagementCenterActivity mc = openCentre(true);
        openRow(mc, 1);
        // Row 1 changes the list; row 0 of the new list opens the phone binding.
        openRow(mc, 0);
        String phone = phone();
        typeCode(mc, "find_pass_phone_text", phone, "find_pass_phone_verifyBtn", "find_pass_phone_verifyCode");
        click(view(mc, "find_pass_phone_commit"));
        waitDialog(str("cmge_bind_phone_success"));
        assertTrue(dialogText().contains(phone));
        // The phone reaches Session when the result dialog's button is tapped.
        click(dialogView("dialog_result_button"));
        assertEquals(phone, Session.getMobilePhone(app));
        // With a phone bound the same row shows the bound number and an unbind button instead of
        // the form.
        openRow(mc, 0);
        assertTrue(text(mc, "bind_phone_binded_message").contains(phone));
        click(view(mc, "bind_phone_unbind"));
        typeCode(mc, "find_pass_phone_text", phone, "find_pass_phone_verifyBtn", "find_pass_phone_verifyCode");
        click(view(mc, "find_pass_phone_commit"));
        waitDialog(str("cmge_unbind_phone_success"));
        assertEquals("", Session.getMobilePhone(app));
    }

    @Test
    public void seaLoginNoticeBindsAPhoneBeforeTheGameGetsTheLogin() throws Exception {
        String name = register();
        LoginActivity la = loginScreen(1);
        type(la, "cmge_login_view_account", name);
        type(la, "cmge_login_view_psd", "pass123");
        click(view(la, "cmge_login_view_login"));
        int notice = ResUtil.getId(app, "cmge_bind_phone_notice_bind");
        // The notice appears before the callback; code still null shows the game is not yet told.
        TestEnv.waitUntil("bind notice", () -> la.findViewById(notice) != null);
        assertEquals(null, code);
        click(view(la, "cmge_bind_phone_notice_bind"));
        String phone = phone();
        typeCode(la, "find_pass_phone_text", phone, "find_pass_phone_verifyBtn", "find_pass_phone_verifyCode");
        click(view(la, "find_pass_phone_commit"));
        waitDialog(str("cmge_bind_phone_success"));
        // Only closing the success dialog completes the login: the game is called back and the
        // screen finishes.
        click(dialogView("dialog_result_button"));
        assertEquals(0, (int) code);
        assertEquals(name, loginResult.userName);
        assertTrue(la.isFinishing());
    }

    @Test
    public void classicLoginScreenListsRememberedAccountsAndForgetsOne() throws Exception {
        String name = login();
        LoginActivity classic = pickRemembered(name);
        assertEquals(name, text(classic, "cmge_login_username_et"));
        // Reopened so the row for the same name carries its delete icon; deleting it removes the
        // row, the device's valid account and the typed name.
        click(view(classic, "cmge_login_down_container"));
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        click(view(row(list, historyRow(name)), "cmge_account_dele"));
        assertEquals(-1, historyRow(name));
        assertFalse(validInDb(name));
        assertEquals("", text(classic, "cmge_login_username_et"));
    }

    @Test
    public void rememberedAccountWithCapitalsLogsInAgainFromTheList() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the SDK keeps the names it remembers there
        // A login with a mixed-case prefix; the remembered row is matched in lower case, and its
        // submit must still log in.
        LoginActivity classic = pickRemembered(login("Boris.Kane").toLowerCase());
        code = null;
        click(view(classic, "cmge_login_submit_bt"));
        TestEnv.waitUntil("login", () -> code != null);
        assertEquals(0, (int) code);
    }

    @Test
    public void seaCentreBindsAnEmailAndRefusesABadOrUsedOne() throws Exception {
        String name = login();
        ManagementCenterActivity mc = openCentre(true);
        openRow(mc, 1);
        openRow(mc, 1);
        type(mc, "find_pass_email_text", "no-at-sign");
        // A text without "@" is refused with the format error dialog.
        click(view(mc, "find_pass_email_commit"));
        waitDialog(str("cmge_email_format_error"));
        String email = name + "@mail.example";
        type(mc, "find_pass_email_text", email);
        click(view(mc, "find_pass_email_commit"));
        // Success is shown as a dialog holding the bound address, and Session keeps it.
        waitDialog(email);
        assertEquals(email, Session.getEmail(app));

        // A second account now trying the same address is refused, and its Session e-mail stays
        // empty.
        login();
        ManagementCenterActivity other = openCentre(true);
        openRow(other, 1);
        openRow(other, 1);
        type(other, "find_pass_email_text", email);
        click(view(other, "find_pass_email_commit"));
        waitDialog(str("cmge_email_used_error"));
        assertEquals("", Session.getEmail(app));
    }

    @Test
    public void classicCentreBindsAndUnbindsAPhoneAndBindsAnEmailOnce() throws Exception {
        String name = login();
        ManagementCenterActivity mc = openCentre(false);
        // The bind-phone row is shown while no phone is bound; after binding the unbind row shows.
        assertEquals(View.VISIBLE, view(mc, "cmge_mc_bindmobile_layout").getVisibility());
        click(view(mc, "cmge_mc_bindmobile_layout"));
        String phone = phone();
        typeCode(mc, "cmge_bind_phonenumber_et", phone, "cmge_get_verfiy_code_bt", "cmge_bind_code_et");
        click(view(mc, "cmge_bind_submit_btn"));
        waitDialog(str("cmge_directly_bind_phone_done"));
        click(dialogView("cmge_base_dialog_btn"));
        assertEquals(phone, Session.getMobilePhone(app));
        assertEquals(View.VISIBLE, view(mc, "cmge_mc_ubindmobile_layout").getVisibility());
        click(view(mc, "cmge_mc_ubindmobile_layout"));
        // Unbinding takes its code in a different field from binding.
        typeCode(mc, "cmge_bind_phonenumber_et", phone, "cmge_get_verfiy_code_bt", "cmge_user_account_info_vcode_et");
        click(view(mc, "cmge_modify_submit_bt"));
        waitDialog(str("cmge_unbind_success_title"));
        click(dialogView("cmge_base_dialog_btn"));
        assertEquals("", Session.getMobilePhone(app));

        click(view(mc, "cmge_mc_bind_layout"));
        String email = name + "@mail.example";
        type(mc, "cmge_bind_email_et", email);
        click(view(mc, "cmge_bind_submit_btn"));
        waitDialog(email);
        click(dialogView("cmge_base_dialog_btn"));
        // A second tap on the e-mail row, once an address is bound, only reports that it is
        // already done.
        click(view(mc, "cmge_mc_bind_layout"));
        waitDialog(str("cmge_m_bind_email_already_done"));
    }

    @Test
    public void seaPhoneBindRefusesAWrongCodeAndAPhoneOfAnotherAccount() throws Exception {
        // The phone is bound to a first account; the second login makes another account current.
        String phone = bindPhoneAndEmail(login())[0];
        login();
        ManagementCenterActivity mc = openCentre(true);
        openRow(mc, 1);
        openRow(mc, 0);
        typeCode(mc, "find_pass_phone_text", phone, "find_pass_phone_verifyBtn", "find_pass_phone_verifyCode");
        String code = server.lastCode(phone);
        // Any code other than the real one: "111111" when the real one is "000000", else "000000".
        type(mc, "find_pass_phone_verifyCode", code.equals("000000") ? "111111" : "000000");
        click(view(mc, "find_pass_phone_commit"));
        waitToast("wrong verify code");
        type(mc, "find_pass_phone_verifyCode", code);
        click(view(mc, "find_pass_phone_commit"));
        // The right code still fails, as the phone belongs to the first account, and nothing is
        // stored.
        waitDialog(str("cmge_bind_phone_failed"));
        assertEquals("", Session.getMobilePhone(app));
    }

    @Test
    public void seaPasswordChangeRefusesAWrongOldPasswordThenChangesIt() throws Exception {
        String name = login();
        ManagementCenterActivity mc = openCentre(true);
        openRow(mc, 0);
        type(mc, "cmge_modify_text_account", name);
        // A wrong old password shows the server's toast and leaves the form filled for a retry.
        type(mc, "cmge_modify_text_opsd", "wrong1");
        type(mc, "cmge_modify_text_newpsd", "newpass1");
        type(mc, "cmge_modify_text_newpsd_confirm", "newpass1");
        click(view(mc, "cmge_modify_commit"));
        waitToast("wrong password");
        type(mc, "cmge_modify_text_opsd", "pass123");
        click(view(mc, "cmge_modify_commit"));
        waitToast(str("cmge_modify_password_ok"));
        assertTrue(serverAccepts(name, "newpass1"));
        laterLoginIsOfferedFirst();
    }

    @Test
    public void classicPasswordChangeIsSavedOnServerAndDevice() throws Exception {
        String name = login();
        ManagementCenterActivity mc = openCentre(false);
        click(view(mc, "cmge_mc_modify_layout"));
        type(mc, "cmge_modify_old_password_et", "pass123");
        type(mc, "cmge_modify_new_password_et", "newpass2");
        type(mc, "cmge_modify_confirm_password_et", "newpass2");
        click(view(mc, "cmge_modify_submit_bt"));
        waitToast(str("cmge_modify_password_ok"));
        assertTrue(serverAccepts(name, "newpass2"));
        // The device's database copy of the account also gets the new password.
        assertEquals("newpass2", AccountHelper.getAccountFromDataBaseByAccountName(app, name).user_password);
        laterLoginIsOfferedFirst();
    }

    @Test
    public void classicFindPasswordSendsAMailAndResetsByPhoneCodeButNotByAWrongOne() throws Exception {
        String name = login();
        String[] bound = bindPhoneAndEmail(name);
        LoginActivity la = loginScreen(0);
        click(view(la, "cmge_find_password_tv"));
        type(la, "cmge_find_email_et", bound[1]);
        click(view(la, "cmge_find_email_submit_bt"));
        waitDialog(str("cmge_email_sent_info"));
        // A code recorded for the e-mail shows the server sent the reset mail.
        assertNotNull(server.lastCode(bound[1]));

        // Switches the find-password screen to the phone reset form.
        click(view(la, "cmge_step3"));
        typeCode(la, "cmge_bind_phonenumber_et", bound[0], "cmge_get_verfiy_code_bt", "cmge_user_account_info_vcode_et");
        String code = server.lastCode(bound[0]);
        type(la, "cmge_user_account_info_vcode_et", code.equals("000000") ? "111111" : "000000");
        type(la, "cmge_modify_new_password_et", "newpass3");
        type(la, "cmge_modify_confirm_password_et", "newpass3");
        click(view(la, "cmge_modify_submit_bt"));
        waitToast("wrong verify code");
        // A wrong code leaves the password as it was on the server.
        assertTrue(serverAccepts(name, "pass123"));
        type(la, "cmge_user_account_info_vcode_et", code);
        click(view(la, "cmge_modify_submit_bt"));
        waitToast(str("cmge_modify_password_ok"));
        assertTrue(serverAccepts(name, "newpass3"));
    }

    @Test
    public void seaForgotPasswordSendsAMailAndResetsByPhoneCode() throws Exception {
        // Set to 0 so the SEA screen shows the phone and e-mail ways; tearDown puts it back.
        server.gameConfig.put("bu", 0);
        String name = login();
        String[] bound = bindPhoneAndEmail(name);
        LoginActivity la = loginScreen(1);
        click(view(la, "cmge_login_view_forgetPsd"));
        click(view(la, "cmge_login_find_email"));
        type(la, "find_pass_email_text", bound[1]);
        click(view(la, "find_pass_email_commit"));
        waitDialog(str("cmge_email_sent_info"));
        assertNotNull(server.lastCode(bound[1]));

        click(view(la, "cmge_login_find_phone"));
        typeCode(la, "find_pass_phone_text", bound[0], "find_pass_phone_verifyBtn", "find_pass_phone_verifyCode");
        click(view(la, "find_pass_phone_commit"));
        ViewFlipper pages = view(la, "cmge_find_viewFlipper");
        // The new-password page shows only once the server accepts the code.
        TestEnv.waitUntil("new password page", () -> pages.getDisplayedChild() == 3);
        type(la, "cmge_find_psd_phone", "newpass4");
        type(la, "cmge_find_psd_phone_commit", "newpass4");
        click(view(la, "find_pass_psd_commit"));
        waitToast(str("cmge_modify_password_ok"));
        assertTrue(serverAccepts(name, "newpass4"));
    }

    @Test
    public void termsAndForgotPasswordPagesShowTheServersPages() throws Exception {
        LoginActivity third = loginScreen(2);
        click(view(third, "third_login_other_forget"));
        assertTrue(shownUrl(third).endsWith("/web/forgot"));
        // Back closes the forgot page so the terms link on the same screen can be tapped.
        third.onBackPressed();
        click(view(third, "third_login_services_click_tv"));
        assertTrue(shownUrl(third).endsWith("/web/terms"));
        LoginActivity sea = loginScreen(1);
        click(view(sea, "cmge_login_tail_user_lincese"));
        // The SEA screen's licence link shows the agreement address saved from the server's
        // config.
        assertEquals(SdkBaseInfo.getUserAgreementUrl(app), shownUrl(sea));
    }

    @Test
    public void contactAndServicePagesShowTheServersContacts() throws Exception {
        server.gameConfig.put("c", "5550100").put("bu", 0);
        // The hotline text is the resource with its "x" replaced by the number set in the config.
        String hotline = str("cmge_hotline").replace("x", "5550100");
        LoginActivity sea = loginScreen(1);
        click(view(sea, "cmge_login_tail_contract"));
        assertEquals(hotline, text(sea, "cmge_contract_phone"));
        LoginActivity classic = loginScreen(0);
        click(view(classic, "cmge_login_contact_tv"));
        assertEquals(hotline, text(classic, "cmge_s_hotline_tv"));
        assertEquals(str("cmge_email").replace("x", server.gameConfig.optString("b")), text(classic, "cmge_s_email_tv"));

        login();
        // The online service opens in the centre, after a login, and shows the server's service
        // page.
        CmgeSdkManager.getInstance().openOnlineServer(game);
        ManagementCenterActivity mc = started(ManagementCenterActivity.class);
        assertTrue(shownUrl(mc).endsWith("/web/service"));
    }
}
