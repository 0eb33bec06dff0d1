/*
 * A LinearLayout whose background and colours are handled by a RadiusSwitchHelper built from its
 * XML attributes; getDelegate exposes that helper for changes made in code.
 */
package com.library.radiusview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.library.radiusview.helper.RadiusSwitchHelper;

/**
 * LinearLayout drawn through a RadiusSwitchHelper from its rv_* attributes.
 */
public class RadiusLinearLayout extends LinearLayout {

    private final RadiusSwitchHelper delegate;

    public RadiusLinearLayout(Context context) {
        this(context, null);
    }

    public RadiusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper is made after super, and the one-argument constructor passes null attrs here.
        delegate = new RadiusSwitchHelper(this, context, attrs);
    }

    public RadiusSwitchHelper getDelegate() {
        return delegate;
    }
}
