/*
 * Collects device, SIM, app, network, locale and analytics identifiers once in the constructor and
 * serializes them into a JSON object keyed by short letter codes. Null or empty values from the
 * telephony service, the IMSI lookup, the package name, version name and model are turned into
 * empty strings. The constructor reads DevEnv and RequestURL.sdkVersion at that moment, and
 * afterwards only setFirstImsi and setAndroidBind change fields; parseJson leaves the object
 * unchanged.
 */
package com.peldevik.overseas.sdk.common.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;

import com.peldevik.overseas.sdk.common.configs.DevEnv;
import com.peldevik.overseas.sdk.common.configs.RequestURL;
import com.peldevik.overseas.sdk.common.utils.DevUtil;
import com.peldevik.overseas.sdk.common.utils.Logger;
import com.peldevik.overseas.sdk.common.utils.NetworkImpl;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.utils.AssetsUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备基础参数
 */
public class DevBase implements JsonParseInterface {
    public static final String _DevBase_Jason_Name = "DevBase";
    // IMSI，唯一对应sim卡标识
    private String firstImsi;
    // 首个IMEI,可以标识手机设备
    private String imei;
    // 游戏版本名
    private String gameVerName;
    // 游戏内部版本号
    private int gameVerCode;
    // 网络类型字符串
    private String networkInfo;
    // 当前项目ID
    private String projectId;
    // 包名
    private String packageName;
    // HTTP请求协议版本号,区分请求所用的协议版本，以对信息内容进行判定
    private int sdkVersion;
    // 设备参数
    private String deviceParams;
    // 当前的IMSI
    private String currentImsi;
    // 唯一对应sim卡标识
    private String iccId;
    // 硬件地址
    private String mac;
    // 当前手机型号
    private String phoneMod;
    // OS类别_系统版本
    private String os;
    // 应用名称
    private String gameName;
    // 开发环境 用于过滤
    private int devEnv;
    // 设备语言,用于返回提示信息
    private String devLang;
    // 是否有通讯模块,0:无,1:有
    private int hasPhoneRadio;
    /**
     * Set to 1 by the constructor; only setAndroidBind changes it.
     */
    private int androidBind;
    // 渠道分类Id
    private String channelSortId;
    // uuid
    private String uuid;
    // 编译日期
    private String buildNo;
    // 中台Id
    private String middlePlatformId;
    // 广告id
    private String googleAdId;

    /**
     * These are the JSON keys, all distinct. buildJson writes one field per key, so reusing a key
     * would overwrite an earlier value.
     */
    private final String _firstImsi = "a";
    private final String _imei = "b";
    private final String _gameVerName = "c";
    private final String _gameVer = "d";
    private final String _networkInfo = "e";
    private final String _projectId = "f";
    private final String _packageName = "g";
    private final String _sdkVersion = "h";
    private final String _deviceParams = "i";
    private final String _currentImsi = "j";
    private final String _iccId = "k";
    private final String _mac = "l";
    private final String _phoneMod = "n";
    private final String _os = "o";
    private final String _devEnv = "p";
    private final String _gameName = "q";
    private final String _devLang = "r";
    private final String _hasPhoneRadio = "s";
    private final String _androidBind = "v";
    private final String _uuid = "z";
    private final String _buildNo = "ac";
    private final String _channelSortId = "ad";
    private final String _middlePlatformId = "ae";// 中台服务id
    private final String _googleAdId = "af";// 广告id

