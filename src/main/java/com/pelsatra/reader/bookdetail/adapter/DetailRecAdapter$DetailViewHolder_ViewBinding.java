/*
 * Binds a recommendation row holder's six fields (cover, title, description, status container,
 * sort tag and finish tag) to views in the row layout, and unbind clears them once. Each lookup is
 * required, so a layout missing any of these ids fails when the holder is constructed instead of
 * leaving a null field.
 */
package com.pelsatra.reader.bookdetail.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.radiusview.RadiusTextView;
import com.pelsatra.reader.R;

public class DetailRecAdapter$DetailViewHolder_ViewBinding implements Unbinder {
  private DetailRecAdapter.DetailViewHolder holder;

  @UiThread
  public DetailRecAdapter$DetailViewHolder_ViewBinding(DetailRecAdapter.DetailViewHolder holder,
      View source) {
    this.holder = holder;

    holder.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    holder.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    holder.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
    // The status container is kept as a plain View because only its visibility is changed.
    holder.mBookStatusLayout = Utils.findRequiredView(source, R.id.bookStatusLayout, "field 'mBookStatusLayout'");
    holder.mSort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'mSort'", RadiusTextView.class);
    holder.mFinish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'mFinish'", RadiusTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailRecAdapter.DetailViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling holder first makes a repeated unbind throw.
    this.holder = null;

    holder.mCover = null;
    holder.mTitle = null;
    holder.mDesc = null;
    holder.mBookStatusLayout = null;
    holder.mSort = null;
    holder.mFinish = null;
  }
}
