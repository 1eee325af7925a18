/*
 * Declares the callbacks that the analytics code uses to ask the host app for user, device and
 * network details, each read through an application Context.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;

public interface PointDataProxy {

    int getUserId(Context appContext);

    String getIMSI(Context appContext);

    String getFirstUUID(Context appContext);

    String getUserAccount(Context appContext);

    String getCurrentImei(Context appContext);

    String getLocalUUID(Context appContext);

    String getNetworkTypeName(Context appContext);

    String getWebViewUA(Context appContext);

    String getPhoneMod(Context appContext);
}
