/*
 * Wraps android.util.Log at info, warning and error level, writing only while the
 * GlobalApp.visible flag, read on every call, is true. Messages go through String.valueOf, so null
 * logs as "null", and an empty tag falls back to "GlobalApp", the tag the one-argument shortcuts
 * use.
 */
package com.pelsatra.reader.util;

import android.text.TextUtils;
import android.util.Log;

import com.pelsatra.reader.common.GlobalApp;

public class Logger {


    private static String tagOrDefault(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "GlobalApp";
        }
        return tag;
    }

    public static void logInfo(String tag, Object message) {
        if (GlobalApp.visible) {
            Log.i(tagOrDefault(tag), String.valueOf(message));
        }
    }


    public static void logWarning(String tag, Object message) {
        if (GlobalApp.visible) {
            Log.w(tagOrDefault(tag), String.valueOf(message));
        }
    }


    public static void logError(String tag, Object message) {
        if (GlobalApp.visible) {
            Log.e(tagOrDefault(tag), String.valueOf(message));
        }
    }

    public static void info(Object message) {
        Logger.logInfo("GlobalApp", message);
    }

    public static void error(Object message) {
        Logger.logError("GlobalApp", message);
    }

    public static void warning(Object message) {
        Logger.logWarning("GlobalApp", message);
    }
}
