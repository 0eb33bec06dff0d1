/*
 * Checks that a reward video grants ad-free reading time only when TTRewardVideoAd reports the
 * video as completed. The grant is read from the user's readVipEndTime and from
 * AdStatReporter.isAdFreeActive.
 */
package com.fenbetec.ad;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelsatra.reader.ad.AdStatReporter;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.entity.UserManager;
import com.pelsatra.reader.util.TimeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class RewardVideoManagerTest {

    @After
    public void tearDown() {
        // Resets the completion flag, so later tests start with videos reported as not completed.
        TTRewardVideoAd.setCompletedForTest(false);
    }

    @Test
    public void onlyAVideoWatchedToTheEndGrantsItsAdFreeMinutes() {
        UserManager user = GlobalApp.getSettings();
        // Both end times are cleared first, so the ad-free check starts out false.
        user.vipEndTime = 0;
        user.readVipEndTime = 0;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoManager manager = RewardVideoManager.getInstance(activity);
        // The additional info 20 is the grant in minutes, as the final check shows: 20 × 60 = 1200
        // seconds from now.
        AdItem item = new AdItem().setAdCid(1).setAdPosId("1501").setAdditionInfo("20");

        manager.prepare(item);
        // Runs the posted load, so that isReady can become true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isReady());
        manager.show(item);
        shadowOf(Looper.getMainLooper()).idle();
        // A video closed before its end leaves the end time at 0.
        assertEquals(0, user.readVipEndTime);
        assertFalse(AdStatReporter.isAdFreeActive());

        // The video closed and the next one was loaded; this time it is watched to the end.
        assertTrue(manager.isReady());
        TTRewardVideoAd.setCompletedForTest(true);
        manager.show(item);
        shadowOf(Looper.getMainLooper()).idle();
        // Allows up to two seconds of drift between the moment of the grant and this check.
        assertTrue(Math.abs(user.readVipEndTime - (TimeUtils.currentSeconds() + 20 * 60)) <= 2);
        assertTrue(AdStatReporter.isAdFreeActive());
    }
}
