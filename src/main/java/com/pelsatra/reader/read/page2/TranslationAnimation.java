package com.pelsatra.reader.read.page2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 平移翻页：离开的一页和进入的一页一起移动，中间没有阴影
 */
public class TranslationAnimation extends ShadowPageAnimation {

    public TranslationAnimation(int width, int height, View view, PageListener listener) {
        super(width, height, view, listener);
    }

    @Override
    public void drawMoving(Canvas canvas) {
        // The edge between the two pages follows the finger as in the cover turn: for NEXT the
        // current page leaves to the left, for PRE the previous page comes in from the left.
        if (direction == PageDirection.NEXT) {
            // With a width of 1080, a down at 900 and a finger at 600, the edge is 780, so 300px
            // of the current page have left. The edge never goes past the width.
            drawPair(canvas, curBitmap, nextBitmap, Math.min((int) (width - downX + curX), width));
        } else {
            // For PRE, the edge is the finger's x itself.
            drawPair(canvas, nextBitmap, curBitmap, (int) curX);
        }
    }

    /**
     * Draws the trailing part of first before edge and the leading part of second after it.
     */
    void drawPair(Canvas canvas, Bitmap first, Bitmap second, int edge) {
        // The last edge pixels of first fill the left side, and the first width - edge pixels of
        // second fill the rest. At edge 0 only second shows; at edge == width only first.
        canvas.drawBitmap(first, new Rect(width - edge, 0, width, height), new Rect(0, 0, edge, height), null);
        canvas.drawBitmap(second, new Rect(0, 0, width - edge, height), new Rect(edge, 0, width, height), null);
    }
}
