/*
 * Binds the dialog's yes view to ForceUpdateAlertDialog.yes() with a debounced click listener, and
 * removes that listener on unbind. The dialog itself uses the two-argument constructor through
 * ButterKnife.bind, with its inflated content view as the search root. The one-argument form
 * searches the window's decor view instead.
 */
package com.pelsatra.reader.version;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class ForceUpdateAlertDialog_ViewBinding implements Unbinder {
    private ForceUpdateAlertDialog target;

    private View yesView;

    @UiThread
    public ForceUpdateAlertDialog_ViewBinding(ForceUpdateAlertDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ForceUpdateAlertDialog_ViewBinding(final ForceUpdateAlertDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if R.id.yes is missing from the source view. The message names
        // the yes method it was needed for.
        view = Utils.findRequiredView(source, R.id.yes, "method 'yes'");
        yesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.yes();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Calling unbind a second time fails here, because the target was cleared on the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;

        yesView.setOnClickListener(null);
        yesView = null;
    }
}
