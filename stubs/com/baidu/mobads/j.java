// Stand-in for the Baidu ad SDK under the names the app code uses (com.baidu.mobads, com.baidu.a.a): native H5 view manager.
package com.baidu.mobads;

import android.app.Activity;

public class j {
    private static final j INSTANCE = new j();

    public static j a() {
        return INSTANCE;
    }

    /** A new H5 ad view for the placement, with the given background resource. */
    public BaiduNativeH5AdView a(Activity activity, i placement, int backgroundRes) {
        BaiduNativeH5AdView view = new BaiduNativeH5AdView(activity, placement.apId);
        view.setBackgroundResource(backgroundRes);
        return view;
    }
}
