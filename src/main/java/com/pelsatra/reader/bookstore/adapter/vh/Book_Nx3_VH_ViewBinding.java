/*
 * Binds Book_Nx3_VH's shadow, cover and title fields to the views with matching ids in the card,
 * and clears them again on unbind; a binding serves a single holder and can be unbound only once.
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

public class Book_Nx3_VH_ViewBinding implements Unbinder {
  private Book_Nx3_VH target;

  @UiThread
  public Book_Nx3_VH_ViewBinding(Book_Nx3_VH target, View source) {
    this.target = target;

    // These are required lookups: a missing id or a view of another class stops binding with an
    // exception that cites the field.
    target.shadow = Utils.findRequiredViewAsType(source, R.id.shadow, "field 'shadow'", QMUILinearLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RadiusImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Book_Nx3_VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shadow = null;
    target.cover = null;
    target.title = null;
  }
}
