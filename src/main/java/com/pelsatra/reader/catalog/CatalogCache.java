/*
 * Serializable holder for a book's chapter list plus the server update time it was fetched at.
 * CatalogFileStore stores it as JSON in dir.info, and CatalogLoader compares last_updatetime with
 * the database row to decide whether the file is stale.
 */
package com.pelsatra.reader.catalog;

import com.pelsatra.reader.read.chapter.CatalogItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CatalogCache implements Serializable {

    private List<CatalogItem> data = new ArrayList<>();
    private String bookId;
    /**
     * Stays 0 until a server time is set; it is also read and written through Gson.
     */
    public long last_updatetime = 0;

    public CatalogCache setData(List<CatalogItem> data) {
        this.data = data;
        return this;
    }

    public long getLast_updatetime() {
        return last_updatetime;
    }

    public CatalogCache setLast_updatetime(long last_updatetime) {
        this.last_updatetime = last_updatetime;
        return this;
    }

    public String getBookId() {
        return bookId;
    }

    public CatalogCache setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public boolean isEmpty() {
        // Treats null data as empty, which setData(null) can produce.
        return data == null || data.isEmpty();
    }

    public List<CatalogItem> getData() {
        return data;
    }

    /**
     * Adds the given items to the cache's own new list, so a later change to the caller's list
     * doesn't alter the cache; null data gives an empty cache.
     */
    public static CatalogCache create(String bookId, long last_updatetime, List<CatalogItem> data) {
        CatalogCache cache = new CatalogCache();
        if (data != null) {
            cache.data.addAll(data);
        }
        cache.last_updatetime = last_updatetime;
        cache.bookId = bookId;
        return cache;
    }
}
