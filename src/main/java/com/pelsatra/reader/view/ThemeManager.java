/*
 * Holds an Activity and an overlay View that is created on first need. applyTheme adds that
 * overlay under android.R.id.content, or removes it, according to ReaderSettings.isNightMode.
 * release detaches the overlay and drops both references.
 */
package com.pelsatra.reader.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.pelsatra.reader.read.view.ReaderSettings;

/**
 * Night mode for a screen: a dark veil over its content while the reader's night mode is on.
 */
public class ThemeManager {

    /**
     * Black with an alpha of 0x99 out of 0xFF, which is about 60 percent opaque.
     */
    private static final int NIGHT_VEIL = 0x99000000;

    private Activity activity;
    private View veil;

    private ThemeManager(Activity activity) {
        this.activity = activity;
    }

    public static ThemeManager create(Activity activity) {
        return new ThemeManager(activity);
    }

    public void applyTheme() {
        if (activity == null) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (ReaderSettings.isNightMode()) {
            // Created once and reused on later calls.
            if (veil == null) {
                veil = new View(activity);
                veil.setBackgroundColor(NIGHT_VEIL);
                veil.setClickable(false);
            }
            // The parent check keeps the overlay from being added twice, which addView would
            // reject. Because it is added last, it draws above the content's other children.
            if (veil.getParent() == null) {
                content.addView(veil, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else if (veil != null && veil.getParent() != null) {
            ((ViewGroup) veil.getParent()).removeView(veil);
        }
    }

    public void release() {
        if (veil != null && veil.getParent() != null) {
            ((ViewGroup) veil.getParent()).removeView(veil);
        }
        // After release, applyTheme returns at once, because activity is null.
        veil = null;
        activity = null;
    }
}
