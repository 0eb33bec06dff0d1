/*
 * Shows native express ads from the ad SDK one at a time in this FrameLayout, fetching a single ad
 * per request. bind stores the item and either renders at once or starts a request. onADLoaded
 * appends results to pendingViews and calls render when nothing is on screen. render destroys the
 * current view, shows the head of the queue and requests again only when the queue is empty
 * afterwards. A failed load is not retried here, and the rendered flag is what lets a later
 * successful load put an ad on screen.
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

public class GDTSDK_StoreAdView extends FrameLayout implements AdDisplay, NativeExpressAD.NativeExpressADListener {

    private AdView adView;
    private AdItem adData;
    private List<AdListener> listeners;

    private Activity activity;
    private NativeExpressAD nativeAd;
    private NativeExpressADView currentView;

    /**
     * Filled by onADLoaded and drained from the head by render.
     */
    private Queue<NativeExpressADView> pendingViews = new LinkedList<>();

    private boolean rendered;

    public GDTSDK_StoreAdView(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public void bind(@NonNull AdItem data) {
        this.adData = data;
        if (this.adData == null) {
            return;
        }

        rendered = false;
        // If the AdView cannot show ads yet, only a request starts. The resulting onADLoaded calls
        // render because rendered was just cleared.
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

        // Cleared first so that, if no ad is taken from the queue below, the next onADLoaded will
        // try again.
        rendered = false;
        if (adView != null && adView.canRender()) {
            if (currentView != null) {
                currentView.destroy();
                this.removeAllViews();
            }

            // For example, on the first bind the queue is empty, so poll gives null and loadAd
            // requests one ad. When it arrives, rendered is false, so render shows it. The queue
            // is then empty again, so the next ad is requested in advance.
            currentView = pendingViews.poll();
            if (currentView != null) {
                currentView.render();
                addView(currentView);
                rendered = true;
                // adView is non-null here because of the canRender check above. The title comes
                // from the SDK data bound to the shown view.
                Logger.info("GDT :: " + adView.getAdPosition() + " :: render :: " + currentView.getBoundData().getTitle());
            }
        }

        // A refill starts only after the last queued ad has been taken.
        if (pendingViews.isEmpty()) {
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

        // No new request is made, so the store slot stays empty until render or bind runs
        // again.
        AdStatReporter.reportFailure(adData, error.getErrorCode(), error.getErrorMsg());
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
        // Counts against the bound AdItem, not against the data of the exposed view.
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
        // Uses adData without a null check, so it must only run after bind has stored a non-null
        // item.
        if (nativeAd == null) {
            nativeAd = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), "GDT_APP_ID_PLACEHOLDER", adData.adPosId,this);
        }
        // Requests one ad at a time, so each render that empties the queue triggers its own fetch
        // and fetch report.
        nativeAd.loadAD(1);
        AdStatReporter.reportFetch(adData);
    }
}
