/*
 * Wires the ten view fields of SearchResultAdapter.HeaderViewHolder to views in its row layout and
 * later clears them. The constructor runs when the holder calls ButterKnife.bind and looks up each
 * field by id in source. unbind releases the fields and works only once, because the first call
 * clears the target reference.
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

public class SearchResultAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SearchResultAdapter.HeaderViewHolder target;

  @UiThread
  public SearchResultAdapter$HeaderViewHolder_ViewBinding(
      SearchResultAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // mFirstResultPanel and mDivider are fetched as plain View, and the others are also checked
    // against their declared class. A missing id or wrong view type throws with the field name in
    // the message, so a layout lacking any of these views fails when the holder is created rather
    // than at first use.
    target.mFirstResultPanel = Utils.findRequiredView(source, R.id.FirstResultPanel, "field 'mFirstResultPanel'");
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
    target.mSort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'mSort'", RadiusTextView.class);
    target.mFinish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'mFinish'", RadiusTextView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mAddShelf = Utils.findRequiredViewAsType(source, R.id.addShelf, "field 'mAddShelf'", RadiusTextView.class);
    target.mCatalog = Utils.findRequiredViewAsType(source, R.id.catalog, "field 'mCatalog'", RadiusTextView.class);
    target.mRead = Utils.findRequiredViewAsType(source, R.id.read, "field 'mRead'", RadiusTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchResultAdapter.HeaderViewHolder target = this.target;
    // Once target has been nulled below, any second unbind lands here and throws, so a double
    // release is reported instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFirstResultPanel = null;
    target.mCover = null;
    target.mTitle = null;
    target.mDesc = null;
    target.mSort = null;
    target.mFinish = null;
    target.mDivider = null;
    target.mAddShelf = null;
    target.mCatalog = null;
    target.mRead = null;
  }
}
