/*
 * Builds its children from a FlowAdapter, then measures and places them with one shared routine,
 * place. That routine runs once during measure to find the height and once during layout to set
 * positions. The layout-param overrides make every child carry MarginLayoutParams, which place
 * needs for its cast.
 */
package com.pelsatra.reader.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit.
 */
public class FlowLayout extends ViewGroup {

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlowAdapter(FlowAdapter adapter) {
        // Old children are removed first, so each call rebuilds the whole set in adapter order,
        // with one getView call per position.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(this, i));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each child is measured against the full width spec with nothing marked as used, so
            // that place can read the measured sizes.
            measureChildWithMargins(getChildAt(i), widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Takes the whole given width, and the height that place works out, limited by the height
        // spec.
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The same pass as in onMeasure, over the same width, so each child lands in the row whose
        // height was counted.
        place(r - l, true);
    }

    /**
     * Walks the children row by row within width, placing them when layout is true; returns the height used.
     */
    private int place(int width, boolean layout) {
        int maxWidth = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A new row starts only when the current row already holds something, so a child wider
            // than the row sits alone on its own row. For example, with 100 px usable and widths
            // 40, 50 and 30, x goes 0, 40, 90, and since 90 + 30 > 100 the third child starts row
            // two.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                // The next row starts below the tallest child of the row just finished.
                y += rowHeight;
                rowHeight = 0;
            }
            if (layout) {
                int left = getPaddingLeft() + x + lp.leftMargin;
                int top = getPaddingTop() + y + lp.topMargin;
                // The child is laid out at its measured size. Its margins only shift it and count
                // toward x and the row height.
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        // With no children this comes to just the top and bottom padding.
        return y + rowHeight + getPaddingTop() + getPaddingBottom();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // When this rejects other params, ViewGroup converts them through generateLayoutParams, so
        // the cast in place always holds.
        return p instanceof MarginLayoutParams;
    }
}
