/*
 * Reward-video version of AdView, built through createRewardVideo so start() always runs. After
 * the base start, a bound strategy is resumed and its available plan's renderer is added to the
 * layout at once, bypassing the handler and without calling render(). isAdReady reports whether
 * that renderer says its ad is available.
 */
package com.fenbetec.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.fenbetec.ad.render.AdDisplay;
import com.pelsatra.reader.read.view.RewardAdEnterView;

public final class RewardVideoAdView extends AdView {

    public static RewardVideoAdView createRewardVideo(@NonNull Activity activity, @NonNull String adPosId) {
        RewardVideoAdView videoAdView = new RewardVideoAdView(activity, adPosId);
        videoAdView.start();
        return videoAdView;
    }

    private RewardVideoAdView(@NonNull Activity activity, @NonNull String adPosId) {
        super(activity, adPosId);
    }


    @Override
    protected void start() {
        super.start();
        // Read after super.start(); it is null unless a strategy was bound during that call.
        AdStrategy scheduler = adScheduler;
        if (scheduler != null) {
            scheduler.resume();
            AdStrategy.AdPlan plan = scheduler.getAvailablePlan();
            if (plan != null) {
                currentPlan = plan;
                AdItem adItem = plan.getADData();
                AdDisplay runner = createRenderer(plan, adItem);
                currentRenderer = runner;
                if (runner != null) {
                    // Reward renderers take full width and wrap their height, like non-splash ads
                    // in AdView.
                    LayoutParams adLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    addView(runner.getRealView(), adLayoutParams);
                }
            }
        }
    }

    public boolean isAdReady() {
        // Expects the current renderer, when present, to be a RewardAdEnterView; another type
        // would throw ClassCastException.
        final RewardAdEnterView adEnterView = (RewardAdEnterView) currentRenderer;
        if (adEnterView != null && adEnterView.isAdAvailable()) {
            return true;
        }
        return false;
    }
}
