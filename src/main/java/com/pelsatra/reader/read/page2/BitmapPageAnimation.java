/*
 * Turns raw touch events into a page-turn gesture drawn from two full-page bitmaps. A drag or tap
 * picks NEXT or PRE, asks the listener whether that page exists, and tracks whether the finger
 * moved back against that direction. On release, the subclass's startAnimation drives the scroller
 * and computeScroll feeds its positions into curX until it stops. draw calls drawMoving while
 * scrolling and drawCurrent otherwise, so subclasses only decide how the two bitmaps are composed.
 */
package com.pelsatra.reader.read.page2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public abstract class BitmapPageAnimation extends PageAnimation {
    Bitmap curBitmap;
    Bitmap nextBitmap;
    // 内部参数
    private boolean moved;
    private boolean prevChecked;
    private boolean nextChecked;
    private boolean noPage;
    private int lastX, lastY;  // 上一个移动点
    /**
     * Set when the finger moves back against the chosen direction; it stays set until the next
     * ACTION_DOWN and makes the release call changePage before animating.
     */
    boolean reverse;  // 反向滑动
    private boolean turnNext;// 是否是下一页
    BitmapPageAnimation(int width, int height, View view, PageListener listener) {
        super(width, height, view, listener);
        if (curBitmap != null) {
            if (!curBitmap.isRecycled()) {
                if (curBitmap.getHeight() != height || curBitmap.getWidth() != width) {
                    curBitmap.recycle();
                    curBitmap = null;
                }
            }else {
                curBitmap = null;
            }
        }
        if (nextBitmap != null) {
            if (!nextBitmap.isRecycled()) {
                if (nextBitmap.getHeight() != height || nextBitmap.getWidth() != width) {
                    nextBitmap.recycle();
                    nextBitmap = null;
                }
            } else {
                nextBitmap = null;
            }
        }
        if (curBitmap == null) {
            // Missing bitmaps are created at the page size; in RGB_565 each pixel takes 2 bytes,
            // so a 1080 by 1920 page costs about 4 MB per bitmap.
            curBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
        }
        if (nextBitmap == null) {
            nextBitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.RGB_565);
        }
    }

    /**
     * After release the scroller and listener are null, so this object must not receive further
     * touch or scroll calls.
     */
    public void release() {
        if (curBitmap != null && !curBitmap.isRecycled()) {
            curBitmap.recycle();
            curBitmap = null;
        }
        if (nextBitmap != null && !nextBitmap.isRecycled()) {
            nextBitmap.recycle();
            nextBitmap = null;
        }
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scroller = null;
        listener = null;
        Runtime.getRuntime().gc();
    }

    /**
     * Only the references are exchanged; no pixels are copied.
     */
    public void swapBitmaps() {
        Bitmap tmpBitmap = curBitmap;
        curBitmap = nextBitmap;
        nextBitmap = tmpBitmap;
    }

    public boolean isMoved() {
        return moved;
    }

    @Override
    public boolean isAnimating() {
        // Reports animating as soon as the finger passes the touch slop, not only while the
        // scroller runs.
        return isScrolling || moved;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                direction = PageDirection.NONE;
                lastX = x;
                lastY = y;
                moved = false;
                noPage = false;
                turnNext = false;
                reverse = false;
                isScrolling = false;
                nextChecked = false;
                prevChecked = false;
                setDown(x, y);
                // Halts any running turn and snaps it to its end position before a new gesture
                // starts.
                stopScroll();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (!moved) {
                    float dx = Math.abs(downX - x);
                    float dy = Math.abs(downY - y);
                    // Movement counts only once either axis exceeds the system touch slop; smaller
                    // jitter leaves moved false, so the release is treated as a tap.
                    moved = dx > slop || dy > slop;
                }
                if (moved) {
                    // lastX and lastY equal the down point until a move is accepted, so this
                    // branch picks the direction; when no page exists it returns before updating
                    // them, and the next move decides again.
                    if (lastX == downX && lastY == downY) {
                        if (x - downX > 0) {
                            turnNext = false;
                            setDirection(PageDirection.PRE);
                            if (!prevChecked) {
                                prevChecked = true;
                                noPage = !listener.hasPrev();
                            }
                            if (noPage) {
                                return;
                            }
                        } else {
                            turnNext = true;
                            setDirection(PageDirection.NEXT);
                            if (!nextChecked) {
                                nextChecked = true;
                                noPage = !listener.hasNext();
                            }
                            if (noPage) {
                                return;
                            }
                        }
                    } else if (turnNext) {
                        // When turning forward, a move to the right is a reversal, e.g. lastX 300
                        // to x 310 sets reverse; when turning back, a move to the left is.
                        reverse = x - lastX > 0;
                    } else {
                        reverse = x - lastX < 0;
                    }
                    setCurrent(x, y);
                    lastX = x;
                    lastY = y;
                    isScrolling = true;
                    view.invalidate();
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (!moved) {
                    // A tap turns by screen half: with width 1080, x 600 is past 540 and means
                    // next; if that neighbour is missing the tap is ignored.
                    turnNext = x > (width / 2);
                    if (turnNext && listener.hasNext()) {
                        setDirection(PageDirection.NEXT);
                    } else if (!turnNext && listener.hasPrev()) {
                        setDirection(PageDirection.PRE);
                    } else {
                        return;
                    }
                }
                if (reverse) {
                    listener.changePage();
                }
                setCurrent(x, y);
                // A drag that hit a missing page stores the point but starts no animation.
                if (!noPage) {
                    isScrolling = true;
                    startAnimation();
                    view.invalidate();
                }
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void draw(Canvas canvas) {
        if (isScrolling) {
            drawMoving(canvas);
        } else {
            if (reverse) {
                if (nextBitmap != null) {
                    nextBitmap.recycle();
                    nextBitmap = null;
                    Runtime.getRuntime().gc();
                }
                // Once a reversed turn has settled, nextBitmap is replaced by a mutable copy of
                // the current page, so both bitmaps show the same content.
                nextBitmap = curBitmap.copy(Bitmap.Config.RGB_565, true);
            }
            drawCurrent(canvas);
        }
    }

    @Override
    public void computeScroll() {
        //进行动画滚动的逻辑
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            setCurrent(x, y);
            // Scrolling ends when the scroller reaches its final point; postInvalidate keeps
            // frames coming until then.
            if (scroller.getFinalX() == x && scroller.getFinalY() == y) {
                isScrolling = false;
            }
            view.postInvalidate();
        }
    }

    @Override
    public void stopScroll() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            isScrolling = false;
            setCurrent(scroller.getFinalX(), scroller.getFinalY());
            view.postInvalidate();
        }
    }

    @Override
    public Bitmap getNextBitmap() {
        return nextBitmap;
    }

    public abstract void drawCurrent(Canvas canvas);

    public abstract void drawMoving(Canvas canvas);

}
