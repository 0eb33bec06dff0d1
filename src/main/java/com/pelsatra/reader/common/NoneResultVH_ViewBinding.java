/*
 * ButterKnife binding for NoneResultVH. The constructor looks up the desc and button views in the
 * row and assigns them to the holder's fields, and throws if either is missing or of the wrong
 * type. unbind clears both fields and may run only once.
 */
package com.pelsatra.reader.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.radiusview.RadiusTextView;
import com.pelsatra.reader.R;

public class NoneResultVH_ViewBinding implements Unbinder {
  private NoneResultVH target;

  @UiThread
  public NoneResultVH_ViewBinding(NoneResultVH target, View source) {
    this.target = target;

    target.descText = Utils.findRequiredViewAsType(source, R.id.desc, "field 'descText'", TextView.class);
    target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", RadiusTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoneResultVH target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.descText = null;
    target.button = null;
  }
}
