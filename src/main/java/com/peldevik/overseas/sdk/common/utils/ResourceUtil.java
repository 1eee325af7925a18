/*
 * Thin wrappers that turn resource ids into strings and colours through the context's resources.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Reads resource values by the ids that ResUtil looks up by name.
 */
public class ResourceUtil {

    public static String getStringFromRes(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getColorFromRes(Context context, int resId) {
        // ContextCompat picks the right platform call for the running API level.
        return ContextCompat.getColor(context, resId);
    }
}
