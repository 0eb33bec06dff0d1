/*
 * Reads the screen size from the system display metrics and sets the window flags that show or
 * hide the system bars.
 */
package com.pelsatra.reader.util;

import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DisplayUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Hides the status and navigation bars until the user swipes them back.
     */
    public static void setSystemUiHidden(Window window, boolean hidden) {
        // LAYOUT_STABLE is kept in both cases, so the content insets stay put as the bars appear
        // and disappear.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (hidden) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        // This replaces the whole visibility value, so other flags already on the decor view, such
        // as the light status bar flag, are cleared.
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void setFullscreen(Window window, boolean fullscreen) {
        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setImmersive(Window window, boolean fullscreen) {
        // The bars are always hidden here; the fullscreen argument only decides FLAG_FULLSCREEN.
        setSystemUiHidden(window, true);
        setFullscreen(window, fullscreen);
    }
}
