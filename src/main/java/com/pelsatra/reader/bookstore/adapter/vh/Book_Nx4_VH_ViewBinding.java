/*
 * Ties Book_Nx4_VH's recyclerView field to the view with id RecyclerView in the row layout, and
 * unbind releases it; the binding keeps a reference to the holder only until unbind.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class Book_Nx4_VH_ViewBinding implements Unbinder {
  private Book_Nx4_VH target;

  @UiThread
  public Book_Nx4_VH_ViewBinding(Book_Nx4_VH target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Book_Nx4_VH target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
