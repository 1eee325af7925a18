/*
 * Builds server request addresses. Each RID constant carries a numeric request code, and getUrl or
 * getPayUrl append that code and the current request ID to a login or pay base address. The shared
 * static use_b_url picks the A or B host group on every call, and ReqIdStr is read at call time,
 * so both must hold the wanted values before a URL is built.
 */
package com.peldevik.overseas.sdk.common.configs;

/**
 * 网络请求相关地址
 */
public class RequestURL {
    /**
     * Codes are not in declaration order (56 comes before 53). The URL uses the stored id, never
     * the ordinal, so reordering constants does not change any URL.
     */
    @SuppressWarnings("all")
    public enum RID {
        GAME_LOGIN(1), // 普通登陆
        GET_GENERATED_ACCOUNT(2), // 获取系统自动生成的账号及密码
        USER_LOGIN(3), // 用户登陆
        USER_REGISTER(4), // 用户注册
        ONE_KEY_GAME(5), // 一键注册登陆
        GET_VERIFY_CODE(6), // 获取验证码
        MODIFY_PASSWORD(7), // 修改密码
        BIND_RELATED(8), // 账号绑定，取消绑定
        GET_MORE_GAME(9), // 获取SDK客户端游戏信息列表
        MORE_GAME_DETAIL(10), // 获取游戏列表里面的游戏信息
        MORE_GAME_OPER(11), // 客户端对游戏进行操作时上报服务器
        VALID_USER(12), // 验证用户是否有效
        GET_PAYLIST(51), // 请求计费列表
        GET_CHARGE(52), // 请求充值接口
        MYCARD_INGAME_CHARGE(56), // mycard请求获取应用内支付账单交易url
        RETURN_CHARGERESULT(53), // 服务器充值成功返回通知客户端结果
        RECORD_USERROLE(66), // 用户创建角色或者等级提升的时候的角色信息记录
        AD_SPLASH_PIC(71), // 获取游戏启动时闪屏广告信息
        FEE_POINT_LIST(75), // 请求指定渠道GOOGLE计费点
        THIRD_LONGIN_BIND(80), // 第三方登录方式绑定账号接口
        CHECK_VERIFY_CODE(106);// 校验验证码


        private int id;

        private RID(int id) {
            this.id = id;
        }

        /**
         * Example: USER_LOGIN with use_b_url false and ReqIdStr "x" yields LOGIN_URL followed by
         * a?v=51247&r=3&z=x.
         */
        public String getUrl() {
            String uRL = RequestURL.SERVER_LOGING_ADDR_WITH_SDKVERSION + "&r=" + id + "&z=" + RequestURL.ReqIdStr;

            if (RequestURL.use_b_url) {
                uRL = RequestURL.SERVER_LOGING_ADDR_WITH_SDKVERSION_B + "&r=" + id + "&z=" + RequestURL.ReqIdStr;
            }

            return uRL;
        }

        /**
         * Follows the same pattern as getUrl on the pay hosts, so GET_CHARGE gives PAY_URL
         * followed by a?v=51247&r=52&z= and the request ID.
         */
        public String getPayUrl() {
            String uRL = RequestURL.SERVER_PAY_ADDR_WITH_SDKVERSION + "&r=" + id + "&z=" + RequestURL.ReqIdStr;

            if (RequestURL.use_b_url) {
                uRL = RequestURL.SERVER_PAY_ADDR_WITH_SDKVERSION_B + "&r=" + id + "&z=" + RequestURL.ReqIdStr;
            }
            return uRL;
        }
    }

    public static final int URL_TYPE = 0;
    public static final int URL_TYPE_HW = 0;
    public static final int URL_TYPE_YOULE = 1;
    public static final int URL_TYPE_HG = 2;
    public static final String LOGIN_URL = "https://hwlo.sdkhost.example/";
    public static final String LOGIN_URL_B = "https://hwlo.sdkbackup.example/";
    public static final String PAY_URL = "https://hwc.sdkhost.example/";
    public static final String PAY_URL_B = "https://hwc.sdkbackup.example/";
    /**
     * The four addresses below are static finals computed once at class initialization from this
     * value. Assigning sdkVersion later changes what a new DevBase reports, but not the URLs.
     */
    public static int sdkVersion = 51247;
    public static final String SERVER_LOGING_ADDR_WITH_SDKVERSION = LOGIN_URL + "a?v=" + sdkVersion;
    public static final String SERVER_LOGING_ADDR_WITH_SDKVERSION_B = LOGIN_URL_B + "a?v=" + sdkVersion;
    public static final String SERVER_PAY_ADDR_WITH_SDKVERSION = PAY_URL + "a?v=" + sdkVersion;
    public static final String SERVER_PAY_ADDR_WITH_SDKVERSION_B = PAY_URL_B + "a?v=" + sdkVersion;
    /**
     * DevRun.buildJson overwrites this with a fresh ID. Before any write it is empty, so URLs end
     * in &z=.
     */
    public static String ReqIdStr = "";// 请求id，唯一标示正在发起的请求

    public static boolean use_b_url = false; // "true"用B组域名，"false"用A组域名
}
