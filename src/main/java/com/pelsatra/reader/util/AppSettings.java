/*
 * Holds a single int in the global preferences through one shared instance. Reads that come before
 * any write return 0, because that is the PrefsUtils default.
 */
package com.pelsatra.reader.util;

import com.pelsatra.reader.common.GlobalApp;

/**
 * The server's recommend-list update time, kept across starts.
 */
public class AppSettings {

    /**
     * This key name is what ties the stored value across app starts.
     */
    private static final String updateTimeKey = "recommend_update_time";
    private static final AppSettings instance = new AppSettings();

    public static AppSettings getInstance() {
        return instance;
    }

    public int getUpdateTime() {
        return PrefsUtils.getInt(GlobalApp.getGlobalPrefs(), updateTimeKey);
    }

    public void setUpdateTime(int updateTime) {
        PrefsUtils.putInt(GlobalApp.getGlobalPrefs(), updateTimeKey, updateTime);
    }
}
