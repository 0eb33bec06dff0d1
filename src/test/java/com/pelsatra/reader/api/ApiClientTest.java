/*
 * Runs ApiClient against a local AppServer that is started before each test and stopped after it.
 * One test posts a catalog request for work 1001, checks the parsed reply, and checks that the
 * subscriber ran on the main looper's thread. The other checks two failures: a bad token yields a
 * reply whose ServerNo is not SN000, and a stopped server surfaces as an IOException.
 */
package com.pelsatra.reader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.util.JsonUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class ApiClientTest {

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
     * Builds the catalog params: work 1001, starting at index 1, num 2. The reply's count of 4 is
     * the whole catalog, while its catalog array holds only the 2 entries asked for.
     */
    private static JSONObject catalogRequest() {
        JSONObject json = JsonUtils.createJsonObject();
        JsonUtils.putValue(json, "wid", 1001);
        JsonUtils.putValue(json, "index", 1);
        JsonUtils.putValue(json, "num", 2);
        return json;
    }

    @Test
    public void postsTheParamsAndGivesTheReplyOnTheMainThread() throws Exception {
        final AtomicReference<String> reply = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        // The subscriber records the thread it runs on, so the last assertion can check delivery
        // on the main looper.
        ApiClient.post("/index/work/catalog", ApiClient.buildParams("/index/work/catalog", ApiClient.encodeParams(catalogRequest())))
                .subscribe(s -> { thread.set(Thread.currentThread()); reply.set(s); });
        // await idles the main looper between polls, which lets a delivery posted to the main
        // thread actually run in a Robolectric test.
        ServerStandIn.await(() -> reply.get() != null);

        JSONObject json = JsonUtils.parseJsonObject(reply.get());
        assertEquals("SN000", JsonUtils.getString(json, "ServerNo"));
        JSONObject data = JsonUtils.getJsonObject(json, "ResultData");
        assertEquals(4, JsonUtils.getInt(data, "count"));
        assertEquals(2, JsonUtils.getJsonArray(data, "catalog").length());
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
    }

    @Test
    public void errorPaths() throws Exception {
        // blockingFirst waits on the test thread for the reply; the token passed here is one the
        // server does not know.
        String reply = ApiClient.getInstance().request("/index/user_v0200/finance", ApiClient.buildParams(7, "no-such-token", 0, "/index/user_v0200/finance", "")).blockingFirst();
        assertTrue(!"SN000".equals(JsonUtils.getString(JsonUtils.parseJsonObject(reply), "ServerNo")));

        // With the server stopped, the next request cannot connect; awaitDone waits up to 10
        // seconds for the error to arrive.
        server.stop();
        ApiClient.getInstance().request("/index/work/catalog", ApiClient.buildParams("/index/work/catalog", ApiClient.encodeParams(catalogRequest())))
                .test().awaitDone(10, java.util.concurrent.TimeUnit.SECONDS).assertError(IOException.class);
    }
}
