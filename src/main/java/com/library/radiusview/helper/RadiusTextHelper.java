package com.library.radiusview.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The RadiusSwitchHelper of a text view: besides the stroke and background it sets the text colour for the normal
 * and pressed states. Its setters chain and take effect on updateBackground().
 */
public class RadiusTextHelper extends RadiusSwitchHelper {

    /**
     * Null until set. While textColor is null, the text colour is left alone.
     */
    private Integer textColor;
    private Integer textPressedColor;

    public RadiusTextHelper(TextView view, Context context, AttributeSet attrs) {
        super(view, context, attrs);
    }

    @Override
    public RadiusTextHelper setStrokeColor(int strokeColor) {
        super.setStrokeColor(strokeColor);
        // Overridden only to return this type, so a chain can go on to the text setters.
        return this;
    }

    @Override
    public RadiusTextHelper setPressedStrokeColor(int strokePressedColor) {
        super.setPressedStrokeColor(strokePressedColor);
        return this;
    }

    public RadiusTextHelper setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public RadiusTextHelper setPressedTextColor(int textPressedColor) {
        this.textPressedColor = textPressedColor;
        return this;
    }

    @Override
    public void updateBackground() {
        super.updateBackground();
        if (textColor != null) {
            // Without a pressed colour, pressed text keeps the normal colour. The pressed state is
            // listed first, since the first matching entry wins.
            int pressed = textPressedColor != null ? textPressedColor : textColor;
            ((TextView) view).setTextColor(new ColorStateList(new int[][]{{pressedState}, {}}, new int[]{pressed, textColor}));
        }
    }
}
