// Stand-in for the TUIA ad SDK, com.check.ox.sdk: placeholder ads, callbacks on the main thread.
package com.check.ox.sdk;

public interface LionListener {
    void onReceiveAd();

    void onFailedToReceiveAd();

    void onCloseClick();

    void onLoadFailed();

    void onAdClick();

    void onAdExposure();
}
