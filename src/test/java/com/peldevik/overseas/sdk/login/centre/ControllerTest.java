/*
 * Runs the SDK's floating controller on a real logged-in account. setUp registers a new user on
 * the test backend, logs it in through the login screen and waits for the callback code. Each test
 * then shows the controller, taps it and picks a menu item. The helpers read Robolectric's shadow
 * window manager to tell which windows are attached. centreOpened consumes the next started
 * intent, so each pick must be followed by exactly one check of what it started.
 */
package com.peldevik.overseas.sdk.login.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.entity.SdkBaseInfo;
import com.peldevik.overseas.sdk.login.ControllerMenu;
import com.peldevik.overseas.sdk.login.DragonControllerView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.login.MultifunctionalActivity;
import com.peldevik.overseas.sdk.login.utils.Req;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import testsupport.TestEnv;

/** The floating "dragon" controller over the game, on the account logged in through the SDK's login screen. */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest {
    private Application app;
    private Activity game;
    /**
     * Result code from the switch-login callback: null until the callback runs, which is what
     * setUp waits on.
     */
    private Integer code;

    @Before
    public void setUp() throws Exception {
        TestEnv.backend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestEnv.freshProcess(); // the controller is one view for the process: a new test's game is a new process's game
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The nanoTime suffix gives every run a new user name, so the register call below creates
        // a fresh account.
        String name = "dragon" + System.nanoTime();
        // Registration must answer 0 before the login form uses the same name and password.
        assertEquals(0, Req.getInstance(app).doUserRegister(name, "pass123", name).resultCode);
        // switchLoginAccount starts LoginActivity through the application, so the intent is taken
        // from the shadow application and the activity is built by hand on the next line.
        CmgeSdkManager.getInstance().switchLoginAccount(game, (c, m, r) -> code = c, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        click(view(login, "cmge_login_submit_bt")); // the first tap opens the account form
        ((EditText) view(login, "cmge_login_username_et")).setText(name);
        ((EditText) view(login, "cmge_login_password_et")).setText("pass123");
        click(view(login, "cmge_login_submit_bt"));
        // The login answer arrives asynchronously, so waitUntil polls until the callback has set
        // code.
        TestEnv.waitUntil("login", () -> code != null);
        assertEquals(0, (int) code);
    }

    /**
     * Looks the view up by resource name through ResUtil and fails with that name as the message
     * if the layout lacks it.
     */
    private static View view(Activity a, String id) {
        View v = a.findViewById(ResUtil.getId(a, id));
        assertNotNull(id, v);
        return v;
    }

    private static void click(View v) {
        // Advances the main looper by 1100 ms before every tap, so work posted with a delay by the
        // previous step has run first.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        v.performClick();
    }

    private DragonControllerView dragon() {
        return DragonControllerView.getInstance(game);
    }

    /** The windows the game's window manager holds: the game's own, the controller and its menu. */
    private java.util.List<View> windows() {
        // Robolectric's shadow window manager records every view added through addView, and a view
        // missing from its list is not attached.
        WindowManager wm = (WindowManager) game.getSystemService(Activity.WINDOW_SERVICE);
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
    }

    private boolean onScreen(View v) {
        return windows().contains(v);
    }

    /** Shows the controller as the game does, taps it and returns the menu item of that name. */
    private View tapAndPick(String item) {
        // Showing the controller adds its window, and the assert fails early if it was not
        // attached.
        CmgeSdkManager.getInstance().showDragonController(game, 0, 300);
        assertTrue(onScreen(dragon()));
        // A down and an up at the same point with no move events between them, so the controller
        // sees a tap rather than a drag.
        dragon().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        dragon().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 20, 0));
        assertTrue(ControllerMenu.isShow);
        // The menu is a separate window, so it is searched for among the attached views rather
        // than inside the controller.
        for (View v : windows()) {
            if (v instanceof ControllerMenu) {
                return v.findViewById(ResUtil.getId(app, item));
            }
        }
        throw new AssertionError("no menu");
    }

    /**
     * Also requires that opening the centre removed the controller from the screen. The -1 default
     * makes a missing view-id extra fail the comparison.
     */
    private ManagementCenterActivity centreOpened(int viewId) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(ManagementCenterActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(viewId, i.getIntExtra(ManagementCenterActivity.MC_VIEW_ID, -1));
        assertFalse(onScreen(dragon()));
        return Robolectric.buildActivity(ManagementCenterActivity.class, i).setup().get();
    }

    @After
    public void tearDown() {
        TestEnv.settle();
    }

    @Test
    public void menuItemsOpenTheAccountCentreAndTheEmailBinding() {
        // Drops intents left over from setUp's login, so centreOpened reads the one the menu item
        // starts.
        shadowOf(app).clearNextStartedActivities();
        click(tapAndPick("cmge_dragon_item_account"));
        ManagementCenterActivity centre = centreOpened(ManagementCenterActivity.ACCOUNT_MANAGEMENT_VIEW_ID);
        assertNotNull(centre.findViewById(ResUtil.getId(app, "cmge_mc_autologin_go")));

        // tapAndPick shows the controller again, because opening the centre took it off the
        // screen.
        click(tapAndPick("cmge_dragon_item_bind"));
        ManagementCenterActivity bind = centreOpened(ManagementCenterActivity.BIND_EMAIL_VIEW_ID);
        assertTrue(bind.findViewById(ResUtil.getId(app, "cmge_bind_email_et")).isShown());
    }

    @Test
    public void serviceItemWritesAMailOrShowsTheTipsWhenNoMailAppAnswers() {
        // Read before the taps, because the same address must appear in the mailto intent later.
        String email = SdkBaseInfo.getServiceEmail(app);
        click(tapAndPick("cmge_dragon_item_services"));
        // No app answers the mail intent yet, so the item starts the tips screen instead.
        Intent tips = shadowOf(app).getNextStartedActivity();
        assertEquals(MultifunctionalActivity.class.getName(), tips.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(MultifunctionalActivity.class, tips).setup().get();
        assertTrue(AccountCentreTest.texts(shown.getWindow().getDecorView()).contains(SdkBaseInfo.getEmailTips(app)));
        CmgeSdkManager.getInstance().hideDragonController(game);

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        // Registers an activity that resolves exactly this SENDTO mailto intent, so the second
        // pick has an app to write the mail with.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)), mailApp);
        click(tapAndPick("cmge_dragon_item_services"));
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + email, mail.getDataString());
        // The subject must carry the app name in square brackets.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("[" + ControllerMenu.getAppName(app) + "]"));
        // Unlike the account-centre items, writing a mail leaves the controller on screen.
        assertTrue(onScreen(dragon()));
    }
}
