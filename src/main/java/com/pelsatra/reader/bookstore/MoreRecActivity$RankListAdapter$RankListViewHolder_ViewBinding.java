/*
 * Connects the six view fields of a MoreRecActivity rank-list row holder to views found by id in
 * the inflated row, and later clears them. The constructor fills target's fields from source.
 * unbind nulls the holder reference and every field, and it can run only once per binding.
 */
package com.pelsatra.reader.bookstore;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.radiusview.RadiusTextView;
import com.pelsatra.reader.R;

public class MoreRecActivity$RankListAdapter$RankListViewHolder_ViewBinding implements Unbinder {
  private MoreRecActivity.RankListAdapter.RankListViewHolder target;

  @UiThread
  public MoreRecActivity$RankListAdapter$RankListViewHolder_ViewBinding(MoreRecActivity.RankListAdapter.RankListViewHolder target,
      View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if source has no view with this id or the view is not of
    // the given class. The quoted field name appears in that error message.
    target.mRank = Utils.findRequiredViewAsType(source, R.id.rank, "field 'mRank'", ImageView.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
    target.mSort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'mSort'", RadiusTextView.class);
    target.mFinish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'mFinish'", RadiusTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreRecActivity.RankListAdapter.RankListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind fails the check above and throws
    // instead of running twice.
    this.target = null;

    target.mRank = null;
    target.mCover = null;
    target.mTitle = null;
    target.mDesc = null;
    target.mSort = null;
    target.mFinish = null;
  }
}
