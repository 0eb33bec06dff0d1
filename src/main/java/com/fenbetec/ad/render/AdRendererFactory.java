package com.fenbetec.ad.render;

import android.app.Activity;
import android.text.TextUtils;

import com.fenbetec.ad.AdItem;
import com.fenbetec.ad.AdType;
import com.fenbetec.ad.AdView;
import com.pelsatra.reader.ad.view.BDSDKFeed_BannerAdView;
import com.pelsatra.reader.ad.view.BDSDKFeed_ReadAdView;
import com.pelsatra.reader.ad.view.BDSDK_BannerView;
import com.pelsatra.reader.ad.view.BDSDK_SplashAdView;
import com.pelsatra.reader.ad.view.GDTSDK_BannerView;
import com.pelsatra.reader.ad.view.GDTSDK_ReadAdView;
import com.pelsatra.reader.ad.view.GDTSDK_SplashAdView;
import com.pelsatra.reader.ad.view.GDTSDK_StoreAdView;
import com.pelsatra.reader.ad.view.TTFeed_BannerView;
import com.pelsatra.reader.ad.view.TTFeed_ReadAdView;
import com.pelsatra.reader.ad.view.TTFeed_StoreAdView;
import com.pelsatra.reader.ad.view.TTSDK_BannerView;
import com.pelsatra.reader.ad.view.TTSDK_SplashAdView;
import com.pelsatra.reader.ad.view.TUIASDK_FloatAdView;
import com.pelsatra.reader.read.view.RewardAdEnterView;

/**
 * Builds the renderer for an ad item: the company (company_id) picks the SDK, the app position
 * picks the place (splash, banner, store feed, reading page, reward entry, float), and on banners
 * sdk_type 2 picks the SDK's native feed form over its banner.
 */
public class AdRendererFactory {

    /**
     * Values of AdItem.adCid.
     */
    public static final int COMPANY_TT = 1;
    public static final int COMPANY_GDT = 2;
    public static final int COMPANY_BD = 3;
    public static final int COMPANY_TUIA = 4;

    /**
     * Used only through placeOf. Place 0 means unknown, and no renderer is made for it.
     */
    private static final int PLACE_SPLASH = 1;
    private static final int PLACE_BANNER = 2;
    private static final int PLACE_STORE = 3;
    private static final int PLACE_READ = 4;
    private static final int PLACE_REWARD = 5;
    private static final int PLACE_FLOAT = 6;

    /**
     * Only the feed renderers of the store and reading places are built ahead: their bind only
     * fills a queue, while the others add SDK views or start a splash as they bind.
     */
    public static boolean canPreload(AdItem adItem) {
        // This takes the place from the item's own position, while create takes it from the host
        // view's.
        int place = placeOf(adItem.appAdPosId);
        // COMPANY_TUIA has no store or reading renderer, so its items are never built ahead.
        return (place == PLACE_STORE || place == PLACE_READ) && adItem.adCid != COMPANY_TUIA;
    }

    public static AdDisplay create(Activity activity, AdView adView, AdItem adItem) {
        AdDisplay display = newRenderer(activity, adItem, placeOf(adView.getAdPosId()));
        // Null when the company has no renderer for this place. Null is returned and nothing is
        // bound.
        if (display != null) {
            display.setAdView(adView);
            display.bind(adItem);
        }
        return display;
    }

    private static AdDisplay newRenderer(Activity activity, AdItem adItem, int place) {
        // sdk_type 2 (TYPE_TWO) only matters on banners, and only for COMPANY_TT and COMPANY_BD.
        boolean feed = adItem.adType == AdType.TYPE_TWO;
        switch (place) {
            case PLACE_SPLASH:
                if (adItem.adCid == COMPANY_TT) return new TTSDK_SplashAdView(activity);
                if (adItem.adCid == COMPANY_GDT) return new GDTSDK_SplashAdView(activity);
                if (adItem.adCid == COMPANY_BD) return new BDSDK_SplashAdView(activity);
                return null;
            case PLACE_BANNER:
                if (adItem.adCid == COMPANY_TT) return feed ? new TTFeed_BannerView(activity) : new TTSDK_BannerView(activity);
                if (adItem.adCid == COMPANY_GDT) return new GDTSDK_BannerView(activity);
                if (adItem.adCid == COMPANY_BD) return feed ? new BDSDKFeed_BannerAdView(activity) : new BDSDK_BannerView(activity);
                return null;
            case PLACE_STORE:
                if (adItem.adCid == COMPANY_TT) return new TTFeed_StoreAdView(activity);
                if (adItem.adCid == COMPANY_GDT) return new GDTSDK_StoreAdView(activity);
                // COMPANY_BD uses its reading-page feed renderer for the store place too.
                if (adItem.adCid == COMPANY_BD) return new BDSDKFeed_ReadAdView(activity);
                return null;
            case PLACE_READ:
                if (adItem.adCid == COMPANY_TT) return new TTFeed_ReadAdView(activity);
                if (adItem.adCid == COMPANY_GDT) return new GDTSDK_ReadAdView(activity);
                if (adItem.adCid == COMPANY_BD) return new BDSDKFeed_ReadAdView(activity);
                return null;
            case PLACE_REWARD:
                // Only COMPANY_TT has a reward entry, matching RewardVideoManager's video.
                return adItem.adCid == COMPANY_TT ? new RewardAdEnterView(activity) : null;
            case PLACE_FLOAT:
                return adItem.adCid == COMPANY_TUIA ? new TUIASDK_FloatAdView(activity) : null;
        }
        return null;
    }

    /**
     * Positions as AdView.getAdPosition names them: "1" splash, "2".."5" banners, "6" and "7"
     * store feed, "8".."14" reading pages, "15" reward video entry, "16" shelf float.
     */
    private static int placeOf(String adPosId) {
        // Empty or non-numeric ids give 0, so no renderer is built. Each later check relies on the
        // ones above it failing. For example, "6" fails pos <= 5 and passes pos <= 7, so it maps
        // to the store place.
        if (TextUtils.isEmpty(adPosId) || !TextUtils.isDigitsOnly(adPosId)) return 0;
        int pos = Integer.parseInt(adPosId);
        if (pos == 1) return PLACE_SPLASH;
        if (pos <= 5) return PLACE_BANNER;
        if (pos <= 7) return PLACE_STORE;
        if (pos <= 14) return PLACE_READ;
        if (pos == 15) return PLACE_REWARD;
        return pos == 16 ? PLACE_FLOAT : 0;
    }
}
