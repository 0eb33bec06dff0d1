/*
 * Seeds the app with books bundled under the "book" asset folder, treating each subfolder name as
 * a book id. An optional info.json becomes a Book for the shelf. An optional dir.info is copied to
 * the book's catalog path, and a CacheBook row is saved to the database for it. Every other file
 * in the folder is copied as a chapter file to the CatalogFileStore chapter path. An IOException
 * on one folder is logged and skipped, so the remaining folders still import.
 */
package com.pelsatra.reader.catalog;

import android.content.Context;
import android.content.res.AssetManager;

import com.pelsatra.reader.bookshelf.store.BookShelfSaver;
import com.pelsatra.reader.cache.CacheBook;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.util.FileUtils;
import com.pelsatra.reader.util.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookAssetImporter {

    /**
     * Returns true only when at least one info.json parsed and saveToShelf is set. A false result
     * therefore doesn't mean the import failed: the asset files and CacheBook rows are written
     * either way.
     */
    public static boolean importAssets(Context context, boolean saveToShelf) {
        AssetManager assetManager = context.getAssets();
        List<String> bookDirs = new ArrayList<>();
        try {
            // A device lists the folders ("1003"), Robolectric the files under them ("1003/dir.info").
            for (String name : assetManager.list("book")) {
                // Keeps only the first path segment and skips repeats, so "1003" and
                // "1003/dir.info" both yield the single id "1003".
                String dir = name.split("/")[0];
                if (!bookDirs.contains(dir)) {
                    bookDirs.add(dir);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<Book> books = new ArrayList<>();
        for (String book : bookDirs) {
            try {
                List<String> files = new ArrayList<>(Arrays.asList(assetManager.list("book/" + book)));
                // These defaults reach CacheBook.create when a folder has dir.info but no parsable
                // info.json: sort id -1 and time 0.
                int parent_sortid = -1;
                long last_time = 0;
                if (files.contains("info.json")) {
                    String result = FileUtils.readAssetText(context, "book/" + book + "/info.json");
                    final JSONObject info;
                    try {
                        Book temp = new Book();
                        info = new JSONObject(result);
                        temp.id = JsonUtils.getInt(info, "id");
                        temp.cover = JsonUtils.getString(info, "cover");
                        temp.title = JsonUtils.getString(info, "title");
                        temp.author = JsonUtils.getString(info, "author");
                        temp.desc = JsonUtils.getString(info, "desc");
                        temp.isfinish = JsonUtils.getInt(info, "isfinish");
                        temp.sort = JsonUtils.getString(info, "sort");
                        temp.counts = JsonUtils.getInt(info, "counts");
                        temp.sort = JsonUtils.getString(info, "sort");
                        temp.wordCount = JsonUtils.getInt(info, "wordCount");
                        temp.recId = JsonUtils.getInt(info, "recId");
                        temp.update = 2;
                        // parent_sortid and last_time are kept outside the Book so the dir.info
                        // step below can pass them to CacheBook.create.
                        parent_sortid = JsonUtils.getInt(info, "parent_sortid");
                        temp.parent_sortid = parent_sortid;
                        last_time = JsonUtils.getInt(info, "last_time");
                        books.add(temp);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // This runs after the info.json step so that it sees the parsed time and sort id.
                if (files.contains("dir.info")) {
                    String dirInfoPath = CatalogFileStore.dirInfoPath(book);
                    FileUtils.copyAsset(context, "book/" + book + "/dir.info", dirInfoPath);
                    CacheBook b = CacheBook.create(book, last_time, parent_sortid);
                    GlobalApp.getInstance().getDatabase().saveBook(b);
                }
                // Removing the two metadata names leaves only chapter files; removing a name that
                // isn't there changes nothing.
                files.remove("info.json");
                files.remove("dir.info");

                for (String file : files) { // 准备拷贝目录下其他文件
                    FileUtils.copyAsset(context, "book/" + book + "/" + file, CatalogFileStore.chapterFilePath(book, file));
                }

            } catch (IOException e) {
                // An IOException from listing or copying stops the rest of this folder only; books
                // already added to the list stay there.
                e.printStackTrace();
            }
        }

        if (!books.isEmpty()) {
            if (saveToShelf) {
                BookShelfSaver.saveBooks(books);
                return true;
            }
        }
        return false;
    }

}
