/*
 * Drives the two demo activities under Robolectric. Each table row pairs a button id with the
 * outcome expected from pressing it, and press turns whatever happens first after the click into a
 * short string to compare. Outcomes are checked in a fixed order: started activities, new toasts,
 * new Firebase events, the pay panel's visibility, then the floating controller's attachment. A
 * started LoginActivity is built and kept in the login field, which the guest-login steps of
 * sdkDemoButtons use, so row order matters.
 */
package com.peldevik.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldevik.overseas.sdk.login.DragonControllerView;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import testsupport.TestEnv;

/** Each button of the two demo screens reaches its SDK call: the screen it opens, the toast it shows or the event it sends. */
@RunWith(RobolectricTestRunner.class)
public class DemoButtonsTest {
    private Application app;
    private Activity demo;

    @Before
    public void setUp() throws Exception {
        TestEnv.backend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestEnv.freshProcess();
        CmgeSdkManager.getInstance().onGameQuit(app);
    }

    @After
    public void tearDown() {
        TestEnv.settle();
    }

    @Test
    public void sdkDemoButtons() throws Exception {
        // Not pressed: demo_bindgoogel and demo_unbind do nothing, singleLoginModuleBtn has no listener, and
        // singlegameout's quit callback calls System.exit(0), which would end the test JVM.
        demo = Robolectric.buildActivity(CmgeSdkDemo.class).setup().get();
        // The last row here that opens LoginActivity sets login, so the guest login below runs on
        // the LoginViewSEA screen.
        pressAll(new String[][] {
                {"testLoginModuleBtn", "LoginActivity/LoginView"},
                {"singleChangebuttom", "LoginActivity/LoginView"},
                {"Button01", "LoginActivity/LoginView"},
                {"bindMBtn", "LoginActivity/LoginView"},
                {"demo_thridlogin", "LoginActivity/ThirdLoginView"},
                {"demo_getBindInfo", "pay panel"},
                {"demo_newDialoglogin", "LoginActivity/LoginViewSEA"},
        });
        // Tourist login, then wait for the bind-phone notice that follows it before closing the
        // screen.
        find(login, "cmge_login_view_tourist").performClick();
        TestEnv.waitUntil("guest login", () -> find(login, "cmge_bind_phone_notice_bind") != null);
        find(login, "cmge_login_title_close").performClick();
        // Idling the main looper lets the login callback post its toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Demo: \\[guest\\d+\\] 登录成功 ,id = zz\\d+"));
        // The controller is hidden first so that openfloat changes its attachment and is reported
        // as controller shown.
        CmgeSdkManager.getInstance().hideDragonController(demo);
        shadowOf(Looper.getMainLooper()).idle();
        // These rows rely on the guest login above. paymentBtnTwo expects a trailing space, so its
        // started PayActivity carries a feePointID extra that is empty.
        pressAll(new String[][] {
                {"openfloat", "controller shown"},
                {"paymentBtnOne", "PayActivity 101462667"},
                {"paymentBtnOneF", "PayActivity 101462667"},
                {"paymentBtnTwo", "PayActivity "},
                {"openMBtn", "ManagementCenterActivity"},
                {"demo_bindfacebook", "FacebookActivity"},
                {"closefloat", "toast ＤＥＭＯSUCCEEDED"},
                {"Delivery", "event EV-UserDelivery"},
                {"Dungeon", "event EV-Dungeon"},
                {"StartGuide", "event EV-StartGuide"},
                {"EndGuide", "event EV-FinishGuide"},
                {"UserActive", "event EV-UserActive"},
                {"RoleLogin", "event EV-RoleLogin"},
                {"netgameout", "controller hidden"},
        });
    }

