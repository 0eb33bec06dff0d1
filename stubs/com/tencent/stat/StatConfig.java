// Stand-in for Tencent MTA statistics (com.tencent.stat): the settings the app makes are kept, nothing is reported.
package com.tencent.stat;

public class StatConfig {

    static String installChannel;
    static boolean debugEnable;

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }

    public static void setNumEventsCachedInMemory(int count) {
    }

    public static void setFlushDBSpaceMS(long ms) {
    }

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public static void setAutoExceptionCaught(boolean caught) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }

    public static void setSendPeriodMinutes(int minutes) {
    }

    public static void setEnableSmartReporting(boolean enable) {
    }
}
