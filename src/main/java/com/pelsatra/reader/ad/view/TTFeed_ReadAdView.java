/*
 * Draws feed ads from a queue into a fixed layout with a white background. bind either renders at
 * once, when an AdView can draw, or starts a request. Each render takes one ad, fills the title,
 * description and image, and registers the view for clicks. onFeedAdLoad adds the results,
 * preloads their images, tells listeners and renders if nothing is shown. The interaction
 * callbacks pass exposure and clicks on to listeners and the stats reporter.
 */
package com.pelsatra.reader.ad.view;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.fenbetec.ad.AdItem;
import com.fenbetec.ad.AdView;
import com.fenbetec.ad.AdManager;
import com.fenbetec.ad.render.AdDisplay;
import com.fenbetec.ad.listener.AdListener;
import com.pelsatra.reader.R;
import com.pelsatra.reader.ad.AdStatReporter;
import com.pelsatra.reader.ad.TtAdManagerHolder;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Feed ad shown inside reading pages. It has no timer: each render draws one queued ad and
 * refills when the queue runs low.
 */
public class TTFeed_ReadAdView extends ConstraintLayout implements TTAdNative.FeedAdListener, TTNativeAd.AdInteractionListener, AdDisplay {

    /**
     * Ads waiting to be shown. Each request asks for two, so one load can cover two renders.
     */
    private Queue<TTFeedAd> adQueue = new LinkedList<>();
    private AdItem adConfig;
    private List<AdListener> listeners;
    private Activity activity;

    private TTAdNative adNative;
    private AdSlot adSlot;
    private AdView adView;

    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private TTFeedAd currentAd;

    /**
     * Set only by a render that drew an ad, and cleared at the start of every render and bind.
     * onFeedAdLoad renders only while it is false.
     */
    private boolean hasAd;

    public TTFeed_ReadAdView(@NonNull Activity context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        activity = context;
        LayoutInflater.from(context).inflate(R.layout.layout_tt_read_ad, this);
        titleView = findViewById(R.id.tv_native_ad_title);
        descView = findViewById(R.id.tv_native_ad_desc);
        imageView = findViewById(R.id.iv_native_image);
    }

    @Override
    public void bind(@NonNull AdItem config) {
        this.adConfig = config;
        // A null config returns here, before hasAd is touched or any request is made.
        if (this.adConfig == null) return;
        hasAd = false;
        // When the AdView can draw, render takes from the queue and, finding one or no ads left,
        // fetches more itself. The else branch therefore only covers a view that cannot draw yet.
        if (adView != null && adView.canRender()) {
            render();
        } else {
            loadAd();
        }
    }

