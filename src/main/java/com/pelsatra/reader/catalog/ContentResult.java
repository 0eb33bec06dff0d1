/*
 * Carries the result of fetching one chapter's text: its index, the total count, the catalog
 * entry, a status, and either the text or an error message. ofContent turns empty or null text
 * into no_content. hasContent checks both the status and the text, so a success without text is
 * never reported as having content.
 */
package com.pelsatra.reader.catalog;

import android.text.TextUtils;

import com.pelsatra.reader.read.chapter.CatalogItem;

public class ContentResult {

    private int index;
    private String errorMessage;
    private int total;
    private CatalogItem chapter;
    private ContentStatus status;
    /**
     * Stays null for failed and no-content results.
     */
    private String content = null;

    public ContentResult setContent(String content) {
        this.content = content;
        return this;
    }

    public ContentStatus getStatus() {
        return status;
    }

    public ContentResult setStatus(ContentStatus status) {
        this.status = status;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public ContentResult setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public ContentResult setIndex(int index) {
        this.index = index;
        return this;
    }

    public CatalogItem getChapter() {
        return chapter;
    }

    public ContentResult setChapter(CatalogItem chapter) {
        this.chapter = chapter;
        return this;
    }

    public int getTotal() {
        return total;
    }

    public ContentResult setTotal(int total) {
        this.total = total;
        return this;
    }

    public boolean isNoContent() {
        // Checks only the status. A failed result returns false here and from hasContent, so both
        // are needed to tell an empty chapter from a failed fetch.
        return (status == ContentStatus.no_content);
    }

    public boolean hasContent() {
        // Example: a result set to success through setStatus but with null content still returns
        // false.
        return status == ContentStatus.success && !TextUtils.isEmpty(content);
    }

    public String getContent() {
        return content;
    }

    /**
     * Example: ofContent(5, item, 40, "") returns a no_content result with index 5, total 40 and
     * null content.
     */
    public static ContentResult ofContent(int index, CatalogItem chapter, int total, String content) {
        ContentResult chapterResult = new ContentResult();
        if (TextUtils.isEmpty(content)) {
            return ofNoContent(index, chapter, total);
        }
        chapterResult.index = index;
        chapterResult.chapter = chapter;
        chapterResult.total = total;
        chapterResult.status = ContentStatus.success;
        chapterResult.errorMessage = null;
        chapterResult.content = content;
        return chapterResult;
    }

    /**
     * Content stays null, so hasContent is false for this result.
     */
    public static ContentResult ofFailed(int index, CatalogItem chapter, int total, String errorMessage) {
        ContentResult chapterResult = new ContentResult();
        chapterResult.index = index;
        chapterResult.chapter = chapter;
        chapterResult.status = ContentStatus.failed;
        chapterResult.total = total;
        chapterResult.errorMessage = errorMessage;
        return chapterResult;
    }

    /**
     * Sets no error message and leaves content null.
     */
    public static ContentResult ofNoContent(int index, CatalogItem chapter, int total) {
        ContentResult chapterResult = new ContentResult();
        chapterResult.index = index;
        chapterResult.chapter = chapter;
        chapterResult.total = total;
        chapterResult.status = ContentStatus.no_content;
        chapterResult.errorMessage = null;
        return chapterResult;
    }

    public enum ContentStatus {
        success,  // 获取到正文
        failed,   // 获取正文失败
        no_content // 正文为空
    }
}
