package com.fenbetec.ad.render;

import com.pelsatra.reader.ad.AdCallback;

/**
 * A splash renderer, which also tells the splash screen when its ad loads and when to leave.
 */
public interface SplashAdDisplay extends AdDisplay {
    /**
     * Set and remove take the same callback, so the splash screen can detach before it closes.
     */
    void setOnSplashAdCallback(AdCallback callback);

    void removeSplashAdCallback(AdCallback callback);
}
