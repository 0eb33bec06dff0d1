// Stand-in for the GDT (Tencent) ad SDK, com.qq.e: placeholder ads, callbacks on the main thread.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.pi.AdData;

import adstub.PlaceholderAd;

public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
    }

    /** Draws the placeholder and reports it rendered and shown. */
    public void render() {
        removeAllViews();
        View ad = PlaceholderAd.create(getContext(), posId);
        ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked(NativeExpressADView.this);
            }
        });
        addView(ad);
        // Success and exposure are always reported, one turn later; onRenderFail never fires in
        // this stub, though the SDK can fail a render.
        PlaceholderAd.later(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
                listener.onADExposure(NativeExpressADView.this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }

    public AdData getBoundData() {
        return new AdData() {
            @Override
            public String getTitle() {
                return "广告 " + posId;
            }
        };
    }
}
