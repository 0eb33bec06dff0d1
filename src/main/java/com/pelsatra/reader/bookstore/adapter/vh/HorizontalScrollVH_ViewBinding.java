/*
 * Binds HorizontalScrollVH's recyclerView field to the view with id RecyclerView from the strip
 * layout and releases it in unbind; unbind clears the target before the field, so a second call
 * throws instead of acting on a released holder.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class HorizontalScrollVH_ViewBinding implements Unbinder {
  private HorizontalScrollVH target;

  @UiThread
  public HorizontalScrollVH_ViewBinding(HorizontalScrollVH target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalScrollVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
