/*
 * Reads and sets display-cutout information through the Android 9 window APIs. hasCutout and
 * getCutoutSize both read the decor view's root window insets. These can be null before the view
 * is attached, and a missing inset or cutout is treated as no cutout. setCutoutMode writes
 * layoutInDisplayCutoutMode only after a reflective check that the field exists. It returns false
 * otherwise, which is what lets the vendor helpers fall back to their own flags.
 */
package com.pelsatra.reader.util.notch;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.List;

public class CutoutCompat {

    /**
     * 检测是否存在刘海区域，此方法仅适用于 Android 9
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static boolean hasCutout(@NonNull Window window) {
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return false;
        }

        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (cutout == null) {
            return false;
        }

        List<Rect> boundingRectList = cutout.getBoundingRects();
        // A cutout object with no bounding rects still counts as no cutout.
        return boundingRectList != null && boundingRectList.size() > 0;
    }

    /**
     * @return 各刘海区域的宽和高，依次排列
     * <p>
     * 获取刘海区域的尺寸，此方法仅适用于 Android 9
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static int[] getCutoutSize(@NonNull Window window) {
        // Four slots hold width/height pairs for two regions in order; slots for absent regions
        // stay 0, as does the whole array on the early returns.
        int[] cutoutWidthHeight = new int[4];
        WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return cutoutWidthHeight;
        }

        DisplayCutout cutout = windowInsets.getDisplayCutout();
        if (cutout == null) {
            return cutoutWidthHeight;
        }

        List<Rect> boundingRectList = cutout.getBoundingRects();
        for (int i = 0; boundingRectList != null && i < boundingRectList.size(); i++) {
            Rect rect = boundingRectList.get(i);
            // For example, Rect(400, 0, 680, 80) stores width 280 and height 80 at indices 0 and
            // 1.
            cutoutWidthHeight[i * 2] = rect.right - rect.left;
            cutoutWidthHeight[i * 2 + 1] = rect.bottom - rect.top;
        }
        return cutoutWidthHeight;
    }


    /**
     * 设置刘海显示模式，此方法仅适用于 Android 9
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static boolean setCutoutMode(@NonNull Window window, boolean displayInNotch) {
        if (isCutoutApiAvailable()) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // True lets content extend into the cutout on the short edges; false keeps the window
            // out of the cutout area.
            attributes.layoutInDisplayCutoutMode = displayInNotch ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            window.setAttributes(attributes);
            return true;
        }
        return false;
    }

    private static boolean isCutoutApiAvailable() {
        try {
            // The lookup throws NoSuchFieldException when LayoutParams lacks the field, and the
            // method then returns false.
            WindowManager.LayoutParams.class.getDeclaredField("layoutInDisplayCutoutMode");
            return true;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return false;
    }
}
