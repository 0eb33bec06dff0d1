/*
 * Finds the loading, empty and error views in an inflated fragment_base page and assigns them to
 * the BaseFragment's fields. Taps on the error view are routed to onReload, and unbind clears the
 * fields and the listener again.
 */
package com.pelsatra.reader.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

/**
 * Binds the views of fragment_base that every BaseFragment has.
 */
public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  private View errorView;

  @UiThread
  public BaseFragment_ViewBinding(final BaseFragment target, View source) {
    this.target = target;

    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    // Throws if the page has no errorView, as every required lookup here does.
    errorView = Utils.findRequiredView(source, R.id.errorView, "field 'errorView' and method 'onReload'");
    target.errorView = errorView;
    errorView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so a repeated unbind fails at the check above.
    this.target = null;

    target.loadingView = null;
    target.emptyView = null;
    target.errorView = null;

    errorView.setOnClickListener(null);
    errorView = null;
  }
}
