/*
 * Reads and writes single values in private preferences files; writes use apply, so they reach
 * memory at once and disk later.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the preferences file named by the second argument, under the key given third.
 * Missing values read as "", false or 0.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences getSp(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void saveValueToXML(Context context, String file, String key, String value) {
        // apply returns before the disk write; a later read in this process already sees the
        // value.
        getSp(context, file).edit().putString(key, value).apply();
    }

    public static void saveValueToXML(Context context, String file, String key, boolean value) {
        getSp(context, file).edit().putBoolean(key, value).apply();
    }

    public static void saveIntValueToXML(Context context, String file, String key, int value) {
        getSp(context, file).edit().putInt(key, value).apply();
    }

    public static String getStringValueFormXML(Context context, String file, String key) {
        // A key stored with another type makes the getter throw ClassCastException.
        return getSp(context, file).getString(key, "");
    }

    public static boolean getBooleanValueFormXML(Context context, String file, String key) {
        // Defaults to false; where another default is needed, call getBoolean directly.
        return getSp(context, file).getBoolean(key, false);
    }

    public static int getIntValueFormXML(Context context, String file, String key) {
        return getSp(context, file).getInt(key, 0);
    }

    /**
     * Removing a missing key does nothing.
     */
    public static void removeValueFromXML(Context context, String file, String key) {
        getSp(context, file).edit().remove(key).apply();
    }
}
