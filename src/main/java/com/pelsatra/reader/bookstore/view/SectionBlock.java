package com.pelsatra.reader.bookstore.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.pelsatra.reader.bookstore.adapter.DividerAdapter;
import com.pelsatra.reader.entity.FullRec;

/**
 * A block that shows one of the store's section adapters, followed by a divider, in a list of its
 * own that the page around it scrolls.
 */
abstract class SectionBlock extends RecyclerView implements RecommendBlock {

    private final DelegateAdapter delegateAdapter;
    private final DividerAdapter divider;

    SectionBlock(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        setLayoutManager(layoutManager);
        setNestedScrollingEnabled(false);
        setAdapter(delegateAdapter = new DelegateAdapter(layoutManager));
        divider = new DividerAdapter(context);
    }

    /**
     * vlayout lays out only the items that fit the height it is given, and a scroll view gives none:
     * there the list is measured at most as high as a view can be, so it takes its items' height.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED ? heightSpec
                : MeasureSpec.makeMeasureSpec(MEASURED_SIZE_MASK, MeasureSpec.AT_MOST));
    }

    /**
     * Shows the section. A block whose data has no items is hidden; the ad block has no data.
     */
    RecommendBlock show(FullRec data, DelegateAdapter.Adapter section) {
        setVisibility(data != null && data.items.isEmpty() ? GONE : VISIBLE);
        delegateAdapter.addAdapter(section);
        delegateAdapter.addAdapter(divider);
        return this;
    }

    @Override
    public void hideDivider() {
        delegateAdapter.removeAdapter(divider);
    }

    @Override
    public View getRecView() {
        return this;
    }
}
