package com.fenbetec.ad.listener;

/**
 * What a renderer reports about its ad; AdStrategy.AdPlan counts exposures and skips a plan that
 * fails to load.
 */
public interface AdListener {
    /**
     * Called when the ad is shown; plans count these calls.
     */
    void onExposed();

    void onClicked();

    void onDataLoadOk();

    void onDataLoadFailed(Object... args);
}
