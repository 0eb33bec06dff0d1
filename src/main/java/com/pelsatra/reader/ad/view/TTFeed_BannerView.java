/*
 * Shows one feed ad at a time in a layout with a title, a description and an image, and can switch
 * ads on a timer. bind stores the config and starts an asynchronous request. onFeedAdLoad adds the
 * results to adQueue and calls render when nothing is shown. render takes the next ad from the
 * queue, fills the views, registers this view for clicks, and then decides whether to fetch more
 * and when to switch next. Timed switching runs through the main-thread handler: onResume posts a
 * message at once, and onPause and destroy cancel pending ones.
 */
package com.pelsatra.reader.ad.view;

import android.app.Activity;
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
import com.fenbetec.ad.AdManager;
import com.fenbetec.ad.render.AdDisplay;
import com.fenbetec.ad.listener.AdListener;
import com.pelsatra.reader.R;
import com.pelsatra.reader.ad.AdStatReporter;
import com.pelsatra.reader.ad.TtAdManagerHolder;
import com.pelsatra.reader.AppConfig;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.util.Logger;
import com.pelsatra.reader.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TTFeed_BannerView extends ConstraintLayout implements TTAdNative.FeedAdListener, TTNativeAd.AdInteractionListener, AdDisplay {

    private TextView titleView;
    private TextView descView;
    private ImageView imageView;
    private List<AdListener> listeners;

    private TTAdNative adNative;
    private AdSlot adSlot;
    private Activity activity;

    private AdItem adConfig;
    private TTFeedAd currentAd;
    private AdView adView;

    /**
     * True only after a render call actually drew an ad. Every render clears it first, so
     * isRendered and onFeedAdLoad read the result of the latest render.
     */
    private boolean hasAd;
    /**
     * Set by destroy and cleared by bind. While set, a load that arrives late adds its ads to the
     * queue but does not render them.
     */
    private boolean destroyed;
    private final int refreshMessage = 1001;
    /**
     * Holds ads that were fetched but not yet shown, taken in arrival order. A request with
     * playInterval above zero asks for two ads, so one load can fill two renders.
     */
    private Queue<TTFeedAd> adQueue = new LinkedList<>();
    /**
     * Bound to the main looper, so timed renders run on the UI thread whichever thread posted the
     * message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The ad on screen is dropped before render so the next one is taken from the
            // queue, not kept.
            currentAd = null;
            render();
        }
    };

    public TTFeed_BannerView(@NonNull Activity context) {
        // Keeps the Activity because getTTAdNative creates the ad loader from it on first use.
        super(context);
        activity = context;
        // Inflated with this view as parent, so the lookups below find the child views directly in
        // this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_tt_feed_banner, this);
        titleView = findViewById(R.id.tv_native_ad_title);
        descView = findViewById(R.id.tv_native_ad_desc);
        imageView = findViewById(R.id.iv_native_image);
    }

    @Override
    public void bind(@NonNull AdItem config) {
        this.adConfig = config;
        AdManager.log("adPosId:" + adConfig.appAdPosId + " bind data.");
        // Stays hidden until render has an ad to render, so an empty slot never takes up
        // space.
        setVisibility(GONE);
        // Both flags are reset so that a rebind after destroy lets the next load call render
        // again.
        destroyed = false;
        hasAd = false;
        // The request does not wait for an AdView. Its results stay queued until a render finds an
        // AdView that can draw.
        loadAd();
    }

    @Override
    public void render() {
        hasAd = false;
        // Without an attached AdView that can render, nothing is taken from the queue, and the
        // queued ads stay for a later call.
        if (adView != null && adView.canRender()) {
            currentAd = adQueue.poll();
            if (currentAd != null) {
                setVisibility(VISIBLE);
                titleView.setText(currentAd.getTitle());
                descView.setText(currentAd.getDescription());
                bindAd(currentAd);
                registerClickView((TTNativeAd) currentAd);
                hasAd = true;
            }
        }
        //是否需要刷新广告
        if (adConfig.playInterval > 0 || !hasAd) {
            // Keeps a reserve: a fetch starts whenever one or no ad is left in the queue.
            if (adQueue.size() <= 1) {
                loadAd();
            }
            if (adConfig.playInterval > 0) {
                // Removing before sending leaves at most one pending switch, even when render is
                // reached both from a load and from the timer.
                handler.removeMessages(refreshMessage);
                handler.sendEmptyMessageDelayed(refreshMessage, adConfig.playInterval * 1000L);
            }
        }
    }

    @Override
    public void onResume() {
        // Rotation starts only after bind, since render reads adConfig.
        if (adConfig != null) {
            handler.sendEmptyMessage(refreshMessage);
        }
    }

    @Override
    public void onPause() {
        handler.removeMessages(refreshMessage);
    }

    @Override
    public void destroy() {
        // Clearing adView makes any later render draw nothing. The destroyed flag also stops
        // onFeedAdLoad from calling render at all.
        destroyed = true;
        handler.removeMessages(refreshMessage);
        currentAd = null;
        adView = null;
    }

    public boolean isInterstitial() {
        return false;
    }

    @Override
    public void bindPlan(@NonNull AdListener listener) {
        // Created on first registration. Duplicates are kept, so a listener added twice is
        // notified twice.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void unbindPlan(@NonNull AdListener listener) {
        // List.remove drops only the first matching entry, so a listener added twice needs two
        // calls.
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
    public boolean isRendered() {
        return hasAd;
    }

    @Override
    public View getRealView() {
        return this;
    }

    /**
     * Fetches only the first image, and only when the SDK marks it valid. The image loader is
     * warmed for the same URL that bindAd will later request, with the default banner as
     * placeholder.
     */
    private void preloadImage(@NonNull TTFeedAd feedAd) {
        List<TTImage> imageList = feedAd.getImageList();
        if (imageList == null || imageList.isEmpty()) {
            return;
        }
        TTImage tTImage = imageList.get(0);
        if (tTImage != null && tTImage.isValid()) {
            Logger.logError("MiserAD", "预加载：" + feedAd.getTitle() + " url:" + tTImage.getImageUrl());
            ImageLoader.preloadImage(getContext(), tTImage.getImageUrl(), R.drawable.default_banner);
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> ads) {
        // A null or empty result adds nothing, but listeners are still told the load succeeded and
        // render may still run.
        if (ads != null && !ads.isEmpty()) {
            adQueue.addAll(ads);
        }
        // Walks the whole queue, so ads left over from earlier loads are preloaded again.
        for (TTFeedAd ad: adQueue) {
            preloadImage(ad);
        }
        for(int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadOk();
        }
        AdManager.log("adPosId:" + adConfig.appAdPosId + " onFeedAdLoad success.");
        // When an ad is already on screen, the new ads wait in the queue for the next switch.
        if (!hasAd && !destroyed) {
            render();
        }
    }

    @Override
    public void onError(int code, String message) {
        // The failure is logged only while an AdView is attached. Listeners and the stats report
        // receive it in every case.
        if (adView != null) {
            AdManager.log("adPosId:" + adConfig.appAdPosId + " onError " + message + " code:" + code);
        }
        for(int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadFailed(code, message);
        }
        AdStatReporter.reportFailure(adConfig, code, message);
    }

    @Override
    public void onAdShow(TTNativeAd ttNativeAd) {
        if (adView != null) {
            Logger.info(adView.getAdPosition() + " " + ttNativeAd.getTitle());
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
        // In debug builds a creative click also runs the failure path. Listeners then get
        // onDataLoadFailed with code 0, and a failure is reported before the click.
        if (AppConfig.DEBUG) {
            ToastUtils.showToast("test -error");
            onError(0, "test -error");
        }
        AdStatReporter.reportClick(adConfig);
    }

    /**
     * Each call starts a new asynchronous request, answered through onFeedAdLoad or onError on
     * this object, and counts one fetch in the stats.
     */
    private void loadAd() {
        getTTAdNative().loadFeedAd(getAdSlot(), this);
        AdStatReporter.reportFetch(adConfig);
    }

    private void bindAd(@NonNull TTFeedAd feedAd) {
        int imageMode = feedAd.getImageMode();
        // Image modes 2 and 4 get a 152:100 ratio, and all other modes get 178:100. For example,
        // 178 becomes "178:100", which makes the width 1.78 times the height.
        if (imageMode != 2 && imageMode != 4) {
            setAdPicSize(178);
        } else {
            setAdPicSize(152);
        }
        List<TTImage> imageList = feedAd.getImageList();
        // Falls back to the default banner when there is no image or the first one is not valid,
        // so the previous ad's picture is replaced either way.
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
        // ConstraintLayout reads the ratio as width:height. The params are set again so the new
        // ratio takes effect.
        layoutParams.dimensionRatio = ratio + ":100";
        imageView.setLayoutParams(layoutParams);
    }

    private void registerClickView(@NonNull TTNativeAd ad) {
        // The whole view acts as both the container and the click area, and this object receives
        // the show and click callbacks.
        ad.registerViewForInteraction(this, this, this);
    }

    private TTAdNative getTTAdNative() {
        if (adNative == null) {
            // Created once from the stored Activity and reused for every later request.
            adNative = TtAdManagerHolder.getAdManager().createAdNative(activity);
        }
        return adNative;
    }

    private AdSlot getAdSlot() {
        // Built once and cached. A change to adConfig in a later bind does not change the
        // position id or the count used here.
        if (adSlot == null) {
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
