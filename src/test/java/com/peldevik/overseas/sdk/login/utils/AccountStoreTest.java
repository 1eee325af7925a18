/*
 * Checks that successful logins are remembered on the device, in the account database and the
 * local account file, and that they survive a simulated process restart. It also checks that they
 * show newest first in the login screen's history popup and can be removed there, while a failed
 * login stores nothing. Each test registers fresh names through Req and logs in through
 * LoginUtils. It then calls restart() so that the login screen and AccountHelper read the stored
 * data back, not what the old singletons hold in memory.
 */
package com.peldevik.overseas.sdk.login.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peldevik.overseas.sdk.common.utils.SE;
import com.peldevik.overseas.sdk.login.LoginActivity;
import com.peldevik.overseas.sdk.utils.ResUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.TestEnv;

/** The accounts a device remembers (DBHelper, the SE-ciphered account file) as login and the SEA login screen use them. */
@RunWith(RobolectricTestRunner.class)
public class AccountStoreTest {
    private Application app;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        TestEnv.backend();
        app = RuntimeEnvironment.getApplication();
        // The grants and the mounted storage state are set before restart(), so the singletons
        // built there already see them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        restart();
        // A plain Activity plays the game that hosts the SDK. It is built after restart() so that
        // it belongs to the new process.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A new process: the SDK's singletons are built again over the same files and database. */
    private static void restart() {
        TestEnv.freshProcess();
    }

    static String register(String prefix) {
        // The nanoTime suffix keeps every name unique, because tests share one backend and one set
        // of stored files.
        String name = prefix + System.nanoTime();
        // Callers rebuild the password the same way ("pw" + name) when they log in. A resultCode
        // of 0 means the server accepted the registration.
        assertEquals(0, Req.getInstance(RuntimeEnvironment.getApplication()).doUserRegister(name, "pw" + name, null).resultCode);
        return name;
    }

    /** LoginUtils.login as the login screens call it; returns {code, message}. */
    static Object[] login(Activity activity, String name, String password) {
        // got[0] stays null until the callback runs, which may happen on another thread. waitUntil
        // polls for it, so callers get a settled {code, message} pair.
        Object[] got = new Object[2];
        LoginUtils.getInstance().login(activity, name, password, false, 1, (code, msg, r) -> {
            got[0] = code;
            got[1] = msg;
        }, false, false);
        TestEnv.waitUntil("login answer", () -> got[0] != null);
        return got;
    }

    /** Opens the SEA login screen (account switch: no init) and returns the history popup's names, newest first. */
    private List<String> historyShown(String[] accountField) {
        // The SDK only queues the LoginActivity intent. The test takes that intent from the shadow
        // application and builds the screen itself.
        LoginActivity.startNewDialogMode(game, true, (c, m, r) -> { }, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // accountField is a one-element out parameter that receives the account name the screen
        // pre-fills.
        accountField[0] = ((TextView) screen.findViewById(ResUtil.getId(app, "cmge_login_view_account"))).getText().toString();
        // Clicking expand opens the history popup, whose content view is the ListView read below.
        screen.findViewById(ResUtil.getId(app, "cmge_login_view_expand")).performClick();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with no recycled view, so every entry is read
            // even if it was never laid out.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(ResUtil.getId(app, "cmge_account_name"))).getText().toString());
        }
        return names;
    }

    @After
    public void tearDown() {
        TestEnv.settle();
    }

    @Test
    public void twoLoginsAreRememberedAcrossARestartAndOneCanBeForgotten() throws Exception {
        String first = register("keep");
        String second = register("drop");
        assertEquals(0, login(game, first, "pw" + first)[0]);
        Thread.sleep(1100); // the server's login time is in seconds; newest first needs two different seconds
        assertEquals(0, login(game, second, "pw" + second)[0]);

        // After the restart, the history can only come from the stored database and file.
        restart();
        String[] field = new String[1];
        List<String> shown = historyShown(field);
        // second logged in at a later second, so it comes first and is also the name pre-filled in
        // the account field.
        assertEquals(List.of(second, first), shown);
        assertEquals(second, field[0]);

        // delete the second row ("first") from the popup, as the user does
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // Index 1 holds "first", given the order asserted above. Its delete button is clicked.
        list.getAdapter().getView(1, null, list).findViewById(ResUtil.getId(app, "cmge_account_dele")).performClick();

        // A second restart proves that the deletion was stored and not only removed from the
        // popup.
        restart();
        assertEquals(List.of(second), historyShown(field));
        assertNull(AccountHelper.getAccountFromDataBaseByAccountName(app, first));
        List<String> inFile = new ArrayList<>();
        // The file entries are read as username:password pairs, so the check covers the stored
        // password as well as the name.
        for (AccountHelper.Local_Account a : AccountHelper.getLocalAccountsAsArrayList(app, true)) {
            inFile.add(a.username + ":" + a.password);
        }
        assertEquals(List.of(second + ":pw" + second), inFile);
    }

    @Test
    public void aWrongPasswordGetsTheServersMessageAndIsNotRemembered() {
        String name = register("wrong");
        Object[] got = login(game, name, "not-" + name);
        // 405 and its text come straight from the server. The assertions below show that a
        // rejected login reaches neither the database nor the file.
        assertEquals(405, got[0]);
        assertEquals("wrong password", got[1]);
        assertNull(AccountHelper.getAccountFromDataBaseByAccountName(app, name));
        assertEquals(0, AccountHelper.getLocalAccountsAsArrayList(app, true).size());
    }
}
