/*
 * Keeps a reading shelf of Book records in one SQLite table and reads it back. One lazily created
 * instance, built over a DatabaseFileContext wrapper, is shared by all callers. Each data method
 * takes the instance lock, opens the database, runs its statement or query, and closes the
 * database in a finally block. Rows are upserted by id, and removal has two steps: a row whose
 * to_delete is not 0 is left out of getBooks and isOnShelf, and deleteMarked later removes the
 * rows set to 1. Exceptions are printed and swallowed, so a caller sees an empty list, false, or
 * no change.
 */
package com.pelsatra.reader.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelsatra.reader.entity.Book;

import java.util.ArrayList;
import java.util.List;

public class ShelfDatabase extends SQLiteOpenHelper {

	private static final String TABLE_SHELF = "shelf";
	private static final String COL_ID = "_id";
	private static final String COL_COVER = "cover";
	private static final String COL_TITLE = "title";
	private static final String COL_AUTHOR = "author";
	private static final String COL_COUNTS = "counts";
	private static final String COL_LAST_ID = "last_id";
	private static final String COL_LAST_ORDER = "last_order";
	private static final String COL_LAST_POS = "last_pos";
	/**
	 * Both list queries sort on this column in descending order, so the row with the largest value
	 * comes first.
	 */
	private static final String COL_LAST_TIME = "last_time";
	private static final String COL_ONLINE = "online";
	private static final String COL_HAS_UPDATE = "has_update";
	private static final String COL_TO_DELETE = "to_delete";
	
