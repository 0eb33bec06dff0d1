/*
 * Builds AdStrategy and AdStrategy.AdPlan objects by hand, with no server or views. The tests
 * check plan rotation, the daily exposure cap, the extra timed showing and the daily reset by
 * setting counters and timestamps directly.
 */
package com.fenbetec.ad;

import com.pelsatra.reader.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdStrategyTest {

    /**
     * Every plan gets a 30-second showTime and one item whose posId is k followed by the id, such
     * as k1.
     */
    private static AdStrategy.AdPlan plan(int id, String pos, int showNum) {
        AdStrategy.AdPlan plan = new AdStrategy.AdPlan();
        plan.id = id;
        plan.adPosId = pos;
        plan.exposedLimit = showNum;
        plan.showTime = 30;
        plan.adDataList = new ArrayList<>(Collections.singletonList(new AdItem().setAdCid(1).setAdPosId("k" + id)));
        return plan;
    }

    @Test
    public void plansRotateInOrderAndSkipThoseOverTheirDailyCap() {
        AdStrategy strategy = new AdStrategy().setAdPosId("3");
        AdStrategy.AdPlan a = plan(1, "3", 1);
        AdStrategy.AdPlan b = plan(2, "3", 0);
        AdStrategy.AdPlan c = plan(3, "3", 0);
        strategy.setAdData(Arrays.asList(a, b, c));
        // The strategy is started before plans are asked for, as in every test in this class.
        strategy.start();

        assertEquals(a, strategy.getAvailablePlan());
        // The next plan is the one after the current plan in list order.
        assertEquals(b, strategy.getNextWorkAvailablePlan());
        // One exposure reaches the cap and earns one more timed showing; a second passes it.
        a.onExposed();
        assertFalse(a.isTerminal());
        // With a cap of 1, the first exposure reaches the cap and this second one passes it.
        a.onExposed();
        assertTrue(a.isTerminal());
        // The capped plan is skipped, so b becomes the current plan and c the next.
        assertEquals(b, strategy.getAvailablePlan());
        assertEquals(c, strategy.getNextWorkAvailablePlan());
    }

    @Test
    public void splashEndsAtItsCapWhileOtherPositionsGetOneMoreShowing() {
        AdStrategy.AdPlan splash = plan(1, "1", 2);
        AdStrategy.AdPlan banner = plan(2, "3", 2);
        for (AdStrategy.AdPlan p : Arrays.asList(splash, banner)) {
            // Both plans go through the same start and two exposures, so the only difference
            // between them is the position.
            p.start();
            p.onExposed();
            p.onExposed();
        }
        assertTrue(splash.isTerminal());
        assertFalse(banner.isTerminal());
        // The extra showing ends once its time has run.
        banner.timeTick = TimeUtils.currentSeconds() - 31;
        assertTrue(banner.isTerminal());
    }

    @Test
    public void aNewDayClearsTheExposureCount() {
        AdStrategy.AdPlan p = plan(1, "3", 1);
        p.start();
        p.onExposed();
        p.onExposed();
        assertTrue(p.isTerminal());
        // Moves the cycle start back 86400 seconds, which is one full day.
        p.startTimeTick -= 24 * 60 * 60;
        p.readyForNextCycle();
        assertEquals(0, p.exposedCnt);
        assertFalse(p.isTerminal());
    }

    @Test
    public void aStrategyWithoutPlansHasNoneToOffer() {
        AdStrategy strategy = new AdStrategy().setAdPosId("3");
        strategy.start();
        // With no plans, both lookups return null.
        assertNull(strategy.getAvailablePlan());
        assertNull(strategy.getNextWorkAvailablePlan());
    }
}
