package com.pelsatra.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.user.PreferSexActivity;
import com.pelsatra.reader.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String nextScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstRunAsksThePreferenceLaterRunsGoToTheMainScreen() {
        // a first run: no preference, no earlier visit (which would show the splash ad)
        PrefsUtils.remove(AppConstants.globalPrefs, "KEY_PREFER_SEX_SET");
        PrefsUtils.remove(AppConstants.globalPrefs, "LAST_ACCESS_DATE");
        assertEquals(PreferSexActivity.class.getName(), nextScreen());
        PrefsUtils.putBoolean(AppConstants.globalPrefs, "KEY_PREFER_SEX_SET", true);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }
}
