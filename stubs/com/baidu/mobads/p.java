// Stand-in for the Baidu ad SDK under the names the app code uses (com.baidu.mobads, com.baidu.a.a): splash ad.
package com.baidu.mobads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adstub.PlaceholderAd;

/** Fetches on construction: the ad goes into the container, shows, and is dismissed after five seconds. */
public class p {

    public p(final Activity activity, final ViewGroup container, final r listener, final String adPlaceId, boolean canClick) {
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                if (!PlaceholderAd.isValid(adPlaceId)) {
                    listener.a("invalid adPlaceId");
                    return;
                }
                View ad = PlaceholderAd.create(activity, adPlaceId);
                ad.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.c();
                    }
                });
                container.addView(ad);
                listener.a();
                PlaceholderAd.later(new Runnable() {
                    @Override
                    public void run() {
                        listener.b();
                    }
                }, 5000);
            }
        });
    }
}
