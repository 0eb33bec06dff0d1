/*
 * The mark under the tab titles receives the title views first, then every scroll position.
 */
package com.library.indicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

/**
 * The mark under the tab titles.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPositionDataProvide(List<View> titleViews);
}
