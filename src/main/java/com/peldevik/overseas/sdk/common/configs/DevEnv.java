/*
 * Gathers integer feature flags that getDevEnv ORs into one bitmask, which DevBase stores as its
 * devEnv value and writes to its JSON. The fields are public and not final, so changing one at
 * runtime changes the next getDevEnv result. Version_type is not part of the mask.
 */
package com.peldevik.overseas.sdk.common.configs;

/**
 * 开发环境,用于过滤没有遗漏的地方
 */

public class DevEnv {
    public static int ORI = 0;
    public static int LOGO = 0;
    public static int LOGIN_MODEL = 0x0004;
    public static int GOOGLE_PLAY = 0x0008;
    public static int MY_CARD = 0x0010;
    public static int FACEBOOK_LOGIN = 0x0020;
    public static int DAGEDA_PAY = 0x0080;
    public static int GOOGLE_SIGNIN = 0x0800;
    public static int CMGE_URL_PAY = 0x2000;
    public static int TWITTER_LOGIN = 0x4000;
    public static int VK_LOGIN = 0x0100;
    public static int LINE_LOGIN = 0x8000;
    public static int HMSCORE_IAP = 0x0100;
    public static int VIVO_PAY = 0x0020;
    public static int QOO_PAY = 0x0021;
    public static int Version_type = 1;

    /**
     * With the values shown the result is 0xE9BD. ORI and LOGO are zero and add no bits.
     */
    public static int getDevEnv() {
        return ORI | LOGO | LOGIN_MODEL | GOOGLE_PLAY | MY_CARD | FACEBOOK_LOGIN | DAGEDA_PAY | GOOGLE_SIGNIN |
                CMGE_URL_PAY | TWITTER_LOGIN | VK_LOGIN | LINE_LOGIN | HMSCORE_IAP | QOO_PAY | VIVO_PAY;
    }

}
