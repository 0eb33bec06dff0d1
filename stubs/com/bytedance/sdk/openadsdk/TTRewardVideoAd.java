// Stand-in for the Pangle (TT) ad SDK, com.bytedance.sdk.openadsdk: placeholder ads, callbacks on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.PlaceholderAd;

/** Playing reports the video as not watched to the end, unless a test has said otherwise. */
public class TTRewardVideoAd {
    private static boolean completed;
    private RewardAdInteractionListener listener;

    public static void setCompletedForTest(boolean watchedToEnd) {
        completed = watchedToEnd;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
                // The reward comes from the static test flag, not from playback.
                l.onRewardVerify(completed, completed ? 1 : 0, "");
                l.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onAdClose();
    }
}
