/*
 * Checks whether any installed activity can handle an intent.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class SystemUtil {

    /**
     * True when some activity can handle the intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities in the default category, which startActivity
        // requires.
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
