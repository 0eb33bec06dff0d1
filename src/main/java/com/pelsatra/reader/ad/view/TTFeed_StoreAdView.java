/*
 * Shows one feed ad at a time in a store layout with a white background, and switches ads on a
 * main-thread timer when playInterval is above zero. bind stores the config and either renders at
 * once or starts a request. render takes from adQueue, fills the views and registers clicks. In
 * timed mode it then fetches only when the queue is empty and schedules the next tick.
 * onFeedAdLoad renders when nothing is shown and the view is not destroyed. onResume posts an
 * immediate tick, while onPause and destroy cancel pending ones.
 */
package com.pelsatra.reader.ad.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

public class TTFeed_StoreAdView extends ConstraintLayout implements TTAdNative.FeedAdListener, TTNativeAd.AdInteractionListener, AdDisplay {

    private Queue<TTFeedAd> adQueue = new LinkedList<>();
    private AdItem adConfig;
    private List<AdListener> listeners;
    private Activity activity;

    private final int refreshMessage = 1001;
    /**
     * Runs on the main looper. Each tick drops the current ad so that render takes the next one
     * from the queue.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            currentAd = null;
            render();
        }
    };

    private TTAdNative adNative;
    private AdSlot adSlot;
    private AdView adView;

    private ImageView imageView;
    private TextView titleView;
    private TextView descView;
    private TTFeedAd currentAd;

    /**
     * True only after a render that drew an ad. Each render resets it first, and onFeedAdLoad
     * renders only while it is false.
     */
    private boolean hasAd;
    /**
     * Set by destroy and cleared by bind. It blocks rendering from loads that arrive after
     * destroy.
     */
    private boolean destroyed;

    public TTFeed_StoreAdView(@NonNull Activity context) {
        super(context);
        activity = context;
        setBackgroundColor(Color.WHITE);
        LayoutInflater.from(context).inflate(R.layout.layout_tt_book_store_ad, this);
        titleView = findViewById(R.id.tv_native_ad_title);
        descView = findViewById(R.id.tv_native_ad_desc);
        imageView = findViewById(R.id.iv_native_image);
    }

    @Override
    public void bind(@NonNull AdItem config) {
        this.adConfig = config;
        if (this.adConfig == null) return;
        // Reset so that a rebind after destroy lets later loads render again.
        destroyed = false;
        hasAd = false;
        // When the view can draw, loading is left to render. In timed mode render fetches only if
        // the queue is empty, and with playInterval 0 it fetches nothing.
        if (adView != null && adView.canRender()) {
            render();
        } else {
            loadAd();
        }
    }

    @Override
    public void render() {
        // May be called by the handler before bind; with no config there is nothing to show or
        // schedule.
        if (this.adConfig == null) return;
        hasAd = false;
        if (adView != null && adView.canRender()) {
            currentAd = adQueue.poll();
            if (currentAd != null) {
                setVisibility(VISIBLE);
                titleView.setText(currentAd.getTitle());
                descView.setText(currentAd.getDescription());
                bindAd(currentAd);
                registerClickView(currentAd);
                hasAd = true;
                Logger.info(adView.getAdPosition() + " :: render :: " + currentAd.getTitle());
            }
        }
        // Timed mode only. Example with playInterval 15: a load brings two ads and the first tick
        // shows one. The next tick shows the other, finds the queue empty, fetches more and
        // schedules another tick in 15000 ms.
        if (adConfig.playInterval > 0) {
            if (adQueue.isEmpty()) {
                loadAd();
            }
            // Removing before sending leaves at most one pending tick, however many paths reach
            // render.
            handler.removeMessages(refreshMessage);
            handler.sendEmptyMessageDelayed(refreshMessage, adConfig.playInterval * 1000L);
        }
    }

    @Override
    public void onResume() {
        if (adConfig != null) {
            // Renders right away instead of after a full interval, and render then schedules the
            // next tick.
            handler.sendEmptyMessage(refreshMessage);
        }
    }

    @Override
    public void onPause() {
        handler.removeMessages(refreshMessage);
    }

    @Override
    public void destroy() {
        // Clearing adView makes later renders draw nothing, and the flag stops onFeedAdLoad from
        // calling render.
        destroyed = true;
        handler.removeMessages(refreshMessage);
        currentAd = null;
        adView = null;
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
        // Only the first matching entry is removed.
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
        if (adView != null) {
            // Images are not preloaded here. bindAd requests them when an ad is drawn.
            Logger.info(adView.getAdPosition() + " :: onLoad :: " + adQueue.size());
        }
        for(int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadOk();
        }
        // An ad already on screen keeps its place, and the new ads wait for the next tick.
        if (!hasAd && !destroyed) {
            render();
        }
    }

    @Override
    public void onError(int code, String message) {
        // Logged only while an AdView is attached. Listeners and the failure report are reached in
        // every case.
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
        // Asynchronous: each call is answered through onFeedAdLoad or onError and counts one fetch
        // in the stats.
        getTTAdNative().loadFeedAd(getAdSlot(), this);
        AdStatReporter.reportFetch(adConfig);
    }

    private void bindAd(@NonNull TTFeedAd feedAd) {
        int imageMode = feedAd.getImageMode();
        // Image modes 2 and 4 get a 152:100 width-to-height ratio, and all other modes get
        // 178:100.
        if (imageMode != 2 && imageMode != 4) {
            setAdPicSize(178);
        } else {
            setAdPicSize(152);
        }
        List<TTImage> imageList = feedAd.getImageList();
        // Missing or invalid first images fall back to the default banner, so the previous ad's
        // picture is replaced.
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
        // The whole view serves as container and click area, and this object receives the show and
        // click callbacks.
        ad.registerViewForInteraction(this, this, this);
    }

    private TTAdNative getTTAdNative() {
        if (adNative == null) {
            // Created once from the constructor's Activity and reused for every request.
            adNative = TtAdManagerHolder.getAdManager().createAdNative(activity);
        }
        return adNative;
    }

    private AdSlot getAdSlot() {
        if (adSlot == null) {
            // Timed mode requests two ads per load and single-ad mode requests one. The slot is
            // cached, so a later bind with a different interval or position id reuses the first
            // values.
            adSlot = new AdSlot.Builder()
                    .setCodeId(adConfig.adPosId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 320)
                    .setAdCount(adConfig.playInterval > 0 ? 2 : 1)
                    .build();
        }
        return adSlot;
    }


}
