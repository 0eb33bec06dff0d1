package com.pelsatra.reader.bookstore.adapter.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;
import com.pelsatra.reader.view.RadiusImageView;

/**
 * Assigns the icon, title and func views of a TitleVH from their rec_icon, rec_title and func ids,
 * and nulls them in unbind. Utils throws during construction if any id is missing or a view has
 * the wrong class.
 */
public class TitleVH_ViewBinding implements Unbinder {
  private TitleVH target;

  @UiThread
  public TitleVH_ViewBinding(TitleVH target, View source) {
    this.target = target;

    // The field names differ from the ids here: icon comes from rec_icon and title from rec_title.
    target.icon = Utils.findRequiredViewAsType(source, R.id.rec_icon, "field 'icon'", RadiusImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.rec_title, "field 'title'", TextView.class);
    target.func = Utils.findRequiredViewAsType(source, R.id.func, "field 'func'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TitleVH target = this.target;
    // A target that is already null means unbind ran before, so this call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.func = null;
  }
}
