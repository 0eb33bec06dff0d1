/*
 * Context wrapper that makes SQLite databases live under a "database" folder inside
 * PathUtils.getFilesDirectory() rather than the app's usual database folder. getDatabasePath picks
 * the file, and both openOrCreateDatabase overloads open whatever path it returns.
 * SQLiteOpenHelper subclasses built on this wrapper, such as PageStateHelper, therefore store
 * their files there.
 */
package com.pelsatra.reader.cache;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.pelsatra.reader.util.PathUtils;

import java.io.File;
import java.io.IOException;

public class DatabaseFileContext extends ContextWrapper {

	public DatabaseFileContext(Context base) {
		super(base);
	}

	@Override
	public File getDatabasePath(String name) {
		File dir;
		File f;
		try {
			dir = PathUtils.getFilesDirectory();
			if (dir != null) {
				dir = new File(dir, "database");
				// If the folder cannot be created, the code skips ahead to the default path below.
				if (dir.exists() || dir.mkdirs()) {
					f = new File(dir, name);
					// Creates an empty file up front; SQLite treats a zero-length file as a new,
					// empty database.
					if (f.exists() || f.createNewFile())
						return f;
				}
			}
		} catch (IOException e) {
			e.fillInStackTrace().printStackTrace();
		}

		// Reached when the files directory is null, when the folder or the file cannot be created,
		// or after an IOException.
		return super.getDatabasePath(name);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
		// The mode argument is ignored. NO_LOCALIZED_COLLATORS stops Android from adding its
		// locale metadata table and collators.
		return SQLiteDatabase.openDatabase(getDatabasePath(name).getPath(), factory, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		return SQLiteDatabase.openDatabase(getDatabasePath(name).getPath(), factory, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS, errorHandler);
	}
}
