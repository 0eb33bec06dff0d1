/*
 * Starts one server for the whole class and gives each test a new AdManager that has synced its
 * strategies from that server. The tests then drive AdView placements on the Robolectric main
 * looper. Results are read by searching the view tree for the placeholder text an ad shows, and by
 * checking the counters and binding that the manager records on the matching AdStrategy. The
 * splash test also waits for its dismiss callback, and the last test reaches the same flow through
 * a hidden path in RankFragment.
 */
package com.fenbetec.ad;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsatra.reader.ADTestActivity;
import com.pelsatra.reader.R;
import com.pelsatra.reader.ad.AdCallback;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.rank.RankFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad list comes from the stand-in server's /index/ad/adlist; the SDK stand-ins show a
 * placeholder naming the placement ("广告 302" for position 3 of company 2).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class AdManagerTest {

    /**
     * Shared by every test in the class; the manager fetches its ad list from it.
     */
    private static AppServer server;
    private AdManager manager;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerStandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loadStrategies() throws Exception {
        // A fresh manager, so its first sync reaches this server.
        AdManager old = AdManager.getInstance(GlobalApp.getInstance());
        AdManager.onDestroy();
        // Waits until getInstance returns an instance other than the destroyed one, then waits
        // until that instance has loaded position 3.
        ServerStandIn.await(() -> (manager = AdManager.getInstance(GlobalApp.getInstance())) != old);
        ServerStandIn.await(() -> manager.findStrategy("3") != null);
        // A plain Activity, set up through to resumed, that hosts the ad views.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle(int seconds) {
        // Moves the main looper's clock forward by the given seconds, so delayed tasks come due.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
        // Then runs every task that is due at the new time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AdView show(String pos) {
        AdView adView = AdView.create(activity, pos);
        activity.setContentView(adView);
        adView.resume();
        adView.show();
        // Two passes, so work posted while the first pass runs is also carried out.
        idle(0);
        idle(0);
        return adView;
    }

    /**
     * Searches depth first and returns the text of the first TextView that starts with the
     * placeholder prefix, or null if the tree has none.
     */
    public static String placeholderText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith("广告 ")) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = placeholderText(((ViewGroup) view).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    @Test
    public void strategiesFromTheServerBindToTheirPositionsAndShowTheAd() {
        // Position 16 is only checked through canShowAd; position 3 is the one shown.
        assertTrue(AdManager.canShowAd(activity, "16"));
        AdView adView = show("3");

        assertEquals("广告 302", placeholderText(adView));
        AdStrategy strategy = manager.findStrategy("3");
        assertTrue(strategy.isBindedView());
        // A single show counts exactly one exposure on the first plan.
        assertEquals(1, strategy.getAdData().get(0).exposedCnt);
    }

    @Test
    public void aPlanWhoseAdFailsToLoadGivesWayToTheNext() {
        // Position 2, which no screen shows: the manager outlives the test, and other tests' screens keep the server's plans.
        AdStrategy strategy = manager.findStrategy("2");
        // The server's plan now fails (a placement without an id), and a second plan follows.
        strategy.getAdData().get(0).getADData().setAdCid(3).setAdType(1).setAdPosId("");
        // Plan 99 replaces the whole plan list. Its one item has posId next, which is what the
        // placeholder must show.
        AdStrategy.AdPlan next = new AdStrategy.AdPlan();
        next.id = 99;
        next.adPosId = "2";
        next.adDataList = new ArrayList<>(Collections.singletonList(new AdItem().setAdCid(2).setAdType(1).setAdPosId("next")));
        strategy.setAdData(Collections.singletonList(next));

        AdView adView = show("2");

        assertEquals("广告 next", placeholderText(adView));
    }

    @Test
    public void theSplashReportsItsAdAndThenEndsTheSplash() {
        // Slot 0 records the success value reported, and slot 1 records that the dismiss callback
        // ran.
        final boolean[] seen = new boolean[2];
        AdView adView = AdView.create(activity, "1");
        adView.setSplashAdCallback(new AdCallback() {
            @Override
            public void onAdResult(boolean success) {
                seen[0] = success;
            }

            @Override
            public void onAdDismiss() {
                seen[1] = true;
            }
        });
        activity.setContentView(adView);
        adView.resume();
        adView.loadAd();
        idle(0);
        idle(0);
        assertTrue(seen[0]);
        assertEquals("广告 101", placeholderText(adView));

        // Six more seconds pass on the looper before the dismissal is checked.
        idle(6);
        assertTrue(seen[1]);
    }

    @Test
    public void theHiddenAdScreenFromTheRankTabShowsATypedPosition() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RankFragment rank = new RankFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, rank).commitNow();
        // Six taps on the title bar open the hidden screen. The test then builds that screen from
        // the host's next started Intent.
        for (int i = 0; i < 6; i++) {
            rank.getView().findViewById(R.id.MainTitleBar).performClick();
        }
        ADTestActivity test = Robolectric.buildActivity(ADTestActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The screen's first content child holds, by index, a text field for the position, a view
        // to click and the ad container.
        ViewGroup root = (ViewGroup) ((ViewGroup) test.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText("4");
        root.getChildAt(1).performClick();
        // the manager's next tick (every 5 s) shows it
        idle(6);
        // Read after the clock has moved on; await then polls until the placeholder appears.
        final View container = root.getChildAt(2);
        ServerStandIn.await(() -> placeholderText(container) != null);

        assertEquals("广告 401", placeholderText(container));
    }
}
