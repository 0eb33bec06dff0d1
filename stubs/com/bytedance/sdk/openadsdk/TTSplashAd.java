// Stand-in for the Pangle (TT) ad SDK, com.bytedance.sdk.openadsdk: placeholder ads, callbacks on the main thread.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import adstub.PlaceholderAd;

public class TTSplashAd {
    private final View view;

    TTSplashAd(View view) {
        this.view = view;
    }

    public View getSplashView() {
        return view;
    }

    /** The splash shows at once and its countdown runs out after five seconds. */
    public void setSplashInteractionListener(final AdInteractionListener listener) {
        // Never reports onAdSkip, which Pangle sends when the splash is skipped.
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(view, 1);
            }
        });
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                listener.onAdTimeOver();
            }
        }, 5000);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, 1);
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
