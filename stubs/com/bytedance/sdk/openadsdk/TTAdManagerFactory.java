// Stand-in for the Pangle (TT) ad SDK, com.bytedance.sdk.openadsdk: placeholder ads, callbacks on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    private static TTAdManager manager;

    public static synchronized TTAdManager getInstance(Context context) {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
