package com.pelsatra.reader.util;

import android.content.Context;

import com.pelsatra.reader.common.GlobalApp;

import java.io.File;

/**
 * App directories on external storage, or in internal storage when that is not mounted.
 */
public class PathUtils {

    public static File getCacheDirectory() {
        Context context = GlobalApp.getAppContext();
        File dir = context.getExternalCacheDir();
        // Decided on every call, so a later call may return the other location with different
        // contents.
        return dir != null ? dir : context.getCacheDir();
    }

    public static File getFilesDirectory() {
        Context context = GlobalApp.getAppContext();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
