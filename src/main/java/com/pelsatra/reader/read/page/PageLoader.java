package com.pelsatra.reader.read.page;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.catalog.BookResult;
import com.pelsatra.reader.catalog.CatalogFileStore;
import com.pelsatra.reader.catalog.ContentResult;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.DisplayUtils;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.Logger;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.util.ToastUtils;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.chapter.CatalogItem;
import com.pelsatra.reader.read.chapter.ChapterLayout;
import com.pelsatra.reader.read.chapter.Page;
import com.pelsatra.reader.read.chapter.TextLine;
import com.pelsatra.reader.read.exception.ReadException;
import com.pelsatra.reader.read.model.BackgroundTheme;
import com.pelsatra.reader.read.type.LoadState;
import com.pelsatra.reader.read.type.PageType;
import com.pelsatra.reader.read.view.PageView;
import com.pelsatra.reader.read.view.ReaderSettings;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面加载器的基类
 * 这里主要是完成PageView的一些操作功能
 */
public abstract class PageLoader {
    /**
     * Holds the chapter and load mode of the latest navigation request; each navigation writes
     * both before loading, reloadAtSavedPosition sets them and loads from them, and
     * onChapterLoaded resets the mode to current once a later result is placed.
     */
    private final ChapterState state = new ChapterState();
    /**
     * May be null; every callback below is guarded by a null check.
     */
    private DataLoadListener listener;
    // 书本的实体类
    private Book book;
    // 章节数据
    private List<CatalogItem> chapters;
    /**
     * Position of the shown chapter in chapters; clampChapterIndex brings it into range when a
     * book is opened, and each window shift moves it by exactly one.
     */
    private int chapterIndex;
    /**
     * Index held before the last shift or jump, -1 until the first one; passed to onPageChanged
     * and compared with chapterIndex in swapPages to tell the direction of the last turn.
     */
    private int lastChapterIndex = -1;
    // 前一章、当前章、后一章的数据已经当前章的页面
    private ChapterLayout prevChapter, currentChapter, nextChapter;
    /**
     * currentPage is the page that drawTo paints; prevPage keeps the page shown before the last
     * turn or load so that swapPages can put it back.
     */
    private Page currentPage, prevPage;
    /**
     * Volatile so a write on one thread is seen by readers on another; while false, drawTo paints
     * only the centred loading text.
     */
    private volatile boolean loaded;
    // 书籍页面打开的视图
    private PageView pageView;
    // 重新加载按钮的区域
    public final RectF pageRect = new RectF();
    // 加载章节后定位页面的方式
    enum LoadMode {
        // 章节第一页
        start,
        // 章节最后一页
        end,
        // 当前页
        current,
        // 上次阅读的位置
        save
    }
    /**
     * Plain holder whose two fields are always written together just before a load starts.
     */
    private final class ChapterState {
        CatalogItem chapter;
        LoadMode mode;
    }
    /**
     * 内部数据改变接口
     */
    public interface DataLoadListener {
        /**
         * 章节改变
         */
        void onPageChanged(int lastChapterIndex, int chapterIndex);
        /**
         * 加载章节内容之后
         */
        void onContentReady(String chapterTitle, boolean forward, boolean showFooter);
        /**
         * 当前章节最后一页的页码
         */
        void onChapterChanged(int lastPageIndex);
        /**
         * 当前章节的当前页的回调
         */
        void onPageSelected(int position);
        /**
         * 已经没有下一章
         */
        void onLoadNeeded();
    }
    /**
     * Package-private, so only subclasses in this package can create a loader; the view is kept
     * until destroy clears it.
     */
    PageLoader(PageView pageView) {
        this.pageView = pageView;
    }
    // 显示章节加载失败的页面，章节为空时显示空页面
    public void setChapter(CatalogItem catalog) {
        // A null catalog gives the one-page layout from buildEmptyChapter; any other catalog gives
        // a one-page FAILURE layout, for which drawTo paints the retry button and sets pageRect.
        currentChapter = catalog == null ? buildEmptyChapter() : buildFailedChapter(catalog);
        // Set so that drawTo paints this layout instead of the plain loading text.
        loaded = true;
        // The view is null after destroy; postInvalidate may be called from a thread other than
        // the UI thread, so this method also works when called from a request's error path.
        if (pageView != null) {
            pageView.refreshPage();
            pageView.postInvalidate();
        }
    }
    // 显示只有书名的页面
    public void setBook(Book book) {
        // The book is stored first because buildEmptyChapter reads its title for the page heading.
        this.book = book;
        currentChapter = buildEmptyChapter();
        // The empty layout always has exactly one page, so page 0 exists.
        currentPage = currentChapter.getPage(0);
        loaded = true;
        if (pageView != null) {
            pageView.refreshPage();
            pageView.postInvalidate();
        }
    }
    // 已加载时按保存的位置重新加载，否则刷新视图
    public void refresh() {
        // With a usable chapter the page is laid out again at the saved offset, which picks up a
        // new view size or text setting; without one only the view is redrawn.
        if (loaded && !isChapterListEmpty()) {
            reloadAtSavedPosition();
        } else {
            pageView.refreshPage();
        }
    }

    // 设置页面的宽高
    public void setViewSize(int width, int height) {
        // Only stores the size; nothing is laid out again here, and existing layouts are rebuilt
        // when refresh reloads the chapter.
        viewWidth = width;
        viewHeight = height;
    }
    private int viewWidth, viewHeight;
    /**
     * Keeps the index inside the list, for example with 10 chapters a saved order of 12 becomes 9
     * and -1 becomes 0; it locks the list the same way every chapter lookup below does.
     */
    private void clampChapterIndex() {
        if (chapters == null) return;
        synchronized (chapters)  {
            if (chapterIndex < 0) {
                chapterIndex = 0;
            }
            if (chapterIndex >= chapters.size() ) {
                chapterIndex = chapters.size() - 1;
            }
        }
    }
    /**
     * A null or empty catalog raises ReadException with the book id before any state is touched.
     */
    public void openBook(@NonNull Book book, List<CatalogItem> chapters) throws ReadException {
        if (chapters == null || chapters.isEmpty()) {
            throw new ReadException(book.id);
        }
        this.book = book;
        this.chapters = chapters;
        // The last read order is taken as the starting index and clamped on the next line, since
        // the catalog may have shrunk since it was saved.
        this.chapterIndex = book.lastOrder;
        clampChapterIndex();
        // The load is posted to the view, so it runs on the view's thread after work already
        // queued there rather than inside this call.
        pageView.post(new Runnable() {
            @Override
            public void run() {
                state.chapter = getCurrentChapterInfo();
                // Save mode makes selectPage open the page whose offset range holds book.lastPos.
                state.mode = LoadMode.save;
                loadChapterAt(getCurrentChapterInfo(), LoadMode.save);
            }
        });
    }

    /**
     * 销毁,回收内存
     */
    public void release() {
        // Cleared first so that a draw during teardown paints only the loading text; book,
        // listener and chapter indexes are kept.
        loaded = false;
        if (prevChapter != null) {
            // Each layout and page is emptied before its reference is dropped, which frees their
            // lines even where another reference to them remains.
            prevChapter.clearPages();
        }
        prevChapter = null;
        if (currentChapter != null) {
            currentChapter.clearPages();
        }
        currentChapter = null;
        if (nextChapter != null) {
            nextChapter.clearPages();
        }
        nextChapter = null;
        if (currentPage != null) {
            currentPage.clearLines();
        }
        currentPage = null;
        if (prevPage != null) {
            prevPage.clearLines();
        }
        prevPage = null;
        chapters = null;
    }

