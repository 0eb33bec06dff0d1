package com.pelsatra.reader.util;

import java.io.File;

/**
 * Book text, catalogs and recommend lists live in the cache directory, so clearing the cache
 * removes them.
 */
public class StorageUtils {

    /**
     * Resolved when the class loads, from whichever cache location PathUtils returns at that
     * moment.
     */
    public static String CACHE_BOOK_DIR = new File(PathUtils.getCacheDirectory(), "book").getPath();
    public static String recommendDir = new File(PathUtils.getCacheDirectory(), "recommend").getPath();

    public static void initStorageDirs() {
        FileUtils.createDirectory(CACHE_BOOK_DIR);
        FileUtils.createDirectory(recommendDir);
    }
}
