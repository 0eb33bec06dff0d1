/*
 * Connects CatalogActivity's count label, sort toggle and RecyclerView to their views and routes
 * clicks on the toggle to catalogSort. The base binding is built first through super. unbind
 * clears these fields and the click listener before calling super.unbind, which is the reverse of
 * the construction order.
 */
package com.pelsatra.reader.bookdetail;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;
import com.pelsatra.reader.common.BaseActivity_ViewBinding;

public class CatalogActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CatalogActivity target;

  private View viewCatalogSort;

  @UiThread
  public CatalogActivity_ViewBinding(CatalogActivity target) {
    // The one-argument form binds against the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CatalogActivity_ViewBinding(final CatalogActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mCatalogCount = Utils.findRequiredViewAsType(source, R.id.catalogCount, "field 'mCatalogCount'", TextView.class);
    View view;
    target.mCatalogSort = Utils.castView(view = Utils.findRequiredView(source, R.id.catalogSort, "field 'mCatalogSort' and method 'catalogSort'"), R.id.catalogSort, "field 'mCatalogSort'", TextView.class);
    // The view is kept so unbind can remove its listener.
    viewCatalogSort = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a double tap is less likely to
    // flip the order twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.catalogSort();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CatalogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCatalogCount = null;
    target.mCatalogSort = null;
    target.mRecyclerView = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    viewCatalogSort.setOnClickListener(null);
    viewCatalogSort = null;

    super.unbind();
  }
}
