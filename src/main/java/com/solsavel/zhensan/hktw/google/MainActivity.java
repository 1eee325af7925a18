/*
 * Bridges a Unity game to a login and payment SDK, an analytics uploader and Android device
 * services, mostly through static methods the game calls by name. onCreate stores the activity,
 * the application context, the content resolver and a PermissionMgr in static fields, so these
 * static methods work only after an instance has been created. Results go back to Unity through
 * UnitySendMessage to the "_GameRoot" object, using fixed method names and semicolon or
 * "true"/"false" strings. Login progress is tracked in isLogin, which onResume reads to restart
 * login. The currency code fetched asynchronously by UpdateFeeInfo is cached in m_feeInfo and read
 * later by getFeeInfo and UpLoadEventData.
 */
package com.solsavel.zhensan.hktw.google;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.peldevik.overseas.sdk.CmgeSdkManager;
import com.peldevik.overseas.sdk.IFeeInfoCallBack;
import com.peldevik.overseas.sdk.ILoginCallback;
import com.peldevik.overseas.sdk.LoginResult;
import com.peldevik.overseas.sdk.ProductInfo;
import com.peldevik.overseas.sdk.payment.CmgePayListener;
import com.peldevik.overseas.sdk.payment.common.entity.PayCallbackInfo;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.event.DungeonEventData;
import com.tormerel.jtlyanalytics.plugin.point.event.EventBaseData;
import com.tormerel.jtlyanalytics.plugin.point.event.FinishGuideEventData;
import com.tormerel.jtlyanalytics.plugin.point.event.RoleLoginEventData;
import com.tormerel.jtlyanalytics.plugin.point.event.StartGuideEventData;
import com.tormerel.jtlyanalytics.plugin.point.event.UserActiveEventData;
import com.tormerel.jtlyanalytics.plugin.point.event.UserDeliveryEventData;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions.PermissionCallbacks so that, once onRequestPermissionsResult forwards
 * a result to EasyPermissions, the outcome arrives in onPermissionsGranted or onPermissionsDenied.
 */
public class MainActivity extends UnityPlayerActivity implements EasyPermissions.PermissionCallbacks{

    /**
     * Passed as the int argument of the reflected isFeatureSupport call in HasNotchInScreenAtVivo.
     */
    public static final int NOTCH_IN_SCREEN_VOIO = 0x00000020;

    /**
     * Set in onCreate. The static UI helpers post their work through it, so calling them before
     * the first onCreate throws a NullPointerException.
     */
    private static MainActivity mActivity = null;
    /**
     * Created and registered in InitNetWorkReceiver. isRegistered records that the registration
     * happened.
     */
    private NetWorkChangReceiver netWorkChangReceiver;
    private boolean isRegistered = false;
    /**
     * Created and registered at the end of onCreate and unregistered in onDestroy, so its observer
     * lives exactly as long as the activity.
     */
    private ScreenShot screenShot;//录屏机制工具类
    /**
     * Set in onCreate and used only by LoadBytes.
     */
    private AssetManager assetManager;

    /**
     * Saved in onCreate for getAndroidId, which is static and has no context of its own.
     */
    private static ContentResolver mContentResolver;

    //监听网络环境
    private static final String UnCon_WIFI       = "NoConWifi";
    /**
     * Returned verbatim by GetNetWorkType, so callers must compare against these exact strings,
     * including their case.
     */
    private static final String NETWORN_2G      = "2G";
    private static final String NETWORN_3G      = "3G";
    private static final String NETWORN_4G      = "4G";
    private static final String NETWORN_WIFI    = "Wifi";
    private static final String NETWORN_ETHERNET = "EtherNet";
    private static final String NETWORN_NONE    = "None";
    private static final String NETWORN_MOBILE  = "Mobile";

    /**
     * Created and acquired once in onCreate from the application's WifiManager.
     */
    private WifiManager.MulticastLock mWifiLock = null;

