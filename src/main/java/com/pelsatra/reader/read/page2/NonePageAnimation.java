/*
 * Shows the target page with no transition frames: startAnimation does nothing, and both draw
 * paths paint the same full bitmap.
 */
package com.pelsatra.reader.read.page2;

import android.graphics.Canvas;
import android.view.View;

/**
 * 无动画的翻页效果
 */
public class NonePageAnimation extends BitmapPageAnimation {

    public NonePageAnimation(int width, int height, View view, PageListener listener) {
        super(width, height, view, listener);
    }

    @Override
    public void startAnimation() {

    }

    @Override
    public void drawCurrent(Canvas canvas) {
        // A reversed gesture keeps the current page on screen; otherwise the next page appears
        // whole at once.
        if (reverse) {
            canvas.drawBitmap(curBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(nextBitmap, 0, 0, null);
        }
    }

    @Override
    public void drawMoving(Canvas canvas) {
        if (reverse) {
            canvas.drawBitmap(curBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(nextBitmap, 0, 0, null);
        }
    }
}
