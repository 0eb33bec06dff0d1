/*
 * Wires BannerVH to its layout: the constructor finds the AutoRollViewPager with id bannerView in
 * the source view and assigns it to the holder, and unbind later clears that field and drops the
 * holder reference.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;
import com.pelsatra.reader.view.AutoRollViewPager;

public class BannerVH_ViewBinding implements Unbinder {
  private BannerVH target;

  @UiThread
  public BannerVH_ViewBinding(BannerVH target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'viewPager'", AutoRollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BannerVH target = this.target;
    // Unbinding a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
