/*
 * Attaches a MainTitleBar's view fields to views looked up by id in a source hierarchy, and sends
 * clicks on three of them to the target's methods. The constructor finds each required view, casts
 * it to the field's type, and keeps the three clickable views so that unbind can remove their
 * listeners later. unbind nulls the target's fields and detaches those listeners, and it can
 * succeed only once per binding.
 */
package com.pelsatra.reader.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class MainTitleBar_ViewBinding implements Unbinder {
  private MainTitleBar target;

  private View headView;

  private View searchView;

  private View readHistoryView;

  @UiThread
  public MainTitleBar_ViewBinding(MainTitleBar target) {
    // Using the target as its own source means every id must sit inside the MainTitleBar's own
    // hierarchy.
    this(target, target);
  }

  @UiThread
  public MainTitleBar_ViewBinding(final MainTitleBar target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.head, "field 'mHead' and method 'head'");
    target.mHead = Utils.castView(view, R.id.head, "field 'mHead'", RadiusImageView.class);
    headView = view;
    // The debouncing listener drops a click that arrives while an earlier one is still pending, so
    // head() is not run twice from a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.head();
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search, "field 'mSearch' and method 'search'");
    target.mSearch = Utils.castView(view, R.id.search, "field 'mSearch'", ImageView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.read_history, "field 'mReadHistory' and method 'readHistory'");
    target.mReadHistory = Utils.castView(view, R.id.read_history, "field 'mReadHistory'", ImageView.class);
    readHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.readHistory();
      }
    });
    target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", TextView.class);
    target.mAll = Utils.findRequiredViewAsType(source, R.id.all, "field 'mAll'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTitleBar target = this.target;
    // Clearing target first makes a second unbind hit this check and throw instead of nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHead = null;
    target.mTitle = null;
    target.mSearch = null;
    target.mReadHistory = null;
    target.mClose = null;
    target.mAll = null;

    // Each anonymous listener captures the target, so removing the listeners releases the title
    // bar from these views.
    headView.setOnClickListener(null);
    headView = null;
    searchView.setOnClickListener(null);
    searchView = null;
    readHistoryView.setOnClickListener(null);
    readHistoryView = null;
  }
}
