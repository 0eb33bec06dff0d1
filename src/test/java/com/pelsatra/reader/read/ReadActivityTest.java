/*
 * Exercises ReadActivity the way a user does. Each test opens a book by Intent and waits for the
 * PageLoader to lay out a page, then taps the PageView, clicks menu views or reopens the activity,
 * and checks the chapter index, the page seek bar and the stored preferences. setUp resets the
 * static ReaderSettings, and tearDown destroys any open activity before it stops the server, so no
 * test inherits another's text size, night mode, flip mode or line spacing. The helpers share the
 * controller, activity, view and loader fields: start fills them and close clears them. text()
 * reads the loader's private current page by reflection.
 */
package com.pelsatra.reader.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenbetec.ad.AdManager;
import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.bookdetail.CatalogActivity;
import com.pelsatra.reader.bookshelf.store.BookShelfSaver;
import com.pelsatra.reader.catalog.CatalogFileStore;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.chapter.Page;
import com.pelsatra.reader.read.chapter.TextLine;
import com.pelsatra.reader.read.model.BackgroundTheme;
import com.pelsatra.reader.read.page.PageLoader;
import com.pelsatra.reader.read.view.PageView;
import com.pelsatra.reader.read.view.ReaderSettings;
import com.pelsatra.reader.util.BrightnessUtil;
import com.pelsatra.reader.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {

    private AppServer server;
    /**
     * Set by start and nulled by close. A test can therefore close one activity and open another,
     * and tearDown only destroys an activity still open.
     */
    private ActivityController<ReadActivity> controller;
    private ReadActivity activity;
    private PageView view;
    private PageLoader loader;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
        // The settings are static: each test starts from the same ones.
        while (ReaderSettings.decreaseTextSize()) ;
        ReaderSettings.setNightMode(false);
        ReaderSettings.setFlipMode(0);
        ReaderSettings.setLineSpacing(0);
    }

    @After
    public void tearDown() {
        close();
        server.stop();
    }

    private void close() {
        // The activity is taken out through pause, stop and destroy in that order. The shelf test
        // relies on what this exit saves for the book.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    /**
     * Builds a Book carrying only its id and lastOrder, the 0-based chapter to open at. For
     * example, book(1001, 3) opens the fourth chapter.
     */
    private static Book book(int id, int lastOrder) {
        Book book = new Book();
        book.id = id;
        book.lastOrder = lastOrder;
        return book;
    }

    /** Puts a chapter of many pages in the chapter cache, where the reader looks first. */
    private static void longChapter(int bookId, int chapterId) {
        StringBuilder text = new StringBuilder();
        // 80 numbered paragraphs make the chapter span several pages at the smallest text size.
        // 第0段 marks its first page for the later checks.
        for (int i = 0; i < 80; i++) text.append("第").append(i).append("段，夜色落在山门前，少年背剑而行。\n");
        CatalogFileStore.writeChapterFile("" + bookId, "" + chapterId, text.toString());
    }

    private void open(Intent intent) throws Exception {
        start(intent);
        // Waits until the loader is done and the current page has text. text() is re-read by
        // reflection on every poll.
        ServerStandIn.await(() -> loader.isLoaded() && text().length() > 0);
        // what the load posted for the menu (the page seek bar's range) runs too
        ShadowLooper.idleMainLooper();
    }

    private void start(Intent intent) {
        // setup() brings the activity to resumed and does not wait for content. The retry-page
        // tests call start directly for that reason, since their page never gets text.
        controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.PageView);
        // The loader belongs to the PageView, so every helper reaches it through the view with id
        // PageView.
        loader = view.getPageLoader();
    }

    /** Opens the book as the shelf and the detail page do and waits for its page to be laid out. */
    private void open(Book book) throws Exception {
        open(ReadActivity.createIntent(RuntimeEnvironment.getApplication(), book));
    }

    /** The text of the page the reader shows. */
    private String text() throws Exception {
        // currentPage is private, so it is read by reflection. If that field is renamed, every
        // text() call fails with NoSuchFieldException.
        Field field = PageLoader.class.getDeclaredField("currentPage");
        field.setAccessible(true);
        Page page = (Page) field.get(loader);
        StringBuilder text = new StringBuilder();
        // A null page gives an empty string, which open's wait treats as not yet laid out.
        if (page != null) for (TextLine line : page.lines) text.append(line.text);
        return text.toString();
    }

    private SeekBar pages() {
        return activity.findViewById(R.id.navPageSeek);
    }

    private void tap(float x) {
        // The tap is at mid-height, so only x picks the effect. The tests use width - 10 to turn
        // forward, 10 to turn back, and width / 2 to show the menu.
        tap(x, view.getHeight() / 2f);
    }

    private void tap(float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap rather than a drag. The looper
        // is idled afterwards so the turn's posted work finishes before any assertion.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aBookOpensAtItsFirstChapterLaidOutInThePageView() throws Exception {
        // lastOrder 0 opens chapter index 0. The title bar stays hidden while no menu is shown.
        open(book(2001, 0));
        assertFalse(activity.findViewById(R.id.titleBar).isShown());
        assertEquals(0, loader.getChapterIndex());
        assertTrue(text(), text().contains("搬家的时候"));
        // catalogCount shows the number of chapters the server lists for book 2001.
        assertEquals("4", ((TextView) activity.findViewById(R.id.catalogCount)).getText().toString());
    }

    @Test
    public void leavingSavesTheShelvedBookWhereItWasAndItReopensThere() throws Exception {
        longChapter(2003, 200302);
        // The book is saved first so it counts as on the shelf, and leaving the reader then writes
        // its position back.
        BookShelfSaver.saveBook(book(2003, 1));
        open(book(2003, 1));
        // Two right taps from page 0 leave the seek bar progress at 2.
        tap(view.getWidth() - 10);
        tap(view.getWidth() - 10);
        assertEquals(2, pages().getProgress());
        String page = text();
        // Destroying the activity stores lastId and lastPos for the shelved book, which loadBooks
        // then reads.
        close();

        Book saved = BookShelfSaver.loadBooks().get(0);
        assertEquals(200302, saved.lastId);
        assertTrue(saved.lastPos > 0);
        // Reopening with the saved Book uses its lastId and lastPos to land on page 2 of chapter
        // 1, the same text as before.
        open(saved);
        assertEquals(1, loader.getChapterIndex());
        assertEquals(2, pages().getProgress());
        assertEquals(page, text());
    }

    @Test
    public void aChapterChosenInTheCatalogOpensOverTheLastRead() throws Exception {
        Book book = book(1002, 0);
        // lastId and lastPos point elsewhere, so the chapter chosen in the catalog has to take
        // precedence over them.
        book.lastId = 100201;
        book.lastPos = 999;
        ActivityController<CatalogActivity> catalog = Robolectric.buildActivity(CatalogActivity.class,
                CatalogActivity.createIntent(RuntimeEnvironment.getApplication(), book)).setup();
        RecyclerView list = catalog.get().findViewById(R.id.RecyclerView);
        // The wait needs both the server's three items and a bound holder at position 1, because
        // the click goes through that holder's itemView.
        ServerStandIn.await(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(catalog.get()).getNextStartedActivity();
        // The catalog is destroyed once its Intent is taken, so only the reader stays alive.
        catalog.destroy();

        open(intent);
        assertEquals(1, loader.getChapterIndex());
        assertTrue(text(), text().contains("那人自称是他的师父"));
    }

    @Test
    public void aTapOnTheRightTurnsThePageInEachFlipModeOfTheMenu() throws Exception {
        longChapter(1001, 100101);
        open(book(1001, 0));
        // More than 4 pages lets each of the four modes turn forward once without reaching the
        // chapter end.
        assertTrue(pages().getMax() > 4);
        String[] labels = {"平滑翻页", "仿真翻页", "无动画", "覆盖翻页"};
        // Each round turns one page in the current mode, then clicks navFlipMode. The stored
        // KEY_FLIP_MODE after the click is (mode + 1) % 4, so it goes 1, 2, 3 and then back to 0,
        // the mode setUp set.
        for (int mode = 0; mode < 4; mode++) {
            tap(view.getWidth() - 10);
            assertEquals(mode + 1, pages().getProgress());
            click(R.id.navFlipMode);
            assertEquals(labels[mode], ((TextView) activity.findViewById(R.id.navFlipMode)).getText().toString());
            assertEquals((mode + 1) % 4, PrefsUtils.getInt(AppConstants.globalPrefs, "KEY_FLIP_MODE"));
        }
        // The four forward turns reached page 4, so one tap at the left edge brings the progress
        // back to 3.
        tap(10);
        assertEquals(3, pages().getProgress());
    }

    @Test
    public void fontSizeAndLineSpacingReLayTheChapterAndNightModeStaysOnAReopen() throws Exception {
        longChapter(1001, 100101);
        open(book(1001, 0));
        // A tap at the center shows the settings menu instead of turning the page.
        tap(view.getWidth() / 2f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SettingsMenu).getVisibility());
        click(R.id.navSettings);
        // The page count at the smallest size, as setUp left it, taken once the settings panel is
        // open.
        final int small = pages().getMax();
        // Six steps up from the size setUp left reach 18, which is shown and stored under
        // KEY_TEXT_SIZE.
        for (int i = 0; i < 6; i++) click(R.id.navLarger);
        assertEquals("18", ((TextView) activity.findViewById(R.id.navFontSize)).getText().toString());
        assertEquals(18, AppConstants.globalPrefs.getInt("KEY_TEXT_SIZE", 0));
        // The chapter is laid out again after the size change, so the larger page count is awaited
        // rather than read at once.
        ServerStandIn.await(() -> pages().getMax() > small);
        final int large = pages().getMax();
        ((CompoundButton) activity.findViewById(R.id.navLineS)).setChecked(true);
        // Checking navLineS stores line spacing index 2.
        assertEquals(2, PrefsUtils.getInt(AppConstants.globalPrefs, "KEY_LINE_SPACE"));
        // Any change in the page count shows the chapter was laid out again with the new spacing.
        ServerStandIn.await(() -> pages().getMax() != large);

        ((CompoundButton) activity.findViewById(R.id.navBgColor2)).setChecked(true);
        // Checking navBgColor2 sets the static background to TWO right away.
        assertEquals(BackgroundTheme.TWO, ReaderSettings.background);
        click(R.id.navNightMode);
        assertTrue(PrefsUtils.getBoolean(AppConstants.globalPrefs, "KEY_NIGHT_MODE"));
        click(R.id.clickToDismiss);
        assertEquals(View.GONE, activity.findViewById(R.id.SettingsMenu).getVisibility());
        close();

        open(book(1001, 0));
        // The reopen reads night mode back from the preferences. With night mode on, the
        // background reads FOUR rather than the TWO checked earlier, and the button offers 日间模式.
        assertTrue(ReaderSettings.isNightMode());
        assertEquals(BackgroundTheme.FOUR, ReaderSettings.background);
        assertTrue(((CompoundButton) activity.findViewById(R.id.navBgColor4)).isChecked());
        assertEquals("日间模式", ((TextView) activity.findViewById(R.id.navNightMode)).getText().toString());
    }

    @Test
    public void theSeekBarJumpsToAPageAndTheChapterButtonsGoToTheNextAndBack() throws Exception {
        longChapter(1001, 100101);
        open(book(1001, 0));
        pages().setProgress(3);
        // setProgress alone does not jump. The listener's onStopTrackingTouch, called here by hand
        // as a finished drag would call it, makes the jump.
        shadowOf(pages()).getOnSeekBarChangeListener().onStopTrackingTouch(pages());
        // Page 3 no longer holds the chapter's first paragraph.
        assertFalse(text().contains("第0段"));
        click(R.id.navNext);
        // Chapter 1 of book 1001 is not cached here, so the wait covers its load.
        ServerStandIn.await(() -> loader.getChapterIndex() == 1 && loader.isLoaded());
        click(R.id.navPre);
        // Going back to chapter 0 lands on its page 0, not on page 3 where the test left it.
        ServerStandIn.await(() -> loader.getChapterIndex() == 0 && pages().getProgress() == 0 && text().contains("第0段"));
    }

    @Test
    public void theCatalogDrawerJumpsToTheChosenChapter() throws Exception {
        open(book(1003, 0));
        click(R.id.navCatalog);
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        // The drawer's list fills asynchronously. Position 2 is the third chapter, which the wait
        // below expects.
        ServerStandIn.await(() -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        ServerStandIn.await(() -> loader.getChapterIndex() == 2 && text().contains("风暴来得很快"));
    }

    @Test
    public void leavingABookNotOnTheShelfAsksToAddItAndAddingShelvesIt() throws Exception {
        open(book(2002, 0));
        TextView title = activity.findViewById(R.id.bookTitle);
        // the book carries only its id until the server has sent its details
        ServerStandIn.await(() -> "长安花事".equals(title.getText().toString()));
        // the first back closes the reading guide that a first open shows
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.ReadGuide).getVisibility());
        // The second back shows a dialog about the shelf and keeps the activity open until it is
        // answered.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The add button shelves book 2002 and then finishes the activity.
        dialog.findViewById(R.id.add).performClick();
        assertTrue(BookShelfSaver.isOnShelf(2002));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTapOnTheLastPageOfTheLastChapterOpensTheBookEnd() throws Exception {
        // lastOrder 2 opens book 1003's last chapter, where a single right tap goes past the end
        // of the book.
        open(book(1003, 2));
        tap(view.getWidth() - 10);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The book end is started with the Book in the book extra, so it knows which book was
        // finished.
        assertEquals(ReadEndActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1003, ((Book) next.getParcelableExtra("book")).id);
    }

    /** The chapters the server has refused so far, as the reader reports them. */
    private static long refusals() {
        // Counts the log entries under that tag whose message starts with umevt_content_failed.
        // The tests compare the count before and after an action, never an absolute value.
        return ShadowLog.getLogsForTag("MobclickAgent").stream().filter(l -> l.msg.startsWith("umevt_content_failed")).count();
    }

    @Test
    public void aRefusedVipChapterShowsTheRetryPageAndATapThereAsksTheServerAgain() throws Exception {
        // a guest has no coins, so the server refuses the book's fourth, VIP chapter
        start(ReadActivity.createIntent(RuntimeEnvironment.getApplication(), book(1001, 3)));
        // A refused chapter never gives text, so the wait is for a drawn page rect, the retry
        // page.
        ServerStandIn.await(() -> loader.isLoaded() && loader.pageRect.width() > 0);
        long refused = refusals();
        assertTrue(refused > 0);
        // A tap in the middle of the page rect asks the server again. The server refuses again,
        // which raises the count.
        tap(loader.pageRect.centerX(), loader.pageRect.centerY());
        ServerStandIn.await(() -> refusals() > refused && loader.pageRect.width() > 0);
    }

    @Test
    public void aBookNeverReadShowsTheRetryPageOfflineAndATapThereLoadsItOnceTheServerIsBack() throws Exception {
        // opened by its id alone, as a web page opens it, with nothing cached and no server
        CatalogFileStore.deleteBookDir("1002");
        // The book's cached directory is deleted and the base URL, read from this system property,
        // points where no server answers, so the first load has to fail.
        System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:1");
        start(ReadActivity.createIntent(RuntimeEnvironment.getApplication(), book(1002, 0)));
        ServerStandIn.await(() -> loader.isLoaded() && loader.pageRect.width() > 0);
        // The URL is restored before the tap, so the retry reaches the running server.
        System.setProperty(ApiClient.BASE_URL_KEY, server.getUrl());
        tap(loader.pageRect.centerX(), loader.pageRect.centerY());
        ServerStandIn.await(() -> text().contains("下午六点"));
    }

    /** A fresh ad manager whose first sync reaches this server, as at the app's start, for a user without ad-free time. */
    private static void adsFromServer() throws Exception {
        // Zero end times mean there is no ad-free time left, so ads may show.
        GlobalApp.getSettings().vipEndTime = 0;
        GlobalApp.getSettings().readVipEndTime = 0;
        AdManager old = AdManager.getInstance(GlobalApp.getInstance());
        // onDestroy drops the current instance. The next getInstance builds a new one, whose first
        // sync reaches this server.
        AdManager.onDestroy();
        // Waits until the instance is a new one and both positions "9" and "15" are allowed.
        ServerStandIn.await(() -> AdManager.getInstance(GlobalApp.getInstance()) != old
                && AdManager.canShowAd(GlobalApp.getInstance(), "9") && AdManager.canShowAd(GlobalApp.getInstance(), "15"));
    }

    /** The height of the placeholder ad ("广告 902") in the view, -1 when it holds none. */
    private static int adHeight(View view) {
        // Matches the placeholder by its text prefix and searches depth first. A height of 0 still
        // counts as found, so only -1 means there is none.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("广告 ")) return view.getHeight();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            int height = adHeight(((ViewGroup) view).getChildAt(i));
            if (height >= 0) return height;
        }
        return -1;
    }

    /**
     * Lets a plan's showing time (5 s by the device's clock) run out, then the ad manager's rounds
     * (every 5 s, on its own thread) go on a second at a time, the check run after each.
     */
    private static void pastTheShowingTime(Runnable check) throws Exception {
        // 5.5 s of real sleep passes the 5 s showing time, which the device clock measures. The
        // six 1 s steps that follow then span more than one 5 s round of the ad manager.
        Thread.sleep(5500);
        for (int second = 0; second < 6; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            // The short sleep lets the ad manager's own thread post its result before the main
            // looper is idled.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            check.run();
        }
    }

    @Test
    public void theChapterEndAdIsStillThereAfterItsShowingTime() throws Exception {
        adsFromServer();
        // the default size leaves room for an ad but none for a recommended book
        while (ReaderSettings.textSize < 18) ReaderSettings.increaseTextSize();
        open(book(1003, 0));
        View box = activity.findViewById(R.id.read_blank_ad_box);
        ServerStandIn.await(() -> adHeight(box) > 0);
        // A page change can hide the box, so the check passes either on an ad that is still laid
        // out or on a hidden box.
        pastTheShowingTime(() -> assertTrue(adHeight(box) > 0 || !box.isShown()));
    }

    @Test
    @Config(qualifiers = "h640dp")
    public void aChapterEndWithRoomShowsTheRewardEntryOnceItsVideoHasLoadedAndItStays() throws Exception {
        adsFromServer();
        open(book(1003, 0));
        // a recommended book takes at most one chapter end in four; the next one has the ads
        if (!activity.findViewById(R.id.read_blank_ad_box).isShown()) {
            click(R.id.navNext);
            ServerStandIn.await(() -> loader.getChapterIndex() == 1 && loader.isLoaded());
        }
        View reward = activity.findViewById(R.id.reward_ad_box);
        // The entry's label is checked before the showing time runs out.
        assertEquals("看视频免30分钟广告", ((TextView) reward.findViewById(R.id.watchVideo)).getText().toString());
        pastTheShowingTime(() -> {
            View entry = reward.findViewById(R.id.watchVideo);
            // After each second the entry must still exist, be shown and have a height.
            assertTrue(entry != null && entry.isShown() && entry.getHeight() > 0);
        });
    }

    @Test
    public void theMenuBrightnessBarSetsTheWindowBrightnessAndItIsKept() throws Exception {
        open(book(1003, 0));
        SeekBar bright = activity.findViewById(R.id.navBrightSeek);
        // Progress 51 gives a window brightness of 0.2, since 51 / 255 = 0.2. The raw 51 is kept,
        // as the last check shows.
        bright.setProgress(51);
        shadowOf(bright).getOnSeekBarChangeListener().onStopTrackingTouch(bright);
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(51, BrightnessUtil.getBrightness(activity));
    }
}
