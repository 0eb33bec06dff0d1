/*
 * Exercises BookCacheHelper's book records. A lookup on an unknown id returns null, saveBook
 * stores a CacheBook built by CacheBook.create, and updateBook overwrites the stored update time
 * for the same id.
 */
package com.pelsatra.reader.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookCacheHelperTest {

    @Test
    public void storesAndReplacesTheBookRecord() {
        BookCacheHelper db = BookCacheHelper.getInstance(RuntimeEnvironment.getApplication());
        assertNull(db.findBook("42"));
        db.saveBook(CacheBook.create("42", 1000, 3));
        CacheBook book = db.findBook("42");
        assertEquals(1000, book.getUpdate_time());
        assertEquals(3, book.getParent_sortid());

        // setUpdate_time returns the book itself, so the changed record goes straight to
        // updateBook.
        db.updateBook(book.setUpdate_time(2000));
        assertEquals(2000, db.findBook("42").getUpdate_time());
    }
}