    public DevBase(Context context) {
        androidBind = 1;
        // Integer.MIN_VALUE is a placeholder that every branch below replaces with 0 or 1.
        hasPhoneRadio = Integer.MIN_VALUE;
        // Without READ_PHONE_STATE the telephony IDs are skipped and left empty, and the device is
        // treated as having a radio.
        if (DevUtil.checkPermission(context, "android.permission.READ_PHONE_STATE")) {
            try {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                currentImsi = tm.getSubscriberId();
                if (currentImsi == null || currentImsi.equals("")) {
                    currentImsi = "";

                }
                imei = tm.getDeviceId();
                if (imei == null || imei.equals("")) {
                    imei = "";
                }
                iccId = tm.getSimSerialNumber();
                // A phone type of 0 is TelephonyManager.PHONE_TYPE_NONE, meaning no voice radio,
                // and is reported as 0.
                if (tm.getPhoneType() == 0) {
                    hasPhoneRadio = 0;
                } else {
                    hasPhoneRadio = 1;
                }

            } catch (Exception e) {
                // Any failure, such as a security exception from the ID getters on newer systems,
                // falls back to the same values as the no-permission branch.
                currentImsi = "";
                imei = "";
                iccId =
                        "";
                hasPhoneRadio = 1;// 默认都有手机通讯模块
            }
        } else {
            currentImsi = "";
            imei = "";
            iccId = "";
            hasPhoneRadio = 1;// 默认都有手机通讯模块
        }

        // 请求首个imsi
        firstImsi = DevUtil.getIMSI(context);

        if (firstImsi == null || firstImsi.equals("")) {
            firstImsi = "";

        }
        // This check, not one right after getSimSerialNumber, is what turns a null SIM serial into
        // an empty string.
        if (iccId == null || iccId.equals("")) {
            iccId = "";

        }

        this.packageName = context.getPackageName();
        if (packageName == null || packageName.equals("")) {
            packageName = "";
        }

        this.sdkVersion = RequestURL.sdkVersion;
        // 请求基础信息
        PackageManager pm = context.getPackageManager();
        try {
            // Flag 0 asks only for basic package info; versionCode is the integer form of the
            // version.
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            this.gameVerName = info.versionName;
            this.gameVerCode = info.versionCode;

            this.gameName = (String) pm.getApplicationLabel(pm
                    .getApplicationInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e3) {
            // If the package cannot be found, the version name and label become empty and the code
            // becomes 0.
            this.gameVerName = "";
            this.gameVerCode = 0;
            this.gameName = "";
        }

        if (gameVerName == null || "".equals(gameVerName)) {
            this.gameVerName = "";
        }

        // 获取当前网络类型
        this.networkInfo = NetworkImpl.getNetworkTypeName(context);

        // A null type becomes "unknown". On Wi-Fi the name gets a wifi_ prefix, so a type name T
        // is sent as wifi_T.
        if (networkInfo == null) {
            networkInfo = "unknown";
        } else if (NetworkImpl.isWifiNetWork(context)) {
            this.networkInfo = "wifi_" + networkInfo;
        }
        // projectId and uuid are not normalized; if DevUtil returns null, buildJson drops that
        // key.
        this.projectId = DevUtil.getProjectId(context);
        this.uuid = DevUtil.getFirstUUID(context);

        // 获取当前系统的基础信息，型号
        this.phoneMod = Build.MODEL;

        if (phoneMod == null || "".equals(phoneMod)) {
            this.phoneMod = "";
        }

        // 操作系统版本
        this.os = "Android_" + Build.VERSION.RELEASE;
        // mac and deviceParams are always sent as empty strings.
        this.mac = "";
        this.deviceParams = "";

        // 设备语言
        Locale locale;
        // LocaleList, available from API 24, gives the user's first preferred locale; older
        // systems use the default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Example: language en and country US give EN_US, and an empty country gives EN_.
        // Locale.CHINA fixes the case rules so the result does not depend on the device's default
        // locale.
        this.devLang = (locale.getLanguage() + "_" + locale.getCountry()).toUpperCase(Locale.CHINA);
        if (devLang == null || "".equals(devLang)) {
            this.devLang = (Locale.getDefault().getLanguage() + "_" + Locale.getDefault()
                    .getCountry()).toUpperCase(Locale.CHINA);
        }
        if (devLang == null || "".equals(devLang)) {
            this.devLang = "";
        }

        // channelSortId and devEnv are captured once here, so later changes to the DevEnv flags
        // are not seen by this object.
        channelSortId = AssetsUtil.getChannelSortId(context);
        devEnv = DevEnv.getDevEnv();
        // The log runs before buildNo, middlePlatformId and googleAdId are set. toString also
        // leaves out those fields, uuid and channelSortId.
        Logger.print_red(this.toString());

        // 编译日期
        buildNo = "20220922115911";
        // 设置中台服务id
        middlePlatformId = Point.getDeviceId(context);
        // 设置广告Id
        googleAdId = Point.getGoogleADID(context);

    }

    @Override
    public String toString() {
        return "DevBase [firstImsi=" + firstImsi + ", imei=" + imei
                + ", gameVerName=" + gameVerName + ", gameVerCode="
                + gameVerCode + ", networkInfo=" + networkInfo
                + ", projectId=" + projectId + ", packageName=" + packageName
                + ",gameName=" + gameName + ", sdkVersion=" + sdkVersion
                + ", deviceParams=" + deviceParams + ", currentImsi="
                + currentImsi + ", iccId=" + iccId + ", mac=" + mac
                + ", phoneMod=" + phoneMod + ", os=" + os + ",devEnv=" + devEnv + ",devLang="
                + devLang + ",hasPhoneRadio=" + hasPhoneRadio + ", androidBind =" + androidBind + "]";
    }

    /**
     * Returns a new object on each call with every field under its key. JSONObject.put with a null
     * value removes the key, so unnormalized fields may be absent. On JSONException the trace is
     * printed and null is returned, so callers must handle null.
     */
    public JSONObject buildJson() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(_firstImsi, firstImsi);
            jsonObj.put(_imei, imei);
            jsonObj.put(_gameVerName, gameVerName);
            jsonObj.put(_gameVer, gameVerCode);
            jsonObj.put(_networkInfo, networkInfo);
            jsonObj.put(_projectId, projectId);
            jsonObj.put(_packageName, packageName);
            jsonObj.put(_sdkVersion, sdkVersion);
            jsonObj.put(_deviceParams, deviceParams);
            jsonObj.put(_currentImsi, currentImsi);
            jsonObj.put(_iccId, iccId);
            jsonObj.put(_mac, mac);
            jsonObj.put(_phoneMod, phoneMod);
            jsonObj.put(_os, os);
            jsonObj.put(_devEnv, devEnv);
            jsonObj.put(_gameName, gameName);
            jsonObj.put(_devLang, devLang);
            jsonObj.put(_hasPhoneRadio, hasPhoneRadio);
            jsonObj.put(_androidBind, androidBind);

            jsonObj.put(_uuid, uuid);
            jsonObj.put(_channelSortId, channelSortId);
            jsonObj.put(_buildNo, buildNo);
            jsonObj.put(_middlePlatformId, middlePlatformId);
            jsonObj.put(_googleAdId, googleAdId);

            return jsonObj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObj) {

    }

    @Override
    public String getShortName() {
        return _DevBase_Jason_Name;
    }

    /**
     * Re-reads the IMSI with the constructor's normalization and refreshes only firstImsi; the
     * other SIM fields keep their constructor values.
     */
    public void setFirstImsi(Context context) {
        // 请求首个imsi
        firstImsi = DevUtil.getIMSI(context);

        if (firstImsi == null || firstImsi.equals("")) {
            firstImsi = "";

        }
    }

    /**
     * Replaces the default of 1 set by the constructor; no range is enforced.
     */
    public void setAndroidBind(int androidBind) {
        this.androidBind = androidBind;
    }
}
