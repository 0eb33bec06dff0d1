/*
 * Connects a ParentConditionViewHolder to its row by finding the title TextView and the nested
 * RecyclerView and storing them in the holder. unbind nulls both fields again.
 */
package com.pelsatra.reader.rank.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class ParentConditionAdapter$ParentConditionViewHolder_ViewBinding implements Unbinder {
  private ParentConditionAdapter.ParentConditionViewHolder target;

  @UiThread
  public ParentConditionAdapter$ParentConditionViewHolder_ViewBinding(
      ParentConditionAdapter.ParentConditionViewHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    // The holder constructor reads mRecyclerView right after binding to set its layout manager, so
    // this lookup must succeed before that point.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParentConditionAdapter.ParentConditionViewHolder target = this.target;
    // target is cleared before the fields, so a repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mRecyclerView = null;
  }
}
