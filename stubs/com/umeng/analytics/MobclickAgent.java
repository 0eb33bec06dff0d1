// Stand-in for Umeng analytics (com.umeng.analytics): events go to the log instead of the service.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public enum EScenarioType { E_UM_NORMAL }

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i("MobclickAgent", eventId + " " + label);
    }

    public static void reportError(Context context, Throwable error) {
        Log.i("MobclickAgent", "error", error);
    }

    public static void onResume(Context context) {
        Log.i("MobclickAgent", "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "pause " + context.getClass().getSimpleName());
    }

    public static void openActivityDurationTrack(boolean open) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    /**
     * Ignored, so no uncaught-exception handler is installed, where Umeng's agent catches crashes
     * when this is on.
     */
    public static void setCatchUncaughtExceptions(boolean enable) {
    }
}
