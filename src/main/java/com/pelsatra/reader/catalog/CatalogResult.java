/*
 * Wraps the outcome of CatalogLoader.loadCatalog. It is either a success with a non-empty
 * CatalogCache, a failure with a message (the server's ServerNo or a local error text), or
 * no_directory with the server's msg. ofCache and ofList turn an empty catalog into a failed
 * result. Callers read chapters through hasCatalog and getChapters, which check the catalog as
 * well as the status.
 */
package com.pelsatra.reader.catalog;

import com.pelsatra.reader.read.chapter.CatalogItem;

import java.util.List;

public class CatalogResult {

    private String bookId;
    private CatalogStatus status;
    private String message;
    private CatalogCache catalog = null;

    public CatalogCache getCatalog() {
        return catalog;
    }

    public CatalogResult setCatalog(CatalogCache catalog) {
        this.catalog = catalog;
        return this;
    }

    public CatalogStatus getStatus() {
        return status;
    }

    public CatalogResult setStatus(CatalogStatus status) {
        this.status = status;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public CatalogResult setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getBookId() {
        return bookId;
    }

    public CatalogResult setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public static CatalogResult ofCache(String bookId, CatalogCache cache) {
        CatalogResult result = new CatalogResult();
        if (cache == null || cache.isEmpty()) {
            // An empty or null cache becomes a failed result whose message says the parameter was
            // wrong because the catalog is empty.
            return ofFailed(bookId, "参数错误：目录为空");
        }
        result.bookId = bookId;
        result.status = CatalogStatus.success;
        result.message = null;
        result.catalog = cache;
        return result;
    }

    /**
     * Same as ofCache, but builds the cache from a list through CatalogCache.create, which copies
     * the items and stores last_updatetime.
     */
    public static CatalogResult ofList(String bookId, long last_updatetime, List<CatalogItem> list) {
        CatalogResult result = new CatalogResult();
        if (list == null || list.isEmpty()) {
            return ofFailed(bookId, "参数错误：目录为空");
        }
        result.bookId = bookId;
        result.status = CatalogStatus.success;
        result.message = null;
        result.catalog = CatalogCache.create(bookId, last_updatetime, list);
        return result;
    }

    public static CatalogResult ofFailed(String bookId, String message) {
        CatalogResult result = new CatalogResult();
        result.bookId = bookId;
        result.status = CatalogStatus.failed;
        result.message = message;
        return result;
    }

    public static CatalogResult ofNoDirectory(String bookId, String message) {
        CatalogResult result = new CatalogResult();
        result.bookId = bookId;
        result.status = CatalogStatus.no_directory;
        result.message = message;
        return result;
    }

    public boolean hasCatalog() {
        // Checks the catalog again because the setters can change the status or catalog after a
        // factory built the result.
        return status == CatalogStatus.success && catalog != null && !catalog.isEmpty();
    }

    public List<CatalogItem> getChapters() {
        // Returns null rather than an empty list when there is no usable catalog.
        return hasCatalog() ? catalog.getData() : null;
    }

    public enum CatalogStatus {
        success,
        failed,
        no_directory
    }
}
