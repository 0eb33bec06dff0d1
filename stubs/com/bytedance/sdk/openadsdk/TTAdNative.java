// Stand-in for the Pangle (TT) ad SDK, com.bytedance.sdk.openadsdk: placeholder ads, callbacks on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstub.PlaceholderAd;

/**
 * Answers each load later with placeholder ads, or with an error when the code id fails the check.
 */
public class TTAdNative {
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * The timeout is ignored and onTimeout is never called, whereas Pangle calls it when the
     * splash fetch outlasts timeoutMs.
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeoutMs) {
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.isValid(slot.codeId)) {
                    listener.onSplashAdLoad(new TTSplashAd(PlaceholderAd.create(context, slot.codeId)));
                } else {
                    listener.onError(40006, "invalid code id");
                }
            }
        });
    }

    public void loadBannerAd(final AdSlot slot, final BannerAdListener listener) {
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.isValid(slot.codeId)) {
                    listener.onBannerAdLoad(new TTBannerAd(PlaceholderAd.create(context, slot.codeId)));
                } else {
                    listener.onError(40006, "invalid code id");
                }
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                if (!PlaceholderAd.isValid(slot.codeId)) {
                    listener.onError(40006, "invalid code id");
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                // Always gives exactly adCount ads, whereas Pangle may return fewer than
                // requested.
                for (int i = 0; i < slot.adCount; i++) {
                    ads.add(new TTFeedAd("广告 " + slot.codeId));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                if (PlaceholderAd.isValid(slot.codeId)) {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd());
                } else {
                    listener.onError(40006, "invalid code id");
                }
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }
}
