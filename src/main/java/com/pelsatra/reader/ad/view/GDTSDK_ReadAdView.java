/*
 * Shows native express ads from the ad SDK one at a time inside this FrameLayout, keeping a queue
 * of already-loaded ad views for later renders. loadAd asks the SDK for three ads per request, and
 * onADLoaded appends the results to pendingViews and calls render when nothing is on screen yet.
 * render swaps the current view for the head of the queue and starts another request once one or
 * fewer ads remain. onNoAD requests again right after a failure. The rendered flag is set only
 * when an ad view is actually added, which tells the next successful load to show one.
 */
package com.pelsatra.reader.ad.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.fenbetec.ad.AdItem;
import com.fenbetec.ad.AdView;
import com.fenbetec.ad.render.AdDisplay;
import com.fenbetec.ad.listener.AdListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.pelsatra.reader.ad.AdStatReporter;
import com.pelsatra.reader.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Shows one native express ad at a time in the reading view and keeps a queue of loaded ads ready
 * for the next render.
 */
public class GDTSDK_ReadAdView extends FrameLayout implements AdDisplay, NativeExpressAD.NativeExpressADListener {

    private AdView adView;
    private AdItem adData;
    private List<AdListener> listeners;

    private Activity activity;
    private NativeExpressAD nativeAd;
    private NativeExpressADView currentView;
    /**
     * Holds ads that are loaded but not yet shown, in arrival order. render takes from the head
     * and onADLoaded appends to the tail.
     */
    private Queue<NativeExpressADView> pendingViews = new LinkedList<>();

    private boolean rendered;

    public GDTSDK_ReadAdView(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public void bind(@NonNull AdItem data) {
        this.adData = data;
        if (this.adData == null) {
            return;
        }

        // Cleared so that the next onADLoaded calls render to put an ad on screen.
        rendered = false;
        // If the AdView can show ads now, render both displays a queued ad and tops up the queue.
        // Otherwise only a request is started, and onADLoaded renders later.
        if (adView != null && adView.canRender()) {
            render();
        } else {
            loadAd();
        }
    }

    @Override
    public void render() {
        if (adData == null) {
            return;
        }

        rendered = false;
        if (adView != null && adView.canRender()) {
            if (currentView != null) {
                currentView.destroy();
                this.removeAllViews();
            }

            // poll returns null on an empty queue, which leaves the layout empty and rendered
            // false until a later load arrives.
            currentView = pendingViews.poll();
            if (currentView != null) {
                currentView.render();
                addView(currentView);
                rendered = true;
            }
        }

        // Refill the queue before it runs dry
        if (pendingViews.size() <= 1) {
            // For example, with two ads queued, rendering takes one and leaves one, so three more
            // are requested and the queue holds four once they load. With three queued, rendering
            // leaves two and nothing is requested.
            loadAd();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void destroy() {
        if (currentView != null) {
            currentView.destroy();
        }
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

    public boolean isClosable() {
        return false;
    }

    @Override
    public boolean isRendered() {
        return rendered;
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

        AdStatReporter.reportFailure(adData, error.getErrorCode(), error.getErrorMsg());
        // A failed request is retried at once, so a failing position repeats the cycle of
        // notification, failure report and new request.
        loadAd();
    }

    @Override
    public void onADLoaded(List<NativeExpressADView> list) {
        for (int i = 0; listeners != null && i < listeners.size(); ++i) {
            listeners.get(i).onDataLoadOk();
        }

        if (list != null && !list.isEmpty()) {
            pendingViews.addAll(list);
        }

        if (adView != null) {
            Logger.info("GDT :: " + adView.getAdPosition() + " :: onADLoaded :: " + pendingViews.size());
        }
        // A load puts an ad on screen only when nothing is shown. Otherwise the new ads just wait
        // in the queue.
        if (!rendered) {
            render();
        }
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
        if (adView != null) {
            Logger.info("GDT :: " + adView.getAdPosition() + " :: 展示 :: " + nativeExpressADView.getBoundData().getTitle());
        }

        for (int i = 0; listeners != null && i < listeners.size(); ++i) {
            listeners.get(i).onExposed();
        }
        // The report uses the bound AdItem rather than the exposed view's own data, so every
        // queued ad counts against the same item.
        AdStatReporter.reportExposure(adData);
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {
        if (adView != null) {
            Logger.info("GDT :: " + adView.getAdPosition() + " :: 点击 :: " + nativeExpressADView.getBoundData().getTitle());
        }

        for (int i = 0; listeners != null && i < listeners.size(); ++i) {
            listeners.get(i).onClicked();
        }
        AdStatReporter.reportClick(adData);
    }

    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
    }

    private void loadAd() {
        if (adData == null) return;

        // The SDK loader is built once from the first bound item's position id. Later requests
        // reuse it, including after bind is called with another item.
        if (nativeAd == null) {
            nativeAd = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "GDT_APP_ID_PLACEHOLDER", adData.adPosId, this);
        }
        nativeAd.loadAD(3);
        AdStatReporter.reportFetch(adData);
    }
}
