package com.pelsatra.reader.read.page2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * 上下滚动翻页：两页一起竖直移动，向上拖动翻到下一页，向下拖动翻到上一页
 */
public class ScrollAnimation extends TranslationAnimation {
    private float startY;

    public ScrollAnimation(int width, int height, View view, PageListener listener) {
        super(width, height, view, listener);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // startY is set only on the down, so every later event is measured from that point.
            startY = event.getY();
        }
        // The vertical drag is handed on as the horizontal one the turn logic reads, scaled to the
        // width: up turns forward, down turns back. Taps keep their own x.
        MotionEvent moved = MotionEvent.obtain(event);
        // A drag up of 960px on a 1080x1920 page moves x by -540. A tap without movement keeps its
        // x.
        moved.offsetLocation((event.getY() - startY) * width / height, 0);
        super.onTouchEvent(moved);
        moved.recycle();
    }

    @Override
    void drawPair(Canvas canvas, Bitmap first, Bitmap second, int edge) {
        // Turns the horizontal edge back into a vertical one. An edge of 540 on a 1080x1920 page
        // gives a top of 960.
        int top = edge * height / width;
        canvas.drawBitmap(first, new Rect(0, height - top, width, height), new Rect(0, 0, width, top), null);
        canvas.drawBitmap(second, new Rect(0, 0, width, height - top), new Rect(0, top, width, height), null);
    }
}
