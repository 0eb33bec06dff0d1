/*
 * Fills the detail row holder's six fields from the row's view: cover, title and description, the
 * book status container, and two rounded text views for sort and finish state. Unbind clears all
 * six and throws on a second call, since target is set to null before the fields are cleared.
 */
package com.pelsatra.reader.finder.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.library.radiusview.RadiusTextView;
import com.pelsatra.reader.R;

public class FinderDetailAdapter$DetailItemHolder_ViewBinding implements Unbinder {
  private FinderDetailAdapter.DetailItemHolder target;

  @UiThread
  public FinderDetailAdapter$DetailItemHolder_ViewBinding(FinderDetailAdapter.DetailItemHolder target,
      View source) {
    this.target = target;

    target.mCover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'mCover'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
    // The status container is the only view looked up without a class, as the adapter only toggles
    // its visibility.
    target.mBookStatusLayout = Utils.findRequiredView(source, R.id.bookStatusLayout, "field 'mBookStatusLayout'");
    target.mSort = Utils.findRequiredViewAsType(source, R.id.sort, "field 'mSort'", RadiusTextView.class);
    target.mFinish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'mFinish'", RadiusTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinderDetailAdapter.DetailItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCover = null;
    target.mTitle = null;
    target.mDesc = null;
    target.mBookStatusLayout = null;
    target.mSort = null;
    target.mFinish = null;
  }
}
