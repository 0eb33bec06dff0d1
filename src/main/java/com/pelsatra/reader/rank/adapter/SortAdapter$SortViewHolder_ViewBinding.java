/*
 * Connects a SortViewHolder to its row by finding the card, cover image and title and storing them
 * in the holder. unbind nulls them again.
 */
package com.pelsatra.reader.rank.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class SortAdapter$SortViewHolder_ViewBinding implements Unbinder {
  private SortAdapter.SortViewHolder target;

  @UiThread
  public SortAdapter$SortViewHolder_ViewBinding(SortAdapter.SortViewHolder target, View source) {
    this.target = target;

    // SortAdapter resizes this card on every bind, so the lookup has to find a CardView.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.CardView, "field 'mCardView'", CardView.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SortAdapter.SortViewHolder target = this.target;
    // Throws if unbind was already called once, since target is nulled below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardView = null;
    target.mCover = null;
    target.mTitle = null;
  }
}
