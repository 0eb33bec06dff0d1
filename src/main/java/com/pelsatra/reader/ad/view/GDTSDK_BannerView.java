/*
 * Wraps an SDK banner ad in a FrameLayout so the ad framework can drive it through AdDisplay,
 * while the banner's own callbacks come back to this same object as BannerADListener. bind stores
 * the AdItem and, once setAdView has supplied an AdView, builds a banner from the item's position
 * id and playInterval, adds it as the only child and starts loading; render builds it instead when
 * bind came first. The loaded flag, shared by bind, render and isRendered, keeps the banner from
 * being built twice. SDK callbacks are logged, passed on to every listener added through bindPlan
 * and reported to AdStatReporter.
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
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;
import com.pelsatra.reader.ad.AdStatReporter;
import com.pelsatra.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class GDTSDK_BannerView extends FrameLayout implements AdDisplay, BannerADListener {

    /**
     * Set through setAdView. bind and render put nothing on screen until it is non-null, and the
     * callbacks use it only for log text.
     */
    private AdView adView;
    private AdItem adData;
    private BannerView bannerView;

    private List<AdListener> listeners;
    private Activity activity;

    /**
     * Becomes true as soon as a banner load is started, not when an ad arrives. isRendered returns
     * it unchanged.
     */
    private boolean loaded = false;

    public GDTSDK_BannerView(@NonNull Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public void bind(@NonNull AdItem data) {
        this.adData = data;
        // Without an AdView the banner is not built yet; loaded stays false so that render
        // creates it later.
        if (adView == null) {
            loaded = false;
            return;
        }

        // Each call removes and destroys any earlier banner before building and adding a new one.
        if (bannerView != null) {
            removeView(bannerView);
            bannerView.destroy();
        }
        bannerView = new BannerView(activity, ADSize.BANNER, "GDT_APP_ID_PLACEHOLDER", adData.adPosId);
        bannerView.setRefresh(adData.playInterval);
        bannerView.setShowClose(false);
        bannerView.setADListener(this);
        addView(bannerView);
        bannerView.loadAD();
        loaded = true;
        // A fetch is reported for each banner built, so calling bind again with an AdView set
        // reports another fetch.
        AdStatReporter.reportFetch(adData);
    }

    @Override
    public void render() {
        if (adData == null || adView == null) {
            return;
        }

        // Only creates the banner here if bind ran before the AdView was set
        if (!loaded) {
            bannerView = new BannerView(activity, ADSize.BANNER, "GDT_APP_ID_PLACEHOLDER", adData.adPosId);
            bannerView.setRefresh(adData.playInterval);
            bannerView.setShowClose(false);
            bannerView.setADListener(this);
            addView(bannerView);
            bannerView.loadAD();
            loaded = true;
            AdStatReporter.reportFetch(adData);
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
        // Removes and destroys the current banner; bind already destroys any earlier one.
        if (bannerView != null) {
            removeView(bannerView);
            bannerView.destroy();
        }
    }

    @Override
    public void bindPlan(@NonNull AdListener listener) {
        // The list is created on first use. The same listener can be added more than once and is
        // then notified once per entry.
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    @Override
    public void unbindPlan(@NonNull AdListener listener) {
        // Removing an unknown listener, or any listener before the list exists, does nothing.
        // List.remove drops only the first matching entry, so a listener added twice is still
        // notified once afterwards.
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
        return loaded;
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

        // The null check sits in the loop condition, so callbacks that arrive before any bindPlan
        // notify nobody.
        for (int i = 0; listeners != null && i < listeners.size(); ++i) {
            listeners.get(i).onDataLoadFailed(error.getErrorCode(), error.getErrorMsg());
        }

        // After a failure the same banner is asked to load again at once, so a repeated failure
        // runs this method again, notifying the listeners and reporting each time.
        if (bannerView != null) {
            bannerView.loadAD();
        }

        AdStatReporter.reportFailure(adData, error.getErrorCode(), error.getErrorMsg());
    }

    @Override
    public void onADReceiv() {
        for (int i = 0; listeners != null && i < listeners.size(); ++i) {
            listeners.get(i).onDataLoadOk();
        }
    }

    @Override
    public void onADExposure() {
        if (adView != null) {
            Logger.info("GDT :: " + adView.getAdPosition() + " :: onADExposure :: " + adData);
        }

        for (int i = 0; listeners != null && i < listeners.size(); ++i) {
            listeners.get(i).onExposed();
        }

        AdStatReporter.reportExposure(adData);
    }

    @Override
    public void onADClosed() {
    }

    @Override
    public void onADClicked() {
        if (adView != null) {
            Logger.info("GDT :: " + adView.getAdPosition() + " :: onADClicked :: " + adData);
        }

        for (int i = 0; listeners != null && i < listeners.size(); ++i) {
            listeners.get(i).onClicked();
        }

        AdStatReporter.reportClick(adData);
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpenOverlay() {
    }

    @Override
    public void onADCloseOverlay() {
    }
}
