/*
 * Runs a full-screen splash ad from the ad SDK inside this FrameLayout and turns its outcome into
 * calls on the app's AdCallback. bind records the start time and constructs a SplashAD with this
 * view as both container and listener, and that alone starts the ad; render, pause, resume and
 * destroy do nothing. A shown ad reports true through onAdResult and a failure reports false. Both
 * the SDK's dismiss callback and a failure lead to skipToMain, which hands control back through
 * onAdDismiss.
 */
package com.pelsatra.reader.ad.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.fenbetec.ad.AdItem;
import com.fenbetec.ad.AdView;
import com.fenbetec.ad.listener.AdListener;
import com.fenbetec.ad.render.SplashAdDisplay;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.pelsatra.reader.ad.AdCallback;
import com.pelsatra.reader.ad.AdStatReporter;
import com.pelsatra.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GDTSDK_SplashAdView extends FrameLayout implements SplashAdDisplay, SplashADListener {

    private AdView adView;
    private AdItem adData;

    private AdCallback callback;
    private List<AdListener> listeners;

    private Activity activity;
    /**
     * Wall-clock time of the request in bind. onNoAD uses it to work out how long the splash has
     * already been showing.
     */
    private long startTime;

    public GDTSDK_SplashAdView(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public void bind(@NonNull AdItem data) {
        Logger.info("GDTSDK_SplashAdView :: data :: ");
        this.adData = data;
        this.startTime = System.currentTimeMillis();

        AdStatReporter.reportFetch(adData);
        // Creating the SplashAD starts the request at once; DEFAULT_TIMEOUT, 5000 ms, is the fetch
        // delay given to the SDK.
        new SplashAD(activity, this, "GDT_APP_ID_PLACEHOLDER", adData.adPosId, this, AdView.DEFAULT_TIMEOUT);
    }

    @Override
    public void render() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void destroy() {

    }

    public boolean isClosable() {
        return false;
    }

    @Override
    public void bindPlan(@NonNull AdListener listener) {
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    @Override
    public void unbindPlan(@NonNull AdListener listener) {
        if (listeners == null || !listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

    @Override
    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    @Override
    public void setOnSplashAdCallback(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void removeSplashAdCallback(AdCallback callback) {
        // The argument is ignored. Whatever callback is set is cleared, so no later result or
        // dismiss reaches any callback.
        this.callback = null;
    }

    @Override
    public boolean isRendered() {
        // Counts children instead of keeping a flag, so it is true as soon as anything has been
        // placed in this container.
        return getChildCount() > 0;
    }

    @Override
    public View getRealView() {
        return this;
    }

    @Override
    public void onNoAD(AdError error) {
        if (adView != null) {
            Logger.error("GDT :: " + adView.getAdPosition() + " :: onNoAD :: " + error.getErrorMsg());
        }

        for (int i = 0; listeners != null && i < listeners.size(); ++i) {
            listeners.get(i).onDataLoadFailed(error.getErrorCode(), error.getErrorMsg());
        }

        if (callback != null) {
            callback.onAdResult(false);
        }

        AdStatReporter.reportFailure(adData, error.getErrorCode(), error.getErrorMsg());

        // Leave the splash only once five seconds have passed since the request
        long elapsedTime = System.currentTimeMillis() - startTime;
        // For example, a failure 1200 ms after bind waits 3800 ms. A failure after 6000 ms gives a
        // negative remainder, which Math.max turns into 0, so the splash is left at once. The
        // main-looper Handler runs skipToMain on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                skipToMain();
            }
        }, Math.max(0, 5000L - elapsedTime));
    }

    @Override
    public void onADPresent() {
        if (adView != null) {
            Logger.info("GDT :: " + adView.getAdPosition() + " :: onADPresent");
        }

        for (int i = 0; listeners != null && i < listeners.size(); ++i) {
            listeners.get(i).onDataLoadOk();
        }

        if (callback != null) {
            callback.onAdResult(true);
        }
    }

    @Override
    public void onADClicked() {
        if (adView != null) {
            Logger.info("GDT :: " + adView.getAdPosition() + " :: onADClicked");
        }

        for (int i = 0; listeners != null && i < listeners.size(); ++i) {
            listeners.get(i).onClicked();
        }
        AdStatReporter.reportClick(adData);
    }

    @Override
    public void onADExposure() {
        if (adView != null) {
            Logger.info("GDT :: " + adView.getAdPosition() + " :: onADExposure");
        }

        for (int i = 0; listeners != null && i < listeners.size(); ++i) {
            listeners.get(i).onExposed();
        }
        AdStatReporter.reportExposure(adData);
    }

    @Override
    public void onADTick(long l) {

    }

    @Override
    public void onADDismissed() {
        skipToMain();
    }

    private void skipToMain() {
        // The callback is read when this runs, so a callback removed during the delay after a
        // failure is not called.
        if (callback != null) {
            callback.onAdDismiss();
        }
    }
}
