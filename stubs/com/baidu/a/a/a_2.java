// Stand-in for the Baidu ad SDK under the names the app code uses (com.baidu.mobads, com.baidu.a.a): native ad loader.
package com.baidu.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstub.PlaceholderAd;

public class a_2 {
    private final String adPlaceId;
    private final b listener;

    public a_2(Context context, String adPlaceId, b listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    /** Requests ads; the listener gets the loaded batch or the error. */
    public void a(final f request) {
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                if (!PlaceholderAd.isValid(adPlaceId)) {
                    listener.a(d.INVALID_REQUEST);
                    return;
                }
                List<e> ads = new ArrayList<>();
                for (int i = 0; i < request.count; i++) {
                    ads.add(new e("广告 " + adPlaceId));
                }
                listener.a(ads);
            }
        });
    }

    /** a(List) loaded, a(d) failed. */
    public interface b {
        void a(List<e> ads);

        void a(d error);
    }
}
