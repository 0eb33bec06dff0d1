/*
 * Drives CatalogLoader.loadCatalog against a local AppServer and checks what it leaves behind: the
 * book's update time in the GlobalApp database and chapter files in CatalogFileStore. The first
 * test repeats its load after stopping the server, so the second result has to come from disk. The
 * second merges two segment loads without losing a chapter file written between them. The third
 * fetches chapter text through ApiClient, then writes it and reads it back through
 * CatalogFileStore.
 */
package com.pelsatra.reader.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.cache.CacheBook;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.util.JsonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class CatalogLoaderTest {

    /**
     * Started before each test and stopped after it; two tests also stop it mid-test to force
     * reads from disk.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Both callbacks store into one reference, so whichever fires first ends the wait. The cast
     * expects a CatalogResult and throws ClassCastException if the failure callback stored
     * anything else. In these tests, index 0 with num -1 is the whole-catalog case.
     */
    private static CatalogResult load(String bookId, int index, int num) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        CatalogLoader.loadCatalog(bookId, index, num, result::set, result::set);
        ServerStandIn.await(() -> result.get() != null);
        return (CatalogResult) result.get();
    }

    @Test
    public void fullCatalogIsCachedAndThenReadFromDisk() throws Exception {
        // Book 2001 has four chapters, the first with id 200101, and the load writes the server's
        // update time into the book cache.
        CatalogResult result = load("2001", 0, -1);
        assertEquals(4, result.getChapters().size());
        assertEquals(200101, result.getChapters().get(0).id);
        assertEquals(1700000400L, GlobalApp.getInstance().getDatabase().findBook("2001").getUpdate_time());

        // With the server down, the same request must be answered from what the first load cached.
        server.stop();
        assertEquals(4, load("2001", 0, -1).getChapters().size());
    }

    @Test
    public void segmentsAreMergedWithoutDroppingCachedChapters() throws Exception {
        // A cached row with -1 for update time and sort id exists before the load; afterwards it
        // holds the server's update time.
        GlobalApp.getInstance().getDatabase().saveBook(CacheBook.create("1001", -1, -1));
        assertEquals(2, load("1001", 0, 2).getChapters().size());
        assertEquals(1700000100L, GlobalApp.getInstance().getDatabase().findBook("1001").getUpdate_time());
        // A chapter file written between the segment loads for chapters 0–1 and 2–3 must survive
        // the second, merging load, which leaves four chapters with 100101 still reading "text".
        CatalogFileStore.writeChapterFile("1001", "100101", "text");

        CatalogResult result = load("1001", 2, 2);
        assertEquals(4, result.getChapters().size());
        assertEquals("text", CatalogFileStore.readChapterFile("1001", "100101"));
    }

    @Test
    public void chapterTextIsFetchedThenReadFromTheCache() throws Exception {
        JSONObject json = JsonUtils.createJsonObject();
        JsonUtils.putValue(json, "wid", 2002);
        JsonUtils.putValue(json, "cid", 200201);
        String path = "/index/consume/pay_single_cont";
        // encodeParams encodes the JSON, buildParams wraps it for this path, and blockingFirst
        // waits for the first reply string.
        JSONObject reply = JsonUtils.parseJsonObject(ApiClient.getInstance().request(path, ApiClient.buildParams(path, ApiClient.encodeParams(json))).blockingFirst());
        String content = JsonUtils.getString(JsonUtils.getJsonObject(reply, "ResultData"), "content");
        assertTrue(content.contains("花铺"));

        // writeChapterFile reports success, and after the server stops, the read returns the same
        // text.
        assertTrue(CatalogFileStore.writeChapterFile("2002", "200201", content));
        server.stop();
        assertEquals(content, CatalogFileStore.readChapterFile("2002", "200201"));
    }
}
