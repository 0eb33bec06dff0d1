/*
 * Keeps a reading-history table in a SQLite database file named RECORD, one row per book id
 * holding cover, title, author, counts and the last chapter id, order, position and time. A single
 * process-wide instance comes from getInstance. Every read and write method takes the instance
 * lock, opens the writable database, runs its statement and closes the database in finally, so
 * calls are serialized and no connection stays open between them. saveBook overwrites a whole row,
 * saveBooks keeps the stored last position of existing rows, and getAllBooks returns rows newest
 * first.
 */
package com.pelsatra.reader.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelsatra.reader.entity.Book;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录数据库管理类
 */
public class RecordDbHelper extends SQLiteOpenHelper {

    /**
     * 表名称
     */
    private final static String TABLE_NAME = "record";
    /**
     * 主键
     */
    private final static String COLUMN_ID = "_id";
    /**
     * 封面
     */
    private final static String COLUMN_COVER = "cover";
    /**
     * 书名
     */
    private final static String COLUMN_TITLE = "title";
    /**
     * 作者
     */
    private final static String COLUMN_AUTHOR = "author";
    private final static String COLUMN_COUNTS = "counts";
    /**
     * 最后一次查看的章节
     */
    private final static String COLUMN_LAST_ID = "last_id";
    /**
     * 最后一次查看的章节排序号
     */
    private final static String COLUMN_LAST_ORDER = "last_order";
    /**
     * 最后一次查看的章节位置
     */
    private final static String COLUMN_LAST_POS = "last_pos";
    /**
     * 最后一次查看的时间
     */
    private final static String COLUMN_LAST_TIME = "last_time";
    /**
     * 数据库版本
     */
    private final static int VERSION = 1;

    /**
     * Created once by getInstance and reused for the life of the process.
     */
    private static RecordDbHelper instance = null;
    /**
     * 同步锁
     */
    private final Object lock = new Object();

    private RecordDbHelper(Context context) {
        // The schema is at version 1 and onUpgrade is empty, so a version change would run no
        // migration on the existing table.
        super(context, "RECORD", null, VERSION);
    }

