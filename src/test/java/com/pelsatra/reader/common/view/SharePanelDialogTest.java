/*
 * Opens BookDetailActivity for book 1001 against a local AppServer, taps share and then R.id.wx in
 * the share dialog. It checks both the intent sent to package com.tencent.mm and the share report
 * the app posts to the server. That package is installed in Robolectric's package manager first,
 * so the app finds the target present. The controller is kept in a field so tearDown can destroy
 * the activity before stopping the server.
 */
package com.pelsatra.reader.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.pelsatra.reader.AppConfig;
import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ReportUploader;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.bookdetail.BookDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SharePanelDialogTest {

    private AppServer server;
    /**
     * Assigned in the test rather than in setUp; tearDown calls destroy on it.
     */
    private ActivityController<BookDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    /**
     * Returns the first recorded stat whose action is ReportUploader.ACTION_SHARE, or null while
     * none has arrived; the await below polls it.
     */
    private JSONObject shareReport() {
        for (JSONObject stat : server.getStats()) {
            if (stat.optInt("action") == ReportUploader.ACTION_SHARE) return stat;
        }
        return null;
    }

    @Test
    public void aBookSharedToWeChatIsReportedWithItsTypeAndId() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        controller = Robolectric.buildActivity(BookDetailActivity.class,
                BookDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 1001, 0)).setup();
        BookDetailActivity activity = controller.get();
        final TextView title = activity.findViewById(R.id.title);
        // The title is filled once the book info reply arrives, so share is pressed only after it
        // is non-empty.
        ServerStandIn.await(() -> title.getText().length() > 0);

        activity.findViewById(R.id.navShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wx).performClick();

        // Built from book id 1001 and AppConfig.CHANNEL. The same link must appear both at the end
        // of the shared text and in the report's url.
        String link = "http://share.example/sc/share/content/wid/1001/cid/0/pack/10/cl/" + AppConfig.CHANNEL;
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("我发现了一本有趣的小说，快来陪我一起看哇~ " + link, sent.getStringExtra(Intent.EXTRA_TEXT));
        ServerStandIn.await(() -> shareReport() != null);
        JSONObject report = shareReport();
        // The report carries type 1 and id 1001 for the book, channel 2 for the wx target, and the
        // shared link.
        assertEquals(1, report.getInt("type"));
        assertEquals(1001, report.getInt("id"));
        assertEquals(2, report.getInt("channel"));
        assertEquals(link, report.getString("url"));
    }
}
