// Stand-in for the Facebook SDK's com.facebook.login.LoginBehavior.
package com.facebook.login;

public enum LoginBehavior {
    /**
     * Only WEB_ONLY is defined here; the SDK's enum has more behaviours.
     */
    WEB_ONLY
}
