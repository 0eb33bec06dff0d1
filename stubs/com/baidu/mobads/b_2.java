// Stand-in for the Baidu ad SDK under the names the app code uses (com.baidu.mobads, com.baidu.a.a): global settings.
package com.baidu.mobads;

public class b_2 {
    static boolean showWhenLocked;

    /** Lets the landing page show over the lock screen. */
    public static void a(boolean show) {
        showWhenLocked = show;
    }
}
