/*
 * Reports and clears the app cache, which this class treats as two parts: the files under the
 * cache directory and the entries in the cachePrefs preference store that the class gets through
 * AppConstants. getCacheSize adds both parts into one figure, formatSize turns a count into
 * readable text, and clearCache empties both parts.
 */
package com.pelsatra.reader.user.cache;

import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.util.PathUtils;
import com.pelsatra.reader.util.PrefsUtils;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class CacheManager implements AppConstants {

    public static long getCacheSize() {
        // The result is an estimate. It takes the bytes on disk and adds the character length of
        // each preference value's string form, while the keys are not counted. For example, a
        // stored long 12345 adds 5.
        long length = FileUtils.sizeOfDirectory(PathUtils.getCacheDirectory());
        Map<String, ?> map = cachePrefs.getAll();
        for (String key : map.keySet()) {
            length += String.valueOf(map.get(key)).length();
        }
        return length;
    }

    public static String formatSize(long size) {
        return FileUtils.byteCountToDisplaySize(size);
    }

    public static void clearCache() {
        try {
            FileUtils.cleanDirectory(PathUtils.getCacheDirectory());
            // The preferences are cleared only if cleaning the directory succeeds. An IOException
            // skips this line, so the preference half stays untouched.
            PrefsUtils.clear(cachePrefs);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
