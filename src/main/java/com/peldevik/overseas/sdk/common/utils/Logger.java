/*
 * Sends SDK messages to the Android log under one fixed tag, converting any object with
 * String.valueOf.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.util.Log;

/**
 * The SDK's debug log.
 */
public class Logger {
    private static final String TAG = "CmgeSdk";

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * Despite its name this writes at warning level.
     */
    public static void print_red(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void print_red(String tag, String msg) {
        Log.w(tag, msg);
    }
}
