/*
 * Looks up the banner view by its id in the header row's view and stores it in the holder's
 * mAutoRollBanner field, then clears that field in unbind. Unbind works once per binding; a second
 * call throws because target has already been set to null.
 */
package com.pelsatra.reader.finder.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;
import com.pelsatra.reader.view.AutoRollViewPager;

public class FinderAdapter$FinderHeaderHolder_ViewBinding implements Unbinder {
  private FinderAdapter.FinderHeaderHolder target;

  @UiThread
  public FinderAdapter$FinderHeaderHolder_ViewBinding(FinderAdapter.FinderHeaderHolder target,
      View source) {
    this.target = target;

    target.mAutoRollBanner = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'mAutoRollBanner'", AutoRollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinderAdapter.FinderHeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAutoRollBanner = null;
  }
}
