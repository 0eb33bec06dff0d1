/*
 * Custom view that draws reading pages and turns them with an animation chosen from
 * ReaderSettings.flipMode. It owns a ViewPageLoader, which draws page content, and a
 * BitmapPageAnimation, which holds the page bitmaps and handles drawing and drag gestures. The
 * loader draws into the animation's next bitmap through submitBitmap. The animation asks the
 * loader, via pageTurnCallback, for previous or next pages and tells it when to swap. Until the
 * first non-zero size arrives there is no animation, so onDraw only fills the background.
 */
package com.pelsatra.reader.read.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelsatra.reader.read.page.PageLoader;
import com.pelsatra.reader.read.page.ViewPageLoader;
import com.pelsatra.reader.read.page2.BitmapPageAnimation;
import com.pelsatra.reader.read.page2.NonePageAnimation;
import com.pelsatra.reader.read.page2.ScrollAnimation;
import com.pelsatra.reader.read.page2.ShadowPageAnimation;
import com.pelsatra.reader.read.page2.TranslationAnimation;
import com.pelsatra.reader.read.page2.PageAnimation.PageListener;
import com.pelsatra.reader.read.page2.PageAnimation.PageDirection;

/**
 * description：书页View
 */
public class PageView extends View {

    private BitmapPageAnimation pageRenderer;  // 书页翻转特效动画
    private PageLoader pageLoader;       // 书籍加载器控制类
    private PageTouchListener touchListener;    // 点击事件监听
    /**
     * Set on each ACTION_DOWN from pageLoader.isLoaded(); while it is false, every later event of
     * that gesture is ignored.
     */
    private boolean touchActive;
    private int viewWidth;              // 控件宽
    private int viewHeight;             // 控件高
    /**
     * Becomes true after the first onSizeChanged with a non-zero size.
     */
    private boolean ready;

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPageLoader();
    }

    public PageView(Context context) {
        this(context, null);
        initPageLoader();
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPageLoader();
    }

    private void initPageLoader(){
        pageLoader = new ViewPageLoader(this);
    }
    public int getViewHeight() {
        return viewHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A zero width or height is ignored, so no animation is built for an empty area.
        if (w <= 0 || h <= 0) {
            return;
        }

        // Order matters here: the loader learns the size first, then the animation is rebuilt for
        // it, then the loader refreshes.
        if (pageLoader != null) {
            pageLoader.setViewSize(w, h);
        }
        viewWidth = w;
        viewHeight = h;
        rebuildRenderer();
        if (pageLoader != null) {
            pageLoader.refresh();
        }
        ready = true;
    }

    // 触发点击事件
    private void turnPage(PageDirection direction) {
        // 停止滑动动画
        stopScroll();

        // 如果加载了下一页
        if (direction == PageDirection.NEXT) {
            // When the loader does not move forward, the turn is abandoned and no animation
            // starts.
            if (pageLoader != null && !pageLoader.nextPage()) {
                return;
            }

            if (pageRenderer != null) {
                // A synthetic touch at two thirds of the width and half the height, e.g. (720,
                // 960) on a 1080×1920 view, drives the animation forward.
                pageRenderer.setDown(viewWidth * 2 / 3, viewHeight / 2);
                pageRenderer.setCurrent(viewWidth * 2 / 3, viewHeight / 2);
                pageRenderer.setDirection(PageDirection.NEXT);
            }
        }

        // 如果加载了上一页
        if (direction == PageDirection.PRE) {
            if (pageLoader != null && !pageLoader.prevPage()) {
                return;
            }

            if (pageRenderer != null) {
                // The same setup for going back, starting at one third of the width, e.g. x 360 on
                // a 1080-wide view.
                pageRenderer.setDown(viewWidth / 3, viewHeight / 2);
                pageRenderer.setCurrent(viewWidth / 3, viewHeight / 2);
                pageRenderer.setDirection(PageDirection.PRE);
            }
        }

        // 进行动画
        if (pageRenderer != null) {
            pageRenderer.startAnimation();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted first, and the animation draws on top of it.
        canvas.drawColor(ReaderSettings.background.getBackgroundColor());
        // 绘制本页或者动画
        if (pageRenderer != null) {
            pageRenderer.draw(canvas);
        }
    }

    /**
     * 页面触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Once a gesture has started while the loader was not loaded, its move and up events are
        // swallowed; the next ACTION_DOWN checks again.
        if (!touchActive && event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }

        // 触摸点的坐标
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        switch (event.getAction()) {
            // 触屏开始
            case MotionEvent.ACTION_DOWN:
                // 书页加载完成后才处理后续触摸
                touchActive = pageLoader != null && pageLoader.isLoaded();
                if (touchListener != null) {
                    touchListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 点击菜单区域
                if (pageRenderer != null
                        && !pageRenderer.isMoved()
                        && pageLoader != null
                        && pageLoader.pageRect.contains(x, y)
                ) {
                    if (touchListener != null) {
                        touchListener.onMenuTap();
                        return true;
                    }
                }
                // Otherwise, a tap in the middle third goes to onCenterTap: on a 1080-wide view
                // that is x strictly between 360 and 720.
                if (pageRenderer != null && !pageRenderer.isMoved() && x > viewWidth / 3 && x < viewWidth / 3 * 2) {
                    if (touchListener != null) {
                        touchListener.onCenterTap();
                        return true;
                    }
                }
                break;

        }

        // 将触摸的点给视图
        if (pageRenderer != null) {
            // Every event not consumed above, including ACTION_DOWN, reaches the animation.
            pageRenderer.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void computeScroll() {
        //进行滑动
        if (pageRenderer != null) {
            // View calls computeScroll while drawing, which lets the animation advance a running
            // scroll frame by frame.
            pageRenderer.computeScroll();
        }
        super.computeScroll();
    }

    /**
     * 根据翻转模式，创建对应的动画类
     */
    public void rebuildRenderer() {
        // The old animation's bitmaps are released before a new one is made, and System.gc asks
        // the VM to reclaim them.
        if (pageRenderer != null) {
            pageRenderer.release();
            pageRenderer = null;
            System.gc();
            System.gc();
        }
        switch (ReaderSettings.flipMode) {
            case COVER:
                pageRenderer = new ShadowPageAnimation(viewWidth, viewHeight, PageView.this, pageTurnCallback);
                break;
            case TRANSLATION:
                pageRenderer = new TranslationAnimation(viewWidth, viewHeight, PageView.this, pageTurnCallback);
                break;
            case NONE:
                pageRenderer = new NonePageAnimation(viewWidth, viewHeight, PageView.this, pageTurnCallback);
                break;
            // LIKE_BOOK, and any mode not listed above, gets the scrolling animation.
            default:
                pageRenderer = new ScrollAnimation(viewWidth, viewHeight, PageView.this, pageTurnCallback);
        }
    }

    /**
     * After release both fields are null, so touches, drawing and page turns do nothing, though
     * getPageLoader would still create a fresh loader.
     */
    public void release() {
        if (pageRenderer != null) {
            pageRenderer.release();
        }
        pageRenderer = null;

        if (pageLoader != null) {
            pageLoader.destroy();
        }
        pageLoader = null;
    }
    
    public Bitmap getNextBitmap() {
        if (pageRenderer == null) {
            return null;
        }
        return pageRenderer.getNextBitmap();
    }

    public void prevPage() {
        turnPage(PageDirection.PRE);
    }

    public void nextPage() {
        turnPage(PageDirection.NEXT);
    }

    public void stopScroll() {
        if (pageRenderer == null) {
            return;
        }
        pageRenderer.stopScroll();
    }

    public void setTouchListener(PageTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**翻页监听器*/
    private PageListener pageTurnCallback = new PageListener() {
        @Override
        public boolean hasPrev() {
            return pageLoader != null && pageLoader.prevPage();
        }

        @Override
        public boolean hasNext() {
            return pageLoader != null && pageLoader.nextPage();
        }

        @Override
        public void changePage() {
            if (pageLoader != null) {
                pageLoader.swapPages();
            }
        }
    };

    public interface PageTouchListener {
        // 触摸开始
        void onTouchDown();
        // 触摸菜单
        void onMenuTap();
        // 中心点按
        void onCenterTap();
    }

    public boolean isReady() { return ready; }

    /**
     * False when no animation exists.
     */
    public boolean isAnimating(){return pageRenderer != null && pageRenderer.isAnimating();}
    // 绘制bitmap并提交到控件进行绘制
    public void refreshPage() {
        // Draws into the next bitmap first, then posts a redraw; unlike invalidate, postInvalidate
        // may be called from a non-UI thread.
        submitBitmap();
        postInvalidate();
    }

    // 让加载器把页面绘制到下一页的bitmap上
    public void submitBitmap() {
        if (pageLoader != null) {
            // getNextBitmap is null when there is no animation, and that null is passed on to
            // drawTo.
            pageLoader.drawTo(getNextBitmap());
        }
    }

    /**
     * Swaps the animation's bitmaps, then has the loader draw into whichever bitmap is now the
     * next one, and redraws.
     */
    public void resetPage(){
        if(pageRenderer != null){
            pageRenderer.swapBitmaps();
        }
        refreshPage();
    }
    public PageLoader getPageLoader() {
        // Creates a new loader after release, so callers never get null here.
        if (pageLoader == null) {
            pageLoader = new ViewPageLoader(this);
        }
        return pageLoader;
    }
}
