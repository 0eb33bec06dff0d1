/*
 * Holds the outcome of preparing one chapter's laid-out pages: its position and the total, the
 * catalog entry, a status, and either the ChapterLayout or an error message. The static factories
 * each set a matching status. ofBook falls back to ofNoContent when the layout is null or has no
 * pages, so a result built by ofBook with status success always carries a layout that has pages.
 */
package com.pelsatra.reader.catalog;

import com.pelsatra.reader.read.chapter.CatalogItem;
import com.pelsatra.reader.read.chapter.ChapterLayout;

public class BookResult {

    /**
     * Can be assigned directly as well as through setBook; isSuccess checks this field for null.
     */
    public ChapterLayout book;
    private int index;
    private String errorMessage;
    private int total;
    private CatalogItem chapter;
    private BookStatus status;

    public BookStatus getStatus() {
        return status;
    }

    public BookResult setStatus(BookStatus status) {
        this.status = status;
        return this;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public BookResult setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public BookResult setIndex(int index) {
        this.index = index;
        return this;
    }

    public ChapterLayout getBook() {
        return book;
    }

    public BookResult setBook(ChapterLayout book) {
        this.book = book;
        return this;
    }

    public CatalogItem getChapter() {
        return chapter;
    }

    public BookResult setChapter(CatalogItem chapter) {
        this.chapter = chapter;
        return this;
    }

    public int getTotal() {
        return total;
    }

    public BookResult setTotal(int total) {
        this.total = total;
        return this;
    }

    public boolean isNoContent() {
        return (status == BookStatus.no_content);
    }

    public boolean isFailed() {
        return status == BookStatus.failed;
    }

    /**
     * Requires a layout as well as the status, so a result switched to success through setStatus
     * without a layout still reads as unsuccessful.
     */
    public boolean isSuccess() {
        return status == BookStatus.success && book != null;
    }

    /**
     * Example: ofBook(3, item, layout, 20), where layout.hasNoPages() is true, returns a
     * no_content result with index 3, total 20 and no layout.
     */
    public static BookResult ofBook(int index, CatalogItem chapter, ChapterLayout book, int total) {
        BookResult chapterResult = new BookResult();
        if (book == null || book.hasNoPages()) {
            return ofNoContent(index, chapter, total);
        }
        chapterResult.index = index;
        chapterResult.chapter = chapter;
        chapterResult.total = total;
        chapterResult.status = BookStatus.success;
        chapterResult.book = book;
        chapterResult.errorMessage = null;
        return chapterResult;
    }

    /**
     * The layout stays null, so isSuccess is false even if the status is changed later.
     */
    public static BookResult ofFailed(int index, CatalogItem chapter, int total, String errorMessage) {
        BookResult chapterResult = new BookResult();
        chapterResult.index = index;
        chapterResult.chapter = chapter;
        chapterResult.status = BookStatus.failed;
        chapterResult.total = total;
        chapterResult.errorMessage = errorMessage;
        return chapterResult;
    }

    /**
     * Like ofFailed, this leaves the layout null and carries no error message.
     */
    public static BookResult ofNoContent(int index, CatalogItem chapter, int total) {
        BookResult chapterResult = new BookResult();
        chapterResult.index = index;
        chapterResult.chapter = chapter;
        chapterResult.total = total;
        chapterResult.status = BookStatus.no_content;
        chapterResult.errorMessage = null;
        return chapterResult;
    }

    public enum BookStatus {
        success,  // 获取到正文
        failed,   // 获取正文失败
        no_content // 正文为空
    }
}
