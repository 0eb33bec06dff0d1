/*
 * Checks that the terms entry on AboutUsActivity opens ServiceTermsActivity and that its WebView
 * loads a page from the local AppServer. A server is started before each test and stopped after
 * it, so the URL the WebView records can be fetched for real.
 */
package com.pelsatra.reader.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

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
    public void theTermsPageComesFromTheServer() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.terms).performClick();
        // The click only records the intent in Robolectric, and the terms screen is built by hand
        // from that intent below.
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(ServiceTermsActivity.class.getName(), intent.getComponent().getClassName());

        ServiceTermsActivity terms = Robolectric.buildActivity(ServiceTermsActivity.class, intent).setup().get();
        String url = shadowOf((WebView) terms.findViewById(R.id.WebView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.getUrl() + "/sc/system/fuwuinfo?"));
        // Fetching the URL directly checks that the server answers that path with the terms text.
        // The "\\A" delimiter makes next() return the whole body.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("服务条款"));
        }
    }
}
