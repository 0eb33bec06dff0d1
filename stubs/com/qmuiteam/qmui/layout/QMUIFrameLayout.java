// Stand-in for QMUI 1.x layouts (com.qmuiteam.qmui.layout), which no registry serves: the called members only.
package com.qmuiteam.qmui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame layout whose rounded corners and shadow come from the view outline through the helper.
 */
public class QMUIFrameLayout extends FrameLayout {

    private int radius;
    private int shadowElevation;
    private float shadowAlpha = 1f;

    public QMUIFrameLayout(Context context) {
        this(context, null);
    }

    public QMUIFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadiusAndShadow(int radius, int shadowElevation, float shadowAlpha) {
        this.radius = radius;
        this.shadowElevation = shadowElevation;
        this.shadowAlpha = shadowAlpha;
        QMUILayoutHelper.setRadiusAndShadow(this, radius, shadowElevation, shadowAlpha);
    }
}
