/*
 * Looks up the RecyclerView of an OnlyPicture_2x2_VH by id and assigns it to the holder. unbind
 * nulls it again and refuses a second call.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class OnlyPicture_2x2_VH_ViewBinding implements Unbinder {
  private OnlyPicture_2x2_VH target;

  @UiThread
  public OnlyPicture_2x2_VH_ViewBinding(OnlyPicture_2x2_VH target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlyPicture_2x2_VH target = this.target;
    // This throws once bindings have been cleared, so the holder is never unbound twice silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
