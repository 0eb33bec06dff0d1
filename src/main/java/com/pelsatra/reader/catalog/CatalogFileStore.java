/*
 * Maps book and chapter ids to files under StorageUtils.CACHE_BOOK_DIR and reads and writes
 * chapter text and the JSON catalog (dir.info) there. Both write methods put the data in a
 * temporary file first and rename it onto the final name, so a reader sees either the old file or
 * a complete new one. deleteBookDir removes the whole book folder, catalog included; CatalogLoader
 * calls it when a catalog is out of date.
 */
package com.pelsatra.reader.catalog;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelsatra.reader.util.FileUtils;
import com.pelsatra.reader.util.StorageUtils;

import java.io.File;
import java.io.IOException;

public class CatalogFileStore {

    /**
     * Returns false for empty content without touching disk. The temporary name appends "_t" and
     * the current milliseconds to the chapter path, so overlapping writes of one chapter use
     * different temp files.
     */
    public static boolean writeChapterFile(String bookid, String chapterid, String content) {
        // 写入正文过程中，可能会有中断的情况，无法保证目录下文件的完整性；写入文件的正文目录下生成一个临时文件，再复制到正式的文件中
        if (TextUtils.isEmpty(content)) return false;
        String file = chapterFilePath(bookid, chapterid);
        String tempfile = file + "_t" + System.currentTimeMillis();
        // The folder may already have been removed by deleteBookDir, so it is created again before
        // the write.
        FileUtils.createDirectory(bookDirPath(bookid)); // 创建目录，防止目录页已经清空
        try {
            FileUtils.writeBytes(tempfile, content.getBytes("utf-8"));
            if (FileUtils.fileExists(tempfile)) {
                FileUtils.renameFile(tempfile, file);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void deleteBookDir(String bookid) {
        FileUtils.deleteRecursively(new File(bookDirPath(bookid)));
    }

    public static void deleteChapterFile(String bookid, String chapterid) {
        if (TextUtils.isEmpty(chapterid)) return;
        if (TextUtils.isEmpty(bookid)) return;
        FileUtils.deleteRecursively(new File(chapterFilePath(bookid, chapterid)));
    }

    public static boolean hasChapterFile(String bookid, String chapterid) {
        String file = chapterFilePath(bookid, chapterid);
        return FileUtils.fileExists(file);
    }

    /**
     * Returns "" for empty ids or a missing file, so callers can't tell a missing chapter from an
     * empty one.
     */
    public static String readChapterFile(String bookid, String chapterid) {
        if (TextUtils.isEmpty(bookid)) return "";
        if (TextUtils.isEmpty(chapterid)) return "";
        String content = "";
        if (hasChapterFile(bookid, chapterid)) {
            content = FileUtils.readFileAsString(chapterFilePath(bookid, chapterid), "utf-8");
        }
        return content;
    }

    public static boolean writeCatalog(String bookid, CatalogCache catalog) {
        if (TextUtils.isEmpty(bookid)) return false;
        if (catalog == null || catalog.isEmpty()) return false;
        // 先写入临时文件，再复制到正式的文件中
        String tempfile = dirInfoPath(bookid) + "_" + toKey(bookid) + "_dir";
        try {
            FileUtils.writeBytes(tempfile, new Gson().toJson(catalog).getBytes("utf-8"));
        } catch (IOException e) {
            // A write failure is only logged; the existence check below then decides the return
            // value.
            e.printStackTrace();
        }
        if (FileUtils.fileExists(tempfile)) {
            FileUtils.renameFile(tempfile, dirInfoPath(bookid)); // 通过临时名拷贝只为了防止中断引起文件不完整
            return true;
        }
        return false;
    }

    /**
     * Returns null when dir.info is missing or Gson can't parse it; CatalogLoader treats null as
     * no cached catalog.
     */
    public static CatalogCache readCatalog(String bookid) {
        String dirInfoPath = dirInfoPath(bookid);
        CatalogCache cache = null;
        String content;
        if (FileUtils.fileExists(dirInfoPath)) {
            try {
                content = FileUtils.readFileAsString(dirInfoPath, "utf-8");
                cache = new Gson().fromJson(content, CatalogCache.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cache;
    }

    public static void deleteDirInfo(String bookid) {
        if (TextUtils.isEmpty(bookid)) return;
        FileUtils.deleteRecursively(new File(dirInfoPath(bookid)));
    }

    public static String bookDirPath(String bookid) {
        return StorageUtils.CACHE_BOOK_DIR + "/" + bookid;
    }

    public static String chapterFilePath(String bookid, String chapterid) {
        // Chapter ids are used unchanged as file names inside the book folder.
        return StorageUtils.CACHE_BOOK_DIR + "/" + bookid + "/" + chapterid;
    }

    public static String dirInfoPath(String bookid) {
        return bookDirPath(bookid) + "/dir.info";
    }

    private static String toKey(String bookid) {
        return bookid;
    }
}
