/*
 * The name-based overloads open the file with getPrefs and pass it to the overloads that take
 * SharedPreferences. Every write goes through apply. apply updates the in-memory copy at once, so
 * later reads see the new value, and saves to disk in the background.
 */
package com.pelsatra.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelsatra.reader.common.GlobalApp;

/**
 * SharedPreferences helpers. Missing keys read as 0, "" or false.
 */
public class PrefsUtils {

    public static SharedPreferences getPrefs(String name) {
        // MODE_PRIVATE keeps the file to this app. The app context must already be set in
        // GlobalApp.
        return GlobalApp.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getInt(SharedPreferences prefs, String key) {
        // A stored 0 and a missing key read the same.
        return prefs.getInt(key, 0);
    }

    public static int getInt(String prefsName, String key) {
        return getInt(getPrefs(prefsName), key);
    }

    public static long getLong(SharedPreferences prefs, String key) {
        return prefs.getLong(key, 0);
    }

    public static String getString(SharedPreferences prefs, String key) {
        // A missing key reads as "", not null.
        return prefs.getString(key, "");
    }

    public static boolean getBoolean(SharedPreferences prefs, String key) {
        return prefs.getBoolean(key, false);
    }

    public static void putInt(SharedPreferences prefs, String key, int value) {
        // apply does not report whether the disk write succeeded.
        prefs.edit().putInt(key, value).apply();
    }

    public static void putInt(String prefsName, String key, int value) {
        putInt(getPrefs(prefsName), key, value);
    }

    public static void putLong(SharedPreferences prefs, String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void remove(SharedPreferences prefs, String key) {
        // A later read of this key returns the type's default.
        prefs.edit().remove(key).apply();
    }

    public static void clear(SharedPreferences prefs) {
        // This removes every key in that one file.
        prefs.edit().clear().apply();
    }
}
