/*
 * Reads a corner radius and a half-height flag from XML, then clips drawing to a rounded rectangle
 * through an outline provider.
 */
package com.pelsatra.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.pelsatra.reader.R;

/**
 * An ImageView clipped to rounded corners (rv_radius), or to a circle with rv_radiusHalfHeightEnable.
 */
public class RadiusImageView extends ImageView {

    public RadiusImageView(Context context) {
        this(context, null);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RadiusImageView);
        // Read once and held in finals, so the outline never picks up later attribute changes.
        final float radius = a.getDimension(R.styleable.RadiusImageView_rv_radius, 0);
        final boolean halfHeight = a.getBoolean(R.styleable.RadiusImageView_rv_radiusHalfHeightEnable, false);
        a.recycle();
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is worked out again from the view's current size. With the flag on,
                // the radius is half the height: a 100 by 40 view gets radius 20 and round ends,
                // and a square view becomes a circle.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), halfHeight ? view.getHeight() / 2f : radius);
            }
        });
        // Clipping is turned on only when there is a radius to apply. With radius 0 and the flag
        // off, the view draws as a plain rectangle.
        setClipToOutline(radius > 0 || halfHeight);
    }

    /**
     * Shows a plain colour in place of an image.
     */
    public void setImageColor(int color) {
        // The colour fills the view's bounds and is clipped by the same outline.
        setImageDrawable(new ColorDrawable(color));
    }
}
