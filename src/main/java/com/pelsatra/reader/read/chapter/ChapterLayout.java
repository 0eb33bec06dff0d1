/*
 * Holds one chapter's load state, title and pages, and can be built only through the static
 * factories for loading, failed, catalog-failed and successful states. A successful layout also
 * records the start and end offsets it covers, and isLoadedAt checks a request against them.
 * Equality follows the wrapped CatalogItem id, so two layouts of the same chapter are equal
 * whatever their state or pages. Layouts with no chapter, like the catalog-failed one, equal each
 * other.
 */
package com.pelsatra.reader.read.chapter;

import android.support.annotation.NonNull;

import com.pelsatra.reader.read.type.LoadState;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:章节布局:包含章节的标题和页面列表
 */
public class ChapterLayout {
    /**
     * Set only by createSuccess; the offsets stay 0 for every other state.
     */
    public int startOffset;
    public int endOffset;

    public LoadState state = null;                 // 章节加载的状态
    public List<Page> pages = new ArrayList<>();    // 章节分页
    public String title = null;                    // 章节标题
    private CatalogItem chapter;                   // 章节

    private ChapterLayout(final @NonNull CatalogItem chapter) {
        this.title = chapter.title;
        this.chapter = chapter;
    }

    private ChapterLayout(String title) {
        this.title = title;
        this.chapter = null;
    }

    public CatalogItem getChapter() {
        return chapter;
    }

    public ChapterLayout setChapter(CatalogItem chapter) {
        this.chapter = chapter;
        return this;
    }

    /**
     * 该章节是否无页面
     */
    public boolean hasNoPages() {
        return pages.isEmpty();
    }

    /**
     * 该章节一共的页数
     */
    public int getPageCount() {
        return pages.size();
    }

    /**
     * 该章节最后一页的页码
     */
    public int getLastPageIndex() {
        // Returns -1 when there are no pages.
        return pages.size() - 1;
    }

    /**
     * 获取指定页码的page
     */
    public Page getPage(int index) {
        // Out-of-range indexes, including -1 from getLastPageIndex on an empty list, give null
        // instead of throwing.
        if (index >= 0 && index < pages.size()) {
            return pages.get(index);
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ChapterLayout && (chapter == null
                ? ((ChapterLayout)obj).chapter == null
                : chapter.equals(((ChapterLayout)obj).chapter));
    }

    public boolean isLoadedAt(int start, int end) {
        // True only for a successful layout whose range matches exactly: built with (0, 500),
        // asking about (0, 500) gives true and (0, 400) gives false.
        return state == LoadState.SUCCESS && startOffset == start && endOffset == end;
    }

    private void setRange(int start, int end) {
        this.startOffset = start;
        this.endOffset = end;
    }

    public static ChapterLayout createFailed(final @NonNull CatalogItem chapter, String title) {
        ChapterLayout result = new ChapterLayout(chapter);
        result.state = LoadState.FAILURE;
        return result;
    }

    public static ChapterLayout createLoading(final @NonNull CatalogItem chapter) {
        ChapterLayout result = new ChapterLayout(chapter);
        result.state = LoadState.LOADING;
        return result;
    }

    public static ChapterLayout createDirFailed() {
        // No CatalogItem is attached here, so getChapter returns null for this layout.
        ChapterLayout result = new ChapterLayout("目录加载失败");
        result.state = LoadState.DIR_LOAD_FAIELD;
        return result;
    }

    public static ChapterLayout createSuccess(final @NonNull CatalogItem chapter, int start, int end) {
        ChapterLayout result = new ChapterLayout(chapter);
        result.state = LoadState.SUCCESS;
        result.setRange(start, end);
        return result;
    }

    public void clearPages() {
        if (pages != null)
            pages.clear();
    }
}
