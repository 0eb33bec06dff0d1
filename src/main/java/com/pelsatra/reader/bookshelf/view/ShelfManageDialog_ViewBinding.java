/*
 * Connects a ShelfManageDialog to its inflated views. The title bar and the recycler view are only
 * assigned. Delete, top, detail and share are each assigned to a field and also given a click
 * listener that calls the dialog method of the same name. The four clickable views are kept so
 * unbind() can detach their listeners; unbind() also nulls all six dialog fields and may run only
 * once.
 */
package com.pelsatra.reader.bookshelf.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;
import com.pelsatra.reader.view.MainTitleBar;

public class ShelfManageDialog_ViewBinding implements Unbinder {
  private ShelfManageDialog target;

  /**
   * One field per clickable view; unbind() uses them to remove the listeners, because it nulls the
   * dialog's own fields first.
   */
  private View viewDelete;
  private View viewTop;
  private View viewDetail;
  private View viewShare;

  @UiThread
  public ShelfManageDialog_ViewBinding(ShelfManageDialog target) {
    // With no source given, binds against the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShelfManageDialog_ViewBinding(final ShelfManageDialog target, View source) {
    this.target = target;

    View view;
    target.mMainTitleBar = Utils.findRequiredViewAsType(source, R.id.MainTitleBar, "field 'mMainTitleBar'", MainTitleBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click handler. castView then checks the type, and
    // the description names both, so a missing or mistyped view reports which binding failed.
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'delete'");
    target.mDelete = Utils.castView(view, R.id.delete, "field 'mDelete'", TextView.class);
    viewDelete = view;
    // Debounced, so a quick double tap does not run delete() twice and open two confirm dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.top, "field 'mTop' and method 'top'");
    target.mTop = Utils.castView(view, R.id.top, "field 'mTop'", TextView.class);
    viewTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.top();
      }
    });
    view = Utils.findRequiredView(source, R.id.detail, "field 'mDetail' and method 'detail'");
    target.mDetail = Utils.castView(view, R.id.detail, "field 'mDetail'", TextView.class);
    viewDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.detail();
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'mShare' and method 'share'");
    target.mShare = Utils.castView(view, R.id.share, "field 'mShare'", TextView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShelfManageDialog target = this.target;
    // target is nulled on the first call, so a repeated unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainTitleBar = null;
    target.mRecyclerView = null;
    target.mDelete = null;
    target.mTop = null;
    target.mDetail = null;
    target.mShare = null;

    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewTop.setOnClickListener(null);
    viewTop = null;
    viewDetail.setOnClickListener(null);
    viewDetail = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
