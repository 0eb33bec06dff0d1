/*
 * Connects Book_2x2_VH to its inflated card: the constructor looks up the four views by id and
 * casts each to its field's type, and unbind nulls them all so the holder stops referencing the
 * views.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.radiusview.RadiusTextView;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.pelsatra.reader.R;
import com.pelsatra.reader.view.RadiusImageView;

public class Book_2x2_VH_ViewBinding implements Unbinder {
  private Book_2x2_VH target;

  @UiThread
  public Book_2x2_VH_ViewBinding(Book_2x2_VH target, View source) {
    this.target = target;

    // A lookup fails with an exception naming the field if the id is absent or the view has
    // another type.
    target.shadow = Utils.findRequiredViewAsType(source, R.id.shadow, "field 'shadow'", QMUILinearLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RadiusImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.sort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'sort'", RadiusTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Book_2x2_VH target = this.target;
    // Only one unbind is allowed; the target is cleared before the fields, so a repeat call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shadow = null;
    target.cover = null;
    target.title = null;
    target.sort = null;
  }
}
