/*
 * Converts density-independent units to pixels and reports the screen width from the current
 * display metrics.
 */
package com.peldevik.overseas.sdk.common.utils;

import android.content.Context;

public class DimensionUtil {

    /**
     * dp to px, rounded: 40 dip at density 2 gives 80 px.
     */
    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Pixel width in the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
