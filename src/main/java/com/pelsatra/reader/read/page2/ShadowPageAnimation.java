/*
 * Draws a slide-over page turn with a soft shadow on the moving edge. One page stays still while
 * the other slides horizontally over it, and startAnimation scrolls curX to finish or undo the
 * turn in at most 300 ms.
 */
package com.pelsatra.reader.read.page2;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.pelsatra.reader.util.DensityUtil;

public class ShadowPageAnimation extends BitmapPageAnimation {
    // 阴影的大小
    private static final int shadowWidth = 8;
    private Rect srcRect;
    private Rect dstRect;
    private GradientDrawable shadow;

    public ShadowPageAnimation(int width, int height, View view, PageListener listener) {
        super(width, height, view, listener);
        srcRect = new Rect(0, 0, width, this.height);
        dstRect = new Rect(0, 0, width, this.height);
        int[] shadowColors = new int[]{0x18000000, 0x00000000};
        shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
        shadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    public void drawCurrent(Canvas canvas) {
        if (reverse) {
            canvas.drawBitmap(curBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(nextBitmap, 0, 0, null);
        }
    }

    @Override
    public void drawMoving(Canvas canvas) {
        switch (direction) {
            case NEXT:
                // dis is how much of the current page is still visible: width 1080, downX 900 and
                // curX 600 give 780, so its right 780 px are drawn at 0 to 780; dragging right of
                // the start would exceed width, hence the clamp.
                int dis = (int) (width - downX + curX);
                if (dis > width) {
                    dis = width;
                }
                srcRect.left = width - dis;
                dstRect.right = dis;
                canvas.drawBitmap(nextBitmap, 0, 0, null);
                canvas.drawBitmap(curBitmap, srcRect, dstRect, null);
                drawShadow(dis, canvas);
                break;
            default:
                // Going back, the previous page slides in from the left: curX 400 draws its right
                // 400 px at 0 to 400 over the current page.
                srcRect.left = (int) (width - curX);
                dstRect.right = (int) curX;
                canvas.drawBitmap(curBitmap, 0, 0, null);
                canvas.drawBitmap(nextBitmap, srcRect, dstRect, null);
                drawShadow((int) curX, canvas);
                break;
        }
    }

    private void drawShadow(int left, Canvas canvas) {
        // The shadow width is in dp and is converted to pixels on each draw.
        shadow.setBounds(left, 0, left + DensityUtil.dpToPx(shadowWidth), height);
        shadow.draw(canvas);
    }

    @Override
    public void startAnimation() {
        int dx;
        switch (direction) {
            case NEXT:
                if (reverse) {
                    int dis = (int) (width - downX + curX);
                    if (dis > width) {
                        dis = width;
                    }
                    dx = width - dis;
                } else {
                    // A forward turn scrolls by minus dis, so no current page remains; a reversed
                    // one adds width minus dis to restore it fully.
                    dx = (int) -(curX + (width - downX));
                }
                break;
            default:
                if (reverse) {
                    dx = (int) -curX;
                } else {
                    dx = (int) (width - curX);
                }
                break;
        }
        // A full-width move lasts 300 ms and shorter ones proportionally less: 780 of 1080 px
        // gives 216 ms.
        int duration = Math.abs(dx) * 300 / width;
        scroller.startScroll((int) curX, 0, dx, 0, duration);
    }
}
