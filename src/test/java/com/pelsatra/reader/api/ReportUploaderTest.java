/*
 * Checks ReportUploader against a local AppServer. Logged ad actions stay in the app-log database
 * until a batch upload succeeds, and a failed send puts the row back. The time reporters write
 * their values into global preferences.
 */
package com.pelsatra.reader.api;

import static org.junit.Assert.assertEquals;

import com.pelsatra.reader.cache.AppLogDatabase;
import com.pelsatra.reader.cache.DatabaseManager;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class ReportUploaderTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loggedRowsWaitForABatchAndComeBackWhenTheSendFails() throws Exception {
        final AppLogDatabase log = DatabaseManager.getAppLogDb();
        log.insertAdAction(1, 2, "pos3", 17);
        // With false, the row stays queued; the assertion shows nothing was sent on this call.
        ReportUploader.uploadAds(false);
        assertEquals(1, log.getAdActions().length());

        server.stop();
        // The server is down, so this send fails; await waits until the row is back in the log.
        ReportUploader.uploadAds(true);
        ServerStandIn.await(() -> log.getAdActions().length() == 1);

        server = ServerStandIn.start();
        // With a fresh server the batch goes through: the log empties and the server records one
        // stat carrying ACTION_AD.
        ReportUploader.uploadAds(true);
        // An effectively final copy for the lambda, since server is reassigned above.
        final AppServer sent = server;
        ServerStandIn.await(() -> !sent.getStats().isEmpty());
        assertEquals(0, log.getAdActions().length());
        assertEquals(ReportUploader.ACTION_AD, sent.getStats().get(0).getInt("action"));
    }

    @Test
    public void timesAreStoredWhereTheirCallersAddToThem() {
        // Both calls only store values locally; the test reads back the preference keys they
        // write.
        ReportUploader.uploadExtTime("20261213", 600);
        ReportUploader.uploadReadTime(1001, 0, "20261213", 120);
        assertEquals("20261213", PrefsUtils.getString(AppConstants.globalPrefs, "EXT_DATE"));
        assertEquals(600, PrefsUtils.getInt(AppConstants.globalPrefs, "EXT_TIME"));
        assertEquals(120, PrefsUtils.getInt(AppConstants.globalPrefs, "READ_TIME"));
    }
}
