/*
 * Identifies the vendor ROM by running getprop for vendor-specific properties, checks Android API
 * levels, and routes notch detection, notch-setting reads and notch-mode changes to the matching
 * helper. Each is* call starts a new getprop process, so one dispatch can spawn several. Checks
 * run in the order EMUI, MIUI, Oppo, Vivo, then generic API 28. The first ROM match decides the
 * result, even when its helper returns false.
 */
package com.pelsatra.reader.util.notch;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Window;

import com.pelsatra.reader.util.IOUtils;
import com.pelsatra.reader.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomDetector {
    /**
     * A ROM is recognised when its property reads as non-empty; getSystemProperty returns null on
     * failure, and TextUtils.isEmpty treats null and empty the same way.
     */
    private static String EMUI_PROP = "ro.build.version.emui";
    private static String MIUI_PROP = "ro.miui.ui.version.code";
    private static String OPPO_PROP = "ro.build.version.opporom";
    private static String VIVO_PROP = "ro.vivo.os.version";

    /**
     * 华为系统
     */
    public static boolean isEmui() {
        return !TextUtils.isEmpty(getSystemProperty(EMUI_PROP));
    }

    /**
     * 小米系统
     */
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty(MIUI_PROP));
    }

    /**
     * oppo系统
     */
    public static boolean isOppo() {
        return !TextUtils.isEmpty(getSystemProperty(OPPO_PROP));
    }

    /**
     * vivo系统
     */
    public static boolean isVivo() {
        return !TextUtils.isEmpty(getSystemProperty(VIVO_PROP));
    }

    /**
     * flyme系统
     */
    public static boolean isFlyme() {
        // Flyme is recognised from Build.DISPLAY rather than from a property.
        String displayId = Build.DISPLAY;
        return !TextUtils.isEmpty(displayId) && displayId.contains("Flyme");
    }

    /**
     * flyme v4 系统或之后的版本
     */
    public static boolean isFlymeV4OrAbove() {
        if (!isFlyme()) {
            return false;
        }

        String[] displaySplit = Build.DISPLAY.split(" ");
        if (displaySplit.length > 0) {
            String flymeVersionName = displaySplit[displaySplit.length - 1];
            String majorFlymeVersionStr = flymeVersionName.split("\\.")[0];
            return TextUtils.isDigitsOnly(majorFlymeVersionStr)
                    && Integer.parseInt(majorFlymeVersionStr) >= 4;
        }

        return false;
    }

    /**
     * miuiVersion v4 系统或之后的版本
     */
    public static boolean isMiuiV4OrAbove() {
        if (!isMiui()) {
            return false;
        }

        // The property holds a plain integer code; for example, "10" returns true, and any value
        // with a non-digit returns false.
        String miuiVersion = getSystemProperty(MIUI_PROP);
        return isMiui() && miuiVersion != null
                && TextUtils.isDigitsOnly(miuiVersion)
                && Integer.parseInt(miuiVersion) >= 4;
    }

    /**
     * colorOs v3 系统或之后的版本
     */
    public static boolean isColorOsV3OrAbove() {
        if (!isOppo()) {
            return false;
        }

        String colorOsVersion = getSystemProperty(OPPO_PROP);
        if (colorOsVersion == null) {
            return false;
        }

        // At least two non-blank characters are needed because the second character is read. For
        // example, "V3.0" yields "3" and returns true.
        if (TextUtils.getTrimmedLength(colorOsVersion) < 2) {
            return false;
        }

        colorOsVersion = colorOsVersion.substring(1, 2);
        return !TextUtils.isEmpty(colorOsVersion) && colorOsVersion != null
                && TextUtils.isDigitsOnly(colorOsVersion)
                && Integer.parseInt(colorOsVersion) >= 3;
    }

    /**
     * funTouchVersion v3 系统或之后的版本
     */
    public static boolean isFuntouchV3OrAbove() {
        if (!isVivo()) {
            return false;
        }

        String funTouchVersion = getSystemProperty(VIVO_PROP);
        if (funTouchVersion == null) {
            return false;
        }

        if (TextUtils.getTrimmedLength(funTouchVersion) < 1) {
            return false;
        }

        // Only the first character is read; for example, "3.0" yields 3 and returns true.
        funTouchVersion = funTouchVersion.substring(0, 1);
        return !TextUtils.isEmpty(funTouchVersion)
                && TextUtils.isDigitsOnly(funTouchVersion)
                && Integer.parseInt(funTouchVersion) >= 3;
    }

    /**
     * 是否是 kitkat 及之后的版本
     */
    public static boolean isKitKatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * 是否是 Android 5.0 及之后的版本
     */
    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 是否是 Android 6.0 及之后的版本
     */
    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 是否是 Android 9.0 及之后的版本
     */
    public static boolean isPieOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Runs getprop and returns the first output line, trimmed. If the process cannot start, or no
     * line is read (a null line makes trim throw), the exception is printed and null is returned.
     * The reader is closed in every case.
     */
    static String getSystemProperty(String propName) {
        String ret = null;
        BufferedReader input = null;

        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            ret = input.readLine().trim();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(input);
        }

        return ret;
    }

    /**
     * Order matters: a device matching more than one property is handled by the first helper in
     * this sequence.
     */
    public static boolean hasNotch(@NonNull Window window) {
        if (RomDetector.isEmui()) {
            Logger.info("emui rom");
            return HuaweiNotchHelper.hasNotch(window);
        }

        if (RomDetector.isMiui()) {
            Logger.info("miui rom");
            return MiuiNotchHelper.hasNotch(window);
        }

        if (RomDetector.isOppo()) {
            Logger.info("oppo rom");
            return OppoNotchHelper.hasNotch(window);
        }

        if (RomDetector.isVivo()) {
            Logger.info("vivo rom");
            return VivoNotchHelper.hasNotch(window);
        }

        // Other ROMs on Android 9 or later fall back to the platform cutout API.
        if (isPieOrAbove()) {
            Logger.info("api 28 or higher");
            return CutoutCompat.hasCutout(window);
        }

        Logger.info("hasNotch = false");
        return false;
    }

    /**
     * 检测刘海区显示设置是否打开。<br/><strong>注意：</strong>仅华为（emui），小米（miui） 有效
     */
    public static boolean isNotchDisplayEnabled() {
        if (RomDetector.isEmui()) {
            return HuaweiNotchHelper.isNotchStatusEnabled();
        }
        if (RomDetector.isMiui()) {
            return MiuiNotchHelper.isForceBlackEnabled();
        }

        // Other ROMs have no known setting here, so the method reports false.
        return false;
    }

    /**
     * Oppo and Vivo ROMs take the generic branch on Android 9 or later; below that, nothing is
     * changed for them.
     */
    public static void setNotchMode(@NonNull Window window, boolean displayInNotch) {
        if (RomDetector.isEmui()) {
            HuaweiNotchHelper.setNotchMode(window, displayInNotch);
        } else if (RomDetector.isMiui()) {
            MiuiNotchHelper.setNotchFlags(window, displayInNotch);
        } else if (RomDetector.isPieOrAbove()) {
            CutoutCompat.setCutoutMode(window, displayInNotch);
        }
    }

}
