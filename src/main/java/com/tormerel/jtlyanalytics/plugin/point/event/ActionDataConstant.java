/*
 * String constants naming analytics events and screens: EV- codes for account and payment actions,
 * UI- codes for pages, and numbered _Callback codes for login and registration results. Several
 * constants share one value, so events with different names reach the receiver as the same code;
 * for example every login success here is either EV-Login or 1_014_Callback.
 */
package com.tormerel.jtlyanalytics.plugin.point.event;

public class ActionDataConstant {
    /**
     * Same value as ACTION in ActivationEventData, which writes the string itself rather than
     * using this constant.
     */
    public static final String action_Activation="EV-Activation";//激活

    /**
     * 用户登陆
     */
    public static final String action_Login = "EV-Login";

    /**
     * 用户注册
     */
    public static final String action_Register = "EV-Regist";

    /**
     * 提前充值
     */
    public static final String action_Pre_Charge = "EV-PreZf";

    /**
     * 充值
     */
    public static final String action_Charge = "EV-Zf";


    /**访客登陆成功事件名称**/
    public static final String ACTION_GUEST_LOGIN_SUCCESS = "EV-Login";
    /**访客登陆失败事件名称**/
    public static final String ACTION_GUEST_LOGIN_FAILURE = "EV-LGFLGuest";


    /**谷歌登陆成功事件名称**/
    public static final String ACTION_GOOGLE_LOGIN_SUCCESS = "EV-Login";
    /**谷歌登陆失败事件名称**/
    public static final String ACTION_GOOGLE_LOGIN_FAILURE = "EV-LGFLGoogle";


    /**Facebook登陆成功事件名称**/
    public static final String ACTION_FACEBOOK_LOGIN_SUCCESS = "EV-Login";
    /**Facebook登陆失败事件名称**/
    public static final String ACTION_FACEBOOK_LOGIN_FAILURE = "EV-LGFLFacebook";


    /**
     * 登录界面事件名称
     */
    public static final String PAGE_LOGIN_VIEW = "UI-LGF";

    /**
     * 注册用户协议界面事件名称
     */
    public static final String PAGE_REGISTER_VIEW = "UI-RA";

    /**
     * 服务条款界面事件名称
     */
    public static final String PAGE_SERVICE_VIEW = "UI-GCSC";

    /**
     * 隐私政策界面事件名称
     */
    public static final String PAGE_PRIVACY_VIEW = "UI-APPC";


    /**
     * 绑定手机界面事件名称
     */
    public static final String PAGE_BIND_PHONE_NOTICE_VIEW = "UI-GBMP";

    /**
     * 账号协议界面事件
     */
    public static final String PAGE_ACCOUT_PROTOCOL_VIEW = "UI-AUAC";

    /**访客登陆事件名称**/
     public static final String LOGIN_GUEST_SUCCESS="1_014_Callback";
     /**
      * Guest login results share the 1_014/1_015 pair with the plain, Google, Apple and Facebook
      * logins below, so these codes alone do not tell the login method apart.
      */
     public static final String LOGIN_GUEST_FAIL="1_015_Callback";

    /**结束注册事件名称**/
    public static final String REGISTER_SUCCESS="6_007_Callback";

    /**
     * Three registration failures share 6_008_Callback; only the password-mismatch case below has
     * its own code, 6_009_Callback.
     */
    public static final String  REGISTER_FAIL_NOSPECIFICATION="6_008_Callback";
    public static final String  REGISTER_FAIL_REGISTERED="6_008_Callback";
    public static final String  REGISTER_FAIL_PASSWORD_NOSPECIFICATION="6_008_Callback";
    public static final String  REGISTER_FAIL_PASSWORD_NOSAME="6_009_Callback";


    /**登陆事件名称**/
    public static final String  LOGIN_SUCCESS="1_014_Callback";

    public static final String  LOGIN_FAIL="1_015_Callback";


    /**google登录事件名称**/
    public static final String  LOGIN_GOOGLE_SUCCESS="1_014_Callback";
    /**
     * The Google, Apple and Facebook constants hold the same values as LOGIN_SUCCESS and
     * LOGIN_FAIL.
     */
    public static final String  LOGIN_GOOGLE_FAIL="1_015_Callback";


    /**apple登录事件名称**/
    public static final String  LOGIN_APPLE_SUCCESS="1_014_Callback";
    public static final String  LOGIN_APPLE_FAIL="1_015_Callback";


    /**facebook登录事件名称**/
    public static final String  LOGIN_FACEBOOK_SUCCESS="1_014_Callback";
    public static final String  LOGIN_FACEBOOK_FAIL="1_015_Callback";
}
