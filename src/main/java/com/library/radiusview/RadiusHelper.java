package com.library.radiusview;

import android.content.Context;

/**
 * Resource access for the radius views, made with the view's context.
 */
public class RadiusHelper {

    /**
     * The view's context, kept for resource lookups.
     */
    private final Context context;

    public RadiusHelper(Context context) {
        this.context = context;
    }
}
