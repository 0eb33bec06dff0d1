// Stand-in for the Pangle (TT) ad SDK, com.bytedance.sdk.openadsdk: placeholder ads, callbacks on the main thread.
package com.bytedance.sdk.openadsdk;

import java.util.Collections;
import java.util.List;

/** A placeholder feed ad has a title and no images, so the app draws its default picture. */
public class TTFeedAd extends TTNativeAd {

    TTFeedAd(String title) {
        super(title);
    }

    public String getDescription() {
        return "";
    }

    public List<TTImage> getImageList() {
        return Collections.emptyList();
    }

    public int getImageMode() {
        return 3;
    }
}
