/*
 * Detects a notch with the platform cutout API on Android 9 or later, otherwise by reflectively
 * querying FtFeature with a fixed feature code. Any failure there counts as no notch. getNotchSize
 * returns cutout sizes on Android 9 or later, otherwise a fixed size given in dp and converted to
 * pixels.
 */
package com.pelsatra.reader.util.notch;

import android.view.Window;

import com.pelsatra.reader.util.DensityUtil;

import java.lang.reflect.Method;

public class VivoNotchHelper {

    public static boolean hasNotch(Window window) {
        //Android 9 以上可通过Cutout判断
        if (RomDetector.isPieOrAbove() && CutoutCompat.hasCutout(window)) {
            return true;
        }


        try {
            Class<?> ftFeatureCls = Class.forName("android.util.FtFeature");
            Method method = ftFeatureCls.getMethod("isFeatureSupport", int.class);
            // The class object is passed as receiver for the static method; any reflection failure
            // is caught, and the method returns false.
            return (boolean) method.invoke(ftFeatureCls, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public static int[] getNotchSize(Window window) {
        if (RomDetector.isPieOrAbove()) {
            return CutoutCompat.getCutoutSize(window);
        }

        int[] result = new int[2];
        // Unlike OppoNotchHelper's raw pixel values, these sizes are in dp and go through
        // DensityUtil, so the result scales with screen density.
        result[0] = DensityUtil.dpToPx(100.0F);
        result[1] = DensityUtil.dpToPx(27.0F);
        return result;
    }

}
