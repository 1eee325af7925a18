/*
 * Looks up string settings in a properties file in the app's assets and checks whether a class can
 * be loaded by name. The whole file is read and parsed again on every lookup.
 */
package com.tormerel.jtlyanalytics.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the analytics settings shipped in assets/jtlyanalytics_config.properties.
 */
public class AssetsUtil {

    private static final String CONFIG_FILE = "jtlyanalytics_config.properties";

    public static String getChannelSortId(Context context) {
        // Null when the file or the key is missing.
        return getConfigParams(context, "CHANNEL_SORT_ID");
    }

    /**
     * Returns the value of key in the config file, or null when the file or the key is missing.
     */
    public static String getConfigParams(Context context, String key) {
        Properties properties = new Properties();
        try {
            // The stream is closed in finally even when load throws; any failure to open or parse
            // returns null rather than throwing.
            InputStream in = context.getAssets().open(CONFIG_FILE);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
        return properties.getProperty(key);
    }

    /**
     * Returns the class, or null when it is not in the app.
     */
    public static Class<?> getClass(String className) {
        try {
            // Catching Throwable turns linkage errors into null as well, not only
            // ClassNotFoundException.
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }
}
