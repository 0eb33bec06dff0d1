/*
 * Opens BoyBookStoreFragment twice. The first time, with a local AppServer running, it expects 19
 * rows and no 春日来信. The second time, with the server stopped, it expects the same 19 rows from the
 * cache within the hour. open builds a new host activity each time and attaches the fragment
 * synchronously.
 */
package com.pelsatra.reader.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BoyBookStoreFragmentTest {

    @Test
    public void theBoysPageShowsBoysBooksAndReopensFromTheHourCache() throws Exception {
        AppServer server = ServerStandIn.start();
        RecyclerView list = open();
        ServerStandIn.await(() -> list.getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper();
        assertEquals(19, list.getAdapter().getItemCount());
        // texts, shared with HotBookStoreFragmentTest, collects every shown text under the list.
        assertFalse(HotBookStoreFragmentTest.texts(list).contains("春日来信"));

        // within the hour the page comes from the cache, with no server
        server.stop();
        // With no server, a single idle is enough, because the page comes from the cache rather
        // than from a reply.
        RecyclerView cached = open();
        ShadowLooper.idleMainLooper();
        assertEquals(19, cached.getAdapter().getItemCount());
    }

    private static RecyclerView open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BoyBookStoreFragment fragment = new BoyBookStoreFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.RecyclerView);
    }
}
