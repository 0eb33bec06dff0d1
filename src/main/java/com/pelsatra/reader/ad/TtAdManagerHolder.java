/*
 * Returns the TTAdManager for the application context. The first call also configures it with an
 * app id, the app name and display and download options.
 */
package com.pelsatra.reader.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.pelsatra.reader.R;
import com.pelsatra.reader.common.GlobalApp;

public class TtAdManagerHolder {

    private static boolean initialized = false;

    public static TTAdManager getAdManager() {
        TTAdManager manager = TTAdManagerFactory.getInstance(GlobalApp.getAppContext());

        // Double-checked flag. The outer test skips locking once setup is done. The inner test
        // keeps two threads that both passed the first test from configuring the manager twice.
        if (!initialized) {
            synchronized (TtAdManagerHolder.class) {
                if (!initialized) {
                    initAdManager(manager, GlobalApp.getAppContext());
                    initialized = true;
                }
            }
        }

        return manager;
    }

    private static void initAdManager(TTAdManager manager, Context context) {
        manager.setAppId("YOUR_TT_APP_ID")
                .setName(context.getResources().getString(R.string.app_name))
                .setTitleBarTheme(1)
                .setAllowShowNotifiFromSDK(false)
                .setAllowLandingPageShowWhenScreenLock(true)
                .isUseTextureView(true)
                .setDirectDownloadNetworkType(4);
    }
}
