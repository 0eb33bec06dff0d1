/*
 * Stacks four children (the menu, two layers and the content frame) and moves only the content
 * frame. offset is how far the content is shifted right, in pixels, and setOffset keeps it between
 * 0 and behindWidth. A drag changes offset directly through onInterceptTouchEvent and
 * onTouchEvent. On release, or on toggle, smoothScrollTo animates to 0 or to behindWidth,
 * depending on which side of half the menu width the content lies. menuShowing is set at release
 * and again when a slide ends, and the listeners hear of the start, each step and the end of a
 * slide.
 */
package com.pelsatra.reader.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A side menu behind the content: the content slides right to show the menu, by a drag or by toggle(). Two layer
 * views lie between them for the activity to animate. The scroll listener gets positionOffset from 0 (closed) to
 * -behindWidth/width (open).
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    /**
     * As canDrag reads them: MARGIN starts a closed-menu drag only in a strip at the left edge,
     * FULLSCREEN starts one anywhere, and NONE starts none.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    /**
     * Width of that left strip in dp; canDrag turns it into pixels by density, so 48 dp at density
     * 3 is 144 px.
     */
    private static final int MARGIN_DP = 48;

    private final FrameLayout behind;
    private final View layerFirst;
    private final View layerSecond;
    private final FrameLayout above;
    private View content;

    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchModeBehind = TOUCHMODE_MARGIN;
    /**
     * 0 until setBehindWidth is called; with 0, setOffset clamps every offset to 0 and showMenu
     * animates to 0.
     */
    private int behindWidth;
    /**
     * Current shift of the content to the right in px, always within 0 to behindWidth after
     * setOffset.
     */
    private int offset;
    private boolean menuShowing;
    private ValueAnimator animator;
    private final int touchSlop;
    private float downX;
    /**
     * Offset at touch down; a move adds the finger's travel to it, and release uses it to tell
     * whether the drag began open.
     */
    private int downOffset;
    private boolean dragging;

    private OnOpenListener openListener;
    private OnOpenedListener openedListener;
    private OnClosedListener closedListener;
    private OnScrollListener scrollListener;

    public SlidingMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        behind = new FrameLayout(context);
        layerFirst = new View(context);
        layerSecond = new View(context);
        // Two translucent white layers that start GONE; nothing in this class changes their
        // visibility.
        layerFirst.setBackgroundColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        layerSecond.setBackgroundColor(Color.argb(0x33, 0xff, 0xff, 0xff));
        layerFirst.setVisibility(GONE);
        layerSecond.setVisibility(GONE);
        above = new FrameLayout(context);
        // The order of addView sets the drawing order: the menu at the bottom, then layerSecond,
        // then layerFirst, and the content frame on top.
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(layerSecond, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(layerFirst, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View view) {
        // Any earlier content is replaced, not stacked.
        above.removeAllViews();
        content = view;
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return content;
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        // Uses behindWidth if it is already set and otherwise fills the width; setBehindWidth
        // resizes the menu later.
        behind.addView(view, new LayoutParams(behindWidth > 0 ? behindWidth : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getLayerFirst() {
        return layerFirst;
    }

    public View getLayerSecond() {
        return layerSecond;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchModeAbove) {
        this.touchModeAbove = touchModeAbove;
    }

    public void setTouchModeBehind(int touchModeBehind) {
        this.touchModeBehind = touchModeBehind;
    }

    public void setBehindWidth(int behindWidth) {
        this.behindWidth = behindWidth;
        // Only resizes a menu that is already set; otherwise setMenu applies the width when the
        // menu comes.
        if (behind.getChildCount() > 0) {
            behind.getChildAt(0).getLayoutParams().width = behindWidth;
            behind.getChildAt(0).requestLayout();
        }
    }

    public void setOnOpenListener(OnOpenListener listener) {
        openListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        openedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    public void setStartScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        smoothScrollTo(behindWidth);
    }

    public void showContent() {
        smoothScrollTo(0);
    }

    public void toggle() {
        if (menuShowing) showContent();
        else showMenu();
    }

    private void smoothScrollTo(final int target) {
        // ValueAnimator.cancel still runs the old animation's end listener, so offset, read next,
        // is the old target by the time this slide starts.
        if (animator != null) animator.cancel();
        // onOpen fires only when a slide toward the menu starts from closed; a drag may already
        // have fired it in onInterceptTouchEvent.
        if (target > 0 && !menuShowing && openListener != null) openListener.onOpen();
        // 250 ms whatever the distance.
        animator = ValueAnimator.ofInt(offset, target).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Lands exactly on the target even when the animation was cancelled part way.
                setOffset(target);
                menuShowing = target > 0;
                // 0 means the menu ended up showing and 1 means the content.
                if (scrollListener != null) scrollListener.onPageSelected(menuShowing ? 0 : 1);
                if (menuShowing && openedListener != null) openedListener.onOpened();
                if (!menuShowing && closedListener != null) closedListener.onClosed();
            }
        });
        animator.start();
    }

    private void setOffset(int px) {
        // Clamp example with behindWidth 600: a px of 650 gives 600 and a px of -20 gives 0.
        offset = Math.max(0, Math.min(px, behindWidth));
        // Scrolling the frame by a negative x moves its child right by offset.
        above.scrollTo(-offset, 0);
        if (scrollListener != null) {
            // Falls back to the screen width until layout has given the view a width.
            int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            // For example, offset 300 on a width of 1080 gives a positionOffset of about -0.278
            // and offsetPixels of -300.
            scrollListener.onPageScrolled(1, -offset / (float) width, -offset, true);
        }
    }

    private boolean canDrag(float x) {
        // When the menu is open, only a touch on the shifted content (x at or past offset) starts
        // a drag, not a touch on the visible menu.
        if (menuShowing) return touchModeAbove != TOUCHMODE_NONE && x >= offset;
        if (touchModeAbove == TOUCHMODE_FULLSCREEN) return true;
        return touchModeAbove == TOUCHMODE_MARGIN && x < MARGIN_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Checked again on each move against the down position; once true, the rest of the
                // gesture goes to onTouchEvent.
                dragging = canDrag(downX) && Math.abs(ev.getX() - downX) > touchSlop;
                if (dragging && !menuShowing && openListener != null) openListener.onOpen();
                break;
        }
        // Returning true takes the gesture away from the children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downOffset = offset;
                // A down reaches here only when no child took it, and the menu keeps the gesture
                // only if canDrag allows it.
                return canDrag(downX);
            case MotionEvent.ACTION_MOVE:
                // Follows the finger from the down offset: downOffset 0 and a finger moved 200 px
                // right give offset 200.
                setOffset(downOffset + (int) (ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Restores the state the drag began with, so the onOpen check in smoothScrollTo
                // sees it.
                menuShowing = downOffset > 0;
                // Snaps at half the menu width: with behindWidth 600, a release at 301 opens and a
                // release at 300 closes.
                if (offset > behindWidth / 2) showMenu();
                else showContent();
                return true;
        }
        return false;
    }

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    /**
     * Follows the slide: position 0 is the menu, 1 the content.
     */
    public interface OnScrollListener {
        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int offsetPixels, boolean leftEdge);
    }
}
