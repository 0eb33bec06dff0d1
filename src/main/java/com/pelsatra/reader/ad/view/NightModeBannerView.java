/*
 * A night-mode-aware container for a banner. Once laid out, it fixes its own height at 50dp
 * converted to pixels.
 */
package com.pelsatra.reader.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.pelsatra.reader.util.DensityUtil;

public class NightModeBannerView extends NightmodeableView {

    public NightModeBannerView(Context context) {
        super(context);
    }

    public NightModeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fix the height to 50dp once the view first gets a size
        if (h > 0 && oldh == 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = DensityUtil.dpToPx(50f);
            setLayoutParams(params);
        }
    }
}
