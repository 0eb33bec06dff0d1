// Stand-in for the Pangle (TT) ad SDK, com.bytedance.sdk.openadsdk: placeholder ads, callbacks on the main thread.
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import adstub.PlaceholderAd;

public class TTNativeAd {
    private final String title;

    TTNativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** The ad counts as shown once its views are registered; a click on clickView is reported. */
    public void registerViewForInteraction(ViewGroup container, View clickView, final AdInteractionListener listener) {
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        });
        // onAdCreativeClick never fires here; Pangle sends it for creative-area clicks.
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, TTNativeAd.this);
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
