/*
 * Tests the SDK start call against the test backend that TestEnv provides: a failed init, a
 * successful init that stores the server's contact settings, and the auto-login switch deciding
 * between logging the remembered account in and opening the login screen. A bare Activity plays
 * the game host. sdkLogin makes the start call and returns the built LoginActivity or null, and
 * that return tells each test whether a login screen opened or an auto login ran.
 */
package com.peldevik.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.entity.ContactsInfo;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.utils.LoginUtils;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;

import backend.BackendServer;
import testsupport.TestEnv;

/** SDK init (GAME_LOGIN) from the game's login start, and the auto-login switch that start reads. */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {
    private BackendServer backend;
    private Application app;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Kept so a test can change the game config the server answers with.
        backend = TestEnv.backend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        TestEnv.freshProcess();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The game's login call (MainActivity.SDKLogin); returns the LoginActivity it starts, built, or null. */
    private LoginActivity sdkLogin(ILoginCallback callback) {
        CmgeSdkManager.getInstance().overseaAdvanceDialogModeLogin(game, callback);
        // Null when the start opened no activity, as in the auto-login case.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private View view(Activity a, String id) {
        return a.findViewById(ResUtil.getId(app, id));
    }

    /** The account centre's auto-login switch: the list row that shows its switch (the other rows hide theirs). */
    private CompoundButton autoLoginSwitch(Activity centre) {
        android.widget.ListView list = (android.widget.ListView) view(centre, "cmge_account_manager_list");
        // Each row is built afresh through getView with no recycled view, and the first row whose
        // switch is visible is returned; null if there is none.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View s = list.getAdapter().getView(i, null, list).findViewById(ResUtil.getId(app, "cmge_account_manage_item_switch"));
            if (s.getVisibility() == View.VISIBLE) {
                return (CompoundButton) s;
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        TestEnv.settle();
    }

    @Test
    public void initWithNothingAnsweringShowsTheNetworkErrorAndARetry() throws Exception {
        // Saved so the finally block can restore the backend address for later tests.
        String saved = System.getProperty(GetDataImpl.BACKEND_PROPERTY);
        int port;
        // Binding port 0 gets a free port; closing the socket at once leaves nothing listening
        // there, so init's connection fails.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty(GetDataImpl.BACKEND_PROPERTY, "http://127.0.0.1:" + port);
        try {
            LoginActivity start = sdkLogin((c, m, r) -> { });
            View retry = view(start, "cmge_start_confirm_btn");
            // The failure appears asynchronously, so the test waits for the retry button to become
            // visible.
            TestEnv.waitUntil("init failure", () -> retry.getVisibility() == View.VISIBLE);
            assertEquals(app.getString(ResUtil.getStringId(app, "cmge_sdk_init_network_server_error")),
                    ((TextView) view(start, "cmge_start_display_tv")).getText().toString());
            // A failed init stores no contact info.
            assertNull(DevUtil.getContactsInfo(app));
        } finally {
            System.setProperty(GetDataImpl.BACKEND_PROPERTY, saved);
        }
    }

    @Test
    public void initAgainstTheServerOpensTheLoginScreenAndStoresTheServiceContacts() throws Exception {
        // Saved so finally can restore it; c and a are removed afterwards rather than restored.
        String email = backend.gameConfig.optString("b");
        synchronized (backend) { // the server reads it under this lock
            backend.gameConfig.put("c", "0800-555-123").put("a", "88001").put("b", "help@init.example");
        }
        try {
            LoginActivity start = sdkLogin((c, m, r) -> { });
            TestEnv.waitUntil("login screen", () -> view(start, "cmge_login_view_account") != null);
            // As the assertions show, c maps to phone, a to qq and b to email.
            ContactsInfo contacts = DevUtil.getContactsInfo(app);
            assertEquals("0800-555-123", contacts.phone);
            assertEquals("88001", contacts.qq);
            assertEquals("help@init.example", contacts.email);
        } finally {
            synchronized (backend) {
                backend.gameConfig.remove("c");
                backend.gameConfig.remove("a");
                backend.gameConfig.put("b", email);
            }
        }
    }

    @Test
    public void theAccountCentresAutoLoginSwitchDecidesWhetherTheStartLogsInOrShowsTheLoginScreen() {
        // nanoTime gives a name that no earlier run registered, so registration returns 0.
        String name = "auto" + System.nanoTime();
        assertEquals(0, Req.getInstance(app).doUserRegister(name, "pw1", null).resultCode);
        Object[] got = new Object[2];
        // A first login remembers the account that the start later logs in.
        LoginUtils.getInstance().login(game, name, "pw1", false, 1, (c, m, r) -> got[0] = c, false, false);
        TestEnv.waitUntil("login", () -> got[0] != null);

        // switch on (as installed): the start logs the remembered account in over the game, no login screen
        got[0] = null;
        assertNull(sdkLogin((c, m, r) -> {
            got[0] = c;
            got[1] = r == null ? null : r.userName;
        }));
        // The start shows a dialog rather than a login screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Advancing the main looper by 3 seconds lets the auto login's delayed step run before the
        // callback is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TestEnv.waitUntil("auto login", () -> got[0] != null);
        assertEquals(0, got[0]);
        assertEquals(name, got[1]);

        // the user turns it off in the account centre
        CmgeSdkManager.getInstance().openUserManagementCenter(game);
        // The centre's intent is taken from the started activities and built by hand, since
        // Robolectric only records the start.
        Activity centre = Robolectric.buildActivity(ManagementCenterActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        CompoundButton autoLogin = autoLoginSwitch(centre);
        assertTrue(autoLogin.isChecked());
        // One click turns the switch off.
        autoLogin.performClick();
        centre.finish();

        got[0] = null;
        LoginActivity screen = sdkLogin((c, m, r) -> got[0] = c);
        assertNotNull(screen);
        TestEnv.waitUntil("login screen", () -> view(screen, "cmge_login_view_account") != null);
        // The login screen comes pre-filled with the remembered account, and the callback has not
        // been called.
        assertEquals(name, ((TextView) view(screen, "cmge_login_view_account")).getText().toString());
        assertNull(got[0]);
    }
}
