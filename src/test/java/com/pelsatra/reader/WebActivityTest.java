/*
 * Opens WebActivity from both forms of createIntent and checks the URL, the title and the
 * registered bridge. It then calls the JsBridge methods directly, as page script would, with
 * Base64-encoded JSON. After each call it reads the screen started from the shadow's queue, and
 * for the login call it waits until the shared user settings are filled in.
 */
package com.pelsatra.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelsatra.reader.bookdetail.BookDetailActivity;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.entity.UserManager;
import com.pelsatra.reader.read.ReadActivity;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.user.CoinRechargeActivity;
import com.pelsatra.reader.user.NoAdReadActivity;
import com.pelsatra.reader.view.webview.JsBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private AppServer server;
    /**
     * Set by open. tearDown destroys it, so every test must open the activity once.
     */
    private ActivityController<WebActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // The login bridge call sets the shared user's id and nickname, and these are put back for
        // later tests.
        GlobalApp.getSettings().userId = 0;
        GlobalApp.getSettings().nickname = "";
        server.stop();
    }

    private WebActivity open(Intent intent) {
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        return controller.get();
    }

    private static WebView webView(WebActivity activity) {
        return activity.findViewById(R.id.WebView);
    }

    private static String page(String json) {
        // NO_WRAP keeps the encoding on one line. For example, {"recharge":1} becomes a single
        // Base64 string.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void aRecommendedPageLoadsWithTheBridge() {
        Recommend recommend = new Recommend(Recommend.TYPE_WEB);
        // The label carries the page URL and the extra carries the title shown in the title bar.
        recommend.label = server.getUrl() + "/page";
        recommend.extra = "活动";
        recommend.isTop = true;
        WebActivity activity = open(WebActivity.createIntent(RuntimeEnvironment.getApplication(), recommend));

        assertEquals(server.getUrl() + "/page", shadowOf(webView(activity)).getLastLoadedUrl());
        assertEquals("活动", ((TextView) activity.findViewById(R.id.titleMiddle)).getText().toString());
        assertTrue(shadowOf(webView(activity)).getJavascriptInterface(JsBridge.JS_NAME) instanceof JsBridge);
    }

    @Test
    public void thePagesBridgeCallsOpenTheirScreens() throws Exception {
        WebActivity activity = open(WebActivity.createIntent(RuntimeEnvironment.getApplication(), server.getUrl() + "/page",
                "活动", true, false, false, 0, "", "", "", ""));
        JsBridge bridge = (JsBridge) shadowOf(webView(activity)).getJavascriptInterface(JsBridge.JS_NAME);

        // In turn, "recharge" must open coin recharge and getRechargeVip the no-ad screen. A
        // payload with "ht" must open another web screen on that URL, and with "ps" 1 that
        // screen's showTitle extra is false.
        bridge.getPageUrl(page("{\"recharge\":1}"));
        assertEquals(CoinRechargeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bridge.getRechargeVip("");
        assertEquals(NoAdReadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bridge.getPageUrl(page("{\"ht\":\"" + server.getUrl() + "/next\",\"path\":\"下一页\",\"ps\":1}"));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.getUrl() + "/next", web.getStringExtra("url"));
        assertEquals(false, web.getBooleanExtra("showTitle", true));

        // readflag 0 must open the book detail screen with wid as its id. readflag 1 with a
        // chapter index must open the reader instead.
        bridge.getArticleInfo(page("{\"wid\":1001,\"rec_id\":5,\"readflag\":0}"));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001, detail.getIntExtra("id", 0));
        bridge.getArticleInfo(page("{\"wid\":1001,\"readflag\":1,\"cid_index\":3}"));
        assertEquals(ReadActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        bridge.getLoginUrl("");
        final UserManager user = GlobalApp.getSettings();
        // Login goes through the server, so the test waits until both the id and the nickname are
        // set.
        ServerStandIn.await(() -> user.userId > 0 && !user.nickname.isEmpty());
    }
}
