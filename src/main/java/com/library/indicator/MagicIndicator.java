/*
 * Hosts one navigator view and forwards the pager's scroll and selection to it; both calls are
 * ignored while no navigator is set.
 */
package com.library.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.library.indicator.abs.IPagerNavigator;

/**
 * Holds one navigator view and passes the pager's scroll and selection on to it.
 */
public class MagicIndicator extends FrameLayout {

    /**
     * Null until setNavigator; the forwarding methods check it before each call.
     */
    private IPagerNavigator navigator;

    public MagicIndicator(Context context) {
        this(context, null);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        if (navigator != null) navigator.onPageSelected(position);
    }

    public IPagerNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(IPagerNavigator navigator) {
        this.navigator = navigator;
        // The old navigator's view is removed first, so only one is shown. A navigator that is not
        // a View still gets callbacks but is not displayed.
        removeAllViews();
        if (navigator instanceof View) {
            addView((View) navigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
