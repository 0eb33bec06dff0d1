/*
 * Fills the five view fields of a SortListAdapter.SortListViewHolder from its item layout and
 * clears them again. The constructor runs when ButterKnife.bind is called in the holder's
 * constructor, and unbind may be called once afterward to drop the references.
 */
package com.pelsatra.reader.rank.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.radiusview.RadiusTextView;
import com.pelsatra.reader.R;

public class SortListAdapter$SortListViewHolder_ViewBinding implements Unbinder {
  private SortListAdapter.SortListViewHolder target;

  @UiThread
  public SortListAdapter$SortListViewHolder_ViewBinding(SortListAdapter.SortListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not of the given type, so
    // the item layout must hold all five ids.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
    target.mSort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'mSort'", RadiusTextView.class);
    target.mFinish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'mFinish'", RadiusTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SortListAdapter.SortListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mTitle = null;
    target.mDesc = null;
    target.mSort = null;
    target.mFinish = null;
  }
}
