/*
 * Subclasses supply a plugin name and the two checks that isEnable combines; getConfigParamsEnable
 * reads a boolean switch through AssetsUtil.
 */
package com.tormerel.jtlyanalytics.plugin.point;

import android.content.Context;

import com.tormerel.jtlyanalytics.utils.AssetsUtil;

/**
 * Base of the analytics plugins: a plugin is enabled when its SDK is present and its switch in the
 * config file is "true".
 */
public abstract class AbsAnalytics implements UpLoadInterface {

    public abstract String getAnalyticsPluginName();

    public abstract boolean isSupport();

    public abstract boolean isTurnoff(Context context);

    /**
     * True only when both checks are true; a false isSupport skips the isTurnoff call.
     */
    public boolean isEnable(Context context) {
        return isSupport() && isTurnoff(context);
    }

    /**
     * parseBoolean gives true only for "true" in any letter case, so a missing file, a missing key
     * or any other value reads as false.
     */
    public boolean getConfigParamsEnable(Context context, String key) {
        return Boolean.parseBoolean(AssetsUtil.getConfigParams(context, key));
    }
}
