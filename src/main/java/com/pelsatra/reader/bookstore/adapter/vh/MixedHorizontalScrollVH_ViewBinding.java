/*
 * Finds the RecyclerView of a MixedHorizontalScrollVH by id and assigns it, checking that its type
 * is RecyclerView. unbind nulls it, and it throws if bindings were already cleared.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class MixedHorizontalScrollVH_ViewBinding implements Unbinder {
  private MixedHorizontalScrollVH target;

  @UiThread
  public MixedHorizontalScrollVH_ViewBinding(MixedHorizontalScrollVH target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixedHorizontalScrollVH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind call hit the check above.
    this.target = null;

    target.recyclerView = null;
  }
}
