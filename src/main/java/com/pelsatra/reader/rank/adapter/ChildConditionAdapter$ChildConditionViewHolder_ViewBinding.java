/*
 * Connects a ChildConditionViewHolder to its inflated row view. The constructor finds the checkbox
 * in the row and stores it in the holder's field, and unbind later clears that field.
 */
package com.pelsatra.reader.rank.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class ChildConditionAdapter$ChildConditionViewHolder_ViewBinding implements Unbinder {
  private ChildConditionAdapter.ChildConditionViewHolder target;

  @UiThread
  public ChildConditionAdapter$ChildConditionViewHolder_ViewBinding(ChildConditionAdapter.ChildConditionViewHolder target,
      View source) {
    this.target = target;

    // Fails with an exception naming mCheckBox if the row has no view with this id, or if that
    // view is not a CheckBox.
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'mCheckBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChildConditionAdapter.ChildConditionViewHolder target = this.target;
    // The first unbind nulls target, so any later unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckBox = null;
  }
}
