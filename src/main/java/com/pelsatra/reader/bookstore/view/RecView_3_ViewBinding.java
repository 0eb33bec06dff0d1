/*
 * Wires a RecView_3 to its inflated children: it stores the icon, title, refresh, more, grid and
 * divider views in the block's fields and routes clicks on refresh and more to the block's
 * refresh() and more(). unbind() undoes both and can be called only once per binding.
 */
package com.pelsatra.reader.bookstore.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;
import com.pelsatra.reader.view.RadiusImageView;

public class RecView_3_ViewBinding implements Unbinder {
  private RecView_3 target;

  /**
   * Kept so unbind() can remove the click listeners from refresh and more after the block's own
   * fields are cleared.
   */
  private View refreshView;

  private View moreView;

  @UiThread
  public RecView_3_ViewBinding(RecView_3 target) {
    this(target, target);
  }

  @UiThread
  public RecView_3_ViewBinding(final RecView_3 target, View source) {
    this.target = target;

    View view;
    target.mRecIcon = Utils.findRequiredViewAsType(source, R.id.rec_icon, "field 'mRecIcon'", RadiusImageView.class);
    target.mRecTitle = Utils.findRequiredViewAsType(source, R.id.rec_title, "field 'mRecTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refresh, "field 'mRefresh' and method 'refresh'");
    target.mRefresh = view;
    refreshView = view;
    // The debouncing listener ignores clicks that follow too closely on an earlier one, so a quick
    // double tap advances only one page.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.more, "field 'mMore' and method 'more'");
    target.mMore = view;
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RecView_3 target = this.target;
    // target doubles as the bound flag: once it is null, a repeated unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecIcon = null;
    target.mRecTitle = null;
    target.mRefresh = null;
    target.mMore = null;
    target.mRecyclerView = null;
    target.mDivider = null;

    refreshView.setOnClickListener(null);
    refreshView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
