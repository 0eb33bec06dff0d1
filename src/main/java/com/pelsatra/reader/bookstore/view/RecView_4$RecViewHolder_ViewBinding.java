/*
 * Connects a RecView_4 cell holder to its item layout's shadow frame, cover and title views, and
 * unbind() sets those holder fields back to null.
 */
package com.pelsatra.reader.bookstore.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.pelsatra.reader.R;
import com.pelsatra.reader.view.RadiusImageView;

public class RecView_4$RecViewHolder_ViewBinding implements Unbinder {
  private RecView_4.RecViewHolder target;

  @UiThread
  public RecView_4$RecViewHolder_ViewBinding(RecView_4.RecViewHolder target, View source) {
    this.target = target;

    // Lookups throw when an id is missing or the view has another type, naming the field in the
    // message.
    target.shadow = Utils.findRequiredViewAsType(source, R.id.shadow, "field 'shadow'", QMUIFrameLayout.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", RadiusImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecView_4.RecViewHolder target = this.target;
    // Nulling target marks the binding as cleared, so calling unbind() twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shadow = null;
    target.mCover = null;
    target.mTitle = null;
  }
}
