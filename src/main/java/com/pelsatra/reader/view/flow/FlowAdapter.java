package com.pelsatra.reader.view.flow;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies a FlowLayout with its item views.
 */
public interface FlowAdapter {

    int getCount();

    /**
     * Called once for each position from 0 to getCount() - 1. The view is added to parent, so it
     * must not already have one.
     */
    View getView(ViewGroup parent, int position);
}
