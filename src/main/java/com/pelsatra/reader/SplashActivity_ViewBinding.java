/*
 * Binds SplashActivity's welcome image and ad container to their layout views on top of the base
 * activity's bindings, and in unbind clears these two before the base class clears its own.
 */
package com.pelsatra.reader;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.pelsatra.reader.common.BaseActivity_ViewBinding;

public class SplashActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    // The base binding runs first, so its fields are bound before these two.
    super(target, source);
    this.target = target;

    target.mWelcome = Utils.findRequiredViewAsType(source, R.id.welcome, "field 'mWelcome'", ImageView.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.AdContainer, "field 'mAdContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw instead of clearing twice.
    this.target = null;

    target.mWelcome = null;
    target.mAdContainer = null;

    super.unbind();
  }
}
