/*
 * Assigns the shadow and cover views of an OnlyPicture_2x2_Child_VH from the source view by id and
 * nulls them in unbind. A missing id or a view of the wrong class makes the constructor throw.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.pelsatra.reader.R;
import com.pelsatra.reader.view.RadiusImageView;

public class OnlyPicture_2x2_Child_VH_ViewBinding implements Unbinder {
  private OnlyPicture_2x2_Child_VH target;

  @UiThread
  public OnlyPicture_2x2_Child_VH_ViewBinding(OnlyPicture_2x2_Child_VH target, View source) {
    this.target = target;

    // The shadow must be a QMUILinearLayout and the cover a RadiusImageView; anything else is
    // rejected at bind time.
    target.shadow = Utils.findRequiredViewAsType(source, R.id.shadow, "field 'shadow'", QMUILinearLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RadiusImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnlyPicture_2x2_Child_VH target = this.target;
    // unbind works only once; a second call throws IllegalStateException because target is already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shadow = null;
    target.cover = null;
  }
}
