/*
 * Looks up the eight views of a MixedHorizontalScrollChildVH by id and assigns them to its public
 * fields. unbind clears them again. ButterKnife's Utils throws during construction if an id is
 * absent or its view has the wrong class.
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

public class MixedHorizontalScrollChildVH_ViewBinding implements Unbinder {
  /**
   * Stays non-null from construction until unbind, and serves as the guard against clearing twice.
   */
  private MixedHorizontalScrollChildVH target;

  @UiThread
  public MixedHorizontalScrollChildVH_ViewBinding(MixedHorizontalScrollChildVH target,
      View source) {
    this.target = target;

    target.shadow = Utils.findRequiredViewAsType(source, R.id.shadow, "field 'shadow'", QMUILinearLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", RadiusImageView.class);
    target.stroke = Utils.findRequiredViewAsType(source, R.id.stroke, "field 'stroke'", QMUILinearLayout.class);
    // The place view is taken as a plain View, so its class is not checked.
    target.place = Utils.findRequiredView(source, R.id.place, "field 'place'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.sort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'sort'", RadiusTextView.class);
    target.finish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'finish'", RadiusTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixedHorizontalScrollChildVH target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference first, and the local copy is then used to null each view
    // field.
    this.target = null;

    target.shadow = null;
    target.cover = null;
    target.stroke = null;
    target.place = null;
    target.title = null;
    target.desc = null;
    target.sort = null;
    target.finish = null;
  }
}
