/*
 * Makes a MagicIndicator follow a ViewPager by adding a listener that forwards scroll and
 * selection to it.
 */
package com.library.indicator;

import android.support.v4.view.ViewPager;

public class ViewPagerHelper {

    /**
     * Makes the indicator follow the pager.
     */
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }
        });
        // Selects the pager's current page right away, so the indicator matches before any scroll
        // or page change happens.
        indicator.onPageSelected(viewPager.getCurrentItem());
    }
}