    private static final int DB_VERSION = 1;
	/**
	 * Shared instance returned by getInstance; the constructor is private, so this is the only way
	 * to obtain one.
	 */
	private static ShelfDatabase sInstance = null;
	/**
	 * Every data method synchronizes on this object. Because there is one instance, database work
	 * runs one call at a time across threads.
	 */
	private final Object lock = new Object();

	
	private ShelfDatabase(Context context) {
		super(context, "SHELF", null, DB_VERSION);
	}
	
	
	/**
	 * The first caller's context is wrapped and kept. Contexts passed on later calls are ignored
	 * once the instance exists.
	 */
	public static ShelfDatabase getInstance(Context context) {
		if (sInstance == null) {
			synchronized(ShelfDatabase.class) {
				if (sInstance == null) {
					sInstance = new ShelfDatabase(new DatabaseFileContext(context));
				}
			}
		}
		return sInstance;
	}
	
	
	/**
	 * The helper calls this only when it creates the database file. IF NOT EXISTS keeps the
	 * statement harmless if the table is already there.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_SHELF + " ("
					+ COL_ID + " integer PRIMARY KEY NOT NULL,"
					+ COL_COVER + " varchar,"
					+ COL_TITLE + " varchar,"
					+ COL_AUTHOR + " varchar,"
					+ COL_COUNTS + " integer,"
					+ COL_LAST_ID + " integer,"
					+ COL_LAST_ORDER + " integer,"
					+ COL_LAST_POS + " integer,"
					+ COL_LAST_TIME + " integer,"
					+ COL_ONLINE + " integer,"
					+ COL_HAS_UPDATE + " integer,"
					+ COL_TO_DELETE + " integer)");
		} catch (Exception e) {
			e.fillInStackTrace().printStackTrace();
		}
	}
		
	
	/**
	 * With DB_VERSION at 1 this is never called. Raising the version without adding code here
	 * leaves the table unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}


	public void saveBook(Book book) {
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// insert or replace matches on _id, so an existing row is fully overwritten from
				// the Book, flags included. The twelve values must stay in the same order as the
				// twelve column names.
				db.execSQL("insert or replace into " 
							+ TABLE_SHELF 
							+ "(" + COL_ID + "," + COL_COVER + "," + COL_TITLE + "," + COL_AUTHOR + "," + COL_COUNTS
							+ "," + COL_LAST_ID + "," + COL_LAST_ORDER + "," + COL_LAST_POS + "," + COL_LAST_TIME
							+ "," + COL_ONLINE + "," + COL_HAS_UPDATE + "," + COL_TO_DELETE
							+ ")"
							+ " values(" 
							+ "?" + ",?" + ",?" + ",?" + ",?" 
							+ ",?" + ",?" + ",?" + ",?" 
							+ ",?" + ",?" + ",?" 							
							+ ")", 
							new Object[] {
								book.id, book.cover, book.title, book.author, book.counts
								, book.lastId, book.lastOrder, book.lastPos, book.lastDate
								, book.online, book.update, book.delete
							});
			} catch (Exception e) {
				e.fillInStackTrace().printStackTrace();
			} finally {
				if (db != null) {
					// Closing here means the next call reopens the database through
					// getWritableDatabase.
					db.close();
				}
			}
		}
	}
	
	
	public void saveBooks(List<Book> books) {
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// The transaction makes the batch all-or-nothing. If any insert throws,
				// setTransactionSuccessful is skipped and endTransaction rolls back every row
				// already written. An empty list commits nothing.
				db.beginTransaction();
				for (Book book : books) {
					db.execSQL("insert or replace into " 
								+ TABLE_SHELF 
								+ "(" + COL_ID + "," + COL_COVER + "," + COL_TITLE + "," + COL_AUTHOR + "," + COL_COUNTS
								+ "," + COL_LAST_ID + "," + COL_LAST_ORDER + "," + COL_LAST_POS + "," + COL_LAST_TIME
								+ "," + COL_ONLINE + "," + COL_HAS_UPDATE + "," + COL_TO_DELETE
								+ ")"
								+ " values(" 
								+ "?" + ",?" + ",?" + ",?" + ",?" 
								+ ",?" + ",?" + ",?" + ",?" 
								+ ",?" + ",?" + ",?" 							
								+ ")", 
								new Object[] {
									book.id, book.cover, book.title, book.author, book.counts
									, book.lastId, book.lastOrder, book.lastPos, book.lastDate
									, book.online, book.update, book.delete
								});
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.fillInStackTrace().printStackTrace();
			} finally {
				if (db != null) {
					try {
						// endTransaction must run before close. It commits only if the transaction
						// was marked successful, otherwise it rolls back.
						db.endTransaction();
					} catch(Exception ignored) {
						ignored.printStackTrace();
					}
				}
				if (db != null) {
					db.close();
				}
			}
		}		
	}
	
	
	public List<Book> getBooks() {
		synchronized (lock) {
			List<Book> books = new ArrayList<Book>();
			SQLiteDatabase db = null;
			Cursor cursor =  null;
			try {
				db = getWritableDatabase();
				// Only rows with to_delete = 0 are returned. A NULL to_delete fails the
				// comparison, so such rows are excluded too.
				cursor = db.rawQuery("select * from " + TABLE_SHELF + " where " + COL_TO_DELETE + " = 0 order by " + COL_LAST_TIME + " desc", null);
				while (cursor != null 
						&& cursor.moveToNext()) {
					Book book = new Book();
					// Columns are looked up by name, so the column order of select * does not
					// matter here.
					book.id = cursor.getInt(cursor.getColumnIndex(COL_ID));
					book.cover = cursor.getString(cursor.getColumnIndex(COL_COVER));
					book.title = cursor.getString(cursor.getColumnIndex(COL_TITLE));
					book.author = cursor.getString(cursor.getColumnIndex(COL_AUTHOR));
					book.counts = cursor.getInt(cursor.getColumnIndex(COL_COUNTS));
					book.lastId = cursor.getInt(cursor.getColumnIndex(COL_LAST_ID));
					book.lastOrder = cursor.getInt(cursor.getColumnIndex(COL_LAST_ORDER));
					book.lastPos = cursor.getInt(cursor.getColumnIndex(COL_LAST_POS));
					book.lastDate = cursor.getInt(cursor.getColumnIndex(COL_LAST_TIME));
					book.online = cursor.getInt(cursor.getColumnIndex(COL_ONLINE));
					book.update = cursor.getInt(cursor.getColumnIndex(COL_HAS_UPDATE));
					book.delete = cursor.getInt(cursor.getColumnIndex(COL_TO_DELETE));					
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
	
	
	public List<Book> getAllBooks() {
		synchronized (lock) {
			List<Book> books = new ArrayList<Book>();
			SQLiteDatabase db = null;
			Cursor cursor =  null;
			try {
				db = getWritableDatabase();
				// Unlike getBooks, this query includes rows marked for deletion, in the same
				// order.
				cursor = db.rawQuery("select * from " + TABLE_SHELF + " order by " + COL_LAST_TIME + " desc", null);
				while (cursor != null 
						&& cursor.moveToNext()) {
					Book book = new Book();
					book.id = cursor.getInt(cursor.getColumnIndex(COL_ID));
					book.cover = cursor.getString(cursor.getColumnIndex(COL_COVER));
					book.title = cursor.getString(cursor.getColumnIndex(COL_TITLE));
					book.author = cursor.getString(cursor.getColumnIndex(COL_AUTHOR));
					book.counts = cursor.getInt(cursor.getColumnIndex(COL_COUNTS));
					book.lastId = cursor.getInt(cursor.getColumnIndex(COL_LAST_ID));
					book.lastOrder = cursor.getInt(cursor.getColumnIndex(COL_LAST_ORDER));
					book.lastPos = cursor.getInt(cursor.getColumnIndex(COL_LAST_POS));
					book.lastDate = cursor.getInt(cursor.getColumnIndex(COL_LAST_TIME));
					book.online = cursor.getInt(cursor.getColumnIndex(COL_ONLINE));
					book.update = cursor.getInt(cursor.getColumnIndex(COL_HAS_UPDATE));
					book.delete = cursor.getInt(cursor.getColumnIndex(COL_TO_DELETE));					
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
	
	
	public void deleteMarked() {
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// Only rows set to exactly 1 are removed. A row with to_delete = 2 stays in the
				// table but is still hidden from getBooks.
				db.execSQL("delete from " + TABLE_SHELF + " where " + COL_TO_DELETE + " = 1");
			} catch (Exception e) {
				e.fillInStackTrace().printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}	
	
	
	public void deleteAll() {
		synchronized (lock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				// Empties the table but keeps its schema, so later saves work without recreating
				// it.
				db.execSQL("delete from " + TABLE_SHELF);
			} catch (Exception e) {
				e.fillInStackTrace().printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}	
	
	
	public boolean isOnShelf(int id) {
		// id is an int, so concatenating it needs no quoting. The string is built before the lock
		// is taken because it uses no shared state.
		String sql = "select * from " + TABLE_SHELF + " where " + COL_ID + " = " + id;
		synchronized (lock) {
			boolean result = false;
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = getWritableDatabase();
				cursor = db.rawQuery(sql, null);
				// The result is true only when a row with this id exists and its to_delete is 0.
				// For example, id 7 stored with to_delete 1 gives false, the same as a missing
				// row.
				if (cursor != null 
						&& cursor.moveToNext()
						&& cursor.getInt(cursor.getColumnIndex(COL_TO_DELETE)) == 0) {
					result = true;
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
			return result;
		}		
	}
}