    public void setOnDataLoadListener(DataLoadListener listener) {
        this.listener = listener;
    }
    /**
     * 是否加载完成
     */
    public boolean isLoaded() {
        return loaded;
    }
    /**
     * 当前章节的序号
     */
    public int getChapterIndex() {
        return chapterIndex;
    }
    /**
     * 获取当前页的数据的页码，一个页面对应一条数据记录的位置
     */
    private int getCurrentPageIndex() {
        // Zero when no page is current, so callers treat a missing page as the first page.
        return currentPage != null ? currentPage.index : 0;
    }
    /**
     * 当前页在章节中的起始位置
     */
    public int getPageCount() {
        // Returns the character offset at which the current page starts, not a count of pages;
        // reloadAtSavedPosition stores it in book.lastPos so a re-layout can find the same text
        // again.
        return currentPage != null ? currentPage.getStartOffset() : 0;
    }
    /**
     * 获取当前页面的章节信息
     */
    public int getChapterId() {
        // Returns -1 when there is no catalog entry for the current index.
        CatalogItem info = getCurrentChapterInfo();
        return info != null ? info.id: -1;
    }

    /**
     * 根据小节的进度，来进行加载
     */
    private void loadChapter(final CatalogItem catalog, final LoadMode mode, final boolean showFooter) {
        // The current layout is reused only when it already fits the stored view size and belongs
        // to the requested catalog entry; anything else starts a new load.
        boolean isLoad = true;
        if (currentChapter != null && currentChapter.isLoadedAt(viewWidth, viewHeight)) {
            if (currentChapter.getChapter() != null && currentChapter.getChapter().equals(catalog)) {
                isLoad = false;
            }
        }

        if (isLoad) {
            // A loading layout is shown at once, so the reader sees the chapter title and a hint
            // while content arrives; a success calls onChapterLoaded and an error shows the
            // failure page for this catalog.
            currentChapter = buildLoadingChapter(catalog);
            requestChapterContent(book.id, catalog, book.recId, new Consumer<BookResult>() {
                @Override
                public void accept(BookResult result) throws Exception {
                    onChapterLoaded(result, mode, showFooter);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    setChapter(catalog);
                }
            });
        }
        // The page shown before the load is kept for swapPages, then the page for the mode is
        // chosen; for a layout that was just built as loading, selectPage gives its single title
        // page unless isLoadedAt passes.
        prevPage = null;
        prevPage = currentPage;
        currentPage = selectPage(currentChapter, mode);
        pageView.resetPage();

        // Listener callbacks fire here only when the layout already fits the view; for a fresh
        // load they fire later from onChapterLoaded instead.
        if (currentChapter.isLoadedAt(viewWidth, viewHeight)) {
            if (listener != null) {
                listener.onPageChanged(lastChapterIndex, chapterIndex);
                listener.onContentReady(currentChapter.title, mode != LoadMode.end, showFooter);
                listener.onChapterChanged(currentChapter.getLastPageIndex());
                listener.onPageSelected(getCurrentPageIndex());
            }
        } else {
            Logger.info(" read  mCurrentChapter not isSuccess: " + currentChapter.title);
        }
    }

    /**
     * 翻到下一页
     */
    public boolean nextPage() {
        // A turn inside the chapter only moves the page, without touching the chapter window.
        if (tryNextPage()) {
            pageView.resetPage();
            if (listener != null) {
                listener.onPageSelected(getCurrentPageIndex());
            }
            return true;
        }
        // At the chapter's last page the window moves forward: the preloaded next layout becomes
        // current and is reused if it fits, otherwise it is loaded, and the window edges are
        // refilled afterwards.
        CatalogItem nextChapterInfo = getNextChapterInfo();
        if (nextChapterInfo != null) {
            shiftForward();
            state.chapter = nextChapterInfo;
            state.mode = LoadMode.start;
            loadChapter(nextChapterInfo, LoadMode.start, true);
            preloadNeighbors();
            preloadAdjacentChapters();
            return true;
        }
        // Past the final chapter with a usable catalog the listener is asked for more; the method
        // returns false so the caller knows no page was turned.
        if (!isChapterListEmpty()) {
            if (listener != null) {
                listener.onLoadNeeded();
            }
        }
        return false;
    }

    /**
     * 前一页
     */
    public boolean prevPage() {
        // Mirrors nextPage, but crossing back opens the previous chapter in end mode so the reader
        // lands on its last page.
        if (tryPrevPage()) {
            pageView.resetPage();
            if (listener != null) {
                listener.onPageSelected(getCurrentPageIndex());
            }
            return true;
        }
        CatalogItem catalog = getPrevChapterInfo();
        if (catalog != null) {
            shiftBackward();
            state.chapter = catalog;
            state.mode = LoadMode.end;
            loadChapter(catalog, LoadMode.end, true);
            preloadAdjacentChapters();
            preloadNeighbors();
            return true;
        }
        // At the first chapter only a toast is shown and false is returned, leaving the page
        // unchanged.
        if (!isChapterListEmpty()) {
            ToastUtils.showToast("已经是第一章了");
        }
        return false;
    }

    /**
     * 跳到上一章的第一页
     */
    public void shiftFirstPage() {
        // Unlike prevPage, this opens the previous chapter at its first page and passes false for
        // the footer flag to onContentReady.
        CatalogItem catalog = getPrevChapterInfo();
        if (catalog != null) {
            shiftBackward();
            state.chapter = catalog;
            state.mode = LoadMode.start;
            loadChapter(catalog, LoadMode.start, false);
            preloadAdjacentChapters();
            preloadNeighbors();
        } else {
            if (!isChapterListEmpty()) {
                ToastUtils.showToast("已经是第一章了");
            }
        }
    }

    /**
     * 下一章
     */
    public void gotoNextChapter() {
        // Moves one chapter forward and opens it at its first page whatever page is current; at
        // the end of the catalog it asks the listener for more, as nextPage does.
        CatalogItem nextChapterInfo = getNextChapterInfo();
        if (nextChapterInfo != null) {
            shiftForward();
            state.chapter = nextChapterInfo;
            state.mode = LoadMode.start;
            loadChapter(nextChapterInfo, LoadMode.start, false);
            preloadNeighbors();
            preloadAdjacentChapters();
        } else {
            if (!isChapterListEmpty() && listener != null) {
                listener.onLoadNeeded();
            }
        }
    }
    /**
     * The old next layout becomes current and the slot is left null for preloadNeighbors to fill;
     * for example chapterIndex 4 becomes 5 and lastChapterIndex becomes 4.
     */
    private void shiftForward() {
        prevChapter = currentChapter;
        currentChapter = nextChapter;
        nextChapter = null;
        lastChapterIndex = chapterIndex;
        chapterIndex ++;
    }
    /**
     * 第几章
     */
    public void jumpToChapter(int chapterIndex) {
        // The whole window and the current page are dropped, so no layout of the old chapter can
        // be reused for the new one.
        prevChapter = null;
        currentChapter = null;
        nextChapter = null;
        currentPage = null;
        Runtime.getRuntime().gc();
        // The given index is stored as is and read back by getCurrentChapterInfo; loadChapterAt
        // then loads it and its neighbours from scratch.
        this.lastChapterIndex = this.chapterIndex;
        this.chapterIndex = chapterIndex;
        state.chapter = getCurrentChapterInfo();
        state.mode = LoadMode.start;
        loadChapterAt(getCurrentChapterInfo(), LoadMode.start);
    }
    /**
     * 打开当前章的第几页
     */
    public void jumpToPage(int index) {
        // Takes a page index inside the current chapter's layout; prevPage is left unchanged, and
        // the listener gets the same index the caller passed.
        currentPage = currentChapter.getPage(index);
        pageView.refreshPage();
        if (listener != null) {
            listener.onPageSelected(index);
        }
    }

