/*
 * Opens RankListActivity for two ranks, (1, 1) and then (2, 7), and checks the order of the books
 * it lists by reading the titles of the first and third laid-out rows. Each list is awaited until
 * the server's books arrive. The main looper is then idled so the row views exist before
 * getChildAt reads them. The server is stopped in finally.
 */
package com.pelsatra.reader.rank;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RankListActivityTest {

    @Test
    public void aRankListShowsItsBooksInTheOrderOfItsTitle() throws Exception {
        AppServer server = ServerStandIn.start();
        try {
            // The two ints select the sex and then the rank, as the comment on rank 7 below reads
            // them.
            RankListActivity activity = Robolectric.buildActivity(RankListActivity.class,
                    RankListActivity.createRankIntent(RuntimeEnvironment.getApplication(), 1, 1)).setup().get();
            final RecyclerView list = activity.findViewById(R.id.RecyclerView);
            ServerStandIn.await(() -> list.getAdapter().getItemCount() > 0);
            ShadowLooper.idleMainLooper();

            // The list has three rows in all, so child 2 read below is its last row.
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals("星河剑歌", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
            assertEquals("荒原旅人", ((TextView) list.getChildAt(2).findViewById(R.id.title)).getText().toString());

            // the girls' 畅读更新榜 (rank 7) lists the last updated first
            RankListActivity updates = Robolectric.buildActivity(RankListActivity.class,
                    RankListActivity.createRankIntent(RuntimeEnvironment.getApplication(), 2, 7)).setup().get();
            final RecyclerView updated = updates.findViewById(R.id.RecyclerView);
            ServerStandIn.await(() -> updated.getAdapter().getItemCount() > 0);
            ShadowLooper.idleMainLooper();
            assertEquals("海边的咖啡馆", ((TextView) updated.getChildAt(0).findViewById(R.id.title)).getText().toString());
            assertEquals("春日来信", ((TextView) updated.getChildAt(2).findViewById(R.id.title)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
