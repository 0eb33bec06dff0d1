/*
 * Inflates a fixed layout into itself and looks up four views by id. Every later method either
 * sets a click listener or text on one of those views, or returns the view so the caller can
 * change it directly. The four fields are final and are set only in the constructor.
 */
package com.pelsatra.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsatra.reader.R;

/**
 * The title bar of the base screens: a back image on the left, the title in the middle, and on the right an image
 * and a text action (the text starts hidden).
 */
public class TitleBar extends FrameLayout {

    private final ImageView leftImageView;
    private final TextView middleTextView;
    private final ImageView rightImageView;
    private final TextView rightTextView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        leftImageView = findViewById(R.id.titleLeft);
        middleTextView = findViewById(R.id.titleMiddle);
        rightImageView = findViewById(R.id.titleRightImage);
        // The layout has to provide all four ids, because each method uses its field as it is.
        rightTextView = findViewById(R.id.titleRightText);
    }

    public void setLeftImageViewOnClickListener(OnClickListener listener) {
        leftImageView.setOnClickListener(listener);
    }

    public void setMiddleText(String text) {
        middleTextView.setText(text);
    }

    /**
     * Returns the live view, so a caller can change more than the text, such as its style or
     * visibility.
     */
    public TextView getMiddleTextView() {
        return middleTextView;
    }

    /**
     * Returns the live view, so a caller can set its image or hide it.
     */
    public ImageView getRightImageView() {
        return rightImageView;
    }

    public void setRightImageViewOnClickListener(OnClickListener listener) {
        rightImageView.setOnClickListener(listener);
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
    }

    public void setRightTextHidden(boolean hidden) {
        // GONE rather than INVISIBLE, so a hidden text takes up no room beside the right image.
        rightTextView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setRightTextViewOnClickListener(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }
}
