/*
 * Calls JPushReceiver.onReceive directly with JPush intents in three cases: a notification opened
 * while the app is in the background, one opened with an activity in the foreground, and a new
 * registration id for a signed-in user. In the background case it starts MainActivity and leaves a
 * sticky EventBus Message carrying a Recommend. In the foreground case it starts WebActivity from
 * the foreground activity. Registration sends a user_mapping request, counted through the server's
 * recorded stats. The last test resets the static registrationReported flag and the global user
 * id, so state does not carry between tests in one JVM.
 */
package com.pelsatra.reader.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Message;

import com.pelsatra.reader.MainActivity;
import com.pelsatra.reader.WebActivity;
import com.pelsatra.reader.entity.Recommend;

import cn.jpush.android.api.JPushInterface;

import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.GlobalApp;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /**
     * Puts a JSON payload in the extra of a notification-opened intent, which is the shape
     * onReceive reads for taps.
     */
    private static Intent opened(String payload) {
        return new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, payload);
    }

    @Test
    public void inTheBackgroundTheMainScreenOpensTheBookItNames() {
        Application app = RuntimeEnvironment.getApplication();
        // the app has been left: its last screen stopped
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        // With t 13, the receiver builds a book Recommend for bid 7.
        new JPushReceiver().onReceive(app, opened("{\"t\":13,\"bid\":7,\"cid\":5}"));

        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The Message is sticky, so it stays available to subscribers that register after the
        // post; getStickyEvent returns the last one posted.
        Recommend recommend = (Recommend) EventBus.getDefault().getStickyEvent(Message.class).obj;
        assertEquals(Recommend.TYPE_BOOK, recommend.type);
        assertEquals(7, recommend.book.id);
        // cid 5 in the payload comes back as lastOrder 4.
        assertEquals(4, recommend.book.lastOrder);
        assertEquals(1, recommend.openMode);
    }

    @Test
    public void inTheForegroundAWebPushOpensItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing the foreground activity as the context lets its shadow record the started
        // intent; ht and pt arrive as the url and title extras.
        new JPushReceiver().onReceive(activity, opened("{\"t\":12,\"ht\":\"http://127.0.0.1/page\",\"pt\":\"活动\",\"ps\":0}"));

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/page", intent.getStringExtra("url"));
        assertEquals("活动", intent.getStringExtra("title"));
    }

    /**
     * Counts recorded requests to /index/push/user_mapping whose data.jpushid equals the given id.
     */
    private static int mappings(AppServer server, String regId) {
        int count = 0;
        for (JSONObject stat : server.getStats()) {
            if ("/index/push/user_mapping".equals(stat.optString("path"))
                    && regId.equals(stat.optJSONObject("data").optString("jpushid"))) count++;
        }
        return count;
    }

    @Test
    public void aNewRegistrationIdIsMappedToTheSignedInUser() throws Exception {
        final AppServer server = ServerStandIn.start();
        try {
            // a signed-in user in a fresh process, which has reported nothing yet
            GlobalApp.getSettings().userId = 1;
            // The flag is static, so an earlier test in the JVM may have set it; clearing it makes
            // the receiver behave as in a fresh process.
            ReflectionHelpers.setStaticField(JPushReceiver.class, "registrationReported", false);
            // the id of the app as the receiver reads it (the first application of this JVM)
            final String regId = JPushInterface.getRegistrationID(AppConstants.app);
            // Counting first and then waiting for exactly one more mapping keeps the test
            // independent of mappings recorded earlier.
            final int before = mappings(server, regId);

            new JPushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(JPushInterface.ACTION_REGISTRATION_ID)
                    .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, regId));
            ServerStandIn.await(() -> mappings(server, regId) == before + 1);
        } finally {
            // Restores a signed-out user id and stops the server even if the wait fails.
            GlobalApp.getSettings().userId = 0;
            server.stop();
        }
    }
}
