// Shared by the ad SDK stand-ins under stubs/ (Pangle, GDT, Baidu, TUIA): the plain placeholder
// ad view they show, and the main-thread delivery of their callbacks.
package adstub;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

public final class PlaceholderAd {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** A solid grey box with dark text naming the placement, e.g. "广告 945" . */
    public static TextView create(Context context, String placementId) {
        TextView view = new TextView(context);
        view.setText("广告 " + placementId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setBackgroundColor(Color.LTGRAY);
        view.setMinHeight(120);
        return view;
    }

    /** SDKs answer a request later, never inside the call that made it. */
    public static void later(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void later(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }

    /** A request names a placement; one without an id is refused, as a real SDK refuses it. */
    public static boolean isValid(String placementId) {
        return !TextUtils.isEmpty(placementId);
    }
}
