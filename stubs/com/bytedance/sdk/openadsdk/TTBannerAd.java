// Stand-in for the Pangle (TT) ad SDK, com.bytedance.sdk.openadsdk: placeholder ads, callbacks on the main thread.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import adstub.PlaceholderAd;

public class TTBannerAd {
    private final View view;

    TTBannerAd(View view) {
        this.view = view;
    }

    public View getBannerView() {
        return view;
    }

    /**
     * Does nothing here, whereas Pangle uses the interval to rotate the banner's ads.
     */
    public void setSlideIntervalTime(int interval) {
    }

    public void setBannerInteractionListener(final AdInteractionListener listener) {
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(view, 1);
            }
        });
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
    }
}
