/*
 * Binds the three views that MoreSearchSortDialog declares as fields, looking each up by id in a
 * source view and casting it to the declared type, and clears them again on unbind. The
 * two-argument constructor takes any source view, and the one-argument constructor uses the
 * dialog's decor view.
 */
package com.pelsatra.reader.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelsatra.reader.R;

public class MoreSearchSortDialog_ViewBinding implements Unbinder {
  private MoreSearchSortDialog target;

  @UiThread
  public MoreSearchSortDialog_ViewBinding(MoreSearchSortDialog target) {
    // Reads the dialog's decor view, so the dialog's window must exist when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreSearchSortDialog_ViewBinding(MoreSearchSortDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType is used, so a view missing from the source fails here at bind time
    // rather than surfacing later as a null field.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.RefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mBackTop = Utils.findRequiredViewAsType(source, R.id.backTop, "field 'mBackTop'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreSearchSortDialog target = this.target;
    // Clearing target first makes a second call to unbind throw instead of running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mBackTop = null;
  }
}
