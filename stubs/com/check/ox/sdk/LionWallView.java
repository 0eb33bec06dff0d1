// Stand-in for the TUIA ad SDK, com.check.ox.sdk: placeholder ads, callbacks on the main thread.
package com.check.ox.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import adstub.PlaceholderAd;

/**
 * Fills itself with one placeholder and reports receipt and exposure together, or a failure for a
 * slot id of zero or less.
 */
public class LionWallView extends FrameLayout {
    private LionListener listener;

    public LionWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(LionListener listener) {
        this.listener = listener;
    }

    /** Loads the float ad of the slot; a slot id must be positive. */
    public void loadAd(final int slotId) {
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (slotId <= 0) {
                    listener.onFailedToReceiveAd();
                    return;
                }
                removeAllViews();
                View ad = PlaceholderAd.create(getContext(), String.valueOf(slotId));
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                });
                addView(ad);
                listener.onReceiveAd();
                listener.onAdExposure();
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
