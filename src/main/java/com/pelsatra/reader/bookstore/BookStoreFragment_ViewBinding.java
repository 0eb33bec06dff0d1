/*
 * Looks up the views BookStoreFragment needs inside the given source view and stores them in its
 * fields. It also attaches debounced click listeners to the head and search views that call the
 * fragment's head() and search(). unbind undoes all of this exactly once, and the listener views
 * are kept in fields so that unbind can detach them.
 */
package com.pelsatra.reader.bookstore;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.library.indicator.MagicIndicator;
import com.pelsatra.reader.R;
import com.pelsatra.reader.common.BaseFragment_ViewBinding;

public class BookStoreFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BookStoreFragment target;

  private View headView;
  private View searchView;

  @UiThread
  public BookStoreFragment_ViewBinding(final BookStoreFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredView fails at bind time when the layout lacks the id, and names the field in its
    // message.
    target.mStoreTitleBar = Utils.findRequiredView(source, R.id.storeTitleBar, "field 'mStoreTitleBar'");
    View view;
    view = Utils.findRequiredView(source, R.id.head, "field 'mHead' and method 'head'");
    target.mHead = Utils.castView(view, R.id.head, "field 'mHead'", ImageView.class);
    headView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.head();
      }
    });
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.MagicIndicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ViewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.search, "method 'search'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override
  public void unbind() {
    BookStoreFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStoreTitleBar = null;
    target.mHead = null;
    target.mMagicIndicator = null;
    target.mViewPager = null;

    headView.setOnClickListener(null);
    headView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    // The base class bindings are released after this class's own.
    super.unbind();
  }
}
