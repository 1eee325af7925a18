/*
 * Carries the outcome of a login. Callers read its public, mutable fields directly, and the
 * constructor fills all of them except loginType and firstThirdLogin. The LOGINTYPE_ constants are
 * the values loginType can hold, with -1 (LOGINTYPE_UNKNOW) as its starting value.
 */
package com.peldevik.overseas.sdk;

public class LoginResult {
    public static final int LOGINTYPE_TOURIST = 1;
    public static final int LOGINTYPE_FACEBOOK = 4;
    public static final int LOGINTYPE_VK = 5;
    public static final int LOGINTYPE_GOOGLE = 6;
    public static final int LOGINTYPE_TWITTER = 9;
    public static final int LOGINTYPE_FACEBOOK_GROUP = 10;
    public static final int LOGINTYPE_LINE = 13;
    public static final int LOGINTYPE_UNKNOW = -1;
    /**
     * The constructor overwrites the initializers of the nine fields it takes. Only loginType and
     * firstThirdLogin keep their defaults, -1 and false, unless code sets them after construction.
     */
    public String userId = null;
    public String userName = null;
    public int isVIP = Integer.MIN_VALUE;
    public int isNewAccount = 0;
    public String supportSmsPrices = null;
    public long timestamp = Long.MIN_VALUE;
    public boolean isBindGoogle = false;
    public boolean isBindFacebook = false;
    public int loginType = -1;
    public boolean firstThirdLogin;
    public String sign = null;

    /**
     * loginType and firstThirdLogin are not parameters. Assign them after construction, loginType
     * directly and firstThirdLogin through setFirstThirdLogin.
     */
    public LoginResult(String userId, String userName, int isVIP, int isNewAccount, String supportSmsPrices, long timestamp, String sign, boolean isBindFacebook, boolean isBindGoogle) {
        this.userId = userId;
        this.userName = userName;
        this.isVIP = isVIP;
        this.isNewAccount = isNewAccount;
        this.supportSmsPrices = supportSmsPrices;
        this.timestamp = timestamp;
        this.sign = sign;
        this.isBindFacebook = isBindFacebook;
        this.isBindGoogle = isBindGoogle;
    }

    @Override
    public String toString() {
        // firstThirdLogin is left out of this text, and loginType is printed inside quotes even
        // though it is an int.
        return "LoginResult{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", isVIP=" + isVIP +
                ", isNewAccount=" + isNewAccount +
                ", supportSmsPrices='" + supportSmsPrices + '\'' +
                ", timestamp=" + timestamp +
                ", isBindGoogle=" + isBindGoogle +
                ", isBindFacebook=" + isBindFacebook +
                ", loginType='" + loginType + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    public boolean isFirstThirdLogin() {
        return firstThirdLogin;
    }

    public void setFirstThirdLogin(boolean firstThirdLogin) {
        this.firstThirdLogin = firstThirdLogin;
    }
}
