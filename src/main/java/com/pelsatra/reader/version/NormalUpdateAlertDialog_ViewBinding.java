/*
 * Binds the dialog's no and yes views to NormalUpdateAlertDialog.no() and yes() with debounced
 * click listeners, and removes both on unbind. The dialog calls ButterKnife.bind with its inflated
 * content view, which uses the two-argument constructor. The one-argument form searches the
 * window's decor view.
 */
package com.pelsatra.reader.version;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;

public class NormalUpdateAlertDialog_ViewBinding implements Unbinder {
    private NormalUpdateAlertDialog target;

    private View noView;
    private View yesView;

    @UiThread
    public NormalUpdateAlertDialog_ViewBinding(NormalUpdateAlertDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NormalUpdateAlertDialog_ViewBinding(final NormalUpdateAlertDialog target, View source) {
        this.target = target;

        View view;
        // Each findRequiredView call throws if its id is missing, naming the method the view was
        // needed for. A missing no view therefore stops the yes view from being bound.
        view = Utils.findRequiredView(source, R.id.no, "method 'no'");
        noView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.no();
            }
        });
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
        // A second unbind fails here, because the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target = null;

        noView.setOnClickListener(null);
        noView = null;
        yesView.setOnClickListener(null);
        yesView = null;
    }
}
