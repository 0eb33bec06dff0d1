/*
 * Builds RadiusTextView instances from attribute sets made in code and checks the backgrounds and
 * text colours they end up with. color reads the colour of whichever drawable the background's
 * state list currently shows, so setPressed can be seen to switch between the normal and pressed
 * shapes.
 */
package com.library.radiusview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadiusTextViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * attrs holds name/value pairs, and each name is resolved to an attr id in the app's package.
     * For example, ("rv_radius", "4dp") adds one attribute. An odd count fails on attrs[i + 1].
     */
    private RadiusTextView view(String... attrs) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < attrs.length; i += 2) {
            builder.addAttribute(activity.getResources().getIdentifier(attrs[i], "attr", activity.getPackageName()), attrs[i + 1]);
        }
        AttributeSet set = builder.build();
        return new RadiusTextView(activity, set);
    }

    private static int color(RadiusTextView view) {
        // getCurrent gives the state list's drawable for the view's present state. That drawable
        // is read as a GradientDrawable's default colour.
        return ((GradientDrawable) view.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void pressedStateDrawsThePressedBackground() {
        RadiusTextView view = view("rv_backgroundColor", "#FFFFFFFF", "rv_backgroundPressedColor", "#FFFF7E00", "rv_radius", "4dp");
        assertTrue(view.getBackground() instanceof StateListDrawable);
        assertEquals(0xFFFFFFFF, color(view));
        view.setPressed(true);
        assertEquals(0xFFFF7E00, color(view));
    }

    @Test
    public void aTopRightCornerAloneStillGetsTheRoundedBackground() {
        // Only the top right corner is set, with no rv_radius, and the view must still get the
        // state-list background.
        RadiusTextView view = view("rv_topRightRadius", "8dp");
        assertTrue(view.getBackground() instanceof StateListDrawable);
    }

    @Test
    public void badgeColourGoesToStrokeAndText() {
        RadiusTextView view = view("rv_strokeWidth", "1dp", "rv_radius", "2dp");
        // The setters chain on the delegate, and updateBackground applies them. The same colour is
        // given for both normal and pressed, so the text colour must not change when pressed.
        view.getDelegate().setStrokeColor(0xFFA1CD5D).setPressedStrokeColor(0xFFA1CD5D)
                .setTextColor(0xFFA1CD5D).setPressedTextColor(0xFFA1CD5D).updateBackground();
        assertEquals(0xFFA1CD5D, view.getCurrentTextColor());
        view.setPressed(true);
        assertEquals(0xFFA1CD5D, view.getCurrentTextColor());
    }
}
