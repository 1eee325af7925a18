// Stand-in for the Facebook Android SDK's com.facebook.FacebookSdk: initialisation and the auto-log switch.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean autoLogAppEventsEnabled = true;

    /**
     * Does nothing here, while the real SDK initialises itself.
     */
    public static void sdkInitialize(Context context) {
    }

    public static void setAutoLogAppEventsEnabled(boolean flag) {
        autoLogAppEventsEnabled = flag;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }
}
