package com.library.radiusview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

import com.library.radiusview.helper.RadiusTextHelper;

/**
 * TextView drawn through a RadiusTextHelper from its rv_* attributes.
 */
public class RadiusTextView extends TextView {

    private final RadiusTextHelper delegate;

    public RadiusTextView(Context context) {
        this(context, null);
    }

    public RadiusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made after super so the view exists when styled. Attrs is null when built from code, so
        // only defaults apply.
        delegate = new RadiusTextHelper(this, context, attrs);
    }

    public RadiusTextHelper getDelegate() {
        return delegate;
    }

    /**
     * Sets the background colour of every state, keeping the corners and stroke.
     */
    public void setBackgroundColorStyle(int color) {
        delegate.setAllBackgroundColor(color);
    }

    /**
     * Sets the text colour shown while the view is selected.
     */
    public void setTextSelectedColorStyle(int color) {
        // The selected state is listed first because the first matching entry wins. The empty set
        // matches every other state. The unselected colour is the current default, so set that
        // before calling this.
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{color, getTextColors().getDefaultColor()}));
    }
}
