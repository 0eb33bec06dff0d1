package com.pelsatra.reader.bookstore.view;

import android.app.Activity;
import android.view.View;

import com.pelsatra.reader.entity.FullRec;

/**
 * One recommendation block of the book-detail and read-end pages. FullRec.createRecView picks the
 * block for the show type and binds it.
 */
public interface RecommendBlock {

    /**
     * Fills the block from data, tinting the title icon with iconColor, and returns the block.
     */
    RecommendBlock bind(Activity activity, FullRec data, int iconColor);

    void hideDivider();

    View getRecView();

    /**
     * The blocks set themselves up when they are built and bound, so nothing is left to do here.
     */
    default void init() {
    }
}
