/*
 * Holds the state that every page-turn effect shares: page size, the down and current touch
 * points, the scroll flag, a linear Scroller, the view to redraw and the listener that answers
 * whether neighbouring pages exist. Subclasses supply touch handling, drawing and scrolling
 * through the abstract methods.
 */
package com.pelsatra.reader.read.page2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 翻页动画基类
 */
public abstract class PageAnimation {

    // 内部参数
    PageDirection direction;  // 方向
    float downX, downY;// 第一个按下的点
    float curX, curY;  // 当前点
    boolean isScrolling; // 是否正在翻页动画
    int width, height;  // 页面尺寸
    // 控制器
    Scroller scroller;  // 动画控制器
    View view;// 更新视图
    PageListener listener;// page控制器

    PageAnimation(int width, int height, View view, PageListener listener) {
        this.direction = PageDirection.NONE;
        this.width = width;
        this.height = height;
        this.view = view;
        this.listener = listener;

        // The linear interpolator moves the turn at constant speed, so its duration scales
        // directly with distance.
        this.scroller = new Scroller(view.getContext(), new LinearInterpolator());
    }

    public void setDown(float x, float y) {
        downX = x;
        downY = y;
    }

    public boolean isAnimating() {
        return isScrolling;
    }

    public void setDirection(PageDirection direction) {
        this.direction = direction;
    }

    public void setCurrent(float x, float y) {
        curX = x;
        curY = y;
    }

    public abstract void startAnimation();
    public abstract void onTouchEvent(MotionEvent event);
    public abstract void draw(Canvas canvas);
    public abstract void computeScroll();
    public abstract void stopScroll();
    public abstract Bitmap getNextBitmap();

    public enum PageDirection {
        /**
         * Only NEXT, PRE and NONE are horizontal; UP and DOWN are not.
         */
        NONE(true), NEXT(true), PRE(true), UP(false), DOWN(false);
        public final boolean isHorizontal;

        PageDirection(boolean horizontal) {
            isHorizontal = horizontal;
        }
    }

    public interface PageListener {
        /**
         * In BitmapPageAnimation, changePage runs on release of a reversed drag, and hasNext and
         * hasPrev are asked before a turn starts.
         */
        void changePage();
        boolean hasNext();
        boolean hasPrev();
    }
}
