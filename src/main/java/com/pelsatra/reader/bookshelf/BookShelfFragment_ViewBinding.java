/*
 * Connects BookShelfFragment's view fields to the inflated layout by id and wires the title bar's
 * click to onTitleBarClick. The constructor fills every annotated field after the base class binds
 * its own. unbind reverses this in order: it nulls the fields, detaches the click listener, then
 * calls the base unbind. A second unbind throws.
 */
package com.pelsatra.reader.bookshelf;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelsatra.reader.R;
import com.pelsatra.reader.common.BaseFragment_ViewBinding;
import com.pelsatra.reader.view.AutoRollRecyclerView;
import com.pelsatra.reader.view.MainTitleBar;
import com.pelsatra.reader.view.NoPaddingTextView;

public class BookShelfFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BookShelfFragment target;

  /**
   * Held so unbind can detach the click listener from the title bar.
   */
  private View titleBarView;

  @UiThread
  public BookShelfFragment_ViewBinding(final BookShelfFragment target, View source) {
    // Base class bindings come first, before this class's fields.
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, and the description string names
    // both for the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.MainTitleBar, "field 'mMainTitleBar' and method 'onTitleBarClick'");
    target.mMainTitleBar = Utils.castView(view, R.id.MainTitleBar, "field 'mMainTitleBar'", MainTitleBar.class);
    titleBarView = view;
    // The debouncing listener drops repeat clicks until the main thread runs its reset, so only
    // taps spread across main-loop passes reach the tap counter.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleBarClick();
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.RefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.ScrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mHeaderPanel = Utils.findRequiredView(source, R.id.headerPanel, "field 'mHeaderPanel'");
    target.mAutoRollRecyclerView = Utils.findRequiredViewAsType(source, R.id.autoRollRecyclerView, "field 'mAutoRollRecyclerView'", AutoRollRecyclerView.class);
    target.mWeekTimes = Utils.findRequiredViewAsType(source, R.id.weekTimes, "field 'mWeekTimes'", NoPaddingTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mFloatAdContainer = Utils.findRequiredViewAsType(source, R.id.FloatAdContainer, "field 'mFloatAdContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BookShelfFragment target = this.target;
    // Clearing twice is rejected; the target is nulled first so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainTitleBar = null;
    target.mRefreshLayout = null;
    target.mScrollView = null;
    target.mHeaderPanel = null;
    target.mAutoRollRecyclerView = null;
    target.mWeekTimes = null;
    target.mRecyclerView = null;
    target.mFloatAdContainer = null;

    // The listener is removed so the title bar no longer holds a reference back to the fragment.
    titleBarView.setOnClickListener(null);
    titleBarView = null;

    super.unbind();
  }
}
