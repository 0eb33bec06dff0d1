/*
 * A RadioButton whose background and colours are handled by a RadiusSwitchHelper built from its
 * XML attributes; getDelegate exposes that helper for changes made in code.
 */
package com.library.radiusview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.library.radiusview.helper.RadiusSwitchHelper;

/**
 * RadioButton drawn through a RadiusSwitchHelper from its rv_* attributes.
 */
public class RadiusRadioButton extends RadioButton {

    private final RadiusSwitchHelper delegate;

    public RadiusRadioButton(Context context) {
        this(context, null);
    }

    public RadiusRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper is made after super, and the one-argument constructor passes null attrs here.
        delegate = new RadiusSwitchHelper(this, context, attrs);
    }

    public RadiusSwitchHelper getDelegate() {
        return delegate;
    }
}
