/*
 * Binds and unbinds the title view of a catalog row holder: the constructor looks up the required
 * TextView in the row view and stores it on the holder, and unbind clears the holder reference and
 * its title field.
 */
package com.pelsatra.reader.read.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class CatalogAdapter$CatalogViewHolder_ViewBinding implements Unbinder {
  private CatalogAdapter.CatalogViewHolder target;

  @UiThread
  public CatalogAdapter$CatalogViewHolder_ViewBinding(CatalogAdapter.CatalogViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CatalogAdapter.CatalogViewHolder target = this.target;
    // A second unbind call throws, because the first one has already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
