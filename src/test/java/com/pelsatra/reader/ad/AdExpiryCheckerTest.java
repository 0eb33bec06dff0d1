/*
 * Checks that ad-free time stays on while vipEndTime is in the future, even with readVipEndTime
 * already past. Once vipEndTime passes, the AdExpiryChecker (scheduled twice) sets readVipEndTime
 * to 0 and posts exactly one EventBus message with the watched what value. The test registers
 * itself on the default EventBus to count those messages, and tearDown unregisters it so later
 * tests in the same process do not receive them.
 */
package com.pelsatra.reader.ad;

import android.os.Looper;
import android.os.Message;

import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.entity.UserManager;
import com.pelsatra.reader.util.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class AdExpiryCheckerTest {

    /**
     * Counts the messages whose what matches the constant in onMessage; a second polling loop
     * would push it above 1.
     */
    private int expiryMessages;

    @Subscribe
    public void onMessage(Message message) {
        if (message.what == 2147483633) expiryMessages++;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void adFreeTimeHidesAdsUntilItPassesThenTheCheckerEndsItOnce() {
        UserManager user = GlobalApp.getSettings();
        // vipEndTime is 600 seconds ahead while readVipEndTime is 60 seconds behind, so the
        // assertion shows one live end time is enough for ad-free time.
        user.vipEndTime = TimeUtils.currentSeconds() + 600;
        user.readVipEndTime = TimeUtils.currentSeconds() - 60;
        assertTrue(AdStatReporter.isAdFreeActive());
        EventBus.getDefault().register(this);

        // Every screen that starts schedules the checker; only one polling loop may run.
        AdExpiryChecker.schedule();
        AdExpiryChecker.schedule();
        // Moving vipEndTime one second into the past ends ad-free time at once, before the checker
        // has run at all.
        user.vipEndTime = TimeUtils.currentSeconds() - 1;
        assertFalse(AdStatReporter.isAdFreeActive());
        // Idling the main looper for 30 simulated seconds lets the scheduled checker poll and see
        // the expiry.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);

        assertEquals(0, user.readVipEndTime);
        assertEquals(1, expiryMessages);
    }
}
