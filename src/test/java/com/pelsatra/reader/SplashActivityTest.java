/*
 * Checks where SplashActivity leads on first and later runs, what a first run puts on the
 * bookshelf, and how the splash waits for its ad. Before each test a local server is started and
 * READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted. The outcome is steered through two
 * global prefs keys, KEY_PREFER_SEX_SET and LAST_ACCESS_DATE. Screen changes are read from the
 * started-activity queue after advancing the main looper's clock.
 */
package com.pelsatra.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetec.ad.AdManager;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.bookshelf.BookShelfFragment;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.read.ReadActivity;
import com.pelsatra.reader.read.page.PageLoader;
import com.pelsatra.reader.read.view.PageView;
import com.pelsatra.reader.user.PreferSexActivity;
import com.pelsatra.reader.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String nextScreen() {
        // Each call launches a new splash, so prefs changed between calls take effect. It gives
        // the splash three seconds of looper time and throws if nothing was started by then.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunAsksThePreferenceLaterRunsGoToTheMainScreen() {
        // a first run: no preference, no earlier visit (which would show the splash ad)
        PrefsUtils.remove(AppConstants.globalPrefs, "KEY_PREFER_SEX_SET");
        PrefsUtils.remove(AppConstants.globalPrefs, "LAST_ACCESS_DATE");
        assertEquals(PreferSexActivity.class.getName(), nextScreen());
        // The preference is now stored. The second launch must go straight to the main screen.
        PrefsUtils.putBoolean(AppConstants.globalPrefs, "KEY_PREFER_SEX_SET", true);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void aFirstRunShelvesTheBundledBookWhichOpensFromItsCachedChapters() throws Exception {
        // The splash is launched only for the work it does on a first run. Its screen is not kept.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // the shelf that the main screen opens on
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        BookShelfFragment shelf = new BookShelfFragment();
        // commitNow attaches the fragment at once, so its view and grid can be read on the next
        // line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, shelf).commitNow();
        final RecyclerView grid = shelf.getView().findViewById(R.id.RecyclerView);
        ServerStandIn.await(() -> grid.findViewHolderForAdapterPosition(0) != null);
        View book = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("荒原旅人", ((TextView) book.findViewById(R.id.title)).getText().toString());

        // with no server, the reader opens it from the chapters that came with it
        System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:1");
        book.performClick();
        // The reader is built from the intent the shelf's click started, as the system would
        // launch it.
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup();
        final PageLoader loader = ((PageView) reader.get().findViewById(R.id.PageView)).getPageLoader();
        ServerStandIn.await(loader::isPageReady);
        // The page must be ready with chapter 100301 loaded while the server address cannot be
        // reached.
        assertEquals(100301, loader.getChapterId());
        reader.destroy();
        host.destroy();
    }

    private static boolean shows(View view, String text) {
        // A TextView gives its own match, and only groups are searched further. The loop condition
        // stops at once for other views.
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void anEarlierVisitSeesTheSplashAdAndLeavesWhenItEnds() throws Exception {
        PrefsUtils.putBoolean(AppConstants.globalPrefs, "KEY_PREFER_SEX_SET", true);
        PrefsUtils.putString(AppConstants.globalPrefs, "LAST_ACCESS_DATE", "2026-01-01");
        // a fresh ad manager, so its strategies come from this server
        final AdManager old = AdManager.getInstance(GlobalApp.getInstance());
        // After onDestroy, the wait accepts only a new instance that already holds a strategy for
        // position "1".
        AdManager.onDestroy();
        ServerStandIn.await(() -> AdManager.getInstance(GlobalApp.getInstance()) != old
                && AdManager.getInstance(GlobalApp.getInstance()).findStrategy("1") != null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ViewGroup container = splash.findViewById(R.id.AdContainer);
        // no 3 s timer: the ad shows on the ad manager's next tick (5 s at most) and the splash waits for it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds pass and no screen may be started yet, because the splash is still waiting
        // for its ad.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The looper is advanced 100 ms on each poll, so the ad manager's tick can run while the
        // wait goes on.
        ServerStandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shows(container, "广告 101");
        });
        // Six more seconds let the ad run out, after which the splash must move on to
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
