/*
 * Feeds real replies from a local AppServer to JsonEntityParser and checks the entities it builds.
 * These are a book and its latest chapter from the work-info endpoint, a banner FullRec from the
 * bookstore index, and a chapter from the catalog. The helper sends a one-key request and returns
 * the reply's ResultData object, which holds each endpoint's payload.
 */
package com.pelsatra.reader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.util.JsonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class JsonEntityParserTest {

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
     * Builds {key: value}, encodes it, wraps it with buildParams for the path, blocks for the
     * reply string and unwraps ResultData.
     */
    private static JSONObject resultData(String path, String key, Object value) {
        JSONObject json = JsonUtils.createJsonObject();
        JsonUtils.putValue(json, key, value);
        String reply = ApiClient.getInstance().request(path, ApiClient.buildParams(path, ApiClient.encodeParams(json))).blockingFirst();
        return JsonUtils.getJsonObject(JsonUtils.parseJsonObject(reply), "ResultData");
    }

    @Test
    public void serverPayloadsParseIntoEntities() {
        JSONObject info = resultData("/index/work/info", "wid", 2001);
        // Here counts is 4, the same as the four chapters CatalogLoaderTest loads for book 2001.
        Book book = JsonEntityParser.parseBook(JsonUtils.getJsonObject(info, "info"));
        assertEquals(2001, book.id);
        assertEquals("春日来信", book.title);
        assertEquals(4, book.counts);
        assertEquals(2, book.parent_sortid);
        assertEquals(4, JsonEntityParser.parseLastChapter(JsonUtils.getJsonObject(info, "latest")).order);

        JSONObject store = resultData("/index/bookstore/index", "page_id", 3);
        // The first recommend_data entry on page 3 parses to a FullRec of type 1 whose first item
        // is book 2001.
        FullRec banner = JsonEntityParser.parseFullRec(JsonUtils.getJsonArray(store, "recommend_data").optJSONObject(0));
        assertEquals(1, banner.type);
        assertEquals(2001, banner.items.get(0).book.id);

        JSONObject catalog = resultData("/index/work/catalog", "wid", 2001);
        assertEquals(1, JsonEntityParser.parseChapter(JsonUtils.getJsonArray(catalog, "catalog").optJSONObject(0)).sort);
        // An empty object yields null, not an empty Recommend.
        assertNull(JsonEntityParser.parseRecommend(new JSONObject()));
    }
}
