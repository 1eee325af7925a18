/*
 * Exercises the static API that Unity calls on MainActivity, under Robolectric. Each test makes
 * the call as the game would, then builds any SDK activity it started from the application
 * shadow's queue. It checks the messages UnityPlayer recorded, each as an "object|method|argument"
 * string. setUp clears the statics where MainActivity keeps its activity, permission helper and
 * login flag, resets the SDK process and the billing client, and builds a fresh MainActivity.
 * Device state such as permissions, telephony, connectivity, build fields, storage and content
 * providers is set through shadows just before the call that reads it.
 */
package com.solsavel.zhensan.hktw.google;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.common.utils.GetDataImpl;
import com.peldevik.overseas.sdk.login.DragonControllerView;
import com.peldevik.overseas.sdk.login.ManagementCenterActivity;
import com.peldevik.overseas.sdk.payment.googleplay.GooglePayUtil;
import com.peldevik.overseas.sdk.utils.ResUtil;
import com.raldalix.utils.NativeUtils;
import com.raldalix.webview.WebViewFactory;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import com.mivotia.NativeHelper;

import backend.BackendServer;
import testsupport.TestEnv;

/** The game's jobs, each started by the static call Unity makes on MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * A successful login message: status 1, then a field of zz and digits, a number and a word,
     * joined by semicolons. The pipes are escaped because matches takes a regex. switchAccount
     * shows the digits after zz are the account id.
     */
    private static final String LOGIN_OK = "_GameRoot\\|CMGELoginCallback\\|1;zz\\d+;\\d+;\\w+";

    private BackendServer backend;
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity game;

    @Before
    public void setUp() throws Exception {
        backend = TestEnv.backend();
        app = RuntimeEnvironment.getApplication();
        // The game and the SDK keep their first activity, context or view in statics; each test starts its own.
        TestEnv.setStatic(MainActivity.class, "mActivity", null);
        TestEnv.setStatic(MainActivity.class, "mPermission", null);
        TestEnv.setStatic(MainActivity.class, "isLogin", false);
        TestEnv.freshProcess();
        // The SDK is told the game quit before the new MainActivity is built, so each test starts
        // from that state.
        CmgeSdkManager.getInstance().onGameQuit(app);
        BillingClient.Testing.reset();
        // Cleared before the activity is set up. backKeyIsReportedToUnity shows that setup itself
        // sends no message.
        UnityPlayer.clearMessages();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        game = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        TestEnv.settle();
        TestEnv.setStatic(MainActivity.class, "isLogin", false); // a cancelled login would reopen on another test's resume
    }

    @Test
    public void sdkLoginLogsInOnTheSeaScreenTellsUnityAndShowsTheController() throws Exception {
        assertTrue(login().matches(LOGIN_OK));
        // An attached controller view is one being shown.
        assertTrue(dragon().isAttachedToWindow());
    }

    @Test
    public void closedLoginAnswersQuitAndReopensOnResumeWhileAFailedOneAnswersItsMessageOnly() throws Exception {
        // The same grants login() makes before SDKLogin.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity.SDKLogin();
        // Closing the first login screen answers quit. The login is not done, so the pause and
        // resume that follow start the screen again.
        find(seaScreen(), "cmge_login_title_close").performClick();
        controller.pause().resume();
        Activity again = seaScreen();
        String server = System.getProperty(GetDataImpl.BACKEND_PROPERTY);
        int closedPort;
        // Port 0 takes a free port, and closing the socket frees it, so nothing listens there when
        // the login connects.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty(GetDataImpl.BACKEND_PROPERTY, "http://127.0.0.1:" + closedPort); // the server can't be reached
        try {
            ((TextView) find(again, "cmge_login_view_account")).setText("player1");
            ((TextView) find(again, "cmge_login_view_psd")).setText("pass1234");
            find(again, "cmge_login_view_login").performClick();
            // Two messages: quit from the closed screen, then the failed login's answer.
            TestEnv.waitUntil("login answer", () -> UnityPlayer.getMessages().size() == 2);
        } finally {
            // Restored in finally so later tests reach the backend again.
            System.setProperty(GetDataImpl.BACKEND_PROPERTY, server);
        }
        // Earlier starts are dropped, so the null below shows that a resume after a failed login,
        // unlike after a closed one, starts no screen.
        shadowOf(app).clearNextStartedActivities();
        controller.pause().resume();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("_GameRoot|CMGELoginCallback|0;1;quit", "_GameRoot|CMGELoginCallback|0;1;SDK_INIT_FAILED"),
                UnityPlayer.getMessages());
    }

    @Test
    public void switchAccountLogsInTheOtherAccountAndTellsUnity() throws Exception {
        login();
        // The clock's low digits give a name up to eight digits long, which reruns against the
        // same backend are unlikely to repeat. addAccount returns the id the message must carry
        // after zz.
        String name = "sw" + System.nanoTime() % 100000000;
        int id = backend.addAccount(name, "pass1234");
        // Cleared so that only the switch's answer is read below.
        UnityPlayer.clearMessages();
        MainActivity.SDKSwitchLoginAccount();
        Activity login = next();
        ((TextView) find(login, "cmge_login_username_et")).setText(name);
        ((TextView) find(login, "cmge_login_password_et")).setText("pass1234");
        find(login, "cmge_login_submit_bt").performClick();
        TestEnv.waitUntil("login answer", () -> !UnityPlayer.getMessages().isEmpty());
        assertTrue(UnityPlayer.getMessages().get(0).matches("_GameRoot\\|CMGELoginCallback\\|1;zz" + id + ";\\d+;\\w+"));
    }

    @Test
    public void logoutHidesTheControllerAndForgetsTheUser() throws Exception {
        login();
        MainActivity.SDKLogout();
        // The main looper is idled so the hide has run before the check.
        idle();
        assertFalse(dragon().isAttachedToWindow());
        // After logout, showing the controller again must not attach it.
        MainActivity.showDragonController(0, 0);
        idle();
        assertFalse(dragon().isAttachedToWindow());
    }

    @Test
    public void hideAndShowTheFloatingController() throws Exception {
        login();
        MainActivity.hideDragonController();
        idle();
        assertFalse(dragon().isAttachedToWindow());
        MainActivity.showDragonController(0, 300);
        idle();
        assertTrue(dragon().isAttachedToWindow());
    }

    @Test
    public void unpaidGooglePlayPurchaseAnswersPayFailure() throws Exception {
        login();
        // No purchase success is set, so the dialog says "Payment failed.". Unity hears code 1
        // only when the pay screen is backed out of.
        Activity pay = payWithGooglePlay();
        assertEquals("Payment failed.", text(ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(app, "cmge_paysuccess_des"))));
        ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(app, "cmge_paysuccess_comfirm")).performClick();
        pay.onBackPressed();
        assertEquals(Arrays.asList("_GameRoot|CMGEPayCallback|1"), UnityPlayer.getMessages());
    }

    @Test
    public void purchaseLetThroughAnswersPaySuccess() throws Exception {
        login();
        BillingClient.Testing.setNextPurchaseSucceeds(true);
        payWithGooglePlay();
        ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(app, "cmge_paysuccess_comfirm")).performClick();
        // Here the answer 0 reaches Unity as soon as the dialog is confirmed, without backing out.
        assertEquals(Arrays.asList("_GameRoot|CMGEPayCallback|0"), UnityPlayer.getMessages());
    }

    @Test
    public void recordUserRoleReachesTheServer() throws Exception {
        login();
        // A unique role id, so the lookup by field b finds this test's record among those earlier
        // tests left.
        String roleId = "r" + System.nanoTime();
        MainActivity.recordUserRole("S1", "1001", "Hero", roleId, "12", "Knight", "3", "1");
        TestEnv.waitUntil("role record", () -> role(roleId) != null);
        // The backend keeps the second argument, the server id, under d.
        assertEquals("1001", role(roleId).optString("d"));
    }

    @Test
    public void openUserManagementCenterShowsTheAccountCentre() throws Exception {
        login();
        MainActivity.openUserManagementCenter();
        Activity centre = next();
        assertTrue(centre instanceof ManagementCenterActivity);
        assertEquals("Account", text(find(centre, "cmge_login_title_text")));
        assertNotNull(find(centre, "cmge_account_manager_list"));
        find(centre, "cmge_login_title_close").performClick();
        // Close must call finish on the centre.
        assertTrue(centre.isFinishing());
    }

    @Test
    public void updateFeeInfoFetchesTheStoreCurrencyThatGetFeeInfoReturns() throws Exception {
        TestEnv.setStatic(GooglePayUtil.class, "billingManager", null); // a query an earlier test left unanswered
        TestEnv.setStatic(GooglePayUtil.class, "count", 0);
        // Seeded in TWD, while the pay tests use USD, so getting TWD back shows the value came
        // from this fetch.
        BillingClient.Testing.addProduct("com.solsavel.zhensan.hktw.google.gold100", "inapp", "100 Gold", "", 990000, "TWD");
        MainActivity.UpdateFeeInfo(101462667);
        // UpdateFeeInfo answers later, so getFeeInfo is polled until it returns the store
        // currency.
        TestEnv.waitUntil("fee info", () -> "TWD".equals(MainActivity.getFeeInfo(101462667)));
    }

    @Test
    public void deviceGettersAndChannelIdAnswerFromTheDevice() {
        // The same id goes into both settings tables, so GetDeviceID and getAndroidId give a1b2c3
        // whichever one they read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Android answers Settings.System's android_id from Settings.Secure; Robolectric keeps them apart.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("466920000000001");
        shadowOf(tm).setSimOperator("46001");
        ShadowBuild.setModel("Pixel 9");
        ShadowBuild.setVersionRelease("14");
        RuntimeEnvironment.setQualifiers("zh-rTW");
        // GetOSLanguage is expected to give only the language part of zh-rTW.
        assertEquals("1", MainActivity.GetCMGEChannelSortID());
        assertEquals("zh", MainActivity.GetOSLanguage());
        // getIMEI is expected to be empty although a subscriber id is set.
        assertEquals("", MainActivity.getIMEI());
        assertEquals("466920000000001", MainActivity.getIMSI());
        assertEquals("a1b2c3", MainActivity.GetDeviceID());
        assertEquals("a1b2c3", MainActivity.getAndroidId());
        assertEquals("Pixel 9", MainActivity.GetModel());
        assertEquals("14", MainActivity.GetDeviceOS());
        assertEquals("", MainActivity.GetTeleCom()); // mobile data off
        shadowOf(tm).setDataEnabled(true);
        // With data on and the manager registered for the default data subscription, GetTeleCom is
        // expected to answer LT for the operator set above.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        assertEquals("LT", MainActivity.GetTeleCom());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.CONNECTED);
        // Wifi is set both as the active network and as the TYPE_WIFI entry.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        assertEquals("Wifi", MainActivity.GetNetWorkType());
        NetworkInfo lte = network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.State.CONNECTED);
        // Wifi is marked disconnected and LTE becomes active, which is expected to read 4G.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, lte);
        shadowOf(cm).setActiveNetworkInfo(lte);
        assertEquals("4G", MainActivity.GetNetWorkType());
        // No active network at all reads None.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("None", MainActivity.GetNetWorkType());
    }

    @Test
    public void permissionChecksAndSettingsPages() {
        // Nothing is granted yet. Storage needs read and write, while Bluetooth needs scan,
        // connect and advertise, so it stays false until advertise is granted.
        assertFalse(MainActivity.StorageIsOpen());
        assertFalse(MainActivity.BluetoothPermissions());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        assertTrue(MainActivity.StorageIsOpen());
        assertFalse(MainActivity.BluetoothPermissions());
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_ADVERTISE);
        assertTrue(MainActivity.BluetoothPermissions());
        MainActivity.GoToAppSetting();
        // The app's details page, addressed with a package: URI.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getData().toString());
        MainActivity.GoToPushSetting();
        // Notification settings carry the package name as EXTRA_APP_PACKAGE.
        Intent push = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, push.getAction());
        assertEquals(app.getPackageName(), push.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        MainActivity.ReqDefaultPermissions();
        // The request goes through the activity with PermissionMgr.DIRECT_REQUEST as its code.
        assertEquals(PermissionMgr.DIRECT_REQUEST, shadowOf(game).getLastRequestedPermission().requestCode);
    }

    @Test
    public void micRequestTellsUnityOnGrantTipsOnPermanentDenialAndAnswersAtOnceWhenHeld() {
        String[] mic = {"android.permission.MODIFY_AUDIO_SETTINGS", Manifest.permission.RECORD_AUDIO};
        MainActivity.ReqMicPermissions();
        assertEquals(PermissionMgr.MIC_REQUEST, shadowOf(game).getLastRequestedPermission().requestCode);
        // Both permissions are requested in this order.
        assertArrayEquals(mic, shadowOf(game).getLastRequestedPermission().requestedPermissions);
        // An all-denied result is expected to send the ShowTips message, and the all-granted
        // result after it OnRequestMicPermissionsResult. Once both are held, a new request answers
        // at once with the same message instead of asking.
        game.onRequestPermissionsResult(PermissionMgr.MIC_REQUEST, mic, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        game.onRequestPermissionsResult(PermissionMgr.MIC_REQUEST, mic, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(app).grantPermissions(mic);
        MainActivity.ReqMicPermissions();
        assertEquals(Arrays.asList("_GameRoot|ShowTips|请开启麦克风权限", "_GameRoot|OnRequestMicPermissionsResult|",
                "_GameRoot|OnRequestMicPermissionsResult|"), UnityPlayer.getMessages());
    }

    @Test
    public void notchChecksAndWindowOffset() {
        assertEquals(0, MainActivity.GetWindowOffset());
        // With no notch feature reported the offset is 0. Once the package manager reports the
        // heteromorphism feature it becomes 80.
        assertFalse(MainActivity.HuaweiHasNotchInScreen(game));
        assertEquals(0, MainActivity.HuaweiGetNotchSize(game));
        shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(MainActivity.HasNotchInScreenAtOppo(game));
        assertEquals(80, MainActivity.GetWindowOffset());
        assertFalse(MainActivity.isMIUI());
        ShadowBuild.setManufacturer("Xiaomi");
        // Setting the manufacturer string is enough to make isMIUI true.
        assertTrue(MainActivity.isMIUI());
        int statusBar = app.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Expected to equal the system's status_bar_height dimension, looked up by name in the
        // android package.
        assertEquals(app.getResources().getDimensionPixelSize(statusBar), MainActivity.MIUIGetNotchSize(game));
    }

    @Test
    public void newScreenshotInTheMediaStoreIsReportedToUnity() {
        // Registers Screenshots under the media authority, so the screenshot watcher's query gets
        // its single row.
        Robolectric.setupContentProvider(Screenshots.class, MediaStore.AUTHORITY);
        Screenshots.secondsAgo = 0;
        // Spins until no more than 700 ms of the current second have passed. At 12.850 s it waits
        // for 13.000, and at 13.200 it goes on.
        while (System.currentTimeMillis() % 1000 > 700) {
            Thread.yield(); // the store dates rows in whole seconds: keep the query and the check in one second
        }
        // A change on the external images URI is what the watcher responds to.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        TestEnv.waitUntil("screenshot notice", () -> !UnityPlayer.getMessages().isEmpty());
        assertEquals(Arrays.asList("_GameRoot|OnScreenshotsResult|" + Screenshots.PATH), UnityPlayer.getMessages());
        // one saved in the second before the notice still counts
        UnityPlayer.clearMessages();
        Screenshots.secondsAgo = 1;
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // For this row, only the arrival of a message is checked.
        TestEnv.waitUntil("screenshot notice", () -> !UnityPlayer.getMessages().isEmpty());
    }

    @Test
    public void savePhotosWritesIntoTheCameraFolderOrAnswersFalse() throws Exception {
        File source = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // An 8 by 8 PNG in the cache serves as the source file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The camera folder does not exist yet, so this save answers false. After mkdirs, the
        // second save writes second.jpg and answers true.
        MainActivity.SavePhotos(source.getPath(), "first");
        // Idled after each save so its answer is recorded before the next call.
        idle();
        camera.mkdirs();
        MainActivity.SavePhotos(source.getPath(), "second");
        idle();
        assertEquals(Arrays.asList("_GameRoot|OnSavePhotoResult|false", "_GameRoot|OnSavePhotoResult|true"), UnityPlayer.getMessages());
        assertTrue(new File(camera, "second.jpg").length() > 0);
    }

    @Test
    public void backKeyIsReportedToUnity() {
        game.onBackPressed();
        assertEquals(Arrays.asList("_GameRoot|CMGEOnBackPressedCB|"), UnityPlayer.getMessages());
    }

    @Test
    public void networkChangesAreReportedToUnity() {
        // Each broadcast carries the NetworkInfo as an extra and is followed by idle, so the
        // receiver has run before the next one.
        broadcast(network(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.CONNECTED));
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.State.CONNECTED);
        broadcast(mobile);
        // Wifi drops while mobile data stays up: the game hears of the network still there.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
        broadcast(network(ConnectivityManager.TYPE_WIFI, 0, NetworkInfo.State.DISCONNECTED));
        // With no active network, the mobile disconnect and the bare broadcast after it add only
        // one NetUnConnect between them.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        broadcast(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(Arrays.asList("_GameRoot|NetConnectWifi|", "_GameRoot|NetConnect4G|", "_GameRoot|NetConnect4G|", "_GameRoot|NetUnConnect|"),
                UnityPlayer.getMessages());
    }

    @Test
    public void loadBytesReadsAnAssetAndGivesNullForAMissingOne() {
        // Reads the asset's bytes, decoded here with the default charset. A missing asset gives
        // null rather than an exception.
        assertTrue(new String(game.LoadBytes("jtlyanalytics_config.properties")).contains("CHANNEL_SORT_ID=1"));
        assertNull(game.LoadBytes("no/such/asset"));
    }

    @Test
    public void webViewFactoryCreatesAHiddenScriptedViewThatReportsPagesToItsGameObject() {
        // Created hidden with JavaScript on. Robolectric loads no page, so the client's start and
        // finish callbacks are called directly, and each reports to the game object named Browser.
        WebView view = WebViewFactory.Create(game, "Browser", false, "");
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        view.loadUrl("https://example.com/news");
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://example.com/news", null);
        shadowOf(view).getWebViewClient().onPageFinished(view, "https://example.com/news");
        assertEquals(Arrays.asList("Browser|CallOnStarted|https://example.com/news", "Browser|CallOnLoaded|https://example.com/news"),
                UnityPlayer.getMessages());
    }

    @Test
    public void storageFreeSizeIsAvailableBytesOrMinusOneWhenUnmounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // -1 while external storage is unmounted. Once mounted, the answer is available blocks
        // times BLOCK_SIZE: 1000 blocks with 400 free and 300 available give 300 * BLOCK_SIZE.
        assertEquals(-1, NativeUtils.getStorageFreeSize());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 300);
        assertEquals(300L * ShadowStatFs.BLOCK_SIZE, NativeUtils.getStorageFreeSize());
    }

    @Test
    public void nativeHelperHandsTheAssetsToTheGameLibraryAndFindsNoEmulator() {
        NativeHelper.Init(game);
        // Init comes before CheckEmulator, and under Robolectric the check answers 0.
        assertEquals(0, NativeHelper.CheckEmulator(game));
    }

    /** Media store with one image, the latest, added now under a screenshot folder. */
    public static class Screenshots extends ContentProvider {
        static final String PATH = "/storage/emulated/0/Pictures/Screenshots/Screenshot_1.png";
        /**
         * Static because Robolectric creates the provider instance. The test sets it before each
         * notice.
         */
        static long secondsAgo;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            long now = System.currentTimeMillis();
            // Values go in by position, so the watcher's projection has three columns: the path, a
            // time in milliseconds and a time in seconds. With now at 12500 ms and secondsAgo 1,
            // the last is 11.
            c.addRow(new Object[] {PATH, now, now / 1000 - secondsAgo});
            return c;
        }

        /**
         * Only query returns data; the other operations give empty answers.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** SDKLogin as the game calls it, as a guest on the SEA screen, closing the bind-phone notice; returns what Unity got. */
    private String login() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity.SDKLogin();
        Activity login = seaScreen();
        // The guest button. Its login is done when the bind-phone notice appears, and the title
        // close then dismisses it.
        find(login, "cmge_login_view_tourist").performClick();
        TestEnv.waitUntil("guest login", () -> find(login, "cmge_bind_phone_notice_bind") != null);
        find(login, "cmge_login_title_close").performClick();
        idle();
        List<String> told = UnityPlayer.getMessages();
        // Exactly one message, the login answer, must reach Unity. It is returned and cleared, so
        // callers see only later messages.
        assertEquals(1, told.size());
        UnityPlayer.clearMessages();
        return told.get(0);
    }

    /** The SDK login screen that was started, once the SDK is set up and shows its SEA login. */
    private static Activity seaScreen() throws Exception {
        Activity login = next();
        // The tourist button only appears once the SDK's set-up after the start has finished.
        TestEnv.waitUntil("login screen", () -> find(login, "cmge_login_view_tourist") != null);
        return login;
    }

    /** pay as the game calls it, choosing Google Play in the SDK's list; returns the pay screen once it shows the result. */
    private Activity payWithGooglePlay() throws Exception {
        // Seeded here because setUp resets the billing client without adding a product.
        BillingClient.Testing.addProduct("com.solsavel.zhensan.hktw.google.gold100", "inapp", "100 Gold", "", 990000, "USD");
        MainActivity.pay("S1", "1001", "Hero", "77", "gold", "100 Gold", "101462667", "Buy gold", "1", "cb");
        Activity pay = next();
        TestEnv.waitUntil("pay list", () -> find(pay, "cmge_paylist") != null);
        AdapterView<?> list = (AdapterView<?>) find(pay, "cmge_paylist");
        // Google Play must be the first row, and it is clicked by position along with its child
        // view.
        assertEquals("Google Play", text(list.getChildAt(0).findViewById(ResUtil.getId(app, "cmge_pay_paylist_tv"))));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Builds the activity the click started, which runs the purchase.
        next();
        // Waits until the latest dialog has the confirm button. The pay screen is returned, so the
        // unpaid test can back out of it.
        TestEnv.waitUntil("pay result", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(app, "cmge_paysuccess_comfirm")) != null);
        return pay;
    }

    private JSONObject role(String roleId) {
        // A linear search of the backend's role records by field b, the role id. It gives null
        // when none matches yet, which the caller's wait polls on.
        for (JSONObject r : backend.roles()) {
            if (roleId.equals(r.optString("b"))) {
                return r;
            }
        }
        return null;
    }

    private DragonControllerView dragon() {
        return DragonControllerView.getInstance(app);
    }

    private void broadcast(NetworkInfo info) {
        // idle runs the receiver on the main looper before the next broadcast is sent.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        idle();
    }

    private static NetworkInfo network(int type, int subType, NetworkInfo.State state) {
        // state decides connected or not, and the fourth argument marks the network available.
        return ShadowNetworkInfo.newInstance(null, type, subType, true, state);
    }

    private static Activity next() throws Exception {
        // Takes the queued start at once, without waiting, and builds whatever class it names.
        // Callers check the class themselves where it matters.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", i);
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
    }

    private static View find(Activity a, String id) {
        return a.findViewById(ResUtil.getId(a, id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void idle() {
        // Runs everything queued on the main looper, for calls whose work is posted there.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
