/*
 * Drives a PageLoader directly through a PageView set in a plain Activity at 1080 by 1920, with no
 * ReadActivity. The test class is its own DataLoadListener. The fields page, lastPage, chapter and
 * ended record the loader's callbacks, and the tests wait on or assert those fields. One server
 * serves the whole class, while setUp builds a new view and loader and resets the text size for
 * each test. open writes chapters 1 and 2 of book 1001 to the chapter cache, so the server
 * supplies chapter 3 and is asked for chapter 4, the VIP one.
 */
package com.pelsatra.reader.read.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.catalog.CatalogFileStore;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.chapter.CatalogItem;
import com.pelsatra.reader.read.type.FlipMode;
import com.pelsatra.reader.read.view.PageView;
import com.pelsatra.reader.read.view.ReaderSettings;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class PageLoaderTest implements PageLoader.DataLoadListener {
    private static AppServer server;
    private PageView view;
    private PageLoader loader;
    /**
     * Each starts at -1 until the loader calls back, so a missing callback can be told apart from
     * page 0.
     */
    private int page = -1, lastPage = -1, chapter = -1;
    private boolean ended;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerStandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // Settings are static; every test starts from the smallest text.
        while (ReaderSettings.decreaseTextSize()) ;
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new PageView(activity);
        // The fixed size gives pages a known layout. Taps use x 1000 and 100 near the right and
        // left edges, at y 960, the middle.
        activity.setContentView(view, new ViewGroup.LayoutParams(1080, 1920));
        // Idling lets the view be measured and laid out before the loader is used.
        shadowOf(Looper.getMainLooper()).idle();
        loader = view.getPageLoader();
        loader.setOnDataLoadListener(this);
    }

    /** Opens book 1001 of the stand-in server at the given chapter; chapters 1 and 2 are cached long. */
    private void open(int order) throws Exception {
        StringBuilder text = new StringBuilder();
        // 600 long paragraphs make each cached chapter far longer than one page.
        for (int i = 0; i < 600; i++) {
            text.append("第").append(i).append("段，少年持剑入星河，一路斩尽不平事，星光落在剑上。\n");
        }
        List<CatalogItem> chapters = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            CatalogItem item = new CatalogItem();
            item.id = 100100 + i;
            item.title = "第" + i + "章";
            // Only the fourth chapter is marked VIP.
            item.isVip = i == 4 ? 1 : 0;
            chapters.add(item);
            // Only chapters 1 and 2 are written to the cache. Chapters 3 and 4 have to come from
            // the server.
            if (i < 3) {
                CatalogFileStore.writeChapterFile("1001", "" + item.id, text.toString());
            }
        }
        Book book = new Book();
        book.id = 1001;
        book.title = "星河剑歌";
        book.lastOrder = order;
        loader.openBook(book, chapters);
        // The idle runs what openBook posted, and the wait covers the chapter's load.
        shadowOf(Looper.getMainLooper()).idle();
        ServerStandIn.await(() -> loader.isLoaded());
    }

    private void tap(float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 960, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 960, 0));
    }

    @Test
    public void chapterIsLaidOutIntoPagesAndATapOnTheRightTurnsInEachFlipMode() throws Exception {
        open(0);
        // lastPage comes from onChapterChanged. More than 4 pages lets the loop turn once for each
        // flip mode without reaching the chapter end.
        assertTrue("pages " + lastPage, lastPage > 4);
        assertEquals(0, page);
        for (FlipMode mode : FlipMode.values()) {
            ReaderSettings.setFlipMode(mode.getIndex());
            // The renderer is rebuilt so the new flip mode takes effect before the tap.
            view.rebuildRenderer();
            int before = page;
            // Each mode must advance exactly one page.
            tap(1000);
            assertEquals(mode.name(), before + 1, page);
        }
        // After four forward turns from page 0, a left tap goes back to page 3.
        tap(100);
        assertEquals(3, page);
        // Past the chapter's last page the next chapter opens at its first page.
        loader.jumpToPage(lastPage);
        tap(1000);
        // The next chapter is awaited through onPageChanged.
        ServerStandIn.await(() -> chapter == 1);
        assertEquals(0, page);
        // A jump from the catalog opens the chosen chapter.
        loader.jumpToChapter(0);
        ServerStandIn.await(() -> chapter == 0);
    }

    @Test
    public void aCancelledTurnBackInsideTheChapterJustEnteredStaysInThatChapter() throws Exception {
        open(0);
        loader.jumpToPage(lastPage);
        // nextPage on the last page moves the loader into chapter 1.
        loader.nextPage();
        ServerStandIn.await(() -> chapter == 1);
        // A turn forward and then back, followed by swapPages, must leave the loader in chapter 1
        // rather than back in chapter 0.
        loader.nextPage();
        loader.prevPage();
        // what PageView does when the turn is let go before it completes
        loader.swapPages();
        assertEquals(1, loader.getChapterIndex());
    }

    @Test
    public void largerTextRelaysTheChapterIntoMorePages() throws Exception {
        open(0);
        int pages = lastPage;
        while (ReaderSettings.increaseTextSize()) ;
        // reloadCurrent lays the open chapter out again at the new, largest size.
        loader.reloadCurrent();
        ServerStandIn.await(() -> lastPage > pages);
    }

    @Test
    public void refusedChapterShowsTheRetryPageAndTheLastChapterEndsTheBook() throws Exception {
        open(3);
        // Chapter index 3 is the VIP chapter the server refuses, and a drawn page rect marks its
        // retry page.
        ServerStandIn.await(() -> loader.pageRect.width() > 0);
        // Chapter index 3 is the last of the four, so a right tap calls onLoadNeeded, which sets
        // ended.
        tap(1000);
        assertTrue(ended);
    }

    @Override
    public void onPageChanged(int lastChapterIndex, int chapterIndex) {
        // Only the new chapter index is kept.
        chapter = chapterIndex;
    }

    /**
     * Not used by these tests.
     */
    @Override
    public void onContentReady(String chapterTitle, boolean forward, boolean showFooter) {
    }

    @Override
    public void onChapterChanged(int lastPageIndex) {
        // The index of the last page of the chapter just laid out.
        lastPage = lastPageIndex;
    }

    @Override
    public void onPageSelected(int position) {
        page = position;
    }

    @Override
    public void onLoadNeeded() {
        ended = true;
    }
}
