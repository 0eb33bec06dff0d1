/*
 * Round-trips rows through the helpers DatabaseManager hands out: reading records, search words,
 * page states, and the app log's chapter-flip, ad-action and ad-error tables. Each test writes a
 * row, reads it back through a getter that returns entities or a JSONArray of row objects, and
 * calls the clear method where one exists. The tests run with GlobalApp as the application.
 */
package com.pelsatra.reader.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.entity.SearchWord;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The SQLite stores of cache/ store and read back what the app writes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class DatabasesTest {

    @Test
    public void readRecordsKeepTheReadingPosition() {
        RecordDbHelper db = DatabaseManager.getRecordDb();
        Book book = new Book();
        book.id = 7;
        book.title = "t";
        book.lastOrder = 3;
        book.lastPos = 120;
        db.saveBook(book);
        // The bulk save of the same id with lastPos 0 must leave the stored 120 in place, as the
        // asserts below expect.
        book.lastPos = 0;
        db.saveBooks(Arrays.asList(book));
        assertTrue(db.containsBook(7));
        assertEquals(120, db.getBook(7).lastPos);
        assertEquals(3, db.getBook(7).lastOrder);
        db.clearBooks();
        assertFalse(db.containsBook(7));
    }

    /**
     * The second argument is called time but is stored in sourceId.
     */
    private static SearchWord word(String keyword, int time) {
        SearchWord word = new SearchWord();
        word.keyword = keyword;
        word.sourceId = time;
        return word;
    }

    @Test
    public void searchWordsNewestFirst() {
        SearchDbHelper db = DatabaseManager.getSearchDb();
        db.saveWord(word("old", 100));
        db.saveWord(word("new", 200));
        // The word saved last, with sourceId 200, comes first in getRecentWords.
        assertEquals("new", db.getRecentWords().get(0).keyword);
        db.clearWords();
        assertTrue(db.getRecentWords().isEmpty());
    }

    @Test
    public void pageStatesAndAppLogRows() throws Exception {
        PageStateHelper pages = DatabaseManager.getPageStateDb();
        // The fourth argument (3) reads back under the "page" key of the first JSON row.
        pages.insertPageState(1001, 5, 100101, 3);
        JSONArray states = pages.getPageStates();
        assertEquals(3, states.getJSONObject(0).getInt("page"));
        pages.clearPageStates();
        assertEquals(0, pages.getPageStates().length());

        AppLogDatabase log = DatabaseManager.getAppLogDb();
        // Each log getter returns rows keyed by column name: insertChapterFlipState's fourth
        // argument (100102) reads back as "chapid", insertAdAction's last (17) as "bp", and
        // insertAdError's message as "error_msg".
        log.insertChapterFlipState(5, 1001, 100101, 100102, 30);
        log.insertAdAction(6, 1, "pos3", 17);
        log.insertAdError(6, 1, "pos3", 404, "none");
        assertEquals(100102, log.getChapterFlipStates().getJSONObject(0).getInt("chapid"));
        assertEquals(17, log.getAdActions().getJSONObject(0).getInt("bp"));
        assertEquals("none", log.getAdErrors().getJSONObject(0).getString("error_msg"));
    }
}
