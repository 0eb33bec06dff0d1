/*
 * Binds BottomSheet's item group and cancel views by id from a source view. Cancel clicks go
 * through a debouncing listener to target.cancel(), and unbind releases the fields and the
 * listener.
 */
package com.pelsatra.reader.common.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.library.radiusview.RadiusLinearLayout;
import com.pelsatra.reader.R;

public class BottomSheet_ViewBinding implements Unbinder {
	private BottomSheet target;

	private View cancelView;

	@UiThread
	public BottomSheet_ViewBinding(BottomSheet target) {
		// Without an explicit source, the views are looked up under the dialog window's decor
		// view.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public BottomSheet_ViewBinding(final BottomSheet target, View source) {
		this.target = target;

		View view;
		target.mItemGroup = Utils.findRequiredViewAsType(source, R.id.ItemGroup, "field 'mItemGroup'", RadiusLinearLayout.class);
		view = Utils.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'cancel'");
		target.mCancel = Utils.castView(view, R.id.cancel, "field 'mCancel'", TextView.class);
		cancelView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.cancel();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		BottomSheet target = this.target;
		// The first unbind nulls target, so a second unbind throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mItemGroup = null;
		target.mCancel = null;

		// The stored cancel view lets the click listener be removed after the target fields are
		// cleared.
		cancelView.setOnClickListener(null);
		cancelView = null;
	}
}
