/*
 * Fills Book_Nx4_Child_VH's three view fields from the inflated child cell by id, checking each
 * view's class, and nulls them in unbind; unbind clears its target first, so calling it a second
 * time throws rather than running again.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.pelsatra.reader.R;
import com.pelsatra.reader.view.RadiusImageView;

public class Book_Nx4_Child_VH_ViewBinding implements Unbinder {
  private Book_Nx4_Child_VH target;

  @UiThread
  public Book_Nx4_Child_VH_ViewBinding(Book_Nx4_Child_VH target, View source) {
    this.target = target;

    // The quoted field name only serves the error raised when a view is missing or of the wrong
    // type.
    target.shadow = Utils.findRequiredViewAsType(source, R.id.shadow, "field 'shadow'", QMUILinearLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RadiusImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Book_Nx4_Child_VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shadow = null;
    target.cover = null;
    target.title = null;
  }
}
