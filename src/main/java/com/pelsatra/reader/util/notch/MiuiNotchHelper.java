/*
 * Detects and controls notch use for ROMs that RomDetector identifies as MIUI, and reads two
 * global settings with a default of 0. Detection uses the platform cutout API on Android 9 or
 * later, then the ro.miui.notch property. Setting tries CutoutCompat.setCutoutMode and, only if
 * that returns false, calls Window.addExtraFlags or clearExtraFlags reflectively with a fixed
 * mask. Reflection failures are printed and leave the window unchanged.
 */
package com.pelsatra.reader.util.notch;

import android.annotation.TargetApi;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;

import com.pelsatra.reader.common.GlobalApp;

import java.lang.reflect.Method;

public class MiuiNotchHelper {

    /**
     * 系统设置 force_black 是否为 1
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isForceBlackEnabled() {
        // The default 0 makes a missing setting count as disabled.
        return Settings.Global.getInt(GlobalApp.getAppContext().getContentResolver(), "force_black", 0) == 1;
    }

    /**
     * 系统设置 force_fsg_nav_bar 是否为 0
     */
    public static boolean isGestureNavEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Here the default 0 makes a missing setting count as enabled; below KitKat the method
            // always returns false.
            return Settings.Global.getInt(GlobalApp.getAppContext().getContentResolver(), "force_fsg_nav_bar", 0) == 0;
        }
        return false;
    }

    /**
     * 检测是否存在刘海区域
     * Android 9 以上使用系统 API，否则读取 ro.miui.notch 判断
     */
    public static boolean hasNotch(Window window) {
        return hasCutoutNotch(window) || isMiuiNotch();
    }


    /**
     * 设置是否在刘海区域显示内容
     * Android 9 以上使用系统 API，否则通过反射设置
     */
    public static void setNotchFlags(@NonNull Window window, boolean displayInNotch) {
        if (!CutoutCompat.setCutoutMode(window, displayInNotch)) {
            setExtraNotchFlags(window, displayInNotch);
        }
    }

    /**
     * 检测是否存在刘海区域
     * 此方法仅适用于 Android 9
     */
    private static boolean hasCutoutNotch(Window window) {
        return RomDetector.isPieOrAbove() && CutoutCompat.hasCutout(window);
    }

    /**
     * 检测是否存在刘海区域，此方法仅适用于小米手机
     * ro.miui.notch 为 1 时表示存在刘海
     */
    private static boolean isMiuiNotch() {
        String notch = RomDetector.getSystemProperty("ro.miui.notch");
        // The checks guard parseInt, so an empty value or one like "1a" returns false instead of
        // throwing. Any digit string equal to 1, including "01", counts as a notch.
        return !TextUtils.isEmpty(notch) && TextUtils.isDigitsOnly(notch) && Integer.parseInt(notch) == 1;
    }

    /**
     * 通过反射 api 设置是否在刘海区域显示内容
     * 此方法仅适用于小米手机
     */
    private static void setExtraNotchFlags(Window window, boolean displayInNotch) {
        int notchFlags = 0x00000700;
        try {
            String methodNotch;
            if (displayInNotch) {
                methodNotch = "addExtraFlags";
            } else {
                methodNotch = "clearExtraFlags";
            }
            // Looked up reflectively because addExtraFlags and clearExtraFlags are not part of the
            // public Window API; a lookup or call failure is printed and ignored.
            Method method = Window.class.getMethod(methodNotch, int.class);
            method.invoke(window, notchFlags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
