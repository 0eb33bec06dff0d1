/*
 * Wires a ShelfConfirmDialog's views: it fills mSelectNum and mDelete from the source view and
 * makes the cancel view call the dialog's cancel(). unbind() reverses that once, nulling both
 * fields and detaching the cancel listener.
 */
package com.pelsatra.reader.bookshelf.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class ShelfConfirmDialog_ViewBinding implements Unbinder {
  private ShelfConfirmDialog target;

  /**
   * Held only so unbind() can remove the click listener set here.
   */
  private View viewCancel;

  @UiThread
  public ShelfConfirmDialog_ViewBinding(ShelfConfirmDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShelfConfirmDialog_ViewBinding(final ShelfConfirmDialog target, View source) {
    this.target = target;

    View view;
    target.mSelectNum = Utils.findRequiredViewAsType(source, R.id.selectNum, "field 'mSelectNum'", TextView.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'mDelete'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    viewCancel = view;
    // Debouncing drops a rapid second tap, so one double tap does not run cancel() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShelfConfirmDialog target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectNum = null;
    target.mDelete = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
