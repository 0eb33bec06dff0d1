/*
 * Converts between dp or sp units and pixels, using the system display metrics, which are not tied
 * to any activity.
 */
package com.pelsatra.reader.util;

import android.content.res.Resources;

/**
 * dp/sp conversions with the screen's display metrics.
 */
public class DensityUtil {

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest int. For example, 10dp
        // at density 2.625 gives 26.25 + 0.5 = 26.75, which casts to 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static float spToPx(float sp) {
        return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }
}
