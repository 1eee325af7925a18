/*
 * Plain mutable record of one stored account's name, password, state, auto-login flag and login
 * type, with constructors that fill some or all of these fields.
 */
package com.peldevik.overseas.sdk.common.entity;

/**
 * 本地与sdk交互使用的基础信息
 */

public class Account {

    public String user_name; // 账号
    public String user_password; // 用户密码
    public boolean aotuLoging = false; // 是否进行自动登录
    public int is_valid; // 账户状态
    /**
     * Stays -1 unless the four-argument constructor or other code sets it. No LOGIN_TYPE_ code in
     * Global is negative.
     */
    public int loginType = -1;// 账号登录类型

    public Account() {
    }

    /**
     * @param user_name     用户名
     * @param user_password 用户密码
     * @param is_valid      状态
     */
    public Account(String user_name, String user_password, int is_valid) {
        this.user_name = user_name;
        this.user_password = user_password;
        this.is_valid = is_valid;
    }

    public Account(String user_name, String user_password, int is_valid, int loginType) {
        this.user_name = user_name;
        this.user_password = user_password;
        this.is_valid = is_valid;
        this.loginType = loginType;
    }
}
