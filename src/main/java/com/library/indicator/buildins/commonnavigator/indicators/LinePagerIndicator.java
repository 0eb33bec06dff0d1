/*
 * Draws one rounded bar whose two ends are blended between the current title and the next by the
 * scroll offset. Each scroll callback stores the position and triggers a redraw. Title bounds come
 * from the list the navigator provides. Colour, width, height, radius and bottom offset come from
 * the setters.
 */
package com.library.indicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.library.indicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded line at the bottom that slides from one title to the next. In MODE_EXACTLY it is lineWidth wide and
 * centred under the title; otherwise it is as wide as the title.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    /**
     * Empty until onPositionDataProvide, and while empty onDraw draws nothing, since any position
     * is then out of range.
     */
    private List<View> titleViews = new ArrayList<>();
    private int mode = MODE_MATCH_EDGE;
    private float lineWidth;
    private float lineHeight;
    private float roundRadius;
    private float yOffset;
    private int position;
    private float positionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColors(Integer... colors) {
        // Only the first colour given is used.
        paint.setColor(colors[0]);
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        this.titleViews = titleViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        // Schedules onDraw, which reads the two fields just stored.
        invalidate();
    }

    private float left(View title) {
        // In MODE_EXACTLY the bar is centred under the title. For example, a title at left 100 and
        // 200 wide with lineWidth 40 gives a bar from 180 to 220.
        return mode == MODE_EXACTLY ? title.getLeft() + (title.getWidth() - lineWidth) / 2 : title.getLeft();
    }

    private float right(View title) {
        return mode == MODE_EXACTLY ? left(title) + lineWidth : title.getRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing for a position that has no title.
        if (position >= titleViews.size()) return;
        View current = titleViews.get(position);
        // On the last title, next is the same view, so the bar stays put whatever the offset.
        View next = titleViews.get(Math.min(position + 1, titleViews.size() - 1));
        float bottom = getHeight() - yOffset;
        // Each end is blended linearly: a current left of 0 and a next left of 200 at offset 0.25
        // gives 50. The bar rises lineHeight from a line yOffset above the view's bottom.
        line.set(left(current) + (left(next) - left(current)) * positionOffset, bottom - lineHeight,
                right(current) + (right(next) - right(current)) * positionOffset, bottom);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}
