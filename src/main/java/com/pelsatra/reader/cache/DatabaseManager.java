/*
 * Hands out one shared SQLiteOpenHelper per database name, creating each through that helper
 * class's own getInstance with the application context and caching it in a static map keyed by the
 * name. The typed getters are the public entry points. closeAll closes every cached helper and
 * empties the map, so the next getter call fetches the helper again through getInstance.
 */
package com.pelsatra.reader.cache;

import android.database.sqlite.SQLiteOpenHelper;

import com.pelsatra.reader.common.GlobalApp;

import java.util.HashMap;
import java.util.Map;

public class DatabaseManager {

    /**
     * Filled lazily by getHelper; only names that resolved to a helper are stored here.
     */
    private static Map<String, SQLiteOpenHelper> helperCache = new HashMap<>();

    /**
     * 使用缓存保证单一实例
     */
    private static <T extends SQLiteOpenHelper> T getHelper(String dbName) {
        // An unrecognized name leaves helper null, which is returned and not cached. The cast to T
        // is unchecked, so a getter whose return type does not match the helper mapped to its name
        // fails with ClassCastException at the caller.
        SQLiteOpenHelper helper = helperCache.get(dbName);
        if (helper == null) {
            // 书架
            if ("shelf".equals(dbName)) {
                helper = ShelfDatabase.getInstance(GlobalApp.getInstance());
            }
            // 阅读记录
            else if ("record".equals(dbName)) {
                helper = RecordDbHelper.getInstance(GlobalApp.getInstance());
            }
            // 搜索历史
            else if ("search".equals(dbName)) {
                helper = SearchDbHelper.getInstance(GlobalApp.getInstance());
            }
            // 阅读状态
            else if ("page_state".equals(dbName)) {
                helper = PageStateHelper.getInstance(GlobalApp.getInstance());
            }
            // 日志
            else if ("app_log".equals(dbName)) {
                helper = AppLogDatabase.getInstance(GlobalApp.getInstance());
            }
            if (helper != null) {
                helperCache.put(dbName, helper);
            }
        }
        return (T) helper;
    }

    /**
     * 获取书架数据库实例
     */
    public static ShelfDatabase getShelfDb() {
        return getHelper("shelf");
    }

    /**
     * 获取阅读记录数据库实例
     */
    public static RecordDbHelper getRecordDb() {
        return getHelper("record");
    }

    /**
     * 获取搜索记录数据库实例
     */
    public static SearchDbHelper getSearchDb() {
        return getHelper("search");
    }

    /**
     * 获取阅读状态数据库实例
     */
    public static PageStateHelper getPageStateDb() {
        return getHelper("page_state");
    }

    /**
     * 获取运行日志数据库实例
     */
    public static AppLogDatabase getAppLogDb() {
        return getHelper("app_log");
    }

    public static void closeAll() {
        for (String key : helperCache.keySet()) {
            SQLiteOpenHelper helper = helperCache.get(key);
            if (helper != null) {
                helper.close();
            }
        }
        // Clearing after the loop rather than inside it avoids changing the map while its key set
        // is being iterated.
        helperCache.clear();
    }

}