    //录屏机制权限配置
    private static String[] mSTORAGEPermissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static String[] mPhonePermissions = new String[] {
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * BluetoothPermissions reports true only when every entry here is granted.
     */
    private static String[] mBluthPermissions = new String[] {
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE
    };

    /**
     * Holds the application context rather than the activity. Most static helpers read it, and
     * CheckPermission throws if it is still null.
     */
    private static Context mContext;

    /**
     * Set true when a login or account switch starts and cleared on success or failure. A cancel
     * (status -2) leaves it true, so the next onResume calls SDKLogin again.
     */
    private static boolean isLogin = false;
    private static boolean isFirstLogin = true;

    public static ProgressDialog mAutoLoginWaitingDlg;
    /**
     * Built in onCreate around the activity. ReqDefaultPermissions and ReqMicPermissions delegate
     * to it.
     */
    private static PermissionMgr mPermission;

    /**
     * Opens the SDK dialog login and reports to Unity's CMGELoginCallback. Success sends
     * "1;userId;timestamp;sign"; for example, userId 42, timestamp 1000 and sign abc give
     * "1;42;1000;abc". Cancel sends "0;1;quit" and failure sends "0;1;" plus the SDK message. Any
     * other status sends nothing.
     */
    public static void SDKLogin(){

        // Set before the SDK call, so if the activity resumes while login is still pending,
        // onResume starts SDKLogin again.
        isLogin = true;
        CmgeSdkManager.getInstance().overseaAdvanceDialogModeLogin(mActivity, new ILoginCallback() {
            @Override
            public void callback(int status, String msg, LoginResult loginResult) {

                // 0 成功，-2 取消，-3 失败
                if (status == 0) {

                    Log.e("cmge_sdk_login_success", "userId = " + loginResult.userId);

                    // Cleared before Unity is told, so an onResume triggered by the game's
                    // reaction does not restart login.
                    isLogin = false;
                    //登录成功回调登录结果给U3D端，1为登录成功标识符，info为登陆成功后获得登录信息
                    String info = "1;" + loginResult.userId + ";" + loginResult.timestamp + ";" + loginResult.sign;
                    UnityPlayer.UnitySendMessage("_GameRoot", "CMGELoginCallback", info);

                    //显示拖盘
                    showDragonController(0,0);

                }else if(status == -2)
                {
                    // isLogin is deliberately left true here, unlike the success and failure
                    // branches.
                    Log.e("cmge_sdk_login_quit", msg);

                    //登录取消，返回之前界面时调用此方法
                    UnityPlayer.UnitySendMessage("_GameRoot", "CMGELoginCallback", "0;1;quit");

                    //隐藏拖盘
                    hideDragonController();

                }else if(status == -3)
                {
                    isLogin = false;
                    //登录失败,返回之前界面时调用此方法
                    UnityPlayer.UnitySendMessage("_GameRoot", "CMGELoginCallback", "0;1;" + msg);

                    //隐藏拖盘
                    hideDragonController();
                }
            }
        });
    }

    /**
     * Uses the same status codes and Unity message format as SDKLogin, but goes through the SDK's
     * account switch. The trailing false is passed straight to the SDK.
     */
    public static void SDKSwitchLoginAccount(){
        isLogin = true;
       CmgeSdkManager.getInstance().switchLoginAccount(mActivity, new ILoginCallback() {
           @Override
           public void callback(int status, String msg, LoginResult loginResult) {

               // Logs every status, including those outside 0, -2 and -3, which send nothing to
               // Unity.
               Log.e("cmge_sdk_login_cb", String.valueOf(status));
               // 0 成功，-2 取消，-3 失败
               if (status == 0) {
                   Log.e("SDKSwitchLoginAccount", "[" + loginResult.userName + "] 登录成功 ,id = " + loginResult.userId);
                   //登录成功回调登录结果给U3D端，1为登录成功标识符，info为登陆成功后获得登录信息
                   String info = "1;" + loginResult.userId+";"+loginResult.timestamp+";"+loginResult.sign;
                   // Cleared before the success message, as in SDKLogin.
                   isLogin = false;
                   UnityPlayer.UnitySendMessage("_GameRoot", "CMGELoginCallback", info);

                   //显示拖盘
                   showDragonController(0,0);

               } else if (status == -2) {
                   // A cancel keeps isLogin true, so onResume later reruns SDKLogin rather than
                   // the account switch.
                   Log.e("cmge_sdk_login_quit", msg);
                   //登录取消，返回之前界面时调用此方法
                   UnityPlayer.UnitySendMessage("_GameRoot", "CMGELoginCallback", "0;1;quit");

                   //隐藏拖盘
                   hideDragonController();

               } else if (status == -3) {
                   isLogin = false;
                   //登录失败,返回之前界面时调用此方法
                   UnityPlayer.UnitySendMessage("_GameRoot", "CMGELoginCallback", "0;1;" + msg);

                   //隐藏拖盘
                   hideDragonController();
               }
           }
       }, false);
    }

    /**
     * Tells the SDK the game is quitting and then hides the SDK controller shown after a
     * successful login.
     */
    public static void SDKLogout(){

        CmgeSdkManager.getInstance().onGameQuit(mContext);
        //隐藏拖盘
        hideDragonController();
    }

    public static void Login(String name)
    {
    }

    public static void Logout(){
    }

    /**
     * Read from the SDK with the application context on each call; nothing is cached here.
     */
    public static String GetCMGEChannelSortID(){
        return CmgeSdkManager.getInstance().getChannelSortId(mContext);
    }

    /**
     * Packs the ten arguments into a map under fixed key names for the SDK. The result is reduced
     * to Unity's CMGEPayCallback: "0" when statusCode is 0 and "1" for any other code. The amount
     * and description are only logged.
     */
    public static void  pay(String server, String serverId, String role, String roleId,
                            String goodsDes, String goodsName, String feePointID, String title, String area, String callBackInfo){
        // A null argument is stored as a null value under its key. The map itself is not validated
        // here.
        HashMap<String, String> gamedata = new HashMap<String, String>();
        gamedata.put("server", server);
        gamedata.put("serverId", serverId);
        gamedata.put("role", role);
        gamedata.put("roleId", roleId);
        gamedata.put("goodsDes", goodsDes);
        gamedata.put("goodsName", goodsName);
        gamedata.put("feePointID", feePointID);
        gamedata.put("title", title);
        gamedata.put("area", area);
        gamedata.put("callBackInfo", callBackInfo);

        CmgeSdkManager.getInstance().pay(mContext, gamedata, new CmgePayListener() {
            @Override
            public void onPayFinish(PayCallbackInfo result) {

                // Only the status code decides what Unity receives. For example, code 0 with money
                // 6.0 sends "0", and code -1 sends "1".
                int code = result.statusCode;
                String des = result.desc;
                double money = result.money;
                Log.e("statusCode: ",String.valueOf(code));
                Log.e("des: ",des);
                Log.e("money: ",String.valueOf(money));
                // 支付的code 0为成功
                if(code == 0)
                {
                    UnityPlayer.UnitySendMessage("_GameRoot", "CMGEPayCallback", "0");
                }else {
                    UnityPlayer.UnitySendMessage("_GameRoot", "CMGEPayCallback", "1");
                }
            }
        });
    }

    /**
     * Forwards the role fields to the SDK unchanged and in the same order, with the application
     * context.
     */
    public static void  recordUserRole(String server, String serverId, String role, String roleId,
                                       String roleLevel, String roleName, String vip, String area){
        CmgeSdkManager.getInstance().recordUserRole(mContext,server,serverId,role,roleId,roleLevel,roleName,vip,area);
    }

    /**
     * Builds a shared base record, then one typed event chosen by exact match on actionType. The
     * meaning of p1 to p5 depends on that type. An unknown actionType builds the base record but
     * uploads nothing.
     */
    public static void UpLoadEventData(String actionType, String useid,String power,
                                       String roleId, String roleLevel,String roleName,
                                       String vip, String serverId, String p1,String p2,
                                       String p3, String p4,String p5){
        EventBaseData eventBaseData = new EventBaseData();
        eventBaseData.setUserId(useid);
        // power must be decimal integer text. Input such as "" or "12a" throws
        // NumberFormatException, and nothing is uploaded.
        eventBaseData.setPower(Integer.parseInt(power));
        eventBaseData.setRoleId(roleId);
        eventBaseData.setRoleLevel(roleLevel);
        eventBaseData.setRoleName(roleName);
        eventBaseData.setVip(vip);
        // Every event carries the analytics app instance id, read fresh from the application
        // context.
        eventBaseData.setAppInstanceId(Point.getGoogleAppInstanceId(mContext));

        // For "userDelivery": p1 to p4 are stored as text, and p5 is parsed as a double, so "6.99"
        // becomes 6.99 and non-numeric text throws.
        if(actionType.equals("userDelivery")){
            UserDeliveryEventData data = new UserDeliveryEventData();
            data.setEventBaseData(eventBaseData);
            // Uses the currency code from the last UpdateFeeInfo callback. Until that callback has
            // stored a non-empty code, "CNY" is sent.
            data.setAmountType(m_feeInfo.equals("") ? "CNY" : m_feeInfo);
            data.setBuyProductId(p1);
            data.setGameZfId(p2);
            data.setSdkZfId(p3);
            data.setExt(p4);
            data.setZfMn(Double.valueOf(p5));
            Point.UpLoadEventData(mContext, data);
        } else if(actionType.equals("dungeon")){

            // For "dungeon", p1 to p4 must all be integer text. For example, "3","1","2","45" set
            // the ids, the state and a use time of 45.
            DungeonEventData data = new DungeonEventData();
            data.setEventBaseData(eventBaseData);
            data.setServerId(serverId);
            data.setDungeonId(Integer.parseInt(p1));
            data.setDungeonType(Integer.parseInt(p2));
            data.setPointState(Integer.parseInt(p3));
            data.setUseSecond(Integer.parseInt(p4));
            Point.UpLoadEventData(mContext, data);

        }else if(actionType.equals("startGuide")){

            // For "startGuide", only p1 (group) and p2 (step) are read; p3 to p5 are ignored.
            StartGuideEventData data = new StartGuideEventData();
            data.setEventBaseData(eventBaseData);
            data.setServerId(serverId);
            data.setGuideGroup(Integer.parseInt(p1));
            data.setGuideStep(Integer.parseInt(p2));
            Point.UpLoadEventData(mContext, data);

        }else if(actionType.equals("finishGuide")){

            // For "finishGuide", the fields match startGuide plus p3 parsed as the guide state.
            FinishGuideEventData data = new FinishGuideEventData();
            data.setEventBaseData(eventBaseData);
            data.setServerId(serverId);
            data.setGuideGroup(Integer.parseInt(p1));
            data.setGuideStep(Integer.parseInt(p2));
            data.setGuideState(Integer.parseInt(p3));
            Point.UpLoadEventData(mContext, data);

        } else if(actionType.equals("userActive")){

            // For "userActive", p1 and p2 are parsed as integers for the daily and variable
            // activity fields.
            UserActiveEventData data = new UserActiveEventData();
            data.setEventBaseData(eventBaseData);
            data.setServerId(serverId);
            data.setActiveDaily(Integer.parseInt(p1));
            data.setActiveVariable(Integer.parseInt(p2));
            Point.UpLoadEventData(mContext, data);

        } else if(actionType.equals("roleLogin")){

            // For "roleLogin", only the base record and serverId are sent, and p1 to p5 are
            // ignored.
            RoleLoginEventData data = new RoleLoginEventData();
            data.setEventBaseData(eventBaseData);
            data.setServerId(serverId);
            Point.UpLoadEventData(mContext, data);

        }

    }

    /**
     * Posts to the UI thread so it can be called from any thread. The final copies exist so the
     * anonymous Runnable can capture the coordinates.
     */
    public static void showDragonController(int x, int y){
        final int X = x;
        final int Y = y;

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CmgeSdkManager.getInstance().showDragonController(mActivity,X,Y);
            }
        });

    }

    /**
     * Also posted to the UI thread, so when called right after showDragonController it runs after
     * it, in posting order.
     */
    public static void hideDragonController(){

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CmgeSdkManager.getInstance().hideDragonController(mActivity);
            }
        });

    }

    /**
     * Passes the application context, not the activity, to the SDK.
     */
    public  static void openUserManagementCenter(){
        CmgeSdkManager.getInstance().openUserManagementCenter(mContext);
    }

    /**
     * Currency code written by the UpdateFeeInfo callback. It starts as "", which UpLoadEventData
     * treats as "use CNY".
     */
    static String m_feeInfo = "";
    /**
     * Returns the last cached code whatever productID is passed, and "" if no UpdateFeeInfo
     * callback has arrived yet.
     */
    public static String getFeeInfo(int productID){

        return m_feeInfo;
    }

    public static void UpdateFeeInfo(int productID)
    {
        // The answer comes later, after the server and store queries; the callback stores it for getFeeInfo.
        final String[] fee = {""};
        // Requests the price for just this one product id.
        List<Integer> list = new ArrayList<Integer>();
        list.clear();
        list.add(productID);
        CmgeSdkManager.getInstance().getFeeInfo(mActivity,list,new IFeeInfoCallBack() {
            @Override
            public void callback(int statusCode, List<ProductInfo> feeInfoList) {

                Log.i("cmge_sdk", feeInfoList.toString());
                // If several products come back, the last entry's currency wins. An empty list
                // leaves fee[0] as "", which then resets m_feeInfo to "".
                for(int i=0;i<feeInfoList.size();i++) {
                    ProductInfo pInfo = feeInfoList.get(i);
                    fee[0] =pInfo.getPriceCurrencyCode();//货币单位
                }
                // UpLoadEventData falls back to "CNY" while it is still "".
                m_feeInfo = fee[0];
            }
        });
    }

    /**
     * Returns only the language part. For example, a zh_TW locale gives "zh"; the country is only
     * logged.
     */
    public static String GetOSLanguage(){
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        Log.e("GetOSLanguage", language + ";" + country);
        return language;
    }

    /**
     * Q and later always return "". O through P read the IMEI from TelephonyManager, and older
     * versions return GetDeviceID's ANDROID_ID, which can be null. Any exception, such as a
     * SecurityException without phone permission, gives "".
     */
    public static String getIMEI() {
        try {
            TelephonyManager manager = null;
            // manager stays null below M, but those versions take the GetDeviceID branch, so the
            // null is never dereferenced.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return "";
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return manager.getImei();
            } else {
                return GetDeviceID();
            }
        }catch (Exception e) {
            Log.e("getIMEI", e.toString());
            return "";
        }
    }

    /**
     * Returns whatever getSubscriberId gives, which can be null without a SIM. Exceptions, such as
     * a missing phone permission, give "".
     */
    public static String getIMSI(){
        TelephonyManager mTelephonyManager = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String imsi = mTelephonyManager.getSubscriberId();
            return imsi;}
        catch (Exception e) {
            Log.e("getIMSI", e.toString());
            return "";
        }
    }

    /**
     * Any exception from the settings lookup gives "" instead of propagating to the caller.
     */
    public static String getAndroidId(){
        try {
            String androidId = Settings.System.getString(mContentResolver, Settings.Secure.ANDROID_ID);
            return androidId;}
        catch (Exception e) {
            Log.e("getAndroidId", e.toString());
            return "";
        }
    }

    /**
     * Runs the default back handling first, then sends an empty message to Unity's
     * CMGEOnBackPressedCB.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("back", "OnBackPressed");
        UnityPlayer.UnitySendMessage("_GameRoot", "CMGEOnBackPressedCB", "");
    }

    /**
     * The static fields are set first because the later steps and any static call from Unity
     * depend on them. After that come the network receiver, the permission request, the multicast
     * lock, the cutout and fullscreen setup on P and later, and finally the screenshot observer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new MainActivity replaces mActivity, so static calls reach the live instance.
        mActivity = this;

        // Constructed after mActivity is assigned, so it receives this instance.
        mPermission = new PermissionMgr(mActivity);

        // The application context outlives this activity, so keeping it in a static field does not
        // hold the activity itself.
        mContext = getApplicationContext();
        mContentResolver = getContentResolver();

        // Registered against this activity.
        InitNetWorkReceiver();
        requestBluePermission();

        //创建MulticastLock
        WifiManager manager = (WifiManager) mActivity.getApplicationContext().getSystemService(WIFI_SERVICE);
        // A MulticastLock lets the Wi-Fi stack pass multicast packets to the app while it is held.
        // It is acquired here once per created activity.
        mWifiLock = manager.createMulticastLock("localWifi");
        mWifiLock.acquire();

        InitGCloudSDK(savedInstanceState);

        assetManager = getAssets();

        // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES lets the window draw into the cutout area. The
        // attributes are set back because changing the returned object alone does not apply the
        // change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(getWindow().getAttributes());
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        //录屏机制
        screenShot = new ScreenShot();
        // A one-element array gives the anonymous callback a slot it can write the path into.
        final String[] screenshotPath = {""};
        // Each detected screenshot path is forwarded to Unity's OnScreenshotsResult on the UI
        // thread.
        IScreenshotCallback screenshotCallback = new IScreenshotCallback() {
            @Override
            public void screenshotTaken(String filePath) {
                Log.e("IScreenshotCallback",filePath);
                screenshotPath[0] = filePath;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("IScreenshotCallback",screenshotPath[0]);
                        UnityPlayer.UnitySendMessage("_GameRoot", "OnScreenshotsResult", screenshotPath[0]);
                    }
                });
            }
        };
        // init must come before register so the observer has its resolver and callback when it
        // starts.
        screenShot.init(getApplication().getContentResolver(), screenshotCallback);
        screenShot.register();
    }


    /**
     * Copies the stream in 1 KB chunks until read returns -1 and closes it on success. On an
     * IOException it logs and returns the bytes read so far, so the result may be partial.
     */
    private byte[] readtextbytes(InputStream inputStream) {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] bs = new byte[1024];
        int index;
        try {
            while ((index = inputStream.read(bs)) != -1) {
                bout.write(bs, 0, index);
            }
            bout.close();
            inputStream.close();
        } catch (IOException e) {
            Log.e("unity", e.getMessage());
        }

        return bout.toByteArray();
    }

    /**
     * path is relative to the APK assets. A missing asset logs and returns null, while a read
     * failure midway returns a partial array from readtextbytes.
     */
    public byte[] LoadBytes( String path) {
        InputStream stream = null;
        try {
            stream = assetManager.open(path);
        } catch (IOException e) {
            Log.e("unity", e.getMessage());
        }

        if(stream == null) {
            Log.e("unity", "LoadBytes error!" + "path: " + path);
            return null;
        }

        return readtextbytes(stream);
    }

    /**
     * If a login is still marked as in progress, for example after a cancelled dialog, the login
     * dialog is opened again on every resume.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if(isLogin){
            SDKLogin();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Pairs with screenShot.register() in onCreate.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        screenShot.unregister();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The SDK sees every activity result before the superclass handles it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Cmge SDK 回调
        CmgeSdkManager.getInstance().onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static String GetModel()
    {
        return Build.MODEL;
    }

    /**
     * Returns the user-visible release string, for example "13", not the SDK level.
     */
    public static String GetDeviceOS()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns ANDROID_ID, or null on any exception. getIMEI below O passes this null through
     * unchanged.
     */
    public static String GetDeviceID()
    {
        try
        {
            String id = Settings.Secure.getString(MainActivity.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id;
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /**
     * Subscribes to Wi-Fi state, network state and connectivity broadcasts. Handling them is up to
     * NetWorkChangReceiver.
     */
    private void InitNetWorkReceiver(){
        netWorkChangReceiver = new NetWorkChangReceiver();
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        this.registerReceiver(netWorkChangReceiver, intentFilter);
        isRegistered = true;

    }

    /**
     * Skips null entries and permissions already granted, then asks only for the rest under mCode.
     * If nothing remains, or activity or list is null, nothing is requested.
     */
    private void RequestPermission(Activity activity, List<String> permissionList, int mCode) {
        // 权限不足，请求必须权限
        if (null == activity || null == permissionList) {
            return;
        }
        List<String> deniedRequestPermissions = new ArrayList<>();
        for (int i = 0; i < permissionList.size(); i++) {
            String permission = permissionList.get(i);
            if (null != permission) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission)) {
                    deniedRequestPermissions.add(permission);
                }
            }
        }
        if (0 < deniedRequestPermissions.size()) {
            String[] strings = new String[deniedRequestPermissions.size()];
            ActivityCompat.requestPermissions(activity, deniedRequestPermissions.toArray(strings), mCode);
        }
    }

    private void GCloudSDKRequestDynamicPermissions()  {
        List<String> permissionArray = new ArrayList<>();
    }


    /**
     * 跳往系统设置界面
     */
    public static void GoToAppSetting() {
        Log.d("GoToAppSetting", "InGoToAppSetting");
        Intent intent = new Intent();
        // NEW_TASK is needed because mContext is the application context, and starting an activity
        // from a non-activity context requires it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD and later open the app details screen for this package. The else branch
        // covers FROYO and earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Log.d("GoToAppSetting", "InGoToAppSetting2");
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            Log.d("GoToAppSetting", "InGoToAppSetting3");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", mContext.getPackageName());
        }
        mContext.startActivity(intent);
    }

    public static  boolean PhoneIsOpen()
    {
        return false;
    }

    /**
     * Delegates entirely to PermissionMgr, which must have been created in onCreate.
     */
    public static void ReqDefaultPermissions()
    {
        mPermission.RequestDefaultPermission();
    }

    /**
     * Requests both audio permissions under MIC_REQUEST. Unity hears back via onPermissionsGranted
     * or onNoNeedRequestPermissions, both of which check that code.
     */
    public static void ReqMicPermissions()
    {
        String MODIFY_AUDIO_SETTINGS = "android.permission.MODIFY_AUDIO_SETTINGS";
        String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
        String[] sendback = {MODIFY_AUDIO_SETTINGS, RECORD_AUDIO};
        mPermission.RequestPermisson(sendback, "RequestMicPermissions", PermissionMgr.MIC_REQUEST);
    }

    /**
     * Below M, permissions are granted at install, so the result is always true. Otherwise it
     * returns false on the first ungranted permission, and an empty argument list returns true.
     */
    private static boolean CheckPermission(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (null == mContext) {
            throw new IllegalArgumentException("Can't check permissions for null context");
        }

        // 任何一个权限为未授权，则返回当前为非授权状态
        int nLength = permissions.length;
        for (int i = 0; i < nLength; ++i) {
            if (ContextCompat.checkSelfPermission(mContext, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        // 全部都授权后才授权
        return true;
    }

    /**
     * 判断存储权限是否开启
     */
    public static boolean StorageIsOpen()
    {
        // True only when both storage permissions are granted, or on any version below M.
        return CheckPermission(mSTORAGEPermissions);
    }

    public static boolean BluetoothPermissions(){

        // Below S these permissions do not exist as runtime permissions, so the result depends on
        // how the platform reports them there.
        return CheckPermission(mBluthPermissions);

    }

    public static boolean PushIsOpen()
    {
        NotificationManagerCompat manager = NotificationManagerCompat.from(mContext);
        return false;
    }

    /**
     * 跳往消息推送设置界面
     */
    public static void GoToPushSetting()
    {
        // Chooses the screen by version: O and later use EXTRA_APP_PACKAGE, L through N use the
        // "app_package" and "app_uid" extras, and KitKat opens app details. KITKAT_WATCH and
        // ICS_MR1 through JB_MR2 fall back to GoToAppSetting, and anything older starts nothing.
        Intent mIntent = new Intent();
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //8.0及以上
            mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            mIntent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
            mContext.startActivity(mIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0及以上
            mIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            mIntent.putExtra("app_package", mContext.getPackageName());
            mIntent.putExtra("app_uid", mContext.getApplicationInfo().uid);
            mContext.startActivity(mIntent);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            //4.4
            mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            mIntent.addCategory(Intent.CATEGORY_DEFAULT);
            mIntent.setData(Uri.parse("package:" + mContext.getPackageName()));
            mContext.startActivity(mIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            //其他版本
            GoToAppSetting();
        }
    }




    /**
     * Probes the microphone by starting a 44.1 kHz stereo 16-bit recorder and reading up to 1024
     * bytes. It returns false if recording never starts or the read yields an error or 0 bytes,
     * and true otherwise. The recorder is released on every path.
     */
    public static boolean MicIsOpen() {

        int SAMPLE_RATE_IN_HZ = 44100;
        // The minimum buffer for these settings is used, so the recorder is as small as the device
        // allows.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord =  new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        try {
            audioRecord.startRecording();//开始录制
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // A caught IllegalStateException from startRecording ends up here as a non-recording state
        // and gives false.
        if(audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING){//如果此刻AudioRecord未记录数据
            audioRecord.release();
            return false;
        }else{
            byte [] data = new byte[1024];
            int readSize = audioRecord.read(data, 0, data.length);
            if (readSize == AudioRecord.ERROR_INVALID_OPERATION || readSize <= 0) {

                audioRecord.release();
                return false;
            } else {
                // Data was read, so the result is true whether or not the recorder has already
                // stopped. Only an active recorder needs stop() before release().
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {//未授权或者已停止

                    audioRecord.release();
                    return true;
                }else{

                    audioRecord.stop();
                    audioRecord.release();

                    return true;
                }
            }
        }
    }

    /**
     * 获取运营商信息
     * @return 运营商信息，LT YD DX ""
     */
    public static String GetTeleCom() {
        // Without a SIM operator code, or with mobile data off, the result is "" before any code
        // lookup.
        if(!hasSim(mContext)) {
            return "";
        }

        boolean mobileDataEnabled = isMobileDataEnabled(mContext);
        if(!mobileDataEnabled) {
            return "";
        }

        Context context = MainActivity.mContext;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm.getSimOperator();
        String teleCom = "";
        // Each of the three labels covers a fixed set of operator code strings, and any code not
        // listed gives "".
        if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
            //中国联通
            teleCom = "LT";
        } else if ("46000".equals(operator) || "46002".equals(operator) || "46004".equals(operator) || "46007".equals(operator)) {
            //中国移动
            teleCom = "YD";
        } else if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            //中国电信
            teleCom = "DX";
        }
        return teleCom;
    }

    /**
     * 判断移动网络是否开启
     */
    private static boolean isMobileDataEnabled(Context context) {
        // getMobileDataEnabled is not public, so it is looked up and invoked by reflection. Any
        // Throwable, such as a missing method or denied access, gives false, which GetTeleCom
        // turns into "".
        try {
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabledMethod.setAccessible(true);

            return (Boolean) getMobileDataEnabledMethod.invoke(MainActivity.mContext.getSystemService(Context.CONNECTIVITY_SERVICE));

        } catch (Throwable e) {
            Log.d("isMobileDataEnabled", "Check mobile data encountered exception");
            return false;
        }
    }

    /**
     * 判断sim卡是否可用
     */
    private static boolean hasSim(Context context) {
        // An empty or null SIM operator string counts as no usable SIM.
        Context mc = MainActivity.mContext;
        TelephonyManager tm = (TelephonyManager) mc.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = tm.getSimOperator();
        if (TextUtils.isEmpty(simOperator)) {
            return false;//无sim卡
        } else {
            return true;//有sim卡
        }
    }

    /**
     * 获取当前网络类型
     * @return 网络类型 Wifi Mobile EtherNet 4G 3G 2G None
     */
    public static String GetNetWorkType() {
        // Checks in fixed order: Wi-Fi, then mobile, then Ethernet. CONNECTING counts as
        // connected, and no active available network gives "None".
        Context context = MainActivity.mContext;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return NETWORN_NONE;

        NetworkInfo activeInfo = cm.getActiveNetworkInfo();
        if (activeInfo != null && activeInfo.isAvailable()) {
            // Wi-Fi wins even while the active network is another type, as long as Wi-Fi reports
            // CONNECTED or CONNECTING.
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null) {
                NetworkInfo.State state = wifiInfo.getState();
                if (state != null)
                    if (state == NetworkInfo.State.CONNECTED
                            || state == NetworkInfo.State.CONNECTING) {
                        return NETWORN_WIFI;
                    }
            }
            // 检查移动网络
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                String strSubTypeName = networkInfo.getSubtypeName();
                if (state != null)
                    if (state == NetworkInfo.State.CONNECTED
                            || state == NetworkInfo.State.CONNECTING) {
                        // The subtype comes from the active network. For example, LTE gives "4G"
                        // and HSPA+ gives "3G".
                        switch (activeInfo.getSubtype()) {

                            //4G
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                return NETWORN_4G;
                            //3G
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                return NETWORN_3G;
                            //2G
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return NETWORN_2G;
                            default:
                                // Unlisted subtypes fall back to the subtype name, where the three
                                // names given count as "3G" and anything else is reported as
                                // "Mobile".
                                if (strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                                        || strSubTypeName.equalsIgnoreCase("WCDMA")
                                        || strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                    return NETWORN_3G;
                                } else {
                                    return NETWORN_MOBILE;
                                }
                        }
                    }
            }

            // Reached only when neither Wi-Fi nor mobile is connected or connecting.
            NetworkInfo ethernetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            if (ethernetInfo != null) {
                NetworkInfo.State state9 = ethernetInfo.getState();
                if (state9 != null) {
                    if (state9 == NetworkInfo.State.CONNECTED
                            || state9 == NetworkInfo.State.CONNECTING) {
                        return NETWORN_ETHERNET;
                    }
                }
            }
        }
        return NETWORN_NONE;
    }

    /**
     * From L on, asks for storage and audio only when both are ungranted. From S on, asks for all
     * three Bluetooth permissions only when all three are ungranted. Both requests use request
     * code 1.
     */
    public void requestBluePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                        1);
            }}
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT )
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH_ADVERTISE)
                    != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.BLUETOOTH_SCAN)
                            != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,  Manifest.permission.BLUETOOTH_ADVERTISE},
                        1);
            }}
    }

    /**
     * Called when nothing had to be requested. For MIC_REQUEST, Unity gets the same empty
     * OnRequestMicPermissionsResult as after a grant.
     */
    public void onNoNeedRequestPermissions(int requestCode){
        if (requestCode == PermissionMgr.MIC_REQUEST) {

            UnityPlayer.UnitySendMessage("_GameRoot", "OnRequestMicPermissionsResult", "");
        }
    }

    /**
     * EasyPermissions splits the result and calls onPermissionsGranted and/or onPermissionsDenied
     * on this activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("Permission", "onRequestPermissionsResult");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Resumes the Unity player from the superclass, which a permission dialog may have paused.
        mUnityPlayer.resume();
        Log.d("Permission", "onPermissionsGranted requestCode = " + requestCode);
        if (PermissionMgr.MIC_REQUEST == requestCode) {
            UnityPlayer.UnitySendMessage("_GameRoot", "OnRequestMicPermissionsResult", "");
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> deniedPerms) {
        Log.d("Permission", "onPermissionsDenied");
        if (requestCode == PermissionMgr.MIC_REQUEST) {
            // For the microphone, Unity shows a tip asking the user to enable the permission, but
            // only if some permission is permanently denied. A plain denial sends nothing.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, deniedPerms)) {
                UnityPlayer.UnitySendMessage("_GameRoot", "ShowTips", "请开启麦克风权限");
            }
        }
        else if (!EasyPermissions.somePermissionPermanentlyDenied(this, deniedPerms))
        {
            int directRequest = PermissionMgr.DIRECT_REQUEST;
        }
    }

    //华为刘海屏幕的适配
    public static boolean HuaweiHasNotchInScreen(Context context) {
        // Looks up the vendor utility class by name at runtime and invokes its hasNotchInScreen. A
        // missing class or method, or any other exception, leaves false.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * Takes element 0 of the int array returned by the reflected getNotchSize. Any failure leaves
     * 0.
     */
    public static int HuaweiGetNotchSize(Context context) {
        int ret = 0;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = ((int[]) get.invoke(HwNotchSizeUtil))[0];
        } catch (ClassNotFoundException e) {
            Log.e("test", "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "getNotchSize Exception");
        } finally {
            return ret;
        }
    }

    /**
     * True only when the device declares this system feature string.
     */
    public static boolean HasNotchInScreenAtOppo(Context context)
    {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //vivo是否有刘海
    private static boolean HasNotchInScreenAtVivo(Context context) {
        // Same reflection pattern as HuaweiHasNotchInScreen, but it passes NOTCH_IN_SCREEN_VOIO to
        // isFeatureSupport. Failure gives false.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.util.FtFeature");
            Method get = HwNotchSizeUtil.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(HwNotchSizeUtil, NOTCH_IN_SCREEN_VOIO);
        } catch (ClassNotFoundException e) {
            Log.e("Vivo", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Vivo", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Vivo", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    //小米系统判断
    public static boolean isMIUI() {
        // An exact, case-sensitive match on Build.MANUFACTURER, so "xiaomi" in lower case gives
        // false.
        String manufacturer = Build.MANUFACTURER;
        //这个字符串可以自己定义,例如判断华为就填写huawei,魅族就填写meizu
        if ("Xiaomi".equals(manufacturer)) {
            return true;
        }
        return false;
    }

    //小米的尺寸
    public static int MIUIGetNotchSize(Context context) {
        // Returns the status bar height in pixels from the system dimension. getIdentifier returns
        // 0 when it is not found, which gives 0.
        int ret = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            ret = context.getResources().getDimensionPixelSize(resourceId);
        }
        return ret;
    }

    //获取顶部偏移值
    public static int GetWindowOffset(){
        // The first check that matches wins: the feature flag gives 80, the FtFeature check gives
        // 41, and otherwise the reflected notch size is used. If nothing matches the result is 0,
        // and isMIUI is not consulted.
        if(HasNotchInScreenAtOppo(mContext)){
            return 80;
        }else{
            if(HasNotchInScreenAtVivo(mContext))
            {
                return 41;
            }
            else
            {
                if(HuaweiHasNotchInScreen(mContext)){
                    return HuaweiGetNotchSize(mContext);
                }
            }
        }
        return 0;
    }

    /**
     * Decodes the image at path on the UI thread and writes it as JPEG at quality 100 to
     * DCIM/Camera/<fileName>.jpg on external storage. It then triggers a media scan and sends
     * "true" to Unity's OnSavePhotoResult; each failure sends "false" and stops. For example,
     * fileName "shot1" writes shot1.jpg.
     */
    public static void SavePhotos(String path, String fileName){
        Log.e("SavePhotos", "In Methed");
        Log.e("SavePhotos", "filePath = " + path);
        Log.e("SavePhotos", "fileName = " + fileName);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // decodeFile returns null for a missing or undecodable file, which ends here with
                // "false".
                Bitmap mBitmap = BitmapFactory.decodeFile(path);
                if (mBitmap == null) {
                    UnityPlayer.UnitySendMessage("_GameRoot", "OnSavePhotoResult", "false");
                    return;
                }

                File file = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera", fileName + ".jpg");
                FileOutputStream fileOutputStream = null;

                try {
                    // Fails with FileNotFoundException when the target cannot be created, such as
                    // a missing directory or no storage permission.
                    fileOutputStream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    Log.w("cat", e.toString());
                    UnityPlayer.UnitySendMessage("_GameRoot", "OnSavePhotoResult", "false");
                    return;
                }

                //把bitmap压缩为jpg图像输出到fileOutputStream定义的输出流
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

                try {
                    fileOutputStream.flush();
                } catch (IOException e) {
                    Log.w("cat", e.toString());
                    UnityPlayer.UnitySendMessage("_GameRoot", "OnSavePhotoResult", "false");
                    return;
                }

                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.w("cat", e.toString());
                    UnityPlayer.UnitySendMessage("_GameRoot", "OnSavePhotoResult", "false");
                    return;
                }

                // Reached only after a successful flush and close.
                mBitmap.recycle();

                //发送广播通知更新数据库
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + fileName + ".jpg"));
                // The scan broadcast makes the media store index the new file so gallery apps can
                // list it.
                mContext.sendBroadcast(intent);

                UnityPlayer.UnitySendMessage("_GameRoot", "OnSavePhotoResult", "true");
            }
        });

    }

    private void InitGCloudSDK(Bundle savedInstanceState) {
    }


}
