/*
 * Keeps reading positions in a page_state table, one row per set of bid, rec_id, cid and page. A
 * single helper is made by getInstance, and it uses DatabaseFileContext so that the database file
 * lives in the app's files directory. Rows go in one at a time or in a batch from a JSON array,
 * come back out as a JSON array, and can be wiped. Each data method is synchronized on the helper
 * and closes the database when it ends, so the next call reopens it through getWritableDatabase.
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

public class PageStateHelper extends SQLiteOpenHelper {
	private static final String TABLE_NAME = "page_state";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_BID = "bid";
	private static final String COLUMN_REC_ID = "rec_id";
	private static final String COLUMN_CID = "cid";
	private static final String COLUMN_PAGE = "page";
	
	private static final int VERSION = 1;
	private static PageStateHelper instance;
	
	public static PageStateHelper getInstance(Context c) {
		if (instance == null) {
			synchronized (PageStateHelper.class) {
				if (instance == null) {
					// Wraps the caller's context so that getDatabasePath resolves to the custom
					// folder.
					instance = new PageStateHelper(new DatabaseFileContext(c));
				}
			}
		}
		
		return instance;
	}

	private PageStateHelper(Context context) {
		super(context, "PAGE_STATE", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			// AUTOINCREMENT makes SQLite keep a counter in sqlite_sequence, and clearPageStates
			// resets that counter.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
					+ COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ COLUMN_BID + " INTEGER," + COLUMN_REC_ID + " INTEGER,"
					+ COLUMN_CID + " INTEGER," + COLUMN_PAGE + " INTEGER)");
		} catch (Exception e) {
			e.fillInStackTrace().printStackTrace();
		}
	}

	/**
	 * Only version 1 exists, so there is nothing to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void insertPageState(int bid, int rec_id, int cid, int page) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// The values are passed as bound arguments and are not joined into the SQL text.
			db.execSQL("insert into " + TABLE_NAME + "(" + COLUMN_BID + ","
					+ COLUMN_REC_ID + "," + COLUMN_CID + "," + COLUMN_PAGE
					+ ") values(?,?,?,?)",
					new Object[] { bid, rec_id, cid, page });
		} catch (Exception e) {
			e.fillInStackTrace().printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}
	
	public synchronized void insertPageStates(JSONArray jsonArray) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			// All rows commit together. Any exception before setTransactionSuccessful means
			// endTransaction rolls every row back, so a bad entry at index 3 also discards entries
			// 0 to 2.
			db.beginTransaction();
			// A null array runs zero times and commits an empty transaction.
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				JSONObject obj = JsonUtils.getJsonObjectAt(jsonArray, i);
				int bid = JsonUtils.getInt(obj, "bid");
				int recId = JsonUtils.getInt(obj, "rec_id");
				int cid = JsonUtils.getInt(obj, "cid");
				int page = JsonUtils.getInt(obj, "page");
				
				db.execSQL("insert into " + TABLE_NAME + "(" + COLUMN_BID + ","
						+ COLUMN_REC_ID + "," + COLUMN_CID + "," + COLUMN_PAGE
						+ ") values(?,?,?,?)",
						new Object[] { bid, recId, cid, page });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.fillInStackTrace().printStackTrace();
		} finally {
			if (db != null) {
				try {
					// Commits if the transaction was marked successful and rolls it back if not.
					// It must run before close.
					db.endTransaction();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (db != null)
				db.close();
		}
	}

	public synchronized JSONArray getPageStates() {
		JSONArray jsonArray = JsonUtils.createJsonArray();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = getWritableDatabase();
			// Rows come back in no set order, and the _id column is not copied into the JSON.
			cursor = db.rawQuery("select * from " + TABLE_NAME, null);
			while (cursor != null && cursor.moveToNext()) {
				JSONObject jo = JsonUtils.createJsonObject();
				JsonUtils.putValue(jo, "bid",
						cursor.getInt(cursor.getColumnIndex("bid")));
				JsonUtils.putValue(jo, "rec_id",
						cursor.getInt(cursor.getColumnIndex("rec_id")));
				JsonUtils.putValue(jo, "cid",
						cursor.getInt(cursor.getColumnIndex("cid")));
				JsonUtils.putValue(jo, "page",
						cursor.getInt(cursor.getColumnIndex("page")));

				JsonUtils.appendValue(jsonArray, jo);
			}
		} catch (SQLException e) {
			e.fillInStackTrace().printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (db != null)
				db.close();
		}

		// After an SQL error the array can hold the rows read so far, or none.
		return jsonArray;
	}

	public synchronized void clearPageStates() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.execSQL("delete from " + TABLE_NAME);
			// Resets the AUTOINCREMENT counter, so the next inserted row gets _id 1 again.
			db.execSQL("delete from sqlite_sequence where name='" + TABLE_NAME + "'");
		} catch (SQLException e) {
			e.fillInStackTrace().printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}

	}
}
