/*
 * Wires a catalog row holder's title field to its TextView and clears it again; the constructor
 * fills the field and unbind empties it, so unbind must follow construction exactly once.
 */
package com.pelsatra.reader.bookdetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class CatalogActivity$CatalogViewHolder_ViewBinding implements Unbinder {
  private CatalogActivity.CatalogViewHolder target;

  @UiThread
  public CatalogActivity$CatalogViewHolder_ViewBinding(CatalogActivity.CatalogViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CatalogActivity.CatalogViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field means a second unbind hits the exception above instead of
    // repeating.
    this.target = null;

    target.title = null;
  }
}
