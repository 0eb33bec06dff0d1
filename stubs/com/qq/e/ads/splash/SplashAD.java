// Stand-in for the GDT (Tencent) ad SDK, com.qq.e: placeholder ads, callbacks on the main thread.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import adstub.PlaceholderAd;

/** Fetches on construction: the ad is put in the container, shown, and dismissed after five seconds. */
public class SplashAD {

    /**
     * Ignores fetchDelay and never calls onADTick, unlike the SDK's timeout and countdown.
     */
    public SplashAD(final Activity activity, final ViewGroup container, String appId, final String posId, final SplashADListener listener, int fetchDelay) {
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                if (!PlaceholderAd.isValid(posId)) {
                    listener.onNoAD(new AdError(4001, "invalid posId"));
                    return;
                }
                View ad = PlaceholderAd.create(activity, posId);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                container.addView(ad);
                listener.onADPresent();
                listener.onADExposure();
                PlaceholderAd.later(new Runnable() {
                    @Override
                    public void run() {
                        listener.onADDismissed();
                    }
                }, 5000);
            }
        });
    }
}
