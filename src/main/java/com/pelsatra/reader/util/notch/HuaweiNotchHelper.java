/*
 * Detects and controls notch use for ROMs that RomDetector identifies as EMUI. Detection tries the
 * platform cutout API on Android 9 or later, then reflects into a vendor utility class. Setting
 * tries CutoutCompat.setCutoutMode and uses the reflective LayoutParamsEx flag only when that
 * returns false. Reflection failures are printed and treated as no notch or no change.
 */
package com.pelsatra.reader.util.notch;

import android.provider.Settings;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;

import com.pelsatra.reader.common.GlobalApp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class HuaweiNotchHelper {
    //刘海区域是否显示内容的Settings属性
    private static final String NOTCH_IS_SHOW = "display_notch_status";

    /**
     * 检测是否存在刘海区域，需要使用 Android P 的特性，否则使用 EMUI 的方法来判断
     */
    public static boolean hasNotch(@NonNull Window window) {
        // Short-circuits, so the reflective vendor check runs only when the cutout check is false.
        return hasCutoutNotch(window) || hasHuaweiNotch();
    }

    /**
     * 设置刘海是否显示内容，需要使用 Android P 的特性，否则使用 EMUI 的方法来设置
     */
    public static void setNotchMode(@NonNull Window window, boolean displayInNotch) {
        if (!CutoutCompat.setCutoutMode(window, displayInNotch)) {
            setHuaweiNotchFlag(window, displayInNotch);
        }
    }

    /**
     * 读取系统设置中刘海区域的显示状态
     */
    public static boolean isNotchStatusEnabled() {
        // The default 0 makes a missing setting read as disabled; only a stored 1 counts as
        // enabled.
        return Settings.Secure.getInt(GlobalApp.getInstance().getContentResolver(), NOTCH_IS_SHOW, 0) == 1;
    }

    /**
     * 检测是否存在刘海区域，此方法仅适用于 Android 9.0.
     */
    private static boolean hasCutoutNotch(Window window) {
        return RomDetector.isPieOrAbove() && CutoutCompat.hasCutout(window);
    }

    /**
     * 检测是否存在刘海区域，此方法仅适用于华为手机
     */
    private static boolean hasHuaweiNotch() {
        try {
            Class<?> cls = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            Method get = cls.getMethod("hasNotchInScreen");
            // The class object is passed as receiver, which a static method ignores; the boxed
            // result is unboxed to boolean.
            return (boolean) get.invoke(cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过华为的 LayoutParamsEx 设置应用窗口是否使用刘海区
     */
    private static void setHuaweiNotchFlag(Window window, boolean show) {
        try {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            Class<?> cls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            // The same flag value is either added or cleared, depending on show.
            Method method = cls.getMethod(show ? "addHwFlags" : "clearHwFlags", int.class);

            Constructor<?> constructor = cls.getConstructor(WindowManager.LayoutParams.class);
            // The flag is applied through a wrapper built around the window's current attributes
            // object.
            Object obj = constructor.newInstance(layoutParams);

            method.invoke(obj, 0x00010000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
