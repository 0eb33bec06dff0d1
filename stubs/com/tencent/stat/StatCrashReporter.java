// Stand-in for Tencent MTA statistics (com.tencent.stat): crash reporting switches, kept and not acted on.
package com.tencent.stat;

import android.content.Context;

public class StatCrashReporter {

    private static final StatCrashReporter reporter = new StatCrashReporter();

    public static StatCrashReporter getStatCrashReporter(Context context) {
        return reporter;
    }

    public void setEnableInstantReporting(boolean enable) {
    }

    public void setJavaCrashHandlerStatus(boolean enable) {
    }

    public void setJniNativeCrashStatus(boolean enable) {
    }
}
