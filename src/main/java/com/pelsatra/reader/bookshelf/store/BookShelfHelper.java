/*
 * Gives static access to the record database. Each write (addBook, addBooks, clearBooks) goes
 * through DatabaseManager.getRecordDb() and then posts a Message with what set to
 * MSG_HISTORY_CHANGED on the default EventBus, so subscribers can reload. The two reads query the
 * database directly and post nothing.
 */
package com.pelsatra.reader.bookshelf.store;

import android.os.Message;

import com.pelsatra.reader.cache.DatabaseManager;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.entity.Book;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * MessageCodes is implemented so that MSG_HISTORY_CHANGED can be used without a prefix.
 */
public class BookShelfHelper implements MessageCodes {
    public static void addBook(Book book) {
        DatabaseManager.getRecordDb().saveBook(book);
        // The event is posted only after the save call returns.
        Message message = Message.obtain();
        message.what = MSG_HISTORY_CHANGED;
        EventBus.getDefault().post(message);
    }

    public static boolean isOnShelf(int bookid) {
        return DatabaseManager.getRecordDb().containsBook(bookid);
    }

    public static void addBooks(List<Book> books) {
        DatabaseManager.getRecordDb().saveBooks(books);
        Message message = Message.obtain();
        message.what = MSG_HISTORY_CHANGED;
        EventBus.getDefault().post(message);
    }

    public static void clearBooks() {
        DatabaseManager.getRecordDb().clearBooks();
        Message message = Message.obtain();
        message.what = MSG_HISTORY_CHANGED;
        EventBus.getDefault().post(message);
    }

    /**
     * ReadHistoryAdapter checks this result for null before copying progress from it.
     */
    public static Book getBook(int bookId) {
        return DatabaseManager.getRecordDb().getBook(bookId);
    }
}
