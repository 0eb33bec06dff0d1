// Stand-in for QMUI 1.x layouts (com.qmuiteam.qmui.layout), which no registry serves: rounds a layout's corners and
// gives it a shadow through the view outline.
package com.qmuiteam.qmui.layout;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

class QMUILayoutHelper {

    static void setRadiusAndShadow(final View view, final int radius, int shadowElevation, final float shadowAlpha) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
                outline.setAlpha(shadowAlpha);
            }
        });
        view.setClipToOutline(radius > 0);
        view.setElevation(shadowElevation);
    }
}
