/*
 * Runs UserManager's device login against a local AppServer whose data has new_user_days set to 3.
 * It then checks the state the login fills: a positive user id, a token, a nickname of 读者 followed
 * by the id, a VIP end time in the future, and the id and token saved to preferences. loginDevice
 * returns before that state is set, so the test waits for the id and nickname first.
 */
package com.pelsatra.reader.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.util.TimeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class UserManagerTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // a new user given free ad days, which the stand-in's data file does not give
        server = ServerStandIn.start(data -> data.put("new_user_days", 3));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void deviceLoginThenUserInfo() throws Exception {
        final UserManager user = UserManager.getInstance();
        user.loginDevice(true);
        ServerStandIn.await(() -> user.userId > 0 && !user.nickname.isEmpty());

        assertFalse(user.token.isEmpty());
        assertEquals("读者" + user.userId, user.nickname);
        // This is the effect checked for the new_user_days value set in setUp.
        assertTrue(user.vipEndTime > TimeUtils.currentSeconds());
        // The last uid goes into the global preferences, while the token sits in a per-user file
        // named user_info_ followed by the id.
        assertEquals(user.userId, PrefsUtils.getInt(AppConstants.globalPrefs, "last_uid"));
        assertEquals(user.token, PrefsUtils.getString(PrefsUtils.getPrefs("user_info_" + user.userId), "user_token"));
    }
}
