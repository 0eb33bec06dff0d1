/*
 * Binds the five view fields of SearchResultAdapter.ListViewHolder by id in the compact row view
 * and releases them on unbind, following the same one-time rule as the header binding.
 */
package com.pelsatra.reader.search.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.radiusview.RadiusTextView;
import com.pelsatra.reader.R;

public class SearchResultAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private SearchResultAdapter.ListViewHolder target;

  @UiThread
  public SearchResultAdapter$ListViewHolder_ViewBinding(SearchResultAdapter.ListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the requested class, so a
    // layout mismatch surfaces as soon as the holder is built.
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
    target.mSort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'mSort'", RadiusTextView.class);
    target.mFinish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'mFinish'", RadiusTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultAdapter.ListViewHolder target = this.target;
    // unbind clears target on its first call, so any later call finds null here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mTitle = null;
    target.mDesc = null;
    target.mSort = null;
    target.mFinish = null;
  }
}
