/*
 * Detects a notch with the platform cutout API on Android 9 or later, otherwise with a vendor
 * system feature. getNotchSize returns the four-entry cutout sizes on Android 9 or later,
 * otherwise a fixed two-entry pixel pair.
 */
package com.pelsatra.reader.util.notch;

import android.view.Window;

import com.pelsatra.reader.common.GlobalApp;

public class OppoNotchHelper {


    public static boolean hasNotch(Window window) {
        //Android 9 以上可通过Cutout判断
        if (RomDetector.isPieOrAbove() && CutoutCompat.hasCutout(window)) {
            // A false cutout result on Android 9 or later still falls through to the feature
            // check.
            return true;
        }

        //通过系统特性判断是否存在刘海屏
        return GlobalApp.getInstance().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    public static int[] getNotchSize(Window window) {
        if (RomDetector.isPieOrAbove()) {
            return CutoutCompat.getCutoutSize(window);
        }

        // This array has two entries, while getCutoutSize returns four; code that reads only
        // indices 0 and 1 works with both.
        int[] result = new int[2];
        result[0] = 324;
        result[1] = 80;
        return result;
    }
}
