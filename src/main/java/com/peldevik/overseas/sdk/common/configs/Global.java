/*
 * Process-wide holder, as static fields that other code reads and writes directly, for: login-type
 * codes, dialing prefixes, payment-order and icon-position switches, and third-party app IDs and
 * keys. getKeyHashes is the only method; it derives a Base64 digest from the app's signing
 * certificate.
 */
package com.peldevik.overseas.sdk.common.configs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.peldevik.overseas.sdk.login.results.GoogleFeepoint;

import java.security.MessageDigest;
import java.util.List;

/**
 * 全局信息
 */

public class Global {

    /**
     * Each entry is an international dialing prefix written with a leading 00 instead of +.
     */
    public static final String[] NATIONAREA = new String[]{"0086", "00852", "00853", "00886", "0065", "0084", "0066",
            "0060", "00855", "0084", "0081", "0063"};

    // 登录方式类型
    // 登录走普通流程
    public static final int LOGIN_TYPE_NORMAL = 1;
    // facebook登录
    public static final int LOGIN_TYPE_FACEBOOK = 4;
    // VK登录
    public static final int LOGIN_TYPE_VK = 5;
    // GOOGLESIGNIN_WEB登录
    public static final int LOGIN_TYPE_GOOGLESIGNIN_WEB = 21;
    // facebook群登录方式
    public static final int LOGIN_TYPE_FACEBOOK_GROUP = 10;
    // 推特登录
    public static final int LOGIN_TYPE_TWITTER = 9;
    // LINE登录
    public static final int LOGIN_TYPE_LINE = 13;
    // googlesignin登录
    public static final int LOGIN_TYPE_GOOGLESIGNIN = 6;
    /**
     * LOGIN_TYPE_ codes are plain int tags. The set shown uses 1, 4, 5, 6, 9, 10, 13 and 19
     * through 23, each once, so a new code must pick an unused value.
     */
    public static final int LOGIN_TYPE_AOP = 20;
    // 华为登录
    public static final int LOGIN_TYPE_HW = 19;
    // vivo登录
    public static final int LOGIN_TYPE_VIVO = 22;
    // qoo登录
    public static final int LOGIN_TYPE_QOO = 23;

    // 在线客服url
    public static final String ONLINE_CUSTOMER_SERVICE_URL = "kf.sdkhost.example/wap";
    // 广告闪屏图片链接
    public static String AD_SPLASHPIC_URL = "";
    // 广告闪屏图片点击链接
    public static String AD_SPLASHPIC_CLICK_URL = "";
    // 是否需要过滤渠道
    public static boolean ISNEEDFILTER = false;
    // Google 渠道信息数据list
    public static List<GoogleFeepoint> GOOGLE_FEEPOINT_LIST;
    public static int ARRAIGNMENT_MODE = 0;
    // google 图标在列表中的位置
    public static int GOOGLE_POSITION = 1;
    // FACEBOOK 图标在列表中的位置
    public static int FACEBOOK_POSITION = 0;
    // 订单优惠标志
    public static int FACEBOOK_DiSCOUNTSIGN = 0;
    // 是否需要google渠道支付渠道提前
    public static boolean GOOGLE_PAY_FIRST = false;
    // 是否需要华为渠道支付渠道提前
    public static boolean HUAWEI_PAY_FIRST = false;
    // 是否需要vivo渠道支付渠道提前
    public static boolean VIVO_PAY_FIRST = false;
    public static boolean DRAGON_IS_READY_TO_SHOW = false;
    // 是否需要qoo渠道支付渠道提前
    public static boolean QOO_PAY_FIRST = false;
    //googlesignin登录appid
    public static String GOOGLESIGNIN_APP_ID;
    //googlesignin web登录appid
    public static String GOOGLESIGNIN_WEB_APP_ID;
    //line登录channelid
    public static String LINE_CHANNEL_ID;
    // vk登录app_id
    public static String VK_APP_ID;
    //Twitter登录ID_key
    public static String TWITTER_ID;
    // Twitter登录secret_key
    public static String TWITTER_SECRET;
    //FACEBOOK登录ID_key
    public static String FACEBOOK_APP_ID;
    /**
     * Like the other ID fields above without an initializer, these stay null until assigned,
     * unlike the splash URL strings, which start empty.
     */
    public static String HMSCORE_APP_ID;
    public static String VIVO_APP_ID;
    public static String QOO_APP_ID;
    public static String QOO_PUBLIC_KEY;

    /**
     * Reads the package's signing certificates and returns a Base64 SHA-1 digest. Each loop pass
     * overwrites the result, so the last signature in the array wins, and an empty array leaves
     * the empty string. Any exception, such as a missing package or digest algorithm, replaces the
     * result with the exception's localized message, so the returned string may be error text
     * rather than a hash.
     */
    @SuppressWarnings("unused")
    public static String getKeyHashes(Context c) {
        String dumpKeyhashes = "";
        try {
            PackageInfo package_info = c.getPackageManager().getPackageInfo(
                    c.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature[] signatures = package_info.signatures;

            for (Signature signature : signatures) {
                // "SHA" names SHA-1 in the standard Java providers, giving 20 bytes per signature.
                MessageDigest algorithm = MessageDigest.getInstance("SHA");
                algorithm.update(signature.toByteArray());
                // The DEFAULT flag wraps lines and adds a trailing newline, so a 20-byte digest
                // becomes 28 Base64 characters followed by a newline.
                dumpKeyhashes = Base64.encodeToString(algorithm.digest(),
                        Base64.DEFAULT);

            }
        } catch (Exception x) {
            // getLocalizedMessage may return null, and that null is then what the method returns.
            dumpKeyhashes = x.getLocalizedMessage();
        }
        return dumpKeyhashes;

    }

}
