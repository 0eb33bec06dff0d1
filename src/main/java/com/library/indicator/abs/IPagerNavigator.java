package com.library.indicator.abs;

/**
 * The view a MagicIndicator shows; it follows the pager's scroll and selection.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    /**
     * Rebuilds the view after the titles or their count change.
     */
    void notifyDataSetChanged();
}
