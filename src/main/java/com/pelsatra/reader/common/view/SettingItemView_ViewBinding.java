/*
 * Binds SettingItemView's root, title and tip views by id, and clears them again on unbind.
 */
package com.pelsatra.reader.common.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class SettingItemView_ViewBinding implements Unbinder {
	private SettingItemView target;

	@UiThread
	public SettingItemView_ViewBinding(SettingItemView target) {
		// The view itself is the source, since its layout is inflated into it.
		this(target, target);
	}

	@UiThread
	public SettingItemView_ViewBinding(SettingItemView target, View source) {
		this.target = target;

		target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
		target.mItemTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mItemTitle'", TextView.class);
		target.mTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'mTip'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SettingItemView target = this.target;
		// The first unbind nulls target, so a second one throws; after that the bound fields are
		// null and must not be used.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.root = null;
		target.mItemTitle = null;
		target.mTip = null;
	}
}