    /**
     * 强行加载当前章节
     */
    public void reloadCurrent() throws ReadException {
        // Neighbours are dropped before the check, so they are gone even when ReadException is
        // thrown.
        prevChapter = null;
        nextChapter = null;
        if (isChapterListEmpty()) {
            throw new ReadException();
        }
        // Clearing the layout forces a new load, while currentPage is kept so current mode can
        // reopen the same page index; for example index 7 in a chapter that now has 5 pages is
        // clamped to index 4 by selectPage.
        currentChapter = null;
        Runtime.getRuntime().gc();
        state.chapter = getCurrentChapterInfo();
        state.mode = LoadMode.current;
        loadChapterAt(getCurrentChapterInfo(), LoadMode.current);
    }

    /**
     * This reverts a page turn. When the turn crossed a chapter boundary, judged by the page index,
     * the direction of the index change and whether the saved page belongs to the current chapter,
     * the chapter window is shifted back first. The page saved in prevPage then becomes current
     * again.
     */
    public void swapPages() {
        // For example, turning from the last page of chapter 3 to page 0 of chapter 4 leaves
        // chapterIndex 4 above lastChapterIndex 3 and prevPage outside chapter 4, so the window
        // shifts back to chapter 3 before prevPage is restored; the second branch handles the
        // mirror case after a backward turn.
        if (getCurrentPageIndex() == 0 && chapterIndex > lastChapterIndex && !currentChapter.pages.contains(prevPage)) {
            shiftBackward();
        } else if (getCurrentPageIndex() == currentChapter.getPageCount() - 1 && chapterIndex < lastChapterIndex && !currentChapter.pages.contains(prevPage)) {
            shiftForward();
        }
        currentPage = prevPage;
    }
    /**
     * The old previous layout becomes current and the slot is left null for
     * preloadAdjacentChapters to fill; for example chapterIndex 5 becomes 4 and lastChapterIndex
     * becomes 5.
     */
    private void shiftBackward() {
        nextChapter = currentChapter;
        currentChapter = prevChapter;
        prevChapter = null;
        lastChapterIndex = chapterIndex;
        chapterIndex --;
    }
    /**
     * 将当前页绘制到bitmap上
     */
    public void drawTo(Bitmap bitmap) {
        if(bitmap==null) return;
        // The retry area is cleared on every draw, so it is non-empty only while a failure page is
        // painted; a tap on an earlier failure page cannot match once content shows.
        pageRect.set(0, 0, 0, 0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas(bitmap);
        // Night mode uses the FOUR theme's background, while all text colours below still come
        // from the selected background theme.
        if (ReaderSettings.isNightMode()) {
            canvas.drawColor(BackgroundTheme.FOUR.getBackgroundColor());
        } else {
            canvas.drawColor(ReaderSettings.background.getBackgroundColor());
        }
        if (!isLoaded()) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(DensityUtil.spToPx(18));
            paint.setColor(ReaderSettings.background.getTextColor());
            RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
            // Centres the text baseline in the view: with a height of 1000 and font metrics top
            // -20 and bottom 5, the baseline is (1000 - 5 + 20) / 2 = 507.
            int wy = (int) (rectF.bottom + rectF.top - paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2;
            canvas.drawText("加载中...", rectF.centerX(), wy, paint);
            return;
        }
        if (currentChapter != null) {
            drawHeader(currentChapter.title, canvas, paint);
        }
        // drawTitle returns the baseline of the last title line, or 0 when there is no title;
        // coverHeight is added so a hint or error text starts below the title.
        float tb = 0;
        if (currentChapter != null) {
            tb = drawTitle(currentPage, canvas, paint);
        }
        tb += ReaderSettings.coverHeight;
        if (currentChapter != null) {
            // Loading and failure layouts get a hint or a retry screen instead of body text; every
            // other state paints the page lines and the page number.
            if (currentChapter.state == LoadState.LOADING) {
                drawLoadingHint(paint, canvas, tb);
            } else if (currentChapter.state == LoadState.FAILURE) {
                drawErrorPage(paint, canvas, tb, "网络罢工啦，尝试重新加载吧！", "重新加载", "加载失败");
            } else if (currentChapter.state == LoadState.DIR_LOAD_FAIELD) {
                drawErrorPage(paint, canvas, tb, "网络罢工啦，尝试重新加载吧！", "重新加载", "加载失败");
            } else {
                drawFooter(currentChapter.getPageCount(), canvas, paint);
            }
        }
        // The clock and battery are drawn on every loaded page, whatever the chapter state.
        drawStatusBar(canvas, paint);
    }

    public void onShow() {
        // Redraws only when the view is ready, no page turn animation is running and content is
        // loaded, so an animation in progress is not interrupted.
        if (pageView.isReady() && !pageView.isAnimating() && loaded) {
            pageView.refreshPage();
        }
    }

    public void onHide() {
        // Same guard and effect as onShow.
        if (pageView.isReady() && !pageView.isAnimating() && loaded) {
            pageView.refreshPage();
        }
    }
    /**
     * For a chapter with 5 pages (last index 4), page 3 moves to page 4 and returns true, while
     * page 4 returns false so nextPage crosses to the next chapter.
     */
    private boolean tryNextPage() {
        if (currentChapter != null && getCurrentPageIndex() + 1 <= currentChapter.getLastPageIndex()) {
            prevPage = currentPage;
            currentPage = currentChapter.getPage(getCurrentPageIndex() + 1);
            return true;
        }
        return false;
    }

    private boolean tryPrevPage() {
        // Page 0 returns false, which sends prevPage to the previous chapter; the page left behind
        // is stored for swapPages.
        if (getCurrentPageIndex() - 1 >= 0 && currentChapter != null) {
            Page nextPage = currentChapter.getPage(getCurrentPageIndex() - 1);
            prevPage = currentPage;
            currentPage = nextPage;
            return true;
        }
        return false;
    }
    /**
     * 按保存的阅读位置重新加载当前章节
     */
    private void reloadAtSavedPosition() {
        // The layout is dropped first but currentPage is kept, so getPageCount can still read the
        // start offset of the shown page into book.lastPos for save mode.
        currentChapter = null;
        book.lastPos = getPageCount();
        state.mode = LoadMode.save;
        state.chapter = getCurrentChapterInfo();
        loadChapterAt(state.chapter, state.mode);
    }
    private Page selectPage(@NonNull ChapterLayout mChapter, LoadMode mode) {
        // Null for a missing or empty layout; a layout that does not fit the stored size always
        // opens at page 0.
        if (mChapter == null || mChapter.getPageCount() <= 0) {
            return null;
        }
        if (!mChapter.isLoadedAt(viewWidth, viewHeight)) {
            return mChapter.getPage(0);
        }
        int page = 0;
        if (mode == LoadMode.start) {
            page = 0;
        } else if (mode == LoadMode.end) {
            page = mChapter.getLastPageIndex();
        } else if (mode == LoadMode.current) {
            page = getCurrentPageIndex();
        } else if (mode == LoadMode.save){
            // Save mode returns the first page whose offsets hold lastPos: with pages covering 0
            // to 300 and 300 to 620, a lastPos of 450 opens the second page, while 700 matches
            // none and falls back to page 0.
            for (int i = 0; i < mChapter.getPageCount(); i++) {
                Page p = mChapter.getPage(i);
                if (book.lastPos >= p.getStartOffset() && book.lastPos < p.getEndOffset()) {
                    return p;
                }
            }
            return mChapter.getPage(0);
        }
        // Clamps the chosen index: 7 in a 5-page chapter becomes 4, and a negative index becomes
        // 0.
        return mChapter.getPage(page >= 0 ? (page >= mChapter.getPageCount() ? mChapter.getLastPageIndex() : page) : 0);
    }
    private void onChapterLoaded(BookResult result, LoadMode mode, boolean showFooter) {
        if (result == null || !result.isSuccess()) {
            // A refused chapter that is still the one shown gets the failure page with its retry
            // button.
            if (currentChapter != null && result.getChapter().equals(currentChapter.getChapter())) {
                // A no-content result leaves the loading layout in place; only an outright failure
                // switches to the retry page.
                if (!result.isNoContent() && result.isFailed()) {
                    setChapter(result.getChapter());
                }
            }
            return;
        }

        // A result is dropped unless its layout equals the current one by ChapterLayout.equals;
        // since every navigation replaces currentChapter before it requests, this check decides
        // whether a late answer may still be placed.
        if (currentChapter == null || !result.getBook().equals(currentChapter)) {
            return;
        }

        currentChapter = result.getBook();

        // On the very first placement the loaded flag is set and a missing page is reported to
        // analytics; later placements also set the recorded mode to current.
        if (!loaded) {
            loaded = true;
            currentPage = selectPage(currentChapter, mode);
            if (currentPage == null) {
                MobclickAgent.reportError(GlobalApp.getInstance(), new NullPointerException("mCurrentPage==null"));
            }
        } else {
            currentPage = selectPage(currentChapter, mode);
            state.mode = LoadMode.current;
        }
        // The view is refreshed before the listener is told, so listeners see the new page already
        // in place.
        pageView.refreshPage();
        if (listener != null) {
            listener.onPageChanged(lastChapterIndex, chapterIndex);
            listener.onContentReady(currentChapter.title, mode != LoadMode.end, showFooter);
            listener.onChapterChanged(currentChapter.getLastPageIndex());
            listener.onPageSelected(getCurrentPageIndex());
        }
    }
    /**
     * 加载小节
     */
    private void loadChapterAt(CatalogItem catalog, LoadMode mode) {
        // A null catalog is only reported to analytics, and the neighbour preloads still run for
        // whatever index is current.
        if (catalog != null) {
            loadChapter(catalog, mode, false);
        } else {
            MobclickAgent.reportError(GlobalApp.getAppContext(), new NullPointerException("catalog==null"));
        }
        preloadAdjacentChapters();
        preloadNeighbors();
    }
    /**
     * 加载后一章，并缓存之后的两章
     */
    private void preloadNeighbors() {
        // Fills the next-chapter slot with a laid-out layout unless one for the same catalog
        // already fits; the callback keeps the result only when it answers the catalog captured
        // here.
        final CatalogItem catalog = getNextChapterInfo();
        if (catalog != null) {
            boolean isLoad = true;
            if (nextChapter != null && nextChapter.isLoadedAt(viewWidth, viewHeight)) {
                if (nextChapter.getChapter().equals(catalog)) {
                    isLoad = false;
                }
            }
            if (isLoad) {
                nextChapter = buildLoadingChapter(catalog);
                requestChapterContent(book.id, catalog, book.recId, new Consumer<BookResult>() {
                    @Override
                    public void accept(BookResult result) throws Exception {
                        if (result != null && result.isSuccess()) {
                            if (catalog.equals(result.getChapter())) {
                                nextChapter = result.getBook();
                            } else {
                                nextChapter = null;
                            }
                        } else {
                            nextChapter = null;
                        }
                    }
                }, null);
            }
        }
        // The second and third chapters ahead are only fetched into local chapter files when no
        // file exists yet; their results are ignored, so the only effect is the file written on
        // success.
        CatalogItem next2 = getNext2ChapterInfo();
        if (next2 != null) {
            if (!CatalogFileStore.hasChapterFile(book.id + "", next2.id + "")) {
                requestPayContent(book.id, next2, book.recId, new Consumer<ContentResult>() {
                    @Override
                    public void accept(ContentResult result) throws Exception {

                    }
                }, null);
            }
        }
        CatalogItem next3 = getNext3ChapterInfo();
        if (next3 != null) {
            if (!CatalogFileStore.hasChapterFile(book.id + "", next3.id + "")) {
                requestPayContent(book.id, next3, book.recId, new Consumer<ContentResult>() {
                    @Override
                    public void accept(ContentResult result) throws Exception {

                    }
                }, null);
            }
        }
    }

    /**
     * Each lookup below returns null for a missing or empty list and for an index outside it; with
     * 10 chapters and index 8, the next lookup gives entry 9 and the second-next lookup gives
     * null.
     */
    private CatalogItem getPrevChapterInfo() {
        if (chapters == null || chapters.isEmpty())
            return null;
        synchronized (chapters) {
            if (chapterIndex - 1 < 0)
                return null;
            else
                return chapters.get(chapterIndex - 1);
        }
    }
    private CatalogItem getPrev2ChapterInfo() {
        if (chapters == null || chapters.isEmpty())
            return null;
        synchronized (chapters) {
            if (chapterIndex - 2 < 0)
                return null;
            else
                return chapters.get(chapterIndex - 2);
        }
    }
    private CatalogItem getPrev3ChapterInfo() {
        if (chapters == null || chapters.isEmpty())
            return null;
        synchronized (chapters) {
            if (chapterIndex - 3 < 0)
                return null;
            else
                return chapters.get(chapterIndex - 3);
        }
    }
    private CatalogItem getNextChapterInfo() {
        if (chapters == null || chapters.isEmpty())
            return null;
        synchronized (chapters) {
            if (chapterIndex + 1 > chapters.size() -1)
                return null;
            else
                return chapters.get(chapterIndex + 1);
        }
    }
    /**
     * Expects chapterIndex within 0 to size - 1, since no bounds check is made before the list is
     * read.
     */
    private CatalogItem getCurrentChapterInfo() {
        if (chapters == null || chapters.isEmpty())
            return null;
        synchronized (chapters) {
            return chapters.get(chapterIndex);
        }
    }
    private CatalogItem getNext2ChapterInfo() {
        if (chapters == null || chapters.isEmpty())
            return null;
        synchronized (chapters) {
            if (chapterIndex + 2 > chapters.size() -1)
                return null;
            else
                return chapters.get(chapterIndex + 2);
        }
    }
    private CatalogItem getNext3ChapterInfo() {
        if (chapters == null || chapters.isEmpty())
            return null;
        synchronized (chapters) {
            if (chapterIndex + 3 > chapters.size() -1)
                return null;
            else
                return chapters.get(chapterIndex + 3);
        }
    }
    /**
     * 加载前置章节 以及 与前置章节之前的两章
     */
    private void preloadAdjacentChapters() {
        // Fills the previous-chapter slot like preloadNeighbors; its callback looks up the
        // previous entry again on completion, so a result for a chapter that is no longer directly
        // before the current one sets the slot to null.
        CatalogItem catalog = getPrevChapterInfo();
        if (catalog != null) {
            boolean isLoad = true;
            if (prevChapter != null && prevChapter.isLoadedAt(viewWidth, viewHeight)) {
                if (prevChapter.getChapter().equals(catalog)) {
                    isLoad = false;
                }
            }
            if (isLoad) {
                prevChapter = buildLoadingChapter(catalog);
                requestChapterContent(book.id, catalog, book.recId, new Consumer<BookResult>() {
                    @Override
                    public void accept(BookResult result) throws Exception {
                        if (result != null && result.isSuccess()) {
                            CatalogItem catalog = getPrevChapterInfo();
                            if (catalog != null && catalog.equals(result.getChapter())) {
                                prevChapter = result.getBook();
                            } else {
                                prevChapter = null;
                            }
                        } else {
                            prevChapter = null;
                        }
                    }
                }, null);
            }
        }
        // The second and third chapters back are only written to local files when missing; their
        // results are ignored.
        catalog = getPrev2ChapterInfo();
        if (catalog != null) {
            if (!CatalogFileStore.hasChapterFile(book.id + "", catalog.id + "")) {
                requestPayContent(book.id, catalog, book.recId, new Consumer<ContentResult>() {
                    @Override
                    public void accept(ContentResult result) throws Exception {

                    }
                }, null);
            }
        }
        catalog = getPrev3ChapterInfo();
        if (catalog != null) {
            if (!CatalogFileStore.hasChapterFile(book.id + "", catalog.id + "")) {
                requestPayContent(book.id, catalog, book.recId, new Consumer<ContentResult>() {
                    @Override
                    public void accept(ContentResult result) throws Exception {

                    }
                }, null);
            }
        }
    }
    /**
     * 构建正在加载的一章内容
     */
    private ChapterLayout buildLoadingChapter(CatalogItem catalog) {
        // Builds a one-page layout holding just the wrapped title, which drawTo pairs with the
        // loading hint; layout starts below the header at textPaddingX plus the header text size
        // plus coverWidth.
        ChapterLayout chapter = ChapterLayout.createLoading(catalog);
        chapter.state = LoadState.LOADING;
        // 构造
        Page loadingPage = new Page(0);
        // 获取标题的画笔
        Paint headerPaint = ReaderSettings.createPaint(PageType.HEADER);
        Paint titlePaint = ReaderSettings.createPaint(PageType.TITLE);
        // 当前行的底部在哪里
        float tb = ReaderSettings.textPaddingX + 0;
        tb += + headerPaint.getTextSize();
        // 增加覆盖高度
        tb += ReaderSettings.coverWidth;
        // 获取标题
        String title = catalog.title;
        // 最大宽度
        int maxWidth = viewWidth - ReaderSettings.spacingMedium * 2;
        // 视图的高度
        int height = viewHeight;
        // 底部位置,第一个页面内容的底部位置
        float bottom = height - ReaderSettings.itemSize;
        // 标题的长度位置
        int titleSize = 0;
        // Wraps the title into lines that fit the text width; for a 25-character title of which 12
        // fit per line, the lines hold 12, 12 and 1 characters with start positions 0, 12 and 24.
        while (title.length() > 0) {
            // 测量这段文字能显示的最大字符数
            int n = titlePaint.breakText(title, true, maxWidth, null);
            TextLine line = new TextLine(title.substring(0, n), titleSize);
            line.left = ReaderSettings.spacingMedium;
            tb += titlePaint.getTextSize();
            line.top = tb;
            loadingPage.firstLines.add(line);
            // 偏移
            title = title.substring(n);
            // 将行间隔距离加中,文本不为空，加上文本间隔
            if (title.length() > 0) {
                tb += ReaderSettings.lineHeight;
            }
            // 前一个字符串的数目，最后一个标题所在整个标题的起始首位
            titleSize += n;
        }
        chapter.pages.add(loadingPage);
        return chapter;
    }
    /**
     * 构建加载失败的一章内容
     */
    private ChapterLayout buildFailedChapter(@NonNull CatalogItem catalog) {
        // Same single-page title layout as the loading one, but in FAILURE state, so drawTo paints
        // the retry button under the title.
        ChapterLayout chapter = ChapterLayout.createFailed(catalog, null);
        chapter.state = LoadState.FAILURE;
        Page loadingPage = new Page(0);

        Paint headerPaint = ReaderSettings.createPaint(PageType.HEADER);
        Paint titlePaint = ReaderSettings.createPaint(PageType.TITLE);

        float tb = ReaderSettings.textPaddingX + 0;
        tb += + headerPaint.getTextSize();
        tb += ReaderSettings.coverWidth;

        String title = catalog.title;

        int maxWidth = viewWidth - ReaderSettings.spacingMedium * 2;
        int height = viewHeight;

        int bottom = height - ReaderSettings.itemSize;
        int titleSize = 0;
        while (title.length() > 0) {
            int n = titlePaint.breakText(title, true, maxWidth, null);
            TextLine line = new TextLine(title.substring(0, n), titleSize);
            line.left = ReaderSettings.spacingMedium;
            tb += titlePaint.getTextSize();
            line.top = tb;
            loadingPage.firstLines.add(line);

            title = title.substring(n);
            if (title.length() > 0) {
                tb += ReaderSettings.lineHeight;
            }
            titleSize += n;
        }

        chapter.pages.add(loadingPage);
        return chapter;
    }

    public int getContentHeight() {
        // Usable body height: the view height minus the bottom text padding and a fixed 50dp
        // strip.
        return viewHeight - ReaderSettings.textPaddingY - DensityUtil.dpToPx(50);
    }
    /**
     * 获取当前页面最后一行的底部
     */
    public int getTitleBottom() {
        // Zero unless the current page is the last page of a successfully laid-out chapter; then
        // it is the last line's top plus 30dp.
        int tb = 0;
        if (isPageReady() && currentPage != null) {
            TextLine line = currentPage.getLastLine();
            if (line != null) {
                tb = (int) (line.top + DensityUtil.dpToPx(30));
            }
        }
        return tb;
    }

    public boolean hasLeftoverSpace() {
        // For a content height of 1600 and a last line bottom of 1200, 400 pixels remain, so this
        // is true; it is false whenever the current page is not the last of a laid-out chapter.
        return getTitleBottom() > 0 && getContentHeight() - getTitleBottom() > 0;
    }

    public int getLeftoverSpace() {
        return getContentHeight() - getTitleBottom();
    }
    /**
     * 绘制页眉
     */
    private void drawHeader(String chapterTitle, Canvas canvas, Paint paint) {
        // Each title may use half the width left after four margins; with a view 1080 wide and a
        // margin of 40, each gets up to 460 pixels, ellipsized in the middle.
        int width = viewWidth - ReaderSettings.spacingMedium * 4;

        resetPaint(paint);
        paint.setColor(ReaderSettings.background.getTextColor());
        paint.setTextSize(DensityUtil.spToPx(12));

        String bookTitle = String.format(Locale.getDefault(), "《%s》", book.title);

        TextPaint textPaint = new TextPaint(paint);
        String aimTitle = TextUtils.ellipsize(bookTitle, textPaint, width / 2, TextUtils.TruncateAt.MIDDLE).toString();
        canvas.drawText(aimTitle, ReaderSettings.spacingMedium, ReaderSettings.textPaddingX + paint.getTextSize(), paint);

        textPaint = new TextPaint(paint);
        aimTitle = TextUtils.ellipsize(chapterTitle, textPaint, width / 2, TextUtils.TruncateAt.MIDDLE).toString();
        // The chapter title is right-aligned by subtracting its measured width from the right
        // edge.
        canvas.drawText(aimTitle, viewWidth - ReaderSettings.spacingMedium - paint.measureText(aimTitle), ReaderSettings.textPaddingX + paint.getTextSize(), paint);
    }

    /**
     * Lines are drawn with the TITLE paint from ReaderSettings, the same paint used to lay them
     * out, so the stored positions match; returns the baseline of the last title line.
     */
    private float drawTitle(Page page, Canvas canvas, Paint paint) {
        List<TextLine> titleLines = page != null ? page.firstLines : null;

        float b = 0;
        if (titleLines != null && titleLines.size() > 0) {
            resetPaint(paint);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setColor(ReaderSettings.background.getTextColor());
            paint.setTextSize(DensityUtil.spToPx(ReaderSettings.textSize + 4));

            Paint p = ReaderSettings.createPaint(PageType.TITLE);
            for (TextLine line : titleLines) {
                canvas.drawText(line.text, line.left, line.top, p);
                b = line.top;
            }
        }
        return b;
    }

    private void drawLoadingHint(Paint paint, Canvas canvas, float tb) {
        resetPaint(paint);
        paint.setColor(ReaderSettings.background.getTextColor());
        paint.setTextSize(DensityUtil.dpToPx(14));

        String desc = "内容加载中···";
        // The hint is placed one text height below the title area, centred by its measured width.
        float y = tb + + paint.getTextSize();
        canvas.drawText(desc, (viewWidth - paint.measureText(desc)) / 2, y, paint);

        resetPaint(paint);
        paint.setColor(ReaderSettings.background.getTextColor());
        paint.setTextSize(DensityUtil.spToPx(12));
        desc = "加载中";
        canvas.drawText(desc, viewWidth - ReaderSettings.spacingMedium - paint.measureText(desc), viewHeight - ReaderSettings.textPaddingY, paint);
    }

    /**
     * Draws the message, the filled retry button and a corner label; the button is 60% of the
     * screen width centred in the view, for example 648 wide with left edge 216 on a 1080 screen
     * and view.
     */
    private void drawErrorPage(Paint paint, Canvas canvas, float tb, String desc, String button, String bottom) {
        resetPaint(paint);
        paint.setTextSize(DensityUtil.spToPx(14));
        paint.setColor(ReaderSettings.background.getTextColor());

        float y = tb + paint.getTextSize();
        canvas.drawText(desc, (viewWidth - paint.measureText(desc)) / 2, y, paint);

        y += DensityUtil.dpToPx(40);
        int width = (int) (DisplayUtils.getScreenWidth() * 0.6f);
        int height = DensityUtil.dpToPx(32);

        // pageRect is the button's area, public so the view can test whether a tap hit the retry
        // button.
        pageRect.left = (viewWidth - width) / 2;
        pageRect.top = y;
        pageRect.right = pageRect.left + width;
        pageRect.bottom = y + height;

        resetPaint(paint);
        paint.setColor(ReaderSettings.background.getTextColor());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(pageRect, DensityUtil.dpToPx(5),  DensityUtil.dpToPx(5), paint);

        resetPaint(paint);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtil.spToPx(14));
        // Centres the button label vertically with the same baseline formula drawTo uses for its
        // loading text.
        int wy = (int) (pageRect.bottom + pageRect.top- paint.getFontMetrics().bottom - paint.getFontMetrics().top) / 2;
        canvas.drawText(button, pageRect.centerX(), wy, paint);

        resetPaint(paint);
        paint.setColor(ReaderSettings.background.getTextColor());
        paint.setTextSize(DensityUtil.spToPx(12));
        canvas.drawText(bottom, viewWidth - ReaderSettings.spacingMedium - paint.measureText(bottom), viewHeight - ReaderSettings.textPaddingY, paint);
    }
    /**
     * 绘制正文内容和页码
     */
    private void drawFooter(int pageCount, Canvas canvas, Paint paint) {
        // Lines are drawn at the positions stored during layout; the page number is one-based, so
        // page index 2 of 5 shows "3/5".
        List<TextLine> contentLines = currentPage != null ? currentPage.lines : new ArrayList<>();

        resetPaint(paint);
        paint.setColor(ReaderSettings.background.getTextColor());
        paint.setTextSize(DensityUtil.spToPx(ReaderSettings.textSize));

        for (TextLine line : contentLines) {
            canvas.drawText(line.text, line.left, line.top, paint);
        }

        // 绘制页码
        resetPaint(paint);
        paint.setColor(ReaderSettings.background.getTextColor());
        paint.setTextSize(DensityUtil.spToPx(12));
        String pageBottom = String.format(Locale.getDefault(), "%d/%d", getCurrentPageIndex() + 1, pageCount);
        canvas.drawText(pageBottom, viewWidth - ReaderSettings.spacingMedium - paint.measureText(pageBottom), canvas.getHeight() - ReaderSettings.textPaddingY, paint);
    }
    /**
     * 绘制状态栏
     */
    private void drawStatusBar(Canvas canvas, Paint paint) {
        // Paints the clock at the bottom left and a battery shape after it: frame, pole and a fill
        // whose width is (paddingLarge - 2dp) times scaleFactor, for example (60 - 6) times 0.5 =
        // 27 pixels.
        int height = canvas.getHeight();

        resetPaint(paint);
        paint.setColor(ReaderSettings.background.getTextColor());
        paint.setTextSize(DensityUtil.spToPx(12));
        final String timeString = TimeUtils.formatCurrentTime("HH:mm");
        // 绘制底部时间
        canvas.drawText(timeString, ReaderSettings.spacingMedium,
                height - ReaderSettings.textPaddingY, paint);

        // 绘制电池
        Paint headerPaint = ReaderSettings.createPaint(PageType.HEADER);
        int border = DensityUtil.dpToPx(1);
        RectF mBatteryFrame = new RectF();
        mBatteryFrame.bottom = height - ReaderSettings.textPaddingY;
        mBatteryFrame.top = mBatteryFrame.bottom - ReaderSettings.paddingMedium;
        // The battery's left edge follows the time string as measured with the HEADER paint, plus
        // a 6dp gap.
        mBatteryFrame.left = ReaderSettings.spacingMedium + headerPaint.measureText(timeString) + DensityUtil.dpToPx(6);
        mBatteryFrame.right = mBatteryFrame.left + ReaderSettings.paddingLarge;

        resetPaint(paint);
        paint.setColor(ReaderSettings.background.getTextColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dpToPx(1));
        canvas.drawRoundRect(mBatteryFrame, border, border, paint);

        RectF mBatteryPole = new RectF();
        mBatteryPole.left = mBatteryFrame.right + DensityUtil.dpToPx(1);
        mBatteryPole.right = mBatteryPole.left + ReaderSettings.paddingSmall;
        mBatteryPole.bottom = height - ReaderSettings.textPaddingY - (ReaderSettings.paddingMedium - ReaderSettings.spacingSmall) / 2;
        mBatteryPole.top = mBatteryPole.bottom - ReaderSettings.spacingSmall;
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(mBatteryPole, border, border, paint);

        int speace = DensityUtil.dpToPx(1);
        RectF mBatteryCapacity = new RectF();
        mBatteryCapacity.bottom = mBatteryFrame.bottom - speace;
        mBatteryCapacity.top = mBatteryFrame.top + speace;
        mBatteryCapacity.left = mBatteryFrame.left + speace;
        mBatteryCapacity.right = mBatteryCapacity.left + (ReaderSettings.paddingLarge - DensityUtil.dpToPx(2)) * ReaderSettings.scaleFactor;
        canvas.drawRoundRect(mBatteryCapacity, border, border, paint);
    }