    public static RecordDbHelper getInstance(Context context) {
        // Double-checked creation: the outer check skips locking once the helper exists, and the
        // inner check stops two threads that both saw null from each creating one. The context is
        // wrapped in DatabaseFileContext before it reaches the SQLiteOpenHelper constructor.
        if (instance == null) {
            synchronized (RecordDbHelper.class) {
                if (instance == null) {
                    instance = new RecordDbHelper(new DatabaseFileContext(context));
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Runs only when the database file is first created; IF NOT EXISTS makes a repeat
            // harmless, and a failure is printed rather than thrown.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + COLUMN_ID + " integer PRIMARY KEY NOT NULL,"
                    + COLUMN_COVER + " varchar,"
                    + COLUMN_TITLE + " varchar,"
                    + COLUMN_AUTHOR + " varchar,"
                    + COLUMN_COUNTS + " integer,"
                    + COLUMN_LAST_ID + " integer,"
                    + COLUMN_LAST_ORDER + " integer,"
                    + COLUMN_LAST_POS + " integer,"
                    + COLUMN_LAST_TIME + " integer)");
        } catch (Exception e) {
            e.fillInStackTrace().printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveBook(Book book) {
        // Insert or replace keyed on _id rewrites every column of an existing row, last_pos
        // included, with the book's current values; saving id 7 with lastPos 0 over a stored 120
        // leaves 0. Errors are printed and swallowed.
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                db.execSQL("insert or replace into " + TABLE_NAME
                        + "(" + COLUMN_ID + "," + COLUMN_COVER + ","
                        + COLUMN_TITLE + "," + COLUMN_AUTHOR + ","
                        + COLUMN_COUNTS + "," + COLUMN_LAST_ID + ","
                        + COLUMN_LAST_ORDER + "," + COLUMN_LAST_POS + ","
                        + COLUMN_LAST_TIME + ") values(?,?,?,?,?,?,?,?,?)", new Object[]{
                        book.id, book.cover, book.title, book.author,
                        book.counts, book.lastId, book.lastOrder, book.lastPos,
                        book.lastDate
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
     * 保存多个Book，保存前先将原Book的lastPos字段取出
     */
    public void saveBooks(List<Book> books) {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // All rows are written in one transaction, so either every book in the list is
                // stored or, if any statement throws, none are.
                db.beginTransaction();
                for (Book book : books) {
                    Cursor cursor = null;
                    // Before each replace, the stored last_pos for this id, if a row exists, is
                    // copied into the caller's Book, so the old reading position survives while
                    // the other columns take the new values. For example, stored 120 and incoming
                    // 0 sets book.lastPos to 120 and writes 120. Books with no row keep their own
                    // lastPos.
                    cursor = db.rawQuery("select * from " + TABLE_NAME + " where " + COLUMN_ID + " = ?",
                            new String[]{String.valueOf(book.id)});
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            book.lastPos = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_POS));
                        }
                        cursor.close();
                    }
                    db.execSQL("insert or replace into " + TABLE_NAME
                            + "(" + COLUMN_ID + "," + COLUMN_COVER + ","
                            + COLUMN_TITLE + "," + COLUMN_AUTHOR + ","
                            + COLUMN_COUNTS + "," + COLUMN_LAST_ID + ","
                            + COLUMN_LAST_ORDER + "," + COLUMN_LAST_POS + ","
                            + COLUMN_LAST_TIME + ") values(?,?,?,?,?,?,?,?,?)", new Object[]{
                            book.id, book.cover, book.title, book.author,
                            book.counts, book.lastId, book.lastOrder, book.lastPos,
                            book.lastDate
                    });
                }
                // Reached only if every insert succeeded; without this mark endTransaction rolls
                // back. There is no catch block, so an exception from the loop reaches the caller
                // after finally has ended the transaction and closed the database. An empty list
                // commits an empty transaction.
                db.setTransactionSuccessful();
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * 读取所有的Book，按时间倒排序
     */
    public List<Book> getAllBooks() {
        synchronized (lock) {
            List<Book> books = new ArrayList<>();
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getWritableDatabase();
                // Ordered by last_time descending, so the most recently read book comes first. On
                // an error the rows read so far are returned; the list is never null.
                cursor = db.rawQuery("select * from " + TABLE_NAME + " order by "
                        + COLUMN_LAST_TIME + " desc", null);
                while (cursor != null && cursor.moveToNext()) {
                    Book book = new Book();
                    book.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                    book.cover = cursor.getString(cursor.getColumnIndex(COLUMN_COVER));
                    book.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
                    book.author = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHOR));
                    book.counts = cursor.getInt(cursor.getColumnIndex(COLUMN_COUNTS));
                    book.lastId = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_ID));
                    book.lastOrder = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_ORDER));
                    book.lastPos = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_POS));
                    book.lastDate = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_TIME));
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
     * 获取一条记录，若不存在则返回null
     */
    public Book getBook(int bookId) {
        // bookId is an int, so concatenating it into the SQL yields a plain numeric literal.
        String sql = "select * from " + TABLE_NAME + " where " + COLUMN_ID + " = " + bookId;
        synchronized (lock) {
            Book book = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getWritableDatabase();
                cursor = db.rawQuery(sql, null);
                // _id is the primary key, so at most one row matches. book stays null when no row
                // matches or when the query throws.
                while (cursor != null && cursor.moveToNext()) {
                    book = new Book();
                    book.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                    book.cover = cursor.getString(cursor.getColumnIndex(COLUMN_COVER));
                    book.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
                    book.author = cursor.getString(cursor.getColumnIndex(COLUMN_AUTHOR));
                    book.counts = cursor.getInt(cursor.getColumnIndex(COLUMN_COUNTS));
                    book.lastId = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_ID));
                    book.lastOrder = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_ORDER));
                    book.lastPos = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_POS));
                    book.lastDate = cursor.getInt(cursor.getColumnIndex(COLUMN_LAST_TIME));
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
            return book;
        }
    }

    /**
     * Removes every history row. Only SQLException is caught here, so other runtime exceptions
     * propagate after the database is closed.
     */
    public void clearBooks() {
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

    /**
     * Returns true when the cursor holds a row for the id, and false when none exists or the query
     * throws.
     */
    public boolean containsBook(int bookId) {
        String sql = "select * from " + TABLE_NAME + " where " + COLUMN_ID + " = " + bookId;
        synchronized (lock) {
            boolean b = false;
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = getWritableDatabase();
                cursor = db.rawQuery(sql, null);
                if ((cursor != null) && (cursor.moveToNext())) {
                    b = true;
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
            return b;
        }
    }

}
