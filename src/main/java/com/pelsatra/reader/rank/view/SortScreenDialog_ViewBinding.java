/*
 * Wires SortScreenDialog's two view fields and its confirm click from a source view, and undoes
 * both in unbind. ButterKnife.bind(dialog, contentView) uses the two-argument constructor, while
 * the one-argument form searches the window's decor view instead.
 */
package com.pelsatra.reader.rank.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class SortScreenDialog_ViewBinding implements Unbinder {
  private SortScreenDialog target;

  private View confirmView;

  @UiThread
  public SortScreenDialog_ViewBinding(SortScreenDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SortScreenDialog_ViewBinding(final SortScreenDialog target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.confirm, "field 'mConfirm' and method 'confirm'");
    target.mConfirm = Utils.castView(view, R.id.confirm, "field 'mConfirm'", TextView.class);
    confirmView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one is handled, so
    // a fast double tap calls confirm() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SortScreenDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mConfirm = null;

    // Clearing the listener stops the view from holding the dialog through the click callback.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
