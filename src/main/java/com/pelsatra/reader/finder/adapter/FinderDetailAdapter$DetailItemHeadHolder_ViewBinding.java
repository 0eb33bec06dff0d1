/*
 * Attaches the detail header holder's image, description container and description text to views
 * found by id in the header row, and nulls them again in unbind. The container is kept as a plain
 * View, so no class check applies to it. Unbind works once; a repeated call throws because target
 * is already null.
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

public class FinderDetailAdapter$DetailItemHeadHolder_ViewBinding implements Unbinder {
  private FinderDetailAdapter.DetailItemHeadHolder target;

  @UiThread
  public FinderDetailAdapter$DetailItemHeadHolder_ViewBinding(
      FinderDetailAdapter.DetailItemHeadHolder target, View source) {
    this.target = target;

    target.mHeadImageView = Utils.findRequiredViewAsType(source, R.id.HeadImageView, "field 'mHeadImageView'", ImageView.class);
    target.mDescLayout = Utils.findRequiredView(source, R.id.DescLayout, "field 'mDescLayout'");
    target.mHeadDesc = Utils.findRequiredViewAsType(source, R.id.HeadDesc, "field 'mHeadDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinderDetailAdapter.DetailItemHeadHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadImageView = null;
    target.mDescLayout = null;
    target.mHeadDesc = null;
  }
}
