/*
 * Stores search keywords in a SQLite database file named SEARCH, one row per distinct keyword with
 * an integer value used for ordering. It follows the same pattern as RecordDbHelper: a single
 * instance from getInstance, an instance lock around each call, and a database opened and closed
 * within each call. saveWord upserts a keyword, getRecentWords returns at most 30 rows, and
 * clearWords empties the table.
 */
package com.pelsatra.reader.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelsatra.reader.entity.SearchWord;

import java.util.ArrayList;
import java.util.List;

public class SearchDbHelper extends SQLiteOpenHelper {

    /**
     * 表名称
     */
    private static final String TABLE_NAME = "search";
    /**
     * 主键
     */
    private static final String COLUMN_KEY = "_key";
    /**
     * 搜索时间
     */
    private static final String COLUMN_TIME = "_time";
    /**
     * 数据库版本
     */
    private static final int VERSION = 1;

    /**
     * Created once by the double-checked locking in getInstance.
     */
    private static SearchDbHelper instance = null;
    /**
     * 同步锁
     */
    private final Object lock = new Object();

    private SearchDbHelper(Context context) {
        super(context, "SEARCH", null, VERSION);
    }

    public static SearchDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchDbHelper.class) {
                if (instance == null) {
                    instance = new SearchDbHelper(new DatabaseFileContext(context));
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // The keyword itself is the primary key, so each keyword appears at most once.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + COLUMN_KEY + " varchar PRIMARY KEY NOT NULL,"
                    + COLUMN_TIME + " integer)");
        } catch (Exception e) {
            e.fillInStackTrace().printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveWord(SearchWord word) {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // The _time column receives word.sourceId. Because of insert or replace, saving an
                // existing keyword again overwrites its stored value instead of adding a second
                // row.
                db.execSQL("insert or replace into " + TABLE_NAME
                        + "(" + COLUMN_KEY + "," + COLUMN_TIME + ") values(?,?)", new Object[]{
                        word.keyword, word.sourceId
                });
            } catch (Exception e) {
                e.fillInStackTrace().printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * 读取最近搜索30个关键字，按时间倒排序
     */
    public List<SearchWord> getRecentWords() {
        synchronized (lock) {
            List<SearchWord> books = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getWritableDatabase();
                // Sorts by _time descending and keeps at most 30 rows. _time is read back into
                // sourceId, so a round trip returns the value saveWord wrote. On an error the rows
                // read so far are returned; the list is never null.
                cursor = db.rawQuery("select * from " + TABLE_NAME
                        + " order by " + COLUMN_TIME + " desc limit 30", null);
                while (cursor != null && cursor.moveToNext()) {
                    SearchWord book = new SearchWord();
                    book.keyword = cursor.getString(cursor.getColumnIndex(COLUMN_KEY));
                    book.sourceId = cursor.getInt(cursor.getColumnIndex(COLUMN_TIME));
                    books.add(book);
                }
            } catch (Exception e) {
                e.fillInStackTrace().printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
            return books;
        }
    }

    /**
     * Deletes every keyword. Only SQLException is caught here; other runtime exceptions propagate
     * after the database is closed.
     */
    public void clearWords() {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.execSQL("delete from " + TABLE_NAME);
            } catch (SQLException e) {
                e.fillInStackTrace().printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

}
