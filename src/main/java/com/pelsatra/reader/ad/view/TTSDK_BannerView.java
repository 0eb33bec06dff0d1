/*
 * Hosts one banner from the openadsdk SDK inside a FrameLayout and keeps a spare ad cached behind
 * it. bind stores the AdItem and requests a banner if none is cached. onBannerAdLoad either
 * attaches the ad's view sized to the screen width and notifies the bound AdListeners, or, when a
 * banner is already shown, keeps the ad in bannerAd. render later swaps that cached ad in once the
 * container is empty and starts the next request. Failure, click and exposure events go to the
 * listeners and to AdStatReporter.
 */
package com.pelsatra.reader.ad.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.fenbetec.ad.AdItem;
import com.fenbetec.ad.AdManager;
import com.fenbetec.ad.AdView;
import com.fenbetec.ad.render.AdDisplay;
import com.fenbetec.ad.listener.AdListener;
import com.pelsatra.reader.ad.AdStatReporter;
import com.pelsatra.reader.ad.TtAdManagerHolder;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.DisplayUtils;
import com.pelsatra.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 执行流程：
 * 1. {@link #bind(AdItem)} 绑定广告数据到View上，未缓存广告时请求广告
 * 2. {@link #getTTAdNative()} {@link #getAdSlot()} 构建广告获取必要参数;
 * 3. {@link #loadAd()} 塞入参数请求广告;
 * 4. {@link #onBannerAdLoad(TTBannerAd)} / {@link #onError(int, String)} 在请求数据完成后被调用
 * 5. {@link #onBannerAdLoad(TTBannerAd)} 中 为广告实现类型 {@link TTBannerAd}注册相关callback，然后添加 {@link TTBannerAd#getBannerView()}
 * 6. {@link #render()} 展示已缓存的广告并重新请求广告
 */

public class TTSDK_BannerView extends FrameLayout implements TTAdNative.BannerAdListener, TTBannerAd.AdInteractionListener, AdDisplay {

    /**
     * Holds an ad that arrived while a banner was already shown; render consumes and clears it,
     * and destroy clears it.
     */
    private TTBannerAd bannerAd = null;
    /**
     * Created lazily by bindPlan; null means nobody has subscribed, which is why every notifying
     * loop checks it.
     */
    private List<AdListener> listeners;
    /**
     * Built once from the first adData and reused for every later request, so a later bind with
     * another AdItem still requests with the first adPosId and adType.
     */
    private AdSlot adSlot;
    private TTAdNative ttAdNative;
    private AdItem adData;
    private AdView adView;
    private Activity activity;

    public TTSDK_BannerView(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void bind(@NonNull AdItem adItem) {
        this.adData = adItem;
        // Skips the request when a spare ad is already cached, so rebinding does not throw it
        // away.
        if (bannerAd == null)
            loadAd();
        AdManager.log("adPosId:" + adData.appAdPosId + " TTSDK_BannerView bind.");
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void render() {
        // A banner already on screen stays; the swap only happens once the container is empty, for
        // example after destroy removed the views.
        if (hasChildViews())
            return;
        // The container is empty here, so onBannerAdLoad attaches the cached ad instead of caching
        // it again.
        if (bannerAd != null)
            onBannerAdLoad(bannerAd);
        // Clearing before loadAd frees the slot for the next response, which will be cached if a
        // view was just attached, or attached directly if nothing was cached.
        this.bannerAd = null;
        loadAd();
        AdManager.log("adPosId:" + adData.appAdPosId + " TTSDK_BannerView render.");
    }

    @Override
    public void destroy() {
        this.removeAllViews();
        this.bannerAd = null;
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
        return hasChildViews();
    }

    @Override
    public View getRealView() {
        return this;
    }

    @Override
    public void onError(int i, String s) {
        if (adView != null)
            Logger.error(adView.getAdPosition() + " :: onError :: " + s);
        for (int j = 0; listeners != null && j < listeners.size(); j++)
            listeners.get(j).onDataLoadFailed(i, s);
        AdStatReporter.reportFailure(adData, i, s);
    }

    private boolean hasChildViews() {
        return getChildCount() > 0;
    }

    @Override
    public void onBannerAdLoad(TTBannerAd ad) {
        // While a banner is shown, the new ad is only cached for the next render and listeners are
        // not told about this load.
        if (hasChildViews()) {
            bannerAd = ad;
            return;
        }
        // Listeners get onDataLoadOk before the null check, so they hear it even when ad is null.
        for (int j = 0; listeners != null && j < listeners.size(); j++)
            listeners.get(j).onDataLoadOk();
        if (ad == null) {
            return;
        }
        View realAdView = ad.getBannerView();
        if (realAdView != null) {
            //设置轮播的时间间隔
            ad.setSlideIntervalTime(adData.playInterval);
            //设置广告互动监听回调
            ad.setBannerInteractionListener(this);
            //按屏幕宽度和广告类型设置广告布局大小
            int screenWidth = DisplayUtils.getScreenWidth();
            // When adType is 3 the height keeps a 100:165 ratio to the width, e.g. 1080 px wide
            // gives 1080*100/165 = 654 px; otherwise it is a fixed 50 dp.
            int height = adData.adType == 3 ? (int) (screenWidth * 1.0f * 100 / 165) : DensityUtil.dpToPx(50.0f);
            this.addView(realAdView, new ViewGroup.LayoutParams(screenWidth, height));
        }
    }

    @Override
    public void onAdClicked(View view, int i) {
        AdView adView = this.adView;
        for (int j = 0; listeners != null && j < listeners.size(); j++)
            listeners.get(j).onClicked();
        AdStatReporter.reportClick(adData);
    }

    @Override
    public void onAdShow(View view, int i) {
        if (adView != null)
            Logger.info(adView.getAdPosition() + " :: onAdShow");
        for (int j = 0; listeners != null && j < listeners.size(); j++)
            listeners.get(j).onExposed();
        AdStatReporter.reportExposure(adData);
    }

    private void loadAd() {
        // Each call reports one fetch, from bind or render; the result comes back to this object
        // through onBannerAdLoad or onError.
        getTTAdNative().loadBannerAd(getAdSlot(), this);
        AdStatReporter.reportFetch(adData);
    }

    private TTAdNative getTTAdNative() {
        if (ttAdNative == null)
            ttAdNative = TtAdManagerHolder.getAdManager().createAdNative(activity);
        return ttAdNative;
    }

    private AdSlot getAdSlot() {
        if (adSlot == null)
            adSlot = new AdSlot.Builder()
                    //广告位id
                    .setCodeId(adData.adPosId)
                    .setSupportDeepLink(true)
                    //模板Banner的大小
                    .setImageAcceptedSize(600, adData.adType == 3 ? 300 : 90)
                    .build();
        return adSlot;
    }

}
