package com.library.indicator.buildins.commonnavigator.abs;

/**
 * A tab title; fraction runs from 0 to 1 as the page scrolls towards (enter) or away from (leave) it.
 */
public interface IPagerTitleView {

    /**
     * For onEnter, fraction 1 is fully selected; for onLeave, fully normal.
     */
    void onEnter(float fraction);

    void onLeave(float fraction);
}
