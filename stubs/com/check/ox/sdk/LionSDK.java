// Stand-in for the TUIA ad SDK, com.check.ox.sdk: placeholder ads, callbacks on the main thread.
package com.check.ox.sdk;

import android.content.Context;

public class LionSDK {
    static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
