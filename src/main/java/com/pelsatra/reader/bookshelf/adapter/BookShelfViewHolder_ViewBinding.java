/*
 * Sets the four view fields of a BookShelfViewHolder by id for ButterKnife, and clears them again
 * on unbind.
 */
package com.pelsatra.reader.bookshelf.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.radiusview.RadiusCheckBox;
import com.pelsatra.reader.R;
import com.pelsatra.reader.view.RadiusImageView;

public class BookShelfViewHolder_ViewBinding implements Unbinder {
  private BookShelfViewHolder target;

  @UiThread
  public BookShelfViewHolder_ViewBinding(BookShelfViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the view is missing or has another type. The quoted string
    // names the field in that error.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", RadiusImageView.class);
    target.mUpdate = Utils.findRequiredViewAsType(source, R.id.update, "field 'mUpdate'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.CheckBox, "field 'mCheckBox'", RadiusCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookShelfViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the row views.
    target.mCover = null;
    target.mUpdate = null;
    target.mTitle = null;
    target.mCheckBox = null;
  }
}
