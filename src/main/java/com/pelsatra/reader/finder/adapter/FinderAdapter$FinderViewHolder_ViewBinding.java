/*
 * Fills the list row holder's title, cover and description fields from the row's view by id,
 * checking each view's class, and nulls all three in unbind. The fields are set only between
 * construction and unbind; calling unbind twice throws because target is cleared first.
 */
package com.pelsatra.reader.finder.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class FinderAdapter$FinderViewHolder_ViewBinding implements Unbinder {
  private FinderAdapter.FinderViewHolder target;

  @UiThread
  public FinderAdapter$FinderViewHolder_ViewBinding(FinderAdapter.FinderViewHolder target,
      View source) {
    this.target = target;

    // Throws if the id is missing from the row layout or the view found is not of the requested
    // class.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinderAdapter.FinderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mCover = null;
    target.mDesc = null;
  }
}
