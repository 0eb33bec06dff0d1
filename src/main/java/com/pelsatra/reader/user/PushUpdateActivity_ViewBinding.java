/*
 * Wires PushUpdateActivity to its layout. The constructor finds the list and the two toggle views
 * by id, writes them into the activity's fields, and gives each toggle a debouncing click listener
 * that calls onCloseAllClick or onOpenAllClick. The toggle views are also kept here so that unbind
 * can detach the listeners and clear every reference. unbind works once; a second call throws.
 */
package com.pelsatra.reader.user;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;
import com.pelsatra.reader.common.BaseActivity_ViewBinding;

public class PushUpdateActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PushUpdateActivity target;

  private View closeAllView;

  private View openAllView;

  @UiThread
  public PushUpdateActivity_ViewBinding(PushUpdateActivity target) {
    // The window's decor view is the lookup root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushUpdateActivity_ViewBinding(final PushUpdateActivity target, View source) {
    // The base binding sets up its own fields before this class binds the screen's fields.
    super(target, source);

    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // The description string names the field and the method in the error that is raised if the id
    // is not in the layout.
    view = Utils.findRequiredView(source, R.id.closeAll, "field 'mCloseAll' and method 'onCloseAllClick'");
    target.mCloseAll = Utils.castView(view, R.id.closeAll, "field 'mCloseAll'", TextView.class);
    // Kept so that unbind can remove the listener later.
    closeAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.openAll, "field 'mOpenAll' and method 'onOpenAllClick'");
    target.mOpenAll = Utils.castView(view, R.id.openAll, "field 'mOpenAll'", TextView.class);
    openAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenAllClick();
      }
    });
  }

  @Override
  public void unbind() {
    PushUpdateActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCloseAll = null;
    target.mOpenAll = null;

    closeAllView.setOnClickListener(null);
    closeAllView = null;
    openAllView.setOnClickListener(null);
    openAllView = null;

    // The base class is unbound last, after this class has dropped its own references.
    super.unbind();
  }
}
