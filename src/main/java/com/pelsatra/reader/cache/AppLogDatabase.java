/*
 * Stores three kinds of log records (chapter flip state, ad action, ad error) in a local SQLite
 * database named APP_LOG and returns them as JSON arrays. Each kind has its own table and four
 * synchronized methods: a single insert, a batch insert from a JSONArray inside one transaction, a
 * read-all into JSON, and a clear. Callers share one helper from getInstance. Every method opens
 * the writable database and closes it in finally, so no connection stays open between calls.
 * Errors are printed and swallowed, so callers get no signal that a write or read failed.
 */
package com.pelsatra.reader.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelsatra.reader.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLogDatabase extends SQLiteOpenHelper {
    /**
     * Passed to SQLiteOpenHelper. Raising it makes the helper call onUpgrade on databases created
     * with a lower number.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_CHAPTER_FLIP_STATE = "chapter_flip_state";
    /**
     * Auto-increment key in all three tables. The read methods never return it; only rec_id goes
     * back to callers.
     */
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_REC_ID = "rec_id";
    private static final String COLUMN_BID = "bid";
    private static final String COLUMN_UCHAPID = "uchapid";
    private static final String COLUMN_CHAPID = "chapid";
    private static final String COLUMN_PERIOD = "period";

    private static final String TABLE_AD_ACTION = "ad_action";
    private static final String COLUMN_HT = "ht";
    private static final String COLUMN_POS_ID = "pos_id";
    private static final String COLUMN_BP = "bp";

    private static final String TABLE_AD_ERROR = "ad_error";
    private static final String COLUMN_CODE = "code";
    private static final String COLUMN_ERROR_MSG = "error_msg";


    /**
     * Created once by getInstance and reused for the life of the process.
     */
    private static AppLogDatabase sInstance;

    /**
     * The null check runs both outside and inside the class lock, so only the first caller
     * constructs the helper and later calls skip locking. After the first call the context
     * argument is ignored.
     */
    public static AppLogDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppLogDatabase.class) {
                if (sInstance == null) {
                    sInstance = new AppLogDatabase(new DatabaseFileContext(context));
                }
            }
        }
        return sInstance;
    }

    /**
     * Private so that getInstance is the only way to build the helper. A null cursor factory means
     * the platform's default cursors are used.
     */
    private AppLogDatabase(Context context) {
        super(context, "APP_LOG", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String statementCFS = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAPTER_FLIP_STATE
                + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_REC_ID + " INTEGER,"
                + COLUMN_BID + " INTEGER,"
                + COLUMN_UCHAPID + " INTEGER,"
                + COLUMN_CHAPID + " INTEGER,"
                + COLUMN_PERIOD + " INTEGER)";

        // pos_id is stored as text here and in ad_error, while every other value column is an
        // integer.
        String statementAA = "CREATE TABLE IF NOT EXISTS " + TABLE_AD_ACTION
                + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_REC_ID + " INTEGER,"
                + COLUMN_HT + " INTEGER,"
                + COLUMN_POS_ID + " VARCHAR,"
                + COLUMN_BP + " INTEGER)";

        String statementAE = "CREATE TABLE IF NOT EXISTS " + TABLE_AD_ERROR
                + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_REC_ID + " INTEGER,"
                + COLUMN_HT + " INTEGER,"
                + COLUMN_POS_ID + " VARCHAR,"
                + COLUMN_CODE + " INTEGER,"
                + COLUMN_ERROR_MSG + " VARCHAR)";
        // All three statements share one try block, so if creating ad_action throws, ad_error is
        // never created and the error is only printed.
        try {
            db.execSQL(statementCFS);
            db.execSQL(statementAA);
            db.execSQL(statementAE);
        } catch (Exception e) {
            e.fillInStackTrace().printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //////// 章节翻页记录相关 BEGIN /////////
    //插入章节翻页记录
    public synchronized void insertChapterFlipState(int id, int bid, int uchapid, int chapid, int period) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            // Values are bound through ? placeholders rather than concatenated. The Object array
            // order must match the column list, so the id parameter lands in rec_id.
            db.execSQL("insert into " + TABLE_CHAPTER_FLIP_STATE + "("+COLUMN_REC_ID+","+COLUMN_BID+","+COLUMN_UCHAPID+","+COLUMN_CHAPID+","+COLUMN_PERIOD+") values(?,?,?,?,?)",
                    new Object[]{id,bid,uchapid, chapid, period});

        } catch (Exception e) {
            e.fillInStackTrace().printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    //插入章节翻页记录，批量
    public synchronized void insertChapterFlipStates(JSONArray chapterStates) {
        // The method holds the instance lock from open to close, so it cannot interleave with any
        // other method of this class on the same instance.
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Wrapping the loop in one transaction makes the batch all-or-nothing. If the third of
            // five elements throws, setTransactionSuccessful is skipped, endTransaction rolls
            // back, and none of the five rows are saved.
            db.beginTransaction();

            // A null array makes the loop run zero times, which commits an empty transaction.
            for (int i = 0; chapterStates != null && i < chapterStates.length(); i++) {
                JSONObject state = JsonUtils.getJsonObjectAt(chapterStates, i);
                int id = JsonUtils.getInt(state,"rec_id");
                int bid = JsonUtils.getInt(state,"bid");
                int uchapid = JsonUtils.getInt(state, "uchapid");
                int chapid = JsonUtils.getInt(state, "chapid");
                int period = JsonUtils.getInt(state, "period");

                db.execSQL("insert into " + TABLE_CHAPTER_FLIP_STATE + "("+COLUMN_REC_ID+","+COLUMN_BID+","+COLUMN_UCHAPID+","+COLUMN_CHAPID+","+COLUMN_PERIOD+") values(?,?,?,?,?)",
                        new Object[]{id, bid, uchapid, chapid, period});
            }
            // Reached only after every element has been inserted without an exception.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.fillInStackTrace().printStackTrace();
        } finally {
            if (db != null) {
                try {
                    // endTransaction has its own try so that close below still runs if ending the
                    // transaction throws.
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Returns one JSON object per row with the same five keys that insertChapterFlipStates reads,
     * so its output can be passed back to that method unchanged.
     */
    public synchronized JSONArray getChapterFlipStates() {
        JSONArray chapterStates = JsonUtils.createJsonArray();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // The writable database is opened even though this method only reads, matching the
            // other methods.
            db = getWritableDatabase();
            cursor = db.rawQuery("select * from " + TABLE_CHAPTER_FLIP_STATE, null);

            // moveToNext starts before the first row and returns false after the last, so every
            // row is visited once. An empty table yields an empty array.
            while (cursor != null && cursor.moveToNext()) {
                JSONObject jsonObject = JsonUtils.createJsonObject();
                // Column positions are looked up by name on each row, so the reads do not depend
                // on column order in the table.
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_REC_ID));
                int bid = cursor.getInt(cursor.getColumnIndex(COLUMN_BID));
                int uchapid = cursor.getInt(cursor.getColumnIndex(COLUMN_UCHAPID));
                int chapid = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAPID));
                int period = cursor.getInt(cursor.getColumnIndex(COLUMN_PERIOD));

                JsonUtils.putValue(jsonObject, "rec_id", id);
                JsonUtils.putValue(jsonObject, "bid", bid);
                JsonUtils.putValue(jsonObject,"uchapid", uchapid);
                JsonUtils.putValue(jsonObject, "chapid", chapid);
                JsonUtils.putValue(jsonObject, "period", period);

                JsonUtils.appendValue(chapterStates, jsonObject);
            }
        } catch (SQLException e) {
            // Only SQLException is caught here. The array is returned with whatever rows were
            // appended before the failure.
            e.fillInStackTrace().printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return chapterStates;
    }

    public synchronized void clearChapterFlipStates() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            // Removes every row but keeps the table.
            db.execSQL("delete from " + TABLE_CHAPTER_FLIP_STATE);
            // Deleting this AUTOINCREMENT counter entry restarts _id numbering. If rows 1 to 3
            // existed, the next insert after a clear gets _id 1 instead of 4.
            db.execSQL("delete from sqlite_sequence where name='" + TABLE_CHAPTER_FLIP_STATE + "'");
        } catch (SQLException e) {
            e.fillInStackTrace().printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    //////// 章节翻页记录相关 END  /////////

    //////// 广告行为记录相关 BEGIN /////////
    //插入广告行为记录
    public synchronized void insertAdAction(int id, int ht, String posId, int bp) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            // Same placeholder pattern as the chapter insert, with four values. posId is bound as
            // a string.
            db.execSQL("insert into " + TABLE_AD_ACTION + "("+COLUMN_REC_ID+","+COLUMN_HT+","+COLUMN_POS_ID+","+COLUMN_BP+") values(?,?,?,?)",
                    new Object[]{id, ht, posId, bp});

        } catch (Exception e) {
            e.fillInStackTrace().printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    //插入广告行为记录，批量
    public synchronized void insertAdActions(JSONArray chapterStates) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // As in the chapter batch, any failed element rolls back every insert in this call.
            db.beginTransaction();

            // Although the parameter is named chapterStates, each element is read for the rec_id,
            // ht, pos_id and bp keys.
            for (int i = 0; chapterStates != null && i < chapterStates.length(); i++) {
                JSONObject state = JsonUtils.getJsonObjectAt(chapterStates, i);
                int id = JsonUtils.getInt(state,"rec_id");
                int ht = JsonUtils.getInt(state,"ht");
                String posId = JsonUtils.getString(state, "pos_id");
                int bp = JsonUtils.getInt(state, "bp");

                db.execSQL("insert into " + TABLE_AD_ACTION + "("+COLUMN_REC_ID+","+COLUMN_HT+","+COLUMN_POS_ID+","+COLUMN_BP+") values(?,?,?,?)",
                        new Object[]{id,ht,posId,bp});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.fillInStackTrace().printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                db.close();
            }
        }
    }

    public synchronized JSONArray getAdActions() {
        JSONArray adActions = JsonUtils.createJsonArray();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            // Rows come back in the order SQLite's unordered select returns them. No ORDER BY is
            // applied.
            cursor = db.rawQuery("select * from " + TABLE_AD_ACTION, null);

            while (cursor != null && cursor.moveToNext()) {
                JSONObject jsonObject = JsonUtils.createJsonObject();
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_REC_ID));
                int ht = cursor.getInt(cursor.getColumnIndex(COLUMN_HT));
                String posId = cursor.getString(cursor.getColumnIndex(COLUMN_POS_ID));
                int bp = cursor.getInt(cursor.getColumnIndex(COLUMN_BP));

                JsonUtils.putValue(jsonObject, "rec_id", id);
                JsonUtils.putValue(jsonObject, "ht", ht);
                JsonUtils.putValue(jsonObject,"pos_id", posId);
                JsonUtils.putValue(jsonObject, "bp", bp);
                // ad_action has no code column, so this value exists only in the returned JSON.
                JsonUtils.putValue(jsonObject, "code", 1); //广告行为记录的code固定为1

                JsonUtils.appendValue(adActions, jsonObject);
            }
        } catch (SQLException e) {
            e.fillInStackTrace().printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return adActions;
    }

    /**
     * Same two-step clear as the chapter table: delete the rows, then reset the table's sequence
     * entry.
     */
    public synchronized void clearAdActions() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            db.execSQL("delete from " + TABLE_AD_ACTION);
            db.execSQL("delete from sqlite_sequence where name='" + TABLE_AD_ACTION + "'");
        } catch (SQLException e) {
            e.fillInStackTrace().printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    //////// 广告行为记录相关 END  /////////

    //////// 广告异常信息相关 BEGIN /////////
    //插入广告异常信息记录
    public synchronized void insertAdError(int id, int ht, String posId, int code, String errorMsg) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            // The errorMsg string is bound as a parameter, so quotes in the message need no
            // escaping.
            db.execSQL("insert into " + TABLE_AD_ERROR + "("+COLUMN_REC_ID+","+COLUMN_HT+","+COLUMN_POS_ID+","+COLUMN_CODE+","+COLUMN_ERROR_MSG+") values(?,?,?,?,?)",
                    new Object[]{id, ht, posId, code, errorMsg});

        } catch (Exception e) {
            e.fillInStackTrace().printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    //插入广告异常信息记录，批量
    public synchronized void insertAdErrors(JSONArray adErrors) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // One transaction covers the whole batch, so a single bad element means no error rows
            // are saved from this array.
            db.beginTransaction();

            for (int i = 0; adErrors != null && i < adErrors.length(); i++) {
                JSONObject state = JsonUtils.getJsonObjectAt(adErrors, i);
                int id = JsonUtils.getInt(state,"rec_id");
                int ht = JsonUtils.getInt(state,"ht");
                String posId = JsonUtils.getString(state, "pos_id");
                int code = JsonUtils.getInt(state, "code");
                // code is read from each element here, unlike in insertAdActions, because ad_error
                // has its own code column.
                String errorMsg = JsonUtils.getString(state, "error_msg");

                db.execSQL("insert into " + TABLE_AD_ERROR + "("+COLUMN_REC_ID+","+COLUMN_HT+","+COLUMN_POS_ID+","+COLUMN_CODE+","+COLUMN_ERROR_MSG+") values(?,?,?,?,?)",
                        new Object[]{id,ht,posId,code,errorMsg});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.fillInStackTrace().printStackTrace();
        } finally {
            if (db != null) {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Each returned object carries rec_id, ht, pos_id, code, error_msg and a bp of 0.
     */
    public synchronized JSONArray getAdErrors() {
        JSONArray adErrors = JsonUtils.createJsonArray();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getWritableDatabase();
            cursor = db.rawQuery("select * from " + TABLE_AD_ERROR, null);

            while (cursor != null && cursor.moveToNext()) {
                JSONObject jsonObject = JsonUtils.createJsonObject();
                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_REC_ID));
                int ht = cursor.getInt(cursor.getColumnIndex(COLUMN_HT));
                String posId = cursor.getString(cursor.getColumnIndex(COLUMN_POS_ID));
                int code = cursor.getInt(cursor.getColumnIndex(COLUMN_CODE));
                String errorMsg = cursor.getString(cursor.getColumnIndex(COLUMN_ERROR_MSG));

                JsonUtils.putValue(jsonObject, "rec_id", id);
                JsonUtils.putValue(jsonObject, "ht", ht);
                JsonUtils.putValue(jsonObject,"pos_id", posId);
                JsonUtils.putValue(jsonObject, "code", code);
                JsonUtils.putValue(jsonObject, "error_msg", errorMsg);
                // ad_error has no bp column, so a fixed 0 is added. Objects from getAdErrors and
                // getAdActions therefore share the keys rec_id, ht, pos_id, bp and code.
                JsonUtils.putValue(jsonObject, "bp", 0);

                JsonUtils.appendValue(adErrors, jsonObject);
            }
        } catch (SQLException e) {
            e.fillInStackTrace().printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return adErrors;
    }

    /**
     * Empties ad_error and resets its _id sequence, like the other two clear methods.
     */
    public synchronized void clearAdErrors() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();

            db.execSQL("delete from " + TABLE_AD_ERROR);
            // The table name is a constant, so concatenating it into the SQL does not depend on
            // caller input.
            db.execSQL("delete from sqlite_sequence where name='" + TABLE_AD_ERROR + "'");
        } catch (SQLException e) {
            e.fillInStackTrace().printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    //////// 广告异常信息相关 END  /////////
}