    @Override
    public void render() {
        hasAd = false;
        // Without an AdView that can render, the queue is left untouched, but the refill check
        // below still runs.
        if (adView != null && adView.canRender()) {
            currentAd = adQueue.poll();
            if (currentAd != null) {
                setVisibility(VISIBLE);
                titleView.setText(currentAd.getTitle());
                descView.setText(currentAd.getDescription());
                bindAd(currentAd);
                registerClickView(currentAd);
                hasAd = true;
            }
        }
        // Example: after a load of two ads, render shows one and leaves one, so another fetch
        // starts at once. The same happens when nothing could be drawn and the queue holds one ad
        // or none.
        if (adQueue.size() <= 1) {
            loadAd();
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void destroy() {
        Logger.error("TTFeed_ReadAdView onDestroy。。");
        // There is no destroyed flag, so a load that lands after destroy still calls render. That
        // render draws nothing, because adView is null.
        adView = null;
        currentAd = null;
        // Dropping the cached slot makes the next request build a new one from whatever adConfig
        // holds at that time.
        adSlot = null;
    }

    public boolean isInterstitial() {
        return false;
    }

    @Override
    public boolean isRendered() {
        return hasAd;
    }

    @Override
    public View getRealView() {
        return this;
    }

    @Override
    public void bindPlan(@NonNull AdListener listener) {
        // Created on first registration. Duplicates are kept and notified once per entry.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void unbindPlan(@NonNull AdListener listener) {
        // List.remove drops only the first matching entry.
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
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        // A null or empty result adds nothing, but listeners are still told the load succeeded.
        if (ads != null && !ads.isEmpty()) {
            adQueue.addAll(ads);
        }
        //预加载图片
        for (TTFeedAd ad: adQueue) {
            // Preloads every queued ad, including ads left from earlier loads.
            preloadImage(ad);
        }
        for(int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadOk();
        }
        AdManager.log("adPosId:" + adConfig.appAdPosId + " onFeedAdLoad success");
        // When an ad is already drawn, new ads wait for the next render call from outside.
        if (!hasAd) {
            render();
        }
    }

    @Override
    public void onError(int code, String message) {
        // The log line needs an AdView for its position. Listeners and the failure report are
        // reached in every case.
        if (adView != null) {
            Logger.error(adView.getAdPosition() + " :: onError :: " + message);
        }
        for(int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadFailed(code, message);
        }
        AdStatReporter.reportFailure(adConfig, code, message);
    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        if (adView != null) {
            Logger.info(adView.getAdPosition() + " :: 展示 :: " + ttNativeAd.getTitle());
        }
        for(int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onExposed();
        }
        AdStatReporter.reportExposure(adConfig);
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
        if (adView != null) {
            Logger.info(adView.getAdPosition() + " :: 点击 :: " + ttNativeAd.getTitle());
        }
        for(int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onClicked();
        }
        AdStatReporter.reportClick(adConfig);
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
        if (adView != null) {
            Logger.info(adView.getAdPosition() + " :: 点击 :: " + ttNativeAd.getTitle());
        }
        for(int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onClicked();
        }
        AdStatReporter.reportClick(adConfig);
    }

    private void loadAd() {
        // Asynchronous: results come back through onFeedAdLoad or onError on this object, and each
        // call counts one fetch in the stats.
        getTTAdNative().loadFeedAd(getAdSlot(), this);
        AdStatReporter.reportFetch(adConfig);
    }

    private void preloadImage(@NonNull TTFeedAd feedAd) {
        List<TTImage> imageList = feedAd.getImageList();
        if (imageList == null || imageList.isEmpty()) {
            return;
        }
        TTImage tTImage = imageList.get(0);
        // Only the first image, and only when valid, is warmed in the image loader under the URL
        // that bindAd will request.
        if (tTImage != null && tTImage.isValid()) {
            Logger.logError("MiserAD", "预加载：" + feedAd.getTitle() + " url:" + tTImage.getImageUrl());
            ImageLoader.preloadImage(getContext(), tTImage.getImageUrl(), R.drawable.default_banner);
        }
    }

    private void bindAd(@NonNull TTFeedAd feedAd) {
        int imageMode = feedAd.getImageMode();
        // Image modes 2 and 4 get a 152:100 width-to-height ratio, and every other mode gets
        // 178:100.
        if (imageMode != 2 && imageMode != 4) {
            setAdPicSize(178);
        } else {
            setAdPicSize(152);
        }
        List<TTImage> imageList = feedAd.getImageList();
        // With no image, or a first image that is not valid, the default banner is loaded instead,
        // so the previous ad's picture is replaced.
        if (imageList != null && !imageList.isEmpty()) {
            TTImage tTImage = imageList.get(0);
            if (tTImage != null && tTImage.isValid()) {
                ImageLoader.loadUrlWithPlaceholder(getContext(), tTImage.getImageUrl(), R.drawable.default_banner, imageView);
            } else {
                ImageLoader.loadResource(getContext(), R.drawable.default_banner, imageView);
            }
        } else {
            ImageLoader.loadResource(getContext(), R.drawable.default_banner, imageView);
        }
    }

    private void setAdPicSize(int ratio) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.dimensionRatio = ratio + ":100";
        imageView.setLayoutParams(layoutParams);
    }

    private void registerClickView(@NonNull TTFeedAd ad) {
        // The whole view is both the container and the click area, and this object gets the show
        // and click callbacks.
        ad.registerViewForInteraction(this, this, this);
    }

    private TTAdNative getTTAdNative() {
        if (adNative == null) {
            // Built once from the Activity given to the constructor and reused for all requests.
            adNative = TtAdManagerHolder.getAdManager().createAdNative(activity);
        }
        return adNative;
    }

    private AdSlot getAdSlot() {
        if (adSlot == null) {
            // The ad count is fixed at two, whatever the config says, and the slot is cached until
            // destroy clears it.
            adSlot = new AdSlot.Builder()
                    .setCodeId(adConfig.adPosId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 320)
                    .setAdCount(2)
                    .build();
        }
        return adSlot;
    }

}
