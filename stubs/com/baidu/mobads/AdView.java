// Stand-in for the Baidu ad SDK under the names the app code uses (com.baidu.mobads, com.baidu.a.a): banner view.
package com.baidu.mobads;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.json.JSONObject;

import adstub.PlaceholderAd;

/** Requests on construction and answers the listener set by then. */
public class AdView extends FrameLayout {
    private d_2 listener;

    public AdView(Activity activity, final String adPlaceId) {
        super(activity);
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!PlaceholderAd.isValid(adPlaceId)) {
                    listener.a("invalid adPlaceId");
                    return;
                }
                View ad = PlaceholderAd.create(getContext(), adPlaceId);
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.b(new JSONObject());
                    }
                });
                addView(ad);
                listener.a(AdView.this);
                listener.a(new JSONObject());
            }
        });
    }

    public void setListener(d_2 listener) {
        this.listener = listener;
    }

    /** Destroys the banner. */
    public void a() {
        listener = null;
        removeAllViews();
    }
}
