/*
 * Connects a RankListViewHolder to its row. The constructor looks up the rank image, cover, title,
 * description and the two RadiusTextView badges and stores each in the holder. unbind nulls all
 * six again.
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

public class RankListAdapter$RankListViewHolder_ViewBinding implements Unbinder {
  private RankListAdapter.RankListViewHolder target;

  @UiThread
  public RankListAdapter$RankListViewHolder_ViewBinding(RankListAdapter.RankListViewHolder target,
      View source) {
    this.target = target;

    // Every lookup is required. A row layout missing any of these ids, or using a different view
    // type for one, fails here when the holder is created.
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
    RankListAdapter.RankListViewHolder target = this.target;
    // Reading target into a local first lets the fields be cleared after the shared reference is
    // dropped. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRank = null;
    target.mCover = null;
    target.mTitle = null;
    target.mDesc = null;
    target.mSort = null;
    target.mFinish = null;
  }
}
