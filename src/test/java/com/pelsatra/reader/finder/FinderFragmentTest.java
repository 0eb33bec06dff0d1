/*
 * Hosts FinderFragment in a plain FragmentActivity against a local AppServer and walks its feed.
 * The steps are the first load, a refresh started through EventBus, a second page loaded through
 * the SmartRefreshLayout, and a tap that opens FinderDetailActivity. The item count after each
 * step shows that the refresh replaces the first page while the second page appends to it. The
 * server starts inside the test and stops in finally, so a failed assert still shuts it down.
 */
package com.pelsatra.reader.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class FinderFragmentTest {

    @Test
    public void theFeedShowsTheTopicsRefreshesLoadsItsSecondPageAndOpensATopic() throws Exception {
        AppServer server = ServerStandIn.start();
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            FinderFragment fragment = new FinderFragment();
            // commitNow attaches the fragment synchronously, so getView() is non-null on the next
            // line.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            final RecyclerView feed = fragment.getView().findViewById(R.id.RecyclerView);
            ServerStandIn.await(() -> feed.getAdapter() != null);
            // Once the adapter is set, draining the main looper lets the RecyclerView lay out its
            // children before getChildAt reads them.
            ShadowLooper.idleMainLooper();
            // the banner, then the first page's ten topics
            assertEquals(11, feed.getAdapter().getItemCount());
            // Child 1 is the first topic, after the banner.
            assertEquals("夜读精选", ((TextView) feed.getChildAt(1).findViewById(R.id.title)).getText().toString());

            final SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.RefreshLayout);
            // Posting a Message with this what value on the default EventBus starts the refresh,
            // and the state is already Refreshing when post returns.
            Message message = Message.obtain();
            message.what = 2147483633;
            EventBus.getDefault().post(message);
            assertEquals(RefreshState.Refreshing, refresh.getState());
            ServerStandIn.await(() -> refresh.getState() == RefreshState.None);
            // Still 11 after the refresh, so the reloaded first page replaced the old one instead
            // of being appended.
            assertEquals(11, feed.getAdapter().getItemCount());

            // the second page brings the eleventh topic
            assertTrue(ServerStandIn.loadMore(refresh));
            assertEquals(12, feed.getAdapter().getItemCount());

            // Tapping the first topic records an intent, which is replayed into a
            // FinderDetailActivity built by Robolectric.
            feed.getChildAt(1).performClick();
            Intent intent = shadowOf(host).getNextStartedActivity();
            FinderDetailActivity detail = Robolectric.buildActivity(FinderDetailActivity.class, intent).setup().get();
            final RecyclerView books = detail.findViewById(R.id.RecyclerView);
            ServerStandIn.await(() -> books.getAdapter() != null);
            // the topic's head, then its three books
            assertEquals(4, books.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }
}
