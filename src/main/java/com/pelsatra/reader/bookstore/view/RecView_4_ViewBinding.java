/*
 * Wires a RecView_4 to its inflated children, storing the icon, title, more, list and divider
 * views in its fields and sending debounced clicks on more to the block's more(); unbind()
 * reverses this once.
 */
package com.pelsatra.reader.bookstore.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;
import com.pelsatra.reader.view.RadiusImageView;

public class RecView_4_ViewBinding implements Unbinder {
  private RecView_4 target;

  /**
   * Held so unbind() can detach the click listener after the block's mMore field has been cleared.
   */
  private View moreView;

  @UiThread
  public RecView_4_ViewBinding(RecView_4 target) {
    // The block itself serves as the root whose children are searched.
    this(target, target);
  }

  @UiThread
  public RecView_4_ViewBinding(final RecView_4 target, View source) {
    this.target = target;

    View view;
    target.mRecIcon = Utils.findRequiredViewAsType(source, R.id.rec_icon, "field 'mRecIcon'", RadiusImageView.class);
    target.mRecTitle = Utils.findRequiredViewAsType(source, R.id.rec_title, "field 'mRecTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.more, "field 'mMore' and method 'more'");
    target.mMore = view;
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.more();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RecView_4 target = this.target;
    // A null target means unbind() already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecIcon = null;
    target.mRecTitle = null;
    target.mMore = null;
    target.mRecyclerView = null;
    target.mDivider = null;

    // Removing the listener drops its reference to the block, which the anonymous listener
    // captured.
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
