/*
 * Entry card for a reward video: a rule link opens a dialog showing the reward minutes, and a
 * button shows the bound ad through RewardVideoManager. As an AdDisplay it receives its ad in
 * bind. bind stores the ad, asks the manager to prepare it when the manager is not ready, and
 * reads the minutes from the ad's additionInfo. destroy only drops the manager, after which the
 * button does nothing and isAdAvailable is false. The plan, render, ad view and lifecycle
 * callbacks are empty.
 */
package com.pelsatra.reader.read.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbetec.ad.AdItem;
import com.fenbetec.ad.AdManager;
import com.fenbetec.ad.AdView;
import com.fenbetec.ad.RewardVideoManager;
import com.fenbetec.ad.render.AdDisplay;
import com.fenbetec.ad.listener.AdListener;
import com.pelsatra.reader.R;

/**
 * 奖励广告的入口
 */
public class RewardAdEnterView extends FrameLayout implements AdDisplay {
    private TextView watchVideoButton;
    /**
     * Shown in the rule dialog and on the button. It is 0 until setRewardMinutes or bind runs.
     */
    private int rewardMinutes;
    /**
     * Set by bind and never cleared, not even by destroy.
     */
    AdItem rewardAd;
    /**
     * The XML constructor obtains this only when its context is an Activity; otherwise it stays null.
     */
    RewardVideoManager adManager;

    public RewardAdEnterView(@NonNull Activity context) {
        super(context);
        adManager = RewardVideoManager.getInstance(context);

        LayoutInflater.from(context).inflate(R.layout.view_reward_ad_enter_view, this);
        watchVideoButton = findViewById(R.id.watchVideo);
        // The dialog reads rewardMinutes at tap time, so a later bind still changes what it shows.
        findViewById(R.id.rule).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出规则介绍
                new RewardAdRuleDialog(getContext(), rewardMinutes).show();
            }
        });
        watchVideoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied to a local so the null check and the show call use the same ad.
                AdItem rewardItem = rewardAd;
                // Nothing happens before bind or after destroy clears the manager.
                if (rewardItem == null || adManager == null) {
                    return;
                }

                adManager.show(rewardItem);
            }
        });
    }

    /**
     * This path obtains the manager only when the context is an Activity.
     */
    public RewardAdEnterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (context instanceof Activity) {
            adManager = RewardVideoManager.getInstance((Activity) context);
        }

        LayoutInflater.from(context).inflate(R.layout.view_reward_ad_enter_view, this);
        watchVideoButton = findViewById(R.id.watchVideo);
        findViewById(R.id.rule).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出规则介绍
                new RewardAdRuleDialog(getContext(), rewardMinutes).show();
            }
        });
        watchVideoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdItem rewardItem = rewardAd;
                if (rewardItem == null || adManager == null) {
                    return;
                }

                adManager.show(rewardItem);
            }
        });
    }

    public RewardAdEnterView setRewardMinutes(int rewardMinutes) {
        this.rewardMinutes = rewardMinutes;
        if (watchVideoButton != null) {     // 修改按钮上显示内容
            // For example, 15 puts the number 15 into the button label.
            watchVideoButton.setText("看视频免" + rewardMinutes + "分钟广告");
        }
        return this;
    }

    @Override
    public boolean isRendered() {
        // Returns false whatever bind or render have done.
        return false;
    }

    @Override
    public void bind(@NonNull AdItem ad) {
        rewardAd = ad;
        // prepare runs only when a manager is present and not already ready, so an ad that is
        // already ready is not prepared again.
        if(adManager != null && !adManager.isReady()){
            adManager.prepare(ad);
        }
        int minutes;
        try {
            // additionInfo holds the minutes as text; a null or non-numeric value such as "abc"
            // throws, and the count falls back to 15.
            minutes = Integer.valueOf(ad.additionInfo);
        } catch (Exception e) {
            e.printStackTrace();
            minutes = 15;
        }
        // Updates the stored minutes and the button text even when parsing failed.
        setRewardMinutes(minutes);
    }

    @Override
    public void bindPlan(@NonNull AdListener listener) {

    }

    @Override
    public void unbindPlan(@NonNull AdListener listener) {

    }

    /**
     * The entry is a plain button inflated in the constructor, so there is nothing more to draw.
     */
    @Override
    public void render() {

    }

    @Override
    public View getRealView() {
        return this;
    }

    @Override
    public void setAdView(AdView adView) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    public void onStop() {

    }

    @Override
    public void destroy() {
        AdManager.log("RewardAdEnterView onDestroy");
        // rewardAd is kept, but with no manager the button's null check stops any show call.
        adManager = null;
    }

    public boolean isAdAvailable(){
        // False after destroy, or when the XML constructor received a non-Activity context.
        return adManager != null && adManager.isReady();
    }
}
