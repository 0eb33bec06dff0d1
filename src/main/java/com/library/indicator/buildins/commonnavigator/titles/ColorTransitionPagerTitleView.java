/*
 * A centred TextView whose colour is blended by ArgbEvaluator: entering moves from the normal
 * colour toward the selected one by the fraction, and leaving moves back.
 */
package com.library.indicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.library.indicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A title whose text colour moves between the normal and the selected colour as its page scrolls in or out.
 */
public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {

    /**
     * One evaluator serves every title.
     */
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private int selectedColor;
    private int normalColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        // Applied at once, so an unselected title shows the right colour before any callback;
        // setSelectedColor only stores its value.
        setTextColor(normalColor);
    }

    @Override
    public void onEnter(float fraction) {
        // A fraction of 0 gives the normal colour, 1 the selected one, and 0.5 each channel
        // halfway between.
        setTextColor((Integer) EVALUATOR.evaluate(fraction, normalColor, selectedColor));
    }

    @Override
    public void onLeave(float fraction) {
        setTextColor((Integer) EVALUATOR.evaluate(fraction, selectedColor, normalColor));
    }
}
