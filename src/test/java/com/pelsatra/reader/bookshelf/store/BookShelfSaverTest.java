/*
 * Checks BookShelfSaver's shelf against the shelf database. Books saved as a list or one at a time
 * load newest lastDate first. A removed book leaves the shelf at once but stays in the database
 * until flush. While registered, the test collects the what value of every EventBus message the
 * calls post.
 */
package com.pelsatra.reader.bookshelf.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.pelsatra.reader.cache.DatabaseManager;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.entity.Book;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class BookShelfSaverTest {

    /**
     * Holds every what value received while registered, in arrival order.
     */
    private final List<Integer> messages = new ArrayList<>();

    @Subscribe
    public void onMessage(Message msg) {
        messages.add(msg.what);
    }

    private static Book book(int id, int lastDate) {
        Book book = new Book();
        book.id = id;
        book.title = "t" + id;
        book.lastDate = lastDate;
        return book;
    }

    @Test
    public void savedBooksLoadNewestFirstAndRemovedOnesGoOnFlush() {
        EventBus.getDefault().register(this);
        try {
            BookShelfSaver.saveBooks(Arrays.asList(book(1, 100), book(2, 300)));
            BookShelfSaver.saveBook(book(3, 200));
            List<Book> books = BookShelfSaver.loadBooks();
            // lastDates 100, 300 and 200 give the load order 2, 3, 1.
            assertEquals(Arrays.asList(2, 3, 1), Arrays.asList(books.get(0).id, books.get(1).id, books.get(2).id));
            assertEquals("t3", books.get(1).title);

            BookShelfSaver.remove(Arrays.asList(books.get(0)));
            assertFalse(BookShelfSaver.isOnShelf(2));
            assertTrue(BookShelfSaver.isOnShelf(3));
            // After remove, the database still holds all three rows; flush then deletes the
            // removed one.
            assertEquals(3, DatabaseManager.getShelfDb().getAllBooks().size());
            BookShelfSaver.flush();
            assertEquals(2, DatabaseManager.getShelfDb().getAllBooks().size());
            // Three messages arrived during the calls above, all with the same what value.
            assertEquals(Arrays.asList(2147483643, 2147483643, 2147483643), messages);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
