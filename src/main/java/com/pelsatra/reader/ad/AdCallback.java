/*
 * Callback contract reporting whether an ad attempt succeeded and when the shown ad is dismissed.
 */
package com.pelsatra.reader.ad;

public interface AdCallback {
    void onAdResult(boolean success);

    void onAdDismiss();
}
