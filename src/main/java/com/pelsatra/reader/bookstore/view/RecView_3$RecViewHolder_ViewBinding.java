/*
 * Connects a RecView_3 grid cell holder to its item layout: the constructor looks up the shadow
 * frame, cover, title and sort views in the given view and stores them in the holder's fields, and
 * unbind() later sets those fields back to null.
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

public class RecView_3$RecViewHolder_ViewBinding implements Unbinder {
  private RecView_3.RecViewHolder target;

  @UiThread
  public RecView_3$RecViewHolder_ViewBinding(RecView_3.RecViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or its view is not of the given class, and the quoted
    // field name appears in that error.
    target.shadow = Utils.findRequiredViewAsType(source, R.id.shadow, "field 'shadow'", QMUIFrameLayout.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", RadiusImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'mSort'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecView_3.RecViewHolder target = this.target;
    // Nulling target marks the binding as cleared, so a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shadow = null;
    target.mCover = null;
    target.mTitle = null;
    target.mSort = null;
  }
}
