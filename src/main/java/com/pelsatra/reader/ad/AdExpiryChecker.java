/*
 * Polls on the main looper for the end of both ad-free periods, vipEndTime and readVipEndTime from
 * the shared user settings, both measured in seconds. schedule cancels any pending check and then
 * starts polling only if at least one period ends within the next seven days. A period that has
 * already ended, or ends further away, starts nothing. Each poll either re-posts itself or, once
 * both periods have lapsed, stops and announces the expiry. cancel removes the pending check.
 */
package com.pelsatra.reader.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.UiThread;

import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.entity.UserManager;
import com.pelsatra.reader.util.TimeUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 广告过期检测器
 */
public class AdExpiryChecker {
    private final static long CHECK_INTERVAL_MS = 5000;

    /**
     * 离广告过期超过这个时间则忽略
     */
    private final static long DISTANCE_LIMIT_SECS = 7 * 24 * 60 * 60;

    /**
     * One handler for every post and removal, since a handler removes only its own messages.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper());


    /**
     * While either VIP is still active, the task re-posts itself every 5 seconds. Once both have
     * ended, it clears readVipEndTime, stops, and posts MessageCodes.MSG_AD_FREE_EXPIRED on the
     * event bus.
     */
    private final static Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (GlobalApp.getSettings().vipEndTime <= TimeUtils.currentSeconds() &&
                    GlobalApp.getSettings().readVipEndTime <= TimeUtils.currentSeconds()) { //过期
                UserManager userManager = GlobalApp.getSettings();
                if (userManager != null && userManager.readVipEndTime <= TimeUtils.currentSeconds()) {
                    userManager.readVipEndTime = 0;
                    userManager.saveProfile();
                }

                // Removes any other queued copy of the task, so no further poll follows the expiry
                // message.
                handler.removeCallbacks(checkRunnable);

                Message message = Message.obtain();
                message.what = MessageCodes.MSG_AD_FREE_EXPIRED;
                EventBus.getDefault().post(message);
            } else {
                handler.postDelayed(checkRunnable, CHECK_INTERVAL_MS);
            }
        }
    };


    @UiThread
    public static void schedule() {
        // Cancelling first means repeated schedule calls restart one polling chain instead of
        // running two at once.
        cancel();
        long timeDiff01 = GlobalApp.getSettings().vipEndTime - TimeUtils.currentSeconds();
        long timeDiff02 = GlobalApp.getSettings().readVipEndTime - TimeUtils.currentSeconds();
        // Example: vipEndTime three days ahead gives timeDiff01 = 259200, which is within 604800,
        // so polling starts. An end time ten days ahead, or one already past, makes that side
        // false.
        boolean willExpire = (timeDiff01 > 0 && timeDiff01 <= DISTANCE_LIMIT_SECS) ||
                (timeDiff02 > 0 && timeDiff02 <= DISTANCE_LIMIT_SECS);
        if (willExpire) {
            handler.postDelayed(checkRunnable, CHECK_INTERVAL_MS);
        }
    }

    public static void cancel() {
        handler.removeCallbacks(checkRunnable);
    }


}
