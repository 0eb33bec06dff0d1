/*
 * Requests one full-screen splash ad per bind and ends the splash screen through an AdCallback.
 * bind records the start time and starts a load with a timeout, and the SDK then calls
 * onSplashAdLoad, onError or onTimeout. A loaded ad reports success, gets an interaction listener
 * for click, exposure, skip and time-over, and its view is added here, while errors and timeouts
 * report failure. The paths that end the splash go through finish, which tells the callback to
 * dismiss. render, destroy and the lifecycle hooks do nothing.
 */
package com.pelsatra.reader.ad.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.fenbetec.ad.AdItem;
import com.fenbetec.ad.AdView;
import com.fenbetec.ad.listener.AdListener;
import com.fenbetec.ad.render.SplashAdDisplay;
import com.pelsatra.reader.ad.AdCallback;
import com.pelsatra.reader.ad.AdStatReporter;
import com.pelsatra.reader.ad.TtAdManagerHolder;
import com.pelsatra.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class TTSDK_SplashAdView extends FrameLayout implements TTAdNative.SplashAdListener, SplashAdDisplay {

    private AdItem adData;
    /**
     * Set by bind; onError measures the elapsed time from it so the splash stays up at least five
     * seconds.
     */
    private long startTime;
    private List<AdListener> listeners;
    private Activity activity;
    private AdView adView;
    /**
     * Single callback slot; result notifications and finish do nothing while it is null.
     */
    private AdCallback splashCallback;

    public TTSDK_SplashAdView(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void bind(@NonNull AdItem adItem) {
        this.adData = adItem;
        startTime = System.currentTimeMillis();
        TTAdManager adManager = TtAdManagerHolder.getAdManager();
        // A new loader and slot are built on every bind; nothing is kept between calls.
        TTAdNative mTTAdNative = adManager.createAdNative(activity);
        AdSlot adSlot = new AdSlot.Builder()
                //广告id
                .setCodeId(adItem.adPosId)
                .setSupportDeepLink(true)
                //期望广告view的size
                .setImageAcceptedSize(1080, 1920)
                .build();
        //向穿山甲SDK请求开屏广告，超时5000毫秒
        mTTAdNative.loadSplashAd(adSlot, this, AdView.DEFAULT_TIMEOUT);
        AdStatReporter.reportFetch(this.adData);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void render() {

    }

    public boolean isClosable() {
        return false;
    }


    @Override
    public void bindPlan(@NonNull AdListener listener) {
        if (listeners == null)
            listeners = new ArrayList<>();
        listeners.add(listener);
    }

    @Override
    public void unbindPlan(@NonNull AdListener listener) {
        if (listeners != null && listeners.contains(listener))
            listeners.remove(listener);
    }

    @Override
    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    @Override
    public boolean isRendered() {
        return getChildCount() > 0;
    }

    @Override
    public View getRealView() {
        return this;
    }

    @Override
    public void setOnSplashAdCallback(AdCallback callback) {
        this.splashCallback = callback;
    }

    @Override
    public void removeSplashAdCallback(AdCallback callback) {
        this.splashCallback = null;
    }

    @Override
    public void onError(int code, String message) {
        if (adView != null)
            Logger.error(adView.getAdPosition() + " :: onNoAD :: " + code + " = " + message);
        for (int j = 0; listeners != null && j < listeners.size(); j++)
            listeners.get(j).onDataLoadFailed(code, message);
        if (splashCallback != null)
            splashCallback.onAdResult(false);
        AdStatReporter.reportFailure(adData, code, message);
        // Example: an error 1200 ms after bind waits 5000 - 1200 = 3800 ms before finish; an error
        // after 6000 ms gives a negative gap, clamped to 0 so finish is posted at once.
        long endTime = System.currentTimeMillis();
        //至少停留5秒后再结束开屏
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, Math.max(0L, 5000 - (endTime - startTime)));
    }

    @Override
    public void onTimeout() {
        // Unlike onError, a timeout dismisses at once, with no minimum stay, no listener
        // notification and no failure report.
        if (splashCallback != null)
            splashCallback.onAdResult(false);
        finish();
    }


    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        // A null ad returns before any callback, so neither a result nor a dismiss is signalled
        // for it.
        if (ad == null) {
            return;
        }
        if (adView != null)
            Logger.info(adView.getAdPosition() + " :: onSplashAdLoad");
        for (int j = 0; listeners != null && j < listeners.size(); j++)
            listeners.get(j).onDataLoadOk();
        if (splashCallback != null)
            splashCallback.onAdResult(true);

        //设置开屏广告点击监听，添加到视图
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (adView != null)
                    Logger.info(adView.getAdPosition() + " :: onAdClicked");
                for (int j = 0; listeners != null && j < listeners.size(); j++)
                    listeners.get(j).onClicked();
                AdStatReporter.reportClick(adData);
            }

            @Override
            public void onAdShow(View view, int type) {
                if (adView != null)
                    Logger.info(adView.getAdPosition() + " :: onAdShow");
                for (int j = 0; listeners != null && j < listeners.size(); j++)
                    listeners.get(j).onExposed();
                AdStatReporter.reportExposure(adData);
            }

            @Override
            public void onAdSkip() {
                // Skipping and the end of the countdown both dismiss through finish.
                finish();
            }

            @Override
            public void onAdTimeOver() {
                finish();
            }
        });
        // The view is added only after the listener is set; from here isRendered returns true.
        addView(ad.getSplashView());
    }

    private void finish() {
        if (splashCallback != null)
            splashCallback.onAdDismiss();
    }

}
