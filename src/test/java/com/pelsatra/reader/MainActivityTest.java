/*
 * Exercises MainActivity against a local server started before and stopped after every test. start
 * records each activity controller so tearDown can destroy every screen a test opened, including
 * second launches. Global state that outlives a test is put back afterwards: the user settings,
 * FreshUserTipDialog and preset book fields. Several tests drive the screen through EventBus
 * messages, the shadow's started-activity queue and the latest toast or dialog.
 */
package com.pelsatra.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelsatra.reader.ad.AdStatReporter;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.bookdetail.BookDetailActivity;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.view.FreshUserTipDialog;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.entity.UserManager;
import com.pelsatra.reader.read.ReadActivity;
import com.pelsatra.reader.read.view.ReaderSettings;
import com.pelsatra.reader.user.LoginActivity;
import com.pelsatra.reader.user.UpdateInfoActivity;
import com.pelsatra.reader.util.PathUtils;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.version.NormalUpdateAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private AppServer server;
    /**
     * Every controller made by start, in launch order. The last one is the activity start returns.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        // destroyed screens leave the event bus, which outlives the test
        for (ActivityController<MainActivity> controller : started) controller.destroy();
        // the user is a guest again, as in a fresh process
        GlobalApp.getSettings().userId = 0;
        GlobalApp.getSettings().isVisitor = false;
        FreshUserTipDialog.reset();
        server.stop();
    }

    private MainActivity start() {
        // setup takes the activity through create, start and resume before the test touches it.
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        return started.get(started.size() - 1).get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * This pops the next started activity from the shadow's queue. It throws a
     * NullPointerException if the screen started nothing.
     */
    private static String nextScreen(MainActivity activity) {
        // lets ButterKnife take clicks again (its debounce is shared by every screen)
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Only the message with code Integer.MAX_VALUE - 12 carries an object, a book Recommend with
     * id 1. The other codes send what alone. The 400 ms of looper time lets subscribers on the
     * main thread handle the message before the caller asserts.
     */
    private static void post(int what, boolean sticky) {
        Message msg = Message.obtain();
        msg.what = what;
        if (what == Integer.MAX_VALUE - 12) {
            Recommend recommend = new Recommend(Recommend.TYPE_BOOK);
            recommend.book.id = 1;
            msg.obj = recommend;
        }
        if (sticky) EventBus.getDefault().postSticky(msg);
        else EventBus.getDefault().post(msg);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static boolean updateOffered() {
        // A dialog counts only if it is an update dialog that is still showing. Dismissed ones
        // stay in ShadowDialog's list.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof NormalUpdateAlertDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    private static String lastToast() {
        // The text is read from R.id.textView inside the toast's custom view. An empty string
        // stands for no toast at all.
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        final MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.ViewPager);
        int[] tabs = {R.id.RadioButtonShelf, R.id.RadioButtonStore, R.id.RadioButtonSort, R.id.RadioButtonFind};
        // The tabs are clicked in order, and the pager index must follow the tab's place in the
        // array: shelf 0, store 1, sort 2, find 3.
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        // the store fills in from the server's books
        ServerStandIn.await(() -> contains(activity.getWindow().getDecorView(), "星河剑歌"));
    }

    private static boolean contains(View view, String text) {
        // This is a depth-first search for a TextView whose text equals the given string exactly.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (contains(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        MainActivity activity = start();
        // A file is put in the cache directory and a key in the cache prefs first, so that
        // emptying both can be seen afterwards.
        final File cached = new File(PathUtils.getCacheDirectory(), "chapter.txt");
        Files.write(cached.toPath(), "text".getBytes(StandardCharsets.UTF_8));
        PrefsUtils.putString(AppConstants.cachePrefs, "KEY_CACHED", "value");

        activity.findViewById(R.id.ClearItem).performClick();
        ServerStandIn.await(() -> "清理完成！".equals(lastToast()));
        // This is checked only after the completion toast, because the clearing finishes after the
        // click returns.
        assertTrue(!cached.exists() && AppConstants.cachePrefs.getAll().isEmpty());
    }

    @Test
    public void nightModeSwitchesAndStays() {
        // Night mode is switched off first, so the click must turn it on whatever an earlier test
        // left stored.
        ReaderSettings.setNightMode(false);
        MainActivity activity = start();
        activity.findViewById(R.id.navNightMode).performClick();

        assertTrue(ReaderSettings.isNightMode());
        assertEquals("日间模式", text(activity, R.id.navNightMode));
        // A second launch must show the same label, so the mode is kept outside the activity.
        assertEquals("日间模式", text(start(), R.id.navNightMode));
    }

    @Test
    public void aNewerVersionIsOfferedAnEqualOneIsNot() throws Exception {
        // the stand-in's version record (1.2.2) is newer than this build
        start();
        ServerStandIn.await(MainActivityTest::updateOffered);

        server.stop();
        // The server is restarted with its version record equal to this build's VERSION_NAME.
        // ShadowDialog.reset drops the earlier dialog so updateOffered sees only the new launch.
        server = ServerStandIn.start(data -> data.getJSONObject("version").put("version", AppConfig.VERSION_NAME));
        ShadowDialog.reset();

        MainActivity activity = start();
        activity.findViewById(R.id.UpdateItem).performClick();
        ServerStandIn.await(() -> "已是最新版本！".equals(lastToast()));
        assertTrue(!updateOffered());
    }

    @Test
    public void theUserRowLogsAGuestInThenSendsAVisitorToLoginAndAMemberToTheirInfo() throws Exception {
        final MainActivity activity = start();
        final UserManager user = GlobalApp.getSettings();
        activity.findViewById(R.id.InfoItem).performClick();
        // The first click must get the guest a user id and show it in the ID row.
        ServerStandIn.await(() -> user.userId > 0 && text(activity, R.id.UserId).equals("我的ID：" + user.userId));
        // a new user has no free ad days: ads still show
        assertFalse(AdStatReporter.isAdFreeActive());

        // After that login the user counts as a visitor, so the same row now leads to
        // LoginActivity. Clearing isVisitor makes the user a member, and the row then leads to
        // UpdateInfoActivity.
        activity.findViewById(R.id.InfoItem).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(activity));
        user.isVisitor = false;
        activity.findViewById(R.id.InfoItem).performClick();
        assertEquals(UpdateInfoActivity.class.getName(), nextScreen(activity));
    }

    @Test
    public void aSingleBackOnlyWarnsTwoWithinTwoSecondsLeave() {
        MainActivity activity = start();
        // No looper time passes between the two presses, so they count as within two seconds.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("再按一次退出应用", lastToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBusMessagesToggleTheMenuSwitchTabsRefreshTheUserAndOpenAPushedBook() {
        // a push opened before the main screen waits as a sticky message
        post(Integer.MAX_VALUE - 12, true);
        MainActivity activity = start();
        // The sticky push must open the book's detail screen on launch and be removed from the
        // bus, so a later launch does not open it again.
        assertEquals(BookDetailActivity.class.getName(), nextScreen(activity));
        assertNull(EventBus.getDefault().getStickyEvent(Message.class));

        ViewPager pager = activity.findViewById(R.id.ViewPager);
        // As these asserts show, code MAX_VALUE - 10 selects page 0 and MAX_VALUE - 5 selects page
        // 1. MAX_VALUE toggles the sliding menu, and MAX_VALUE - 3 rereads the user id into the ID
        // row.
        post(Integer.MAX_VALUE - 10, false);
        assertEquals(0, pager.getCurrentItem());
        post(Integer.MAX_VALUE - 5, false);
        assertEquals(1, pager.getCurrentItem());

        post(Integer.MAX_VALUE, false);
        assertTrue(activity.getSlidingMenu().isMenuShowing());
        post(Integer.MAX_VALUE, false);
        assertFalse(activity.getSlidingMenu().isMenuShowing());

        GlobalApp.getSettings().userId = 77;
        post(Integer.MAX_VALUE - 3, false);
        assertEquals("我的ID：77", text(activity, R.id.UserId));
    }

    @Test
    public void aBuildsPresetBookOpensOnTheFirstLaunchOnly() {
        // The preset book lives in static fields, so finally clears them for every later test.
        AppConfig.BOOK_ID = "1";
        AppConfig.BOOK_NAME = "星河剑歌";
        // a very first launch: no earlier visit stored by another test
        PrefsUtils.remove(AppConstants.globalPrefs, "LAST_ACCESS_DATE");
        try {
            MainActivity activity = start();
            assertEquals(ReadActivity.class.getName(), nextScreen(activity));
            // the started-screens queue is the whole app's: empty it before the second launch
            while (shadowOf(activity).getNextStartedActivity() != null) {
            }
            // The second launch must start nothing, because the first launch has stored its visit.
            assertNull(shadowOf(start()).getNextStartedActivity());
        } finally {
            AppConfig.BOOK_ID = "";
            AppConfig.BOOK_NAME = "";
        }
    }
}
