// Stand-in for the GDT (Tencent) ad SDK, com.qq.e: placeholder ads, callbacks on the main thread.
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstub.PlaceholderAd;

public class NativeExpressAD {
    private final Activity activity;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Activity activity, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                if (!PlaceholderAd.isValid(posId)) {
                    listener.onNoAD(new AdError(4001, "invalid posId"));
                    return;
                }
                List<NativeExpressADView> views = new ArrayList<>();
                // Always yields exactly count views, and an empty list for zero or less, where the
                // SDK may return fewer ads than asked.
                for (int i = 0; i < count; i++) {
                    views.add(new NativeExpressADView(activity, posId, listener));
                }
                listener.onADLoaded(views);
            }
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError error);

        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }
}
