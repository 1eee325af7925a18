/*
 * Answers questions about the active network from ConnectivityManager's NetworkInfo.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkImpl {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when the service is unavailable or there is no active network; every public method
        // treats that as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network can be present but not yet connected, hence the second check.
        return info != null && info.isConnected();
    }

    /**
     * Type name of the active network, e.g. "WIFI" or "MOBILE"; null when there is none.
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info == null ? null : info.getTypeName();
    }

    public static boolean isWifiNetWork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
