/*
 * Holds two separate helpers: one shortens large counts for display, and one reports whether the
 * code runs in the app's main process.
 */
package com.pelsatra.reader.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.Locale;

public class NumberFormatUtil {

    /**
     * Counts of ten thousand and more are shown in 万 with one decimal, e.g. 123456 gives "12.3万".
     */
    public static String format(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Rounding goes to one decimal place, so 99999 gives "10.0万". The decimal mark follows the
        // default locale.
        return String.format(Locale.getDefault(), "%.1f万", count / 10000f);
    }

    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                // The main process is named after the package, so a process with any other name
                // for this pid returns false.
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        // A missing process list, or no entry for this pid, counts as the main process.
        return true;
    }
}
