/*
 * Reports whether a scrollable child is at its top, and flings it, by dispatching on the concrete
 * type of the view. The view is fetched again from the registered ScrollViewProvider on each call,
 * so the provider should be set first. Without a provider or a view, isAtTop reports true and
 * fling2 does nothing. isAtTop handles AdapterView, ScrollView, RecyclerView and WebView and
 * throws for any other type, while fling2 skips types it does not match.
 */
package com.pelsatra.reader.view.scrollayout;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;

public class ScrollHelper {
    /**
     * May be null; both public methods allow for that.
     */
    private ScrollViewProvider scrollViewProvider;

    public void setScrollViewProvider(ScrollViewProvider scrollViewProvider) {
        this.scrollViewProvider = scrollViewProvider;
    }

    private View getScrollableView() {
        return null == scrollViewProvider ? null : scrollViewProvider.getScrollView();
    }

    /**
     * 判断可滑动 View 是否已经处于顶部，没有可滑动 View 时视为处于顶部
     */
    public boolean isAtTop() {
        View view = getScrollableView();

        if (view == null) {
            return true;
        }

        // The checks run in order and the first matching type wins.
        if (view instanceof AdapterView)
            return isAdapterViewAtTop((AdapterView<?>) view);

        if (view instanceof ScrollView)
            return isScrollViewAtTop((ScrollView) view);

        if (view instanceof RecyclerView)
            return isRecyclerViewAtTop((RecyclerView) view);

        if (view instanceof WebView)
            return isWebViewAtTop((WebView) view);

        throw new IllegalStateException("scrollableView must be a instance of AdapterView|ScrollView|RecyclerView");
    }

    private static boolean isRecyclerViewAtTop(RecyclerView recyclerView) {
        if (null == recyclerView) {
            return false;
        }

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids pass this check too. Any other
        // layout manager, or none, makes the list count as not at top.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
            int pos = lm.findFirstVisibleItemPosition();
            View child = recyclerView.getChildAt(0);
            // An empty list has no child and counts as at top. Otherwise the first item must be
            // visible with its decorated top exactly at 0. Position 0 with a top of -12 means the
            // item is partly scrolled off, so the result is false.
            return null == child || (pos == 0 && lm.getDecoratedTop(child) == 0);
        }
        return false;
    }

    private static boolean isAdapterViewAtTop(AdapterView listView) {
        if (listView == null) {
            return false;
        }
        int pos = listView.getFirstVisiblePosition();
        View child = listView.getChildAt(0);
        // No child counts as at top. Otherwise position 0 must be first visible and its raw top
        // must be exactly 0.
        return null == child || (pos == 0 && child.getTop() == 0);
    }

    private static boolean isScrollViewAtTop(ScrollView scrollView) {
        // Any offset of 0 or less counts as top.
        return null != scrollView && scrollView.getScrollY() <= 0;
    }

    private static boolean isWebViewAtTop(WebView webView) {
        return null != webView && webView.getScrollY() <= 0;
    }

    /**
     * Fling
     * {@link AbsListView} will use {@link AbsListView#smoothScrollBy(int, int)} before
     * API 21. {@link ScrollView} will always use {@link ScrollView#fling(int)}.
     *
     * @param velocityY velocity in y
     * @param distance  smooth scroll distance
     * @param duration  smooth scroll duration
     */
    @SuppressLint("NewApi")
    public void fling2(int velocityY, int distance, int duration) {
        View view = getScrollableView();

        if (view instanceof AbsListView) {
            AbsListView absListView = (AbsListView) view;
            // From API 21 AbsListView can fling by velocity. Before that, the caller's distance
            // and duration drive a smooth scroll instead, and velocityY is not read.
            if (Build.VERSION.SDK_INT >= 21) {
                absListView.fling(velocityY);
            } else {
                absListView.smoothScrollBy(distance, duration);
            }
        } else if (view instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) view;
            scrollView.fling(velocityY);
        } else if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            // Horizontal velocity is 0, so only vertical motion is started.
            recyclerView.fling(0, velocityY);
        } else if (view instanceof WebView) {
            WebView webView = (WebView) view;
            webView.flingScroll(0, velocityY);
        }
    }

    /**
     * 可滑动 View 的提供者接口（确定滑动子 View）。
     */
    public interface ScrollViewProvider {
        /**
         * 提供可滑动 View 对象的接口方法。
         * @return 可滑动 View 对象
         */
        View getScrollView();
    }

}
