/*
 * Checks that NormalUpdateAlertDialog downloads the APK from the local server and hands the
 * installer that same file. A bare Activity hosts the dialog, and its yes button starts the
 * download. The test waits for the started intent, then compares its content URI with
 * getApkFile(url).
 */
package com.pelsatra.reader.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class NormalUpdateAlertDialogTest {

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
    public void theDownloadedApkIsTheFileTheInstallerOpens() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // getApkFile below is called with this same URL, so the expected file and the downloaded
        // one come from one name.
        String url = server.getUrl() + "/download/reader-1.2.2.apk";
        NormalUpdateAlertDialog.showDialog(activity, url, "1.2.2", "12.5M", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.yes).performClick();

        final Intent[] install = new Intent[1];
        ServerStandIn.await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        File apk = NormalUpdateAlertDialog.getApkFile(url);
        assertTrue(apk.exists());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The data is a content URI under the app's FileProvider authority rather than a file
        // path, and its path ends with the APK's file name.
        assertEquals("com.pelsatra.reader.fileprovider", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith("/" + apk.getName()));
    }
}
