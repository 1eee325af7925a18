/*
 * Static getters and setters over one private SharedPreferences file that keeps SDK data between
 * launches. It holds support and charge contacts that GameLoginRespResult writes with the same
 * short keys, login and account types, support email texts, third-party account ids and a delete
 * URL. Every read goes through getStringInfoFromXml or getIntInfoFromXml, which fall back to "" or
 * Integer.MIN_VALUE when the context is null or the key is missing. Every write goes through a
 * helper that commits at once. The map getters return only non-blank ids, so an empty map means
 * nothing is saved.
 */
package com.peldevik.overseas.sdk.common.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SdkBaseInfo {

    /**
     * Shared file name for every accessor here and for the write in GameLoginRespResult; it is a
     * non-final public static, so reassigning it redirects all of them.
     */
    public static String _SDKBASEINFO_XML_NAME = "csdkbaseinfo";

    // 客服qq
    private static final String _servQQ = "a";
    // 客服邮箱
    private static final String _servEmail = "b";
    // 客服电话
    private static final String _servTel = "c";
    // 论坛地址
    private static final String _bbsUrl = "d";

    // 找密保查询码
    private static final String _backPwdSms = "e";
    // 找回短信验证
    private static final String _backPwdSpNumber = "f";
    // 用户协议
    private static final String _userAgreementUrl = "g";
    // 是否显示更多游戏入口
    private static final String _showMoregame = "h";

    // 充值电话
    private static final String _chargeTel = "m";
    // 充值qq
    private static final String _chargeQQ = "n";
    // 充值邮箱
    private static final String _chargeEmail = "o";

    /**
     * Same key "bi" that GameLoginRespResult uses for forgetPwdTipsUrl, so getFindPassWebUrl
     * returns that URL.
     */
    private static final String _findPassWebUrl = "bi";
    private static final String _arraignmentMode = "bl";// 申诉邮箱

    public static String getServQQ(Context context) {
        return getStringInfoFromXml(context, _servQQ);
    }

    public static String getServEmail(Context context) {
        return getStringInfoFromXml(context, _servEmail);
    }

    public static String getServTel(Context context) {
        return getStringInfoFromXml(context, _servTel);
    }

    public static String getBbsUrl(Context context) {
        return getStringInfoFromXml(context, _bbsUrl);
    }

    public static String getBackPwdSms(Context context) {
        return getStringInfoFromXml(context, _backPwdSms);
    }

    public static String getBackPwdSpNumber(Context context) {
        return getStringInfoFromXml(context, _backPwdSpNumber);
    }

    public static String getUserAgreementUrl(Context context) {
        return getStringInfoFromXml(context, _userAgreementUrl);
    }

    public static String getFindPassWebUrl(Context context) {
        return getStringInfoFromXml(context, _findPassWebUrl);
    }

    public static String getArraignmentMode(Context context) {
        return getStringInfoFromXml(context, _arraignmentMode);
    }

    /**
     * Returns Integer.MIN_VALUE both when nothing was stored and when the server sent no value,
     * since the parser stores that marker too.
     */
    public static int getShowMoregame(Context context) {
        return getIntInfoFromXml(context, _showMoregame);
    }

    public static String getChargeTel(Context context) {
        return getStringInfoFromXml(context, _chargeTel);
    }

    public static String getChargeQQ(Context context) {
        return getStringInfoFromXml(context, _chargeQQ);
    }

    public static String getChargeEmail(Context context) {
        return getStringInfoFromXml(context, _chargeEmail);
    }

    //最后一次登陆类型
    public static int getLastLoginType(Context context) {
        // Integer.MIN_VALUE until putLastLoginType has run once.
        return getIntInfoFromXml(context, "logintype");
    }

    //保存最后一次登陆
    public static void putLastLoginType(Context context, int loginType) {
        putIntInfoToXml(context, "logintype", loginType);
    }

    /**
     * 保存登录类型，游客或者某个平台账号
     */
    public static void putAccountType(Context context, int accountType) {
        // Uses a separate key from the last login type; the two values are saved and read
        // independently.
        putIntInfoToXml(context, "accountType", accountType);
    }

    public static int getAccountType(Context context) {
        return getIntInfoFromXml(context, "accountType");
    }

    /**
     * Prefix that keeps these keys apart from the one- and two-letter server keys in the same
     * file.
     */
    private static final String SDK_EXT_INFO = "SDK_EXT_";

    public static final String SDK_EXT_INFO_SERVICE_URL = SDK_EXT_INFO
            + "SERVICE_URL";// 客服地址
    public static final String SDK_EXT_INFO_SERVICE_EMAIL_ADDRESS = SDK_EXT_INFO
            + "SERVICE_EMAIL_ADDRESS";// 邮件地址
    public static final String SDK_EXT_INFO_SERVICE_EMAIL_SUBJECT = SDK_EXT_INFO
            + "SERVICE_EMAIL_SUBJECT";// 邮件主题
    public static final String SDK_EXT_INFO_SERVICE_EMAIL_CONTENT = SDK_EXT_INFO
            + "SERVICE_EMAIL_CONTENT";// 邮件内容
    public static final String SDK_EXT_INFO_SERVICE_EMAIL_TIPS = SDK_EXT_INFO
            + "SERVICE_EMAIL_TIPS";       // 邮件提示

    /**
     * Support contact texts live under the prefixed keys and read as "" until their save method
     * has run.
     */
    public static String getServiceUrl(Context context) {
        return getStringInfoFromXml(context, SDK_EXT_INFO_SERVICE_URL);
    }


    public static void saveServiceUrl(Context context, String serviceUrl) {
        saveStringToSdkInfoXml(context, SDK_EXT_INFO_SERVICE_URL, serviceUrl);
    }

    public static String getServiceEmail(Context context) {
        return getStringInfoFromXml(context, SDK_EXT_INFO_SERVICE_EMAIL_ADDRESS);
    }

    public static void saveServiceEmail(Context context, String email) {
        saveStringToSdkInfoXml(context, SDK_EXT_INFO_SERVICE_EMAIL_ADDRESS, email);
    }

    public static String getEmailSubject(Context context) {
        return getStringInfoFromXml(context, SDK_EXT_INFO_SERVICE_EMAIL_SUBJECT);
    }

    public static void saveEmailSubject(Context context, String subject) {
        saveStringToSdkInfoXml(context, SDK_EXT_INFO_SERVICE_EMAIL_SUBJECT, subject);
    }

    public static String getEmailContent(Context context) {
        return getStringInfoFromXml(context, SDK_EXT_INFO_SERVICE_EMAIL_CONTENT);
    }

    public static void saveEmailContent(Context context, String content) {
        saveStringToSdkInfoXml(context, SDK_EXT_INFO_SERVICE_EMAIL_CONTENT, content);
    }

    public static String getEmailTips(Context context) {
        return getStringInfoFromXml(context, SDK_EXT_INFO_SERVICE_EMAIL_TIPS);
    }

    public static void saveEmailTips(Context context, String tips) {
        saveStringToSdkInfoXml(context, SDK_EXT_INFO_SERVICE_EMAIL_TIPS, tips);
    }

    /**
     * Needs a non-null context, unlike the getters, which return the fallback for null; commit
     * writes before the method returns.
     */
    public static void saveStringToSdkInfoXml(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(
                _SDKBASEINFO_XML_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns "" when the context is null or the key was never written.
     */
    public static String getStringInfoFromXml(Context context, String key) {
        String info = "";
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    _SDKBASEINFO_XML_NAME, Context.MODE_PRIVATE);

            if (sp != null) {
                info = sp.getString(key, "");
            }
        }

        return info;
    }

    /**
     * Checks sp for null but not the context, so the caller must pass a non-null context.
     */
    public static void putIntInfoToXml(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(
                _SDKBASEINFO_XML_NAME, Context.MODE_PRIVATE);

        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        }

    }

    /**
     * Integer.MIN_VALUE marks a missing entry, so a stored Integer.MIN_VALUE cannot be told apart
     * from no entry.
     */
    public static int getIntInfoFromXml(Context context, String key) {
        int info = Integer.MIN_VALUE;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(
                    _SDKBASEINFO_XML_NAME, Context.MODE_PRIVATE);

            if (sp != null) {
                info = sp.getInt(key, Integer.MIN_VALUE);
            }
        }

        return info;
    }

    public static int sdkVersion = 51247;

    public static int USED_ACCOUNTS = 0;

    /**
     * Keys under the SDK_EXT_ prefix for third-party account data; each has a save and get pair
     * below.
     */
    public final static String SDK_EXT_INFO_LAST_LOGIN_FOR_THIRD_ID = SDK_EXT_INFO
            + "LAST_LOGIN_FOR_THIRD_ID";
    public final static String SDK_EXT_INFO_FACEBOOK_OPENID = SDK_EXT_INFO
            + "FACEBOOK_OPENID";
    public final static String SDK_EXT_INFO_FACEBOOK_GROUPID = SDK_EXT_INFO
            + "FACEBOOK_GROUPID";

    public final static String SDK_EXT_INFO_GOOGLE = SDK_EXT_INFO
            + "GOOGLE_OPENID";

    public final static String SDK_EXT_INFO_HUAWEI = SDK_EXT_INFO
            + "HUAWEI_OPENID";

    public final static String SDK_EXT_INFO_THIRD_USERID = SDK_EXT_INFO
            + "THIRD_USERID";

    public final static String SDK_EXT_INFO_FIRST_LOGIN = SDK_EXT_INFO
            + "FIRST_LOGIN";

    public final static String SDK_EXT_INFO_EXTRA = SDK_EXT_INFO
            + "EXTRA";

    public final static String SDK_EXT_INFO_DELETEURL = SDK_EXT_INFO
            + "DELETEURL";

    public static void saveLastThirdUid(Context context, String uid) {
        saveStringToSdkInfoXml(context, SDK_EXT_INFO_LAST_LOGIN_FOR_THIRD_ID,
                uid);
    }

    public static String getLastThirdUid(Context context) {
        return getStringInfoFromXml(context,
                SDK_EXT_INFO_LAST_LOGIN_FOR_THIRD_ID);
    }

    /**
     * Each id is committed on its own, one file write per value.
     */
    public static void saveFaceBookLoginInfo(Context context, String openId,
                                             String groupId) {
        saveStringToSdkInfoXml(context, SDK_EXT_INFO_FACEBOOK_OPENID, openId);
        saveStringToSdkInfoXml(context, SDK_EXT_INFO_FACEBOOK_GROUPID, groupId);
    }

    /**
     * Example: open id "42" and group id "  " give a map with one entry, keyed
     * SDK_EXT_INFO_FACEBOOK_OPENID; blank or missing ids are left out, so an empty map means none
     * was saved.
     */
    public static Map<String, String> getFaceBookLoginInfo(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        String openId = getStringInfoFromXml(context,
                SDK_EXT_INFO_FACEBOOK_OPENID);
        String groupId = getStringInfoFromXml(context,
                SDK_EXT_INFO_FACEBOOK_GROUPID);

        if (openId != null && !"".equals(openId.trim())) {
            map.put(SDK_EXT_INFO_FACEBOOK_OPENID, openId);
        }

        if (groupId != null && !"".equals(groupId.trim())) {
            map.put(SDK_EXT_INFO_FACEBOOK_GROUPID, groupId);
        }

        return map;
    }

    public static void saveGoogleLoginInfo(Context context, String googleId) {
        saveStringToSdkInfoXml(context, SDK_EXT_INFO_GOOGLE, googleId);
    }

    /**
     * Same rule as the other map getters: a blank or missing id yields an empty map.
     */
    public static Map<String, String> getGoogleInfo(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        String googleId = getStringInfoFromXml(context, SDK_EXT_INFO_GOOGLE);
        if (googleId != null && !"".equals(googleId.trim())) {
            map.put(SDK_EXT_INFO_GOOGLE, googleId);
        }
        return map;
    }

    public static void saveHuaWeiLoginInfo(Context context, String huaweiId) {
        saveStringToSdkInfoXml(context, SDK_EXT_INFO_HUAWEI, huaweiId);
    }

    /**
     * Returns an empty map when no id was saved or the saved id is only whitespace.
     */
    public static Map<String, String> getHuaweiInfo(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        String huaweiId = getStringInfoFromXml(context, SDK_EXT_INFO_HUAWEI);
        if (huaweiId != null && !"".equals(huaweiId.trim())) {
            map.put(SDK_EXT_INFO_HUAWEI, huaweiId);
        }
        return map;
    }

    public static void saveThirdUserIdInfo(Context context, String thirdUserId) {
        saveStringToSdkInfoXml(context, SDK_EXT_INFO_THIRD_USERID, thirdUserId);
    }

    public static String getThirdUserId(Context context) {
        return getStringInfoFromXml(context, SDK_EXT_INFO_THIRD_USERID);
    }

    /**
     * Any non-blank value marks the first login as done; the text "false" is not read as a
     * boolean.
     */
    public static void saveFirstLogin(Context context) {
        saveStringToSdkInfoXml(context, SDK_EXT_INFO_FIRST_LOGIN, "false");
    }

    public static boolean getFirstLogin(Context context) {
        // True while the stored value is blank: a fresh file gives "" and so true, and after
        // saveFirstLogin it reads "false" and so false.
        return  TextUtils.isEmpty(getStringInfoFromXml(context, SDK_EXT_INFO_FIRST_LOGIN).trim());
    }

    public static void saveThirdExtra(Context context, String extra) {
        saveStringToSdkInfoXml(context, SDK_EXT_INFO_EXTRA, extra);
    }

    public static String getThirdExtra(Context context) {
        return getStringInfoFromXml(context, SDK_EXT_INFO_EXTRA);
    }

    /**
     * GameLoginRespResult calls this on each parsed login block, even with an empty URL.
     */
    public static void saveDeleteUrl(Context context, String url) {
        saveStringToSdkInfoXml(context, SDK_EXT_INFO_DELETEURL, url);
    }

    public static String getDeleteUrl(Context context) {
        return getStringInfoFromXml(context, SDK_EXT_INFO_DELETEURL);
    }
}
