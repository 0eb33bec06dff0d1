/*
 * Turns off touch paging by refusing every touch event at both the intercept and the handling
 * stage.
 */
package com.pelsatra.reader.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that changes page only through setCurrentItem, never by a swipe.
 */
public class CantSlideViewPager extends ViewPager {

    public CantSlideViewPager(Context context) {
        this(context, null);
    }

    public CantSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here lets touches go through to the child pages instead of being taken
        // as a drag.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
