// Stand-in for the Baidu ad SDK under the names the app code uses (com.baidu.mobads, com.baidu.a.a): native H5 ad view.
package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.a.a.f;

import adstub.PlaceholderAd;

public class BaiduNativeH5AdView extends FrameLayout {
    private final String apId;
    private a_2 listener;

    BaiduNativeH5AdView(Context context, String apId) {
        super(context);
        this.apId = apId;
    }

    public void setEventListener(a_2 listener) {
        this.listener = listener;
    }

    /** Requests an ad; the placeholder is drawn when it arrives. */
    public void a(f request) {
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                if (!PlaceholderAd.isValid(apId)) {
                    if (listener != null) listener.a("invalid apId");
                    return;
                }
                removeAllViews();
                addView(PlaceholderAd.create(getContext(), apId));
                if (listener != null) listener.c();
            }
        });
    }

    /** Records the impression of the ad on screen. */
    public void b() {
        if (listener != null && getChildCount() > 0) listener.b();
    }

    /** a() clicked, b() shown, c() data loaded, a(String) failed. */
    public interface a_2 {
        void a();

        void b();

        void c();

        void a(String reason);
    }
}
