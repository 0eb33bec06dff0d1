/*
 * Wires the four header buttons to the holder's collect, finish, update and pursue methods. Each
 * required view gets a debouncing click listener that calls the matching method. The views are
 * kept in fields so that unbind can detach the listeners and drop the holder.
 */
package com.pelsatra.reader.rank.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class SortAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private SortAdapter.HeaderViewHolder target;

  /**
   * These view references exist only so unbind can remove the listeners set here.
   */
  private View collectView;

  private View finishView;

  private View updateView;

  private View pursueView;

  @UiThread
  public SortAdapter$HeaderViewHolder_ViewBinding(final SortAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // One local is reused for each of the four lookups. Each lookup throws if its id is missing
    // from the header layout.
    View view;
    view = Utils.findRequiredView(source, R.id.collect, "method 'collect'");
    collectView = view;
    // ButterKnife's debouncing listener ignores a rapid second click, and otherwise forwards the
    // click to the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.collect();
      }
    });
    view = Utils.findRequiredView(source, R.id.finish, "method 'finish'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.finish();
      }
    });
    view = Utils.findRequiredView(source, R.id.update, "method 'update'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.update();
      }
    });
    view = Utils.findRequiredView(source, R.id.pursue, "method 'pursue'");
    pursueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.pursue();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // This binding keeps no bound fields, so only the listeners and view references need clearing.
    // A repeated call still throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener also releases the anonymous class's reference to the holder.
    collectView.setOnClickListener(null);
    collectView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    updateView.setOnClickListener(null);
    updateView = null;
    pursueView.setOnClickListener(null);
    pursueView = null;
  }
}
