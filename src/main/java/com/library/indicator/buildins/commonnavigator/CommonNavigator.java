/*
 * Builds its title row and indicator from a CommonNavigatorAdapter, rebuilding both in
 * notifyDataSetChanged, which setAdapter calls. Titles sit in a horizontal LinearLayout, and the
 * indicator is layered over the whole frame and given the title list to measure against. Scrolls
 * move the indicator and fade the two titles at the boundary; a selection fully enters one title
 * and fully leaves the rest. Layout params are chosen only at rebuild, so setAdjustMode takes
 * effect only if it comes before setAdapter or is followed by notifyDataSetChanged.
 */
package com.library.indicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.library.indicator.abs.IPagerNavigator;
import com.library.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.library.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.library.indicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles from the adapter with the adapter's indicator drawn under them. In adjust mode the titles share
 * the width evenly.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private final LinearLayout titleContainer;
    private final List<View> titleViews = new ArrayList<>();
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    private boolean adjustMode;
    /**
     * The last selected index; it survives rebuilds, so a new data set keeps the same tab when
     * that index still exists.
     */
    private int selected;

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        titleContainer.removeAllViews();
        titleViews.clear();
        // The old indicator view is removed before the adapter supplies a new one, so two are
        // never stacked.
        if (indicator instanceof View) removeView((View) indicator);
        // An adapter must already be set; the count is read from it on every rebuild.
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each title must be both a View and an IPagerTitleView; the casts here and in the
            // page methods rely on it.
            View title = (View) adapter.getTitleView(getContext(), i);
            // Adjust mode gives each title width 0 and weight 1, so they share the width: 3 titles
            // in 900 px get 300 px each. Otherwise each title takes its own content width.
            titleContainer.addView(title, adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            titleViews.add(title);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The indicator receives this same list object, which later rebuilds clear and refill
            // in place rather than replace.
            indicator.onPositionDataProvide(titleViews);
        }
        // Clamps the kept selection to the new title count. For example, index 4 with 3 titles
        // becomes 2, and with no titles it becomes 0, where the selection loop does nothing.
        onPageSelected(Math.min(selected, Math.max(titleViews.size() - 1, 0)));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Positions past the last title are ignored.
        if (position >= titleViews.size()) return;
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // An offset of 0 means the page has settled, and the last title has no neighbour to fade
        // into. For example, at position 1 with offset 0.3, title 1 leaves by 0.3 and title 2
        // enters by 0.3.
        if (positionOffset > 0 && position + 1 < titleViews.size()) {
            ((IPagerTitleView) titleViews.get(position)).onLeave(positionOffset);
            ((IPagerTitleView) titleViews.get(position + 1)).onEnter(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        for (int i = 0; i < titleViews.size(); i++) {
            IPagerTitleView title = (IPagerTitleView) titleViews.get(i);
            if (i == position) title.onEnter(1);
            else title.onLeave(1);
        }
        // An offset of 0 puts the indicator squarely under the selected title.
        if (indicator != null) indicator.onPageScrolled(position, 0, 0);
    }
}
