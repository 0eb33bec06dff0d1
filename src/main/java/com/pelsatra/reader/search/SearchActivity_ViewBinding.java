/*
 * Connects SearchActivity's annotated fields to views found by id in a source view. It also wires
 * the search, hot-search refresh, sort-more, history-clear and back views to the matching activity
 * methods through debouncing click listeners. Each clicked view is kept in a field here so unbind
 * can detach its listener later. unbind clears the target reference first, then nulls every bound
 * field of the activity, removes the five listeners and finally lets the base binding unbind; a
 * second call throws because the target is already null.
 */
package com.pelsatra.reader.search;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.pelsatra.reader.R;
import com.pelsatra.reader.ad.view.NightModeBannerView;
import com.pelsatra.reader.common.BaseActivity_ViewBinding;
import com.pelsatra.reader.view.PowerEditText;
import com.pelsatra.reader.view.flow.FlowLayout;

public class SearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity being bound; it is null after unbind, which is how a repeated unbind is detected.
   */
  private SearchActivity target;

  /**
   * These views hold click listeners and are kept only so unbind can remove them.
   */
  private View view2131231136;

  private View view2131230966;

  private View view2131231142;

  private View view2131231137;

  private View view2131230839;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    // Without a source view, the window's decor view is searched, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    // The base binding receives the same target and source before this class binds its own fields.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws, naming the quoted field, when the id is missing or the view has
    // another type.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.EditText, "field 'mEditText'", PowerEditText.class);
    view = Utils.findRequiredView(source, R.id.search, "field 'mSearch' and method 'search'");
    target.mSearch = Utils.castView(view, R.id.search, "field 'mSearch'", TextView.class);
    view2131231136 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs search only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.AdContainer, "field 'mAdContainer'", NightModeBannerView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", NestedScrollView.class);
    target.mHotSearchPanel = Utils.findRequiredViewAsType(source, R.id.hotSearchPanel, "field 'mHotSearchPanel'", LinearLayout.class);
    target.mHotSearchFlow = Utils.findRequiredViewAsType(source, R.id.hotSearchFlow, "field 'mHotSearchFlow'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.hotSearchRefresh, "field 'mHotSearchRefresh' and method 'hotSearchRefresh'");
    target.mHotSearchRefresh = Utils.castView(view, R.id.hotSearchRefresh, "field 'mHotSearchRefresh'", TextView.class);
    view2131230966 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hotSearchRefresh();
      }
    });
    target.mSearchSortPanel = Utils.findRequiredViewAsType(source, R.id.searchSortPanel, "field 'mSearchSortPanel'", LinearLayout.class);
    target.mSearchSortListView = Utils.findRequiredViewAsType(source, R.id.searchSortListView, "field 'mSearchSortListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.searchSortMore, "field 'mSearchSortMore' and method 'searchSortMore'");
    target.mSearchSortMore = Utils.castView(view, R.id.searchSortMore, "field 'mSearchSortMore'", TextView.class);
    view2131231142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchSortMore();
      }
    });
    target.mSearchHistoryPanel = Utils.findRequiredViewAsType(source, R.id.searchHistoryPanel, "field 'mSearchHistoryPanel'", LinearLayout.class);
    target.mSearchHistoryFlow = Utils.findRequiredViewAsType(source, R.id.searchHistoryFlow, "field 'mSearchHistoryFlow'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.searchHistoryClear, "field 'mSearchHistoryClear' and method 'searchHistoryClear'");
    // searchHistoryClear is declared as a plain View, so no cast is needed.
    target.mSearchHistoryClear = view;
    view2131231137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchHistoryClear();
      }
    });
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.RefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mSearchResultRecyclerView = Utils.findRequiredViewAsType(source, R.id.searchResultRecyclerView, "field 'mSearchResultRecyclerView'", RecyclerView.class);
    // The back view has no field in the activity; it is looked up only to attach the back() click.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    view2131230839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind throw.
    this.target = null;

    target.mEditText = null;
    target.mSearch = null;
    target.mAdContainer = null;
    target.mScrollView = null;
    target.mHotSearchPanel = null;
    target.mHotSearchFlow = null;
    target.mHotSearchRefresh = null;
    target.mSearchSortPanel = null;
    target.mSearchSortListView = null;
    target.mSearchSortMore = null;
    target.mSearchHistoryPanel = null;
    target.mSearchHistoryFlow = null;
    target.mSearchHistoryClear = null;
    target.mRefreshLayout = null;
    target.mSearchResultRecyclerView = null;

    // Removing each listener drops the reference to the activity that its click handler holds.
    view2131231136.setOnClickListener(null);
    view2131231136 = null;
    view2131230966.setOnClickListener(null);
    view2131230966 = null;
    view2131231142.setOnClickListener(null);
    view2131231142 = null;
    view2131231137.setOnClickListener(null);
    view2131231137 = null;
    view2131230839.setOnClickListener(null);
    view2131230839 = null;

    // The base binding unbinds last, after this class has released its own fields.
    super.unbind();
  }
}
