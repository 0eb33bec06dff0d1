/*
 * Converts between an int on a 0-255 scale and the window's float brightness, which runs from 0 to
 * 1. When the window has no value of its own, the system setting is used.
 */
package com.pelsatra.reader.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Window brightness on the system's 0-255 scale.
 */
public class BrightnessUtil {

    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // For example, 128 gives about 0.502. The value is not clamped here.
        params.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(params);
    }

    /**
     * The window's own brightness once set, else the system setting.
     */
    public static int getBrightness(Activity activity) {
        float screenBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A negative window value means the window does not override brightness.
        if (screenBrightness >= 0) {
            return Math.round(screenBrightness * 255);
        }
        // Returns 255 when the setting cannot be read.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