    private void resetPaint(Paint paint) {
        // reset clears every setting, so the default typeface and anti-aliasing are restored
        // before each element is styled.
        paint.reset();
        paint.setTypeface(Typeface.DEFAULT);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }
    /**
     * 当前页是否是已加载成功章节的最后一页
     */
    public boolean isPageReady() {
        // True only on the last page of a successfully loaded chapter whose layout fits the stored
        // view size.
        return currentChapter != null
                && currentChapter.state != null
                && currentChapter.state == LoadState.SUCCESS
                && currentChapter.isLoadedAt(viewWidth, viewHeight)
                && currentChapter.getLastPageIndex() == getCurrentPageIndex();
    }
    /**
     * 获取付费章节内容
     */
    private Disposable requestPayContent(@NonNull int bookId, final CatalogItem catalog, int recId, @NonNull final Consumer<ContentResult> onSuccess, @Nullable Consumer<Throwable> onError) {
        // Requests one chapter's content to store it locally; the success server code with status
        // 1 writes the file and emits the content, empty content emits a no-content result, and
        // any other code or status sends an analytics event and emits a failure.
        JSONObject content = JsonUtils.createJsonObject();
        JsonUtils.putValue(content, "wid", bookId);
        JsonUtils.putValue(content, "cid", catalog.id);
        JsonUtils.putValue(content, "rec_id", recId);
        final int fBookId = bookId;
        final int fRecId = recId;

        Map<String, String> params = ApiClient.buildParams("/index/consume/pay_single_cont", ApiClient.encodeParams(content));
        // The request and parsing run on the IO scheduler and the callback runs on the main
        // thread; without an error handler, errors only print their stack trace.
        return ApiClient.getInstance().request("/index/consume/pay_single_cont", params).subscribeOn(Schedulers.io()).flatMap(new Function<String, Observable<ContentResult>>() {
            @Override
            public Observable<ContentResult> apply(final String s) throws Exception {
                JSONObject resultObj = JsonUtils.parseJsonObject(s);
                String serverNo = JsonUtils.getString(resultObj, "ServerNo");
                if ("SN000".equals(serverNo)) {
                    JSONObject data = JsonUtils.getJsonObject(resultObj, "ResultData");
                    final int status = JsonUtils.getInt(data, "status");
                    // 1 成功
                    if (status == 1) {
                        String json = JsonUtils.getString(data, "content");
                        if (TextUtils.isEmpty(json)) {
                            // 该章节无内容
                            return Observable.create(new ObservableOnSubscribe<ContentResult>() {
                                @Override
                                public void subscribe(ObservableEmitter<ContentResult> emitter) throws Exception {
                                    emitter.onNext(ContentResult.ofNoContent(fBookId, catalog, fRecId));
                                }
                            });
                        }
                        final String fresult = json;
                        CatalogFileStore.writeChapterFile(fBookId + "", catalog.id + "", json);
                        return Observable.create(new ObservableOnSubscribe<ContentResult>() {
                            @Override
                            public void subscribe(ObservableEmitter<ContentResult> emitter) throws Exception {
                                emitter.onNext(ContentResult.ofContent(fBookId, catalog, fRecId, fresult));
                            }
                        });
                    } else {
                        MobclickAgent.onEvent(GlobalApp.getInstance(), "umevt_content_failed", status + "");
                        return Observable.create(new ObservableOnSubscribe<ContentResult>() {
                            @Override
                            public void subscribe(ObservableEmitter<ContentResult> emitter) throws Exception {
                                emitter.onNext(ContentResult.ofFailed(fBookId, catalog, fRecId, "获取章节内容失败..."));
                            }
                        });
                    }
                } else {
                    MobclickAgent.onEvent(GlobalApp.getInstance(), "umevt_content_failed", serverNo + "");
                    return Observable.create(new ObservableOnSubscribe<ContentResult>() {
                        @Override
                        public void subscribe(ObservableEmitter<ContentResult> emitter) throws Exception {
                            emitter.onNext(ContentResult.ofFailed(fBookId, catalog, fRecId, serverNo));
                        }
                    });
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(onSuccess, onError == null ? new Consumer<Throwable>() {
            @Override
            public void accept(Throwable ex) throws Exception {
                ex.fillInStackTrace().printStackTrace();
            }
        } : onError);
    }

    /**
     * 获取章节的内容信息
     */
    private Disposable requestChapterContent(@NonNull final int bookId, final CatalogItem catalog, int recId, @NonNull final Consumer<BookResult> onSuccess, @Nullable Consumer<Throwable> onError) {
        // 检测本地章节文件是否存在，如果存在就直接返回本地的内容
        Observable<BookResult> obLocal = Observable.create(new ObservableOnSubscribe<BookResult>() {
            @Override
            public void subscribe(ObservableEmitter<BookResult> emitter) throws Exception {
                // Runs on the IO scheduler; a stored file is laid out with the view size as read
                // at that moment, and a missing or empty file completes without an item so the
                // remote source is tried.
                String content = CatalogFileStore.readChapterFile(bookId + "", catalog.id + "");
                if (!TextUtils.isEmpty(content)) {
                    // 解析content
                    ChapterLayout chapter = buildSuccessChapter(catalog, content, viewWidth, viewHeight);
                    emitter.onNext(BookResult.ofBook(bookId, catalog, chapter, recId));
                } else {
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        final int fBookId = bookId;
        final int fRecId = recId;
        JSONObject content = JsonUtils.createJsonObject();
        JsonUtils.putValue(content, "wid", bookId);
        JsonUtils.putValue(content, "cid", catalog.id);
        JsonUtils.putValue(content, "rec_id", recId);
        Map<String, String> params = ApiClient.buildParams("/index/consume/pay_single_cont", ApiClient.encodeParams(content));
        // Same request as requestPayContent, but a successful answer is also laid out into pages,
        // and a failed status carries the server's message.
        Observable<BookResult> obRemote = ApiClient.getInstance().request("/index/consume/pay_single_cont", params).subscribeOn(Schedulers.io()).flatMap(new Function<String, Observable<BookResult>>() {
            @Override
            public Observable<BookResult> apply(final String s) throws Exception {
                JSONObject resultObj = JsonUtils.parseJsonObject(s);
                String serverNo = JsonUtils.getString(resultObj, "ServerNo");
                if ("SN000".equals(serverNo)) {
                    JSONObject data = JsonUtils.getJsonObject(resultObj, "ResultData");
                    final int status = JsonUtils.getInt(data, "status");
                    // 1 成功
                    if (status == 1) {
                        String json = JsonUtils.getString(data, "content");
                        if (TextUtils.isEmpty(json)) {
                            // 该章节无内容
                            return Observable.create(new ObservableOnSubscribe<BookResult>() {
                                @Override
                                public void subscribe(ObservableEmitter<BookResult> emitter) throws Exception {
                                    emitter.onNext(BookResult.ofNoContent(fBookId, catalog, fRecId));
                                }
                            });
                        }
                        final String fresult = json;
                        CatalogFileStore.writeChapterFile(fBookId + "", catalog.id + "", json);
                        return Observable.create(new ObservableOnSubscribe<BookResult>() {
                            @Override
                            public void subscribe(ObservableEmitter<BookResult> emitter) throws Exception {
                                // 解析content
                                ChapterLayout chapter = buildSuccessChapter(catalog, fresult, viewWidth, viewHeight);
                                emitter.onNext(BookResult.ofBook(fBookId, catalog, chapter, fRecId));
                            }
                        });
                    } else {
                        MobclickAgent.onEvent(GlobalApp.getInstance(), "umevt_content_failed", status + "");
                        final String message = JsonUtils.getString(data, "msg");
                        return Observable.create(new ObservableOnSubscribe<BookResult>() {
                            @Override
                            public void subscribe(ObservableEmitter<BookResult> emitter) throws Exception {
                                emitter.onNext(BookResult.ofFailed(fBookId, catalog, fRecId, message));
                            }
                        });
                    }
                } else {
                    MobclickAgent.onEvent(GlobalApp.getInstance(), "umevt_content_failed", serverNo + "");
                    // A code other than the success one is also passed to the client's shared
                    // error handling before a failure result is emitted.
                    ApiClient.handleServerError(serverNo);
                    return Observable.create(new ObservableOnSubscribe<BookResult>() {
                        @Override
                        public void subscribe(ObservableEmitter<BookResult> emitter) throws Exception {
                            emitter.onNext(BookResult.ofFailed(fBookId, catalog, fRecId, serverNo));
                        }
                    });
                }
            }
        }).observeOn(AndroidSchedulers.mainThread());

        // concat subscribes to the remote source only after the local one completes empty, and
        // firstElement takes the first result, so a local file means no request is made.
        return Observable.concat(obLocal, obRemote)
                .firstElement()
                .toSingle()
                .subscribe(onSuccess, onError == null ? new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable ex) throws Exception {
                        ex.printStackTrace();
                    }
                } : onError);
    }
    /**
     * 解析文本，存储章节页面数据
     */
    private ChapterLayout buildSuccessChapter(CatalogItem catalog, String con, int width, int height) {
        // 获取标题的画笔
        Paint headerPaint = ReaderSettings.createPaint(PageType.HEADER);
        // 当章标题的画笔
        Paint titlePaint = ReaderSettings.createPaint(PageType.TITLE);
        // 书籍内容的画笔
        Paint contentPaint = ReaderSettings.createPaint(PageType.CONTENT);

        // Lays out the title, then the body, tracking the running baseline in tb; a page is closed
        // whenever the next line would pass bottom, the view height minus itemSize.
        ChapterLayout chapter = ChapterLayout.createSuccess(catalog, width, height);
        chapter.state = LoadState.SUCCESS;
        Page firstPage = new Page(0);

        float tb = ReaderSettings.textPaddingX + 0;
        tb += headerPaint.getTextSize();
        tb += ReaderSettings.coverWidth;

        // 标题
        String title = catalog.title;
        int maxLength = width - ReaderSettings.spacingMedium * 2;
        // 高度减去底部区域
        float bottom = height - ReaderSettings.itemSize;
        int titleSize = 0;
        while (title.length() > 0) {
            // 测量这段文字能显示的最大字符数
            int lineSize = titlePaint.breakText(title, true, maxLength, null);
            TextLine line = new TextLine(title.substring(0, lineSize), titleSize);

            line.left = ReaderSettings.spacingMedium;
            tb += titlePaint.getTextSize();
            line.top = tb;
            firstPage.firstLines.add(line);

            // 偏移
            title = title.substring(lineSize);
            // 将行间隔距离加中,文本不为空，加上文本间隔
            if (title.length() > 0) {
                tb += ReaderSettings.lineHeight;
            }
            // 前一个字符串的数目，最后一个标题所在整个标题的起始首位
            titleSize += lineSize;
        }

        int curPageSize = 0;
        Page lastPage = firstPage;

        // 标题页放不下正文第一行时，正文从下一页开始
        if (tb + ReaderSettings.coverHeight + contentPaint.getTextSize() > bottom) {
            chapter.pages.add(lastPage);
            lastPage = new Page(curPageSize + 1);
            tb = ReaderSettings.textPaddingX + 0;
            tb += + headerPaint.getTextSize();
            tb += ReaderSettings.iconSize;
            curPageSize += 1;
        } else {
            tb += ReaderSettings.coverHeight;
        }

        // The raw content is parsed and formatted, then split on newlines; empty paragraphs are
        // skipped below.
        String[] paragraphs = ContentParser.formatText(ContentParser.parseRaw(con)).split("\n");
        Logger.info("parser content start... paragraphs count:" + paragraphs.length);
        int contentSize = 0;
        for (int i = 0; i < paragraphs.length; i++) {
            if (paragraphs[i].length() == 0) {
                continue;
            }
            // Each paragraph starts with two full-width spaces, which breakText counts like any
            // other characters when wrapping.
            String paragraph = "\u3000\u3000" + paragraphs[i];// 每段开头加两个全角空格
            while (paragraph.length() > 0) {
                int lineSize = contentPaint.breakText(paragraph, true, maxLength, null);
                TextLine line = new TextLine(paragraph.substring(0, lineSize), contentSize);

                line.left = ReaderSettings.spacingMedium;

                tb += contentPaint.getTextSize();

                // The line's height is added before the check, so a line that would end past the
                // bottom opens a new page: with bottom 1800, tb 1760 and text size 48, tb reaches
                // 1808 and the line moves to the next page.
                if (tb > bottom) {
                    chapter.pages.add(lastPage);
                    curPageSize += 1;
                    lastPage = new Page(curPageSize);
                    tb = ReaderSettings.textPaddingX + 0;
                    tb += + headerPaint.getTextSize();
                    tb += ReaderSettings.iconSize;
                    tb += + contentPaint.getTextSize();
                }

                line.top = tb;
                lastPage.lines.add(line);
                paragraph = paragraph.substring(lineSize);

                // 将行间隔距离加中
                if (paragraph.length() > 0) {
                    tb += ReaderSettings.lineHeight;
                }
                contentSize += lineSize;
            }

            if (i < paragraphs.length -1) {// 非最后一段才处理
                contentSize += paragraphs[i].length();
                // Between paragraphs a double line gap is added, unless the gap and one more line
                // would not fit, in which case the next paragraph starts on a fresh page.
                if (tb + ReaderSettings.doubleLineHeight + contentPaint.getTextSize() > bottom) {
                    chapter.pages.add(lastPage);
                    curPageSize += 1;
                    lastPage = new Page(curPageSize);
                    tb = ReaderSettings.textPaddingX + 0;
                    tb += + headerPaint.getTextSize();
                    tb += ReaderSettings.iconSize;
                } else {
                    tb += ReaderSettings.doubleLineHeight;
                }
            }
        }
        Logger.info("parser content end...");
        // The page being filled is always added at the end, so even empty content leaves the title
        // page.
        chapter.pages.add(lastPage);
        return chapter;
    }
    /**
     *  章节列表为空或当前章节不可用
     */
    public boolean isChapterListEmpty() {
        // True when there is no catalog, no current layout, or the layout's state is
        // DIR_LOAD_FAIELD; navigation uses it to decide whether to warn or ask for more.
        return chapters == null || chapters.isEmpty() || currentChapter == null || (currentChapter != null && currentChapter.state == LoadState.DIR_LOAD_FAIELD);
    }
    /**
     * 构建一个空的分章内容
     */
    private ChapterLayout buildEmptyChapter() {
        // Builds the single title page used when there is no chapter to show; its layout comes
        // from createDirFailed.
        Paint headerPaint, titlePaint;
        headerPaint = ReaderSettings.createPaint(PageType.HEADER);
        titlePaint = ReaderSettings.createPaint(PageType.TITLE);

        ChapterLayout chapter = ChapterLayout.createDirFailed();
        Page firstPage = new Page(0);

        float tb = ReaderSettings.textPaddingX + 0;
        tb += + headerPaint.getTextSize();
        tb += ReaderSettings.coverWidth;

        // Without a book, or a title for it (a book opened by its id alone), the fallback text is
        // shown as the title.
        String title = book != null && book.title != null ? book.title : "获取目录失败";
        int maxWidth = viewWidth - ReaderSettings.spacingMedium * 2;
        int height = viewHeight;
        int bottom = height - ReaderSettings.itemSize;
        int title_start_pos = 0;
        while (title.length() > 0) {
            int n = titlePaint.breakText(title, true, maxWidth, null);
            TextLine line = new TextLine(title.substring(0, n), title_start_pos);
            line.left = ReaderSettings.spacingMedium;
            tb += titlePaint.getTextSize();
            line.top = tb;
            firstPage.firstLines.add(line);

            title = title.substring(n);
            if (title.length() > 0) {
                tb += ReaderSettings.lineHeight;
            }
            title_start_pos += n;
        }
        chapter.pages.add(firstPage);
        return chapter;
    }

    public void destroy() {
        // Frees the layouts through release, then drops the view reference.
        release();
        pageView = null;
    }
}
