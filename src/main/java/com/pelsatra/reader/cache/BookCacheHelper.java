/*
 * Stores CacheBook rows, keyed by book id, in an ORMLite-managed SQLite database. onCreate builds
 * the table, and onUpgrade adds the columns that older schemas lack. findBook, saveBook and
 * updateBook all share one DAO, which getDao creates lazily on first use and keeps for later
 * calls. getInstance builds a new helper on each call.
 */
package com.pelsatra.reader.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class BookCacheHelper extends OrmLiteSqliteOpenHelper {
	private static final String DB_NAME = "mfzs10.db";
	private static final int DB_VERSION = 2;
	/**
	 * Guards the one-time DAO creation in getDao and also serializes the writes made by saveBook.
	 */
	private final Object lock = new Object();
	/**
	 * Volatile so that the double-checked creation in getDao hands a fully built DAO to other
	 * threads.
	 */
	private volatile Dao<CacheBook, String> dao;
	
	private BookCacheHelper(Context c) {
		super(c, DB_NAME, null, DB_VERSION);
	}
	
	public static BookCacheHelper getInstance(Context c) {
		return new BookCacheHelper(c);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTableIfNotExists(connectionSource, CacheBook.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// An oldVersion of 1 falls through into case 2, so both columns are added. A failed ALTER,
		// for example when the column already exists, is only logged, and the next step still
		// runs.
		switch (oldVersion) {
		case 1:
			try {
				db.execSQL("ALTER TABLE t_cache_book ADD last_sync_time INTEGER");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// falls through: version 1 also needs the parent_sortid column
		case 2:
			try{
				db.execSQL("ALTER TABLE t_cache_book ADD parent_sortid INTEGER DEFAULT -1");
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * Returns null for an empty id, for a DAO that could not be created, for an SQL error, and
	 * when no row has this id.
	 */
	public CacheBook findBook(String bid) {
		Dao<CacheBook, String> d = getDao();
		if (d == null || TextUtils.isEmpty(bid)) {
			return null;
		}
		
		try {
			return d.queryForId(bid);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public void saveBook(CacheBook book) {
		Dao<CacheBook, String> d = getDao();
		if (book == null || d == null) {
			return;
		}
		
		synchronized (lock) {
			try {
				d.createOrUpdate(book);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null if ORMLite fails to build the DAO, and every caller must allow for that. A
	 * later call tries again, because the field is still null.
	 */
	private Dao<CacheBook, String> getDao() {
		if(dao!=null) return dao;
		try {
			synchronized (lock) {
				if(dao==null) dao = getDao(CacheBook.class);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return dao;
	}

	public void updateBook(CacheBook book) {
		if(book==null) return;
		Dao<CacheBook,String> dao = getDao();
		// Does the same upsert as saveBook but locks on the helper itself rather than on lock.
		synchronized (this) {
			try {
				dao.createOrUpdate(book);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
