// Stand-in for Tencent MTA statistics (com.tencent.stat): page visits are logged in debug mode, nothing is sent.
package com.tencent.stat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class StatService {

    public static void setContext(Context context) {
    }

    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityResumed(Activity activity) {
                // Only the resume is logged; pause, stop and the other callbacks, which
                // page-duration tracking needs, are left empty here.
                if (StatConfig.debugEnable) Log.i("StatService", "page " + activity.getClass().getSimpleName());
            }
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    public static void flushDataToDB(Context context) {
    }
}
