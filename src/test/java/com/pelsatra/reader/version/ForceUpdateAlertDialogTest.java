/*
 * Checks that a forced version record makes MainActivity show a ForceUpdateAlertDialog that
 * ignores back presses. After its yes button, the dialog starts an install of the downloaded APK
 * and stays open. setUp sets is_force to 1 in the server's data and clears FileProvider's static
 * cache. tearDown destroys the activity and stops the server.
 */
package com.pelsatra.reader.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.pelsatra.reader.MainActivity;
import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ForceUpdateAlertDialogTest {

    private AppServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // the stand-in's version record, made a forced one
        server = ServerStandIn.start(data -> data.getJSONObject("version").put("is_force", 1));
        // a fresh process: the provider keeps the roots of the first external cache dir it saw
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop();
    }

    /**
     * Returns the first ForceUpdateAlertDialog that is still showing, or null, so the waits can
     * poll until the version check has opened it.
     */
    private static Dialog forced() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ForceUpdateAlertDialog && dialog.isShowing()) return dialog;
        }
        return null;
    }

    @Test
    public void aForcedUpdateCannotBeDismissedAndInstallsTheDownload() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        ServerStandIn.await(() -> forced() != null);
        Dialog dialog = forced();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.yes).performClick();
        final Intent[] install = new Intent[1];
        // The download runs in the background, so the wait keeps reading started intents until one
        // is a VIEW. It stores the intent in the array because the lambda cannot assign a local
        // variable.
        ServerStandIn.await(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(dialog.isShowing());
    }
}
