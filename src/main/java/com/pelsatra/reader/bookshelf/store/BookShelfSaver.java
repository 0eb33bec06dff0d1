package com.pelsatra.reader.bookshelf.store;

import android.os.Message;

import com.pelsatra.reader.catalog.BookAssetImporter;
import com.pelsatra.reader.cache.DatabaseManager;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.entity.Book;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The bookshelf store, kept in the SHELF database. A removed book is only marked (to_delete) and
 * hidden from the shelf; flush drops the marked rows. Every change posts
 * MessageCodes.MSG_SHELF_CHANGED, on which the shelf, the book detail and the search screens
 * reload their shelf state.
 */
public class BookShelfSaver {

    public static List<Book> loadBooks() {
        return DatabaseManager.getShelfDb().getBooks();
    }

    public static boolean isOnShelf(int bookId) {
        return DatabaseManager.getShelfDb().isOnShelf(bookId);
    }

    public static void saveBook(Book book) {
        book.delete = 0;
        DatabaseManager.getShelfDb().saveBook(book);
        notifyChanged();
    }

    public static void saveBooks(List<Book> books) {
        for (Book book : books) {
            book.delete = 0;
        }
        DatabaseManager.getShelfDb().saveBooks(books);
        notifyChanged();
    }

    public static void remove(List<Book> books) {
        for (Book book : books) {
            book.delete = 1;
        }
        DatabaseManager.getShelfDb().saveBooks(books);
        notifyChanged();
    }

    /**
     * Empties the shelf; the caller saves the new list right after.
     */
    public static void clear() {
        DatabaseManager.getShelfDb().deleteAll();
    }

    /**
     * On the first start: puts the books bundled in assets/book on the shelf.
     */
    public static void save() {
        BookAssetImporter.importAssets(GlobalApp.getInstance(), true);
    }

    public static void flush() {
        DatabaseManager.getShelfDb().deleteMarked();
    }

    /**
     * After the user changed: the screens read the shelf again.
     */
    public static void sync() {
        flush();
        notifyChanged();
    }

    public static void reload() {
        notifyChanged();
    }

    private static void notifyChanged() {
        Message msg = Message.obtain();
        msg.what = MessageCodes.MSG_SHELF_CHANGED;
        EventBus.getDefault().post(msg);
    }
}
