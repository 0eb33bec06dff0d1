/*
 * Binds the five views of a read-history list item to fields of a ReadHistoryVH and later clears
 * them. The constructor looks up each view by id inside the given source view and assigns it.
 * unbind() may be called once, after which the target reference and all five fields are null.
 */
package com.pelsatra.reader.bookshelf.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.radiusview.RadiusTextView;
import com.pelsatra.reader.R;

public class ReadHistoryVH_ViewBinding implements Unbinder {
  private ReadHistoryVH target;

  @UiThread
  public ReadHistoryVH_ViewBinding(ReadHistoryVH target, View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", TextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mShelf = Utils.findRequiredViewAsType(source, R.id.shelf, "field 'mShelf'", RadiusTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadHistoryVH target = this.target;
    // A second unbind() fails fast instead of quietly doing nothing, since target was already
    // nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mTitle = null;
    target.mProgress = null;
    target.mDate = null;
    target.mShelf = null;
  }
}
