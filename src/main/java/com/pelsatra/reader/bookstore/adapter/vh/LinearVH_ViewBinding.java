/*
 * Binds the eight views of a LinearVH to their ids in the given source view and clears them again
 * in unbind. Utils.findRequiredView and findRequiredViewAsType throw if an id is missing or its
 * view is of another type, so a bad layout fails inside the constructor.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.radiusview.RadiusTextView;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.pelsatra.reader.R;
import com.pelsatra.reader.view.RadiusImageView;

public class LinearVH_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind sets it to null, so a second unbind can be detected.
   */
  private LinearVH target;

  @UiThread
  public LinearVH_ViewBinding(LinearVH target, View source) {
    this.target = target;

    target.shadow = Utils.findRequiredViewAsType(source, R.id.shadow, "field 'shadow'", QMUILinearLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RadiusImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    // The info view is kept as a plain View, so no type check is made for it.
    target.info = Utils.findRequiredView(source, R.id.info, "field 'info'");
    target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextView.class);
    target.sort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'sort'", RadiusTextView.class);
    target.finish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'finish'", RadiusTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinearVH target = this.target;
    // A second call to unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields means that target, not this binding, still gets its
    // fields cleared below.
    this.target = null;

    target.shadow = null;
    target.cover = null;
    target.title = null;
    target.desc = null;
    target.info = null;
    target.author = null;
    target.sort = null;
    target.finish = null;
  }
}
