/*
 * Connects HorizontalScrollChildVH's shadow, cover and title fields to the card's views by id,
 * checking that each has the expected class, and nulls them in unbind. A missing id surfaces as an
 * exception while the holder is being built.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.pelsatra.reader.R;
import com.pelsatra.reader.view.RadiusImageView;

public class HorizontalScrollChildVH_ViewBinding implements Unbinder {
  private HorizontalScrollChildVH target;

  @UiThread
  public HorizontalScrollChildVH_ViewBinding(HorizontalScrollChildVH target, View source) {
    this.target = target;

    target.shadow = Utils.findRequiredViewAsType(source, R.id.shadow, "field 'shadow'", QMUILinearLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RadiusImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalScrollChildVH target = this.target;
    // One unbind per binding; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shadow = null;
    target.cover = null;
    target.title = null;
  }
}
