/*
 * Covers the single-game flow: singleGameLunchLogin shows a splash ad dialog and logs a guest in,
 * singleGameSwitchLoginAccount opens the classic account fields, and singleGameQuit shows the ad
 * again and ends the session. The callback appends "code message" for each answer to results, so
 * awaitResults(n) waits for the n-th answer and tests read it by index. setUp reuses
 * LoginJobsTest.freshInstall, so each test starts with no remembered account.
 */
package com.peldevik.overseas.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.common.entity.Session;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.peldevik.sdk.common.draw.utils.SingleGameAdDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class SingleGameTest {
    private BackendServer server;
    private Application app;
    private Activity game;
    /**
     * Never cleared within a test, so index n counts the n-th answer since setUp.
     */
    private final List<String> results = new ArrayList<>();
    private LoginResult result;
    private final ILoginCallback callback = (c, m, r) -> {
        results.add(c + " " + m);
        result = r;
    };

    @Before
    public void setUp() throws Exception {
        server = TestEnv.backend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginJobsTest.freshInstall(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Waits for the splash ad, checks it shows the server's picture, and skips it. */
    private void skipSplashAd() {
        // Both checks are needed: the latest dialog can still be an earlier one, or an ad that was
        // already dismissed.
        TestEnv.waitUntil("splash ad", () -> ShadowDialog.getLatestDialog() instanceof SingleGameAdDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog ad = ShadowDialog.getLatestDialog();
        ImageView picture = ad.findViewById(ResUtil.getId(app, "slyx_singlegame_ad"));
        // The drawable must be a bitmap of the width the test server's picture has.
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // Tapping the ad's text view is what closes it.
        ad.findViewById(ResUtil.getId(app, "slyx_singlegame_ad_txt")).performClick();
        assertTrue(!ad.isShowing());
    }

    private void awaitResults(int n) {
        // An exact count: if an extra answer arrives the size passes n and the wait fails.
        TestEnv.waitUntil("callback", () -> results.size() == n);
    }

    @After
    public void tearDown() {
        TestEnv.settle();
    }

    @Test
    public void launchShowsTheSplashAdThenLogsInAndLaterRemembersTheAccount() {
        CmgeSdkManager.getInstance().singleGameLunchLogin(game, callback);
        skipSplashAd();
        awaitResults(1);
        assertEquals("0 SUCCEEDED", results.get(0));
        LoginResult guest = result;
        assertTrue(guest.userName.startsWith("guest"));
        // The ad report reaches the server after the login, so it is waited for rather than read
        // once.
        TestEnv.waitUntil("ad report", () -> "1,-1".equals(server.lastAdReport()));

        // The second launch reuses the guest the first one remembered, as the same user id below
        // shows.
        CmgeSdkManager.getInstance().singleGameLunchLogin(game, callback);
        skipSplashAd();
        awaitResults(2);
        assertEquals("0 SUCCEEDED", results.get(1));
        assertEquals(guest.userId, result.userId);
    }

    @Test
    public void switchAccountThenQuit() {
        CmgeSdkManager.getInstance().singleGameLunchLogin(game, callback);
        skipSplashAd();
        awaitResults(1);
        String name = LoginJobsTest.unique("single");
        int id = server.addAccount(name, "singlepw");
        CmgeSdkManager.getInstance().singleGameSwitchLoginAccount(game, callback);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull(i);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, i).setup().get();
        // The account fields show the remembered guest; the player types another account.
        LoginJobsTest.type(login, "cmge_login_username_et", name);
        LoginJobsTest.type(login, "cmge_login_password_et", "singlepw");
        LoginJobsTest.click(login, "cmge_login_submit_bt");
        awaitResults(2);
        assertEquals("0 SUCCEEDED", results.get(1));
        // The SDK's user id is "zz" plus the server's id of the account typed in.
        assertEquals("zz" + id, result.userId);

        // Quitting shows the splash ad again before it answers; after it the session holds no
        // user.
        CmgeSdkManager.getInstance().singleGameQuit(game, () -> results.add("quit"));
        skipSplashAd();
        awaitResults(3);
        assertEquals("quit", results.get(2));
        assertTrue(Session.getUserId(app) <= 0);
    }
}
