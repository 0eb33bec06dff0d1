// Stand-in for the GDT (Tencent) ad SDK, com.qq.e: placeholder ads, callbacks on the main thread.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import adstub.PlaceholderAd;

public class BannerView extends FrameLayout {
    private final String posId;
    private BannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.posId = posId;
    }

    /**
     * Ignored here, so the placeholder is never reloaded; the GDT banner reloads itself every this
     * many seconds.
     */
    public void setRefresh(int seconds) {
    }

    public void setShowClose(boolean show) {
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                if (!PlaceholderAd.isValid(posId)) {
                    listener.onNoAD(new AdError(4001, "invalid posId"));
                    return;
                }
                removeAllViews();
                View ad = PlaceholderAd.create(getContext(), posId);
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                addView(ad);
                listener.onADReceiv();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
