/*
 * Looks up the finish label and the two frame containers of a ReadEndActivity in a view tree and
 * assigns them to its fields. Unbind clears those fields and then defers to
 * BaseActivity_ViewBinding.
 */
package com.pelsatra.reader.read;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.pelsatra.reader.R;
import com.pelsatra.reader.common.BaseActivity_ViewBinding;

public class ReadEndActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ReadEndActivity target;

  @UiThread
  public ReadEndActivity_ViewBinding(ReadEndActivity target) {
    // With no explicit source, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadEndActivity_ViewBinding(ReadEndActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mFinish = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mFinish'", TextView.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.AdContainer, "field 'mAdContainer'", FrameLayout.class);
    target.mRecommendContainer = Utils.findRequiredViewAsType(source, R.id.recommendContainer, "field 'mRecommendContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ReadEndActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFinish = null;
    target.mAdContainer = null;
    target.mRecommendContainer = null;

    super.unbind();
  }
}
