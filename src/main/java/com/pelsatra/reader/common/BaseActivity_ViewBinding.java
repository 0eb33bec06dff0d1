/*
 * Looks up the views a BaseActivity needs inside the given source view, stores them in the
 * activity's fields and sends taps on the error view to onReload. unbind later undoes all of it,
 * once. The constructor must run after a layout with every listed id is in place, because each
 * required lookup throws when its view is missing.
 */
package com.pelsatra.reader.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;
import com.pelsatra.reader.view.TitleBar;

/**
 * Binds the views of activity_base that every BaseActivity has.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  /**
   * Kept here as well as in the activity, so unbind can still remove the click listener after it
   * has cleared the activity's field.
   */
  private View errorView;

  @UiThread
  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.mContentView = Utils.findRequiredView(source, R.id.contentView, "field 'mContentView'");
    target.mNightMask = Utils.findRequiredView(source, R.id.nightMask, "field 'mNightMask'");
    target.loadingView = Utils.findRequiredView(source, R.id.loadingView, "field 'loadingView'");
    target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
    errorView = Utils.findRequiredView(source, R.id.errorView, "field 'errorView' and method 'onReload'");
    target.errorView = errorView;
    // Debounced, so quick repeated taps do not call onReload several times over.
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
    BaseActivity target = this.target;
    // A second unbind throws, so each binding is cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.rootView = null;
    target.mContentView = null;
    target.mNightMask = null;
    target.loadingView = null;
    target.emptyView = null;
    target.errorView = null;

    errorView.setOnClickListener(null);
    errorView = null;
  }
}
