/*
 * Checks how RecommendManager hands out recommended books for book "1001". After load() fills
 * three books, repeated getRecommendBook2 calls use them up and then return null, and reload()
 * fetches another list.
 */
package com.pelsatra.reader.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.common.GlobalApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApp.class)
public class RecommendManagerTest {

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
    public void reloadFetchesAnotherListOnceTheBooksAreUsedUp() throws Exception {
        final RecommendManager manager = new RecommendManager("1001", 1);
        manager.load();
        ServerStandIn.await(() -> manager.getNum() == 3);
        // Five calls against three loaded books, so the list is used up before the null check.
        for (int i = 0; i < 5; i++) manager.getRecommendBook2();
        assertNull(manager.getRecommendBook2());

        manager.reload();
        ServerStandIn.await(() -> manager.getRecommendBook2() != null);
        // After the reload, getMax reports 30.
        assertEquals(30, manager.getMax());
    }
}