    @Test
    public void hwSdkDemoButtons() throws Exception {
        demo = Robolectric.buildActivity(CmgeHwSdkDemo.class).setup().get();
        // Waiting for the init toast keeps it out of the first press's baseline, so it is not
        // taken as that button's result.
        TestEnv.waitUntil("init answer", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("errCode:0,msg:SUCCEEDED", ShadowToast.getTextOfLatestToast());
        pressAll(new String[][] {
                {"gacountlogin", "toast errCode:0,msg:SUCCEEDED"},
                {"autologin", "toast errCode:0,msg:SUCCEEDED"},
                {"useridlogin", "toast errCode:-3,msg:SDK_LOGIN_FAILED"},
                {"bindfb", "FacebookActivity"},
                {"bindgoogle", "SignInHubActivity"},
                {"sfblogin", "FacebookActivity"},
                {"sgooglelogin", "SignInHubActivity"},
                {"pay", "PayActivity 101191397"},
                {"unbind", "toast errCode:404,msg:not bound to this user ,issuccess:false"},
        });
    }

    private void pressAll(String[][] rows) throws Exception {
        for (String[] row : rows) {
            // The button id is the failure message, which names the row that failed.
            assertEquals(row[0], row[1], press(row[0]));
        }
    }

    /**
     * Set by press whenever a LoginActivity starts, so it holds the latest one built.
     */
    private LoginActivity login;

    /** Clicks the button and names what came of it. */
    private String press(String id) throws Exception {
        // Baselines taken before the click; a result counts only when it differs from these.
        int toasts = ShadowToast.shownToastCount();
        int events = FirebaseAnalytics.getLoggedEvents().size();
        boolean pay = payPanelShown();
        boolean dragon = DragonControllerView.getInstance(app).isAttachedToWindow();
        find(demo, id).performClick();
        String[] got = new String[1];
        Intent[] started = new Intent[1];
        // Polled until one check matches. getNextStartedActivity removes the intent it returns, so
        // each started activity is reported once.
        TestEnv.waitUntil(id, () -> {
            started[0] = shadowOf(app).getNextStartedActivity();
            if (started[0] != null) {
                // The regex keeps only the simple class name: a PayActivity component with
                // feePointID 101462667 gives "PayActivity 101462667".
                got[0] = started[0].getComponent().getClassName().replaceAll(".*\\.", "")
                        + (started[0].hasExtra("feePointID") ? " " + started[0].getStringExtra("feePointID") : "");
            } else if (ShadowToast.shownToastCount() > toasts) {
                got[0] = "toast " + ShadowToast.getTextOfLatestToast();
            } else if (FirebaseAnalytics.getLoggedEvents().size() > events) {
                // The first event logged after the click, at the old list size, not the latest
                // one.
                got[0] = "event " + FirebaseAnalytics.getLoggedEvents().get(events).first;
            } else if (pay != payPanelShown()) {
                got[0] = "pay panel";
            } else if (dragon != DragonControllerView.getInstance(app).isAttachedToWindow()) {
                // dragon is the state before the click, so a controller attached before means the
                // click hid it.
                got[0] = dragon ? "controller hidden" : "controller shown";
            }
            return got[0] != null;
        });
        // For the login screen, the activity is built from the started intent and the class of the
        // first view in its content area is appended, e.g. LoginActivity/LoginView.
        if (got[0].equals("LoginActivity")) {
            login = Robolectric.buildActivity(LoginActivity.class, started[0]).setup().get();
            TestEnv.waitUntil("login screen", () -> find(login, "cmge_login_content") != null
                    && ((ViewGroup) find(login, "cmge_login_content")).getChildCount() > 0);
            return got[0] + "/" + ((ViewGroup) find(login, "cmge_login_content")).getChildAt(0).getClass().getSimpleName();
        }
        return got[0];
    }

    private boolean payPanelShown() {
        View panel = find(demo, "slyx_demo_pay");
        // False when the current demo has no such panel, so the pay panel outcome cannot occur
        // there.
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    private static View find(Activity a, String id) {
        // Resolves the id name to a resource id through ResUtil; a view that is not there comes
        // back as null, which the waits above rely on.
        return a.findViewById(ResUtil.getId(a, id));
    }
}
