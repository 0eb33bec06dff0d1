/*
 * Checks that the login button on LoginActivity signs the device in through the local server and
 * closes the screen. tearDown destroys the screen and resets the shared user's userId and nickname
 * to guest values for the next test.
 */
package com.pelsatra.reader.user;

import static org.junit.Assert.assertTrue;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.entity.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private AppServer server;
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        // the user is a guest again, as in a fresh process
        controller.destroy();
        GlobalApp.getSettings().userId = 0;
        GlobalApp.getSettings().nickname = "";
        server.stop();
    }

    @Test
    public void theDeviceLoginSignsInAndCloses() throws Exception {
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity activity = controller.get();
        activity.findViewById(R.id.login).performClick();

        // Login answers asynchronously. Waiting on isFinishing uses the screen's own close as the
        // sign that it is done before the user is read.
        ServerStandIn.await(activity::isFinishing);
        UserManager user = GlobalApp.getSettings();
        assertTrue(user.userId > 0 && !user.token.isEmpty());
    }
}
