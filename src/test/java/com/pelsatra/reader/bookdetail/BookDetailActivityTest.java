/*
 * Opens the detail screen for book 1001 against a local AppServer and walks through it. It checks
 * that the title and last chapter load, that the recommendations block shows four books, and that
 * a tapped book opens its own detail. It then checks that the ad slot fills after the ad manager's
 * tick, and that the add-to-shelf button saves the book and disables itself. The server is stopped
 * in finally, so a failed assertion does not leave it running.
 */
package com.pelsatra.reader.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetec.ad.AdManagerTest;
import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.bookshelf.store.BookShelfSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    @Test
    public void theDetailShowsTheBookAndItsRecommendationsAndAddsItToTheShelf() throws Exception {
        AppServer server = ServerStandIn.start();
        try {
            BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class,
                    BookDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 1001, 0)).setup().get();
            final TextView title = activity.findViewById(R.id.title);
            final ViewGroup recommend = activity.findViewById(R.id.recommendContainer);
            // The title and the recommendation container fill separately, so the wait needs both
            // before anything is asserted.
            ServerStandIn.await(() -> title.getText().length() > 0 && recommend.getChildCount() > 0);
            // One more idle runs any work the replies queued before the views are read.
            ShadowLooper.idleMainLooper();
            assertEquals("星河剑歌", title.getText().toString());
            assertEquals("第4章 星河", ((TextView) activity.findViewById(R.id.lastChapterOrder)).getText().toString());
            // the other boys' books under the block's title, then the divider
            RecyclerView block = (RecyclerView) recommend.getChildAt(0);
            assertEquals(4, block.getAdapter().getItemCount());
            // the block stands at its books' height in the page's scroll view, and a tapped book opens its detail
            assertTrue(block.getHeight() > 0);
            // Adapter position 1 holds book 1002, so the intent started by the click must carry id
            // 1002.
            View book = block.findViewHolderForAdapterPosition(1).itemView;
            assertEquals("都市修仙录", ((TextView) book.findViewById(R.id.title)).getText().toString());
            book.performClick();
            // getNextStartedActivity returns the intent the click started without launching it, so
            // the test can read its target and extras.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(1002, next.getIntExtra("id", 0));
            // the ad under the catalog row, at the ad manager's next tick
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            final View ad = activity.findViewById(R.id.AdContainer);
            ServerStandIn.await(() -> AdManagerTest.placeholderText(ad) != null);
            assertEquals("广告 501", AdManagerTest.placeholderText(ad));

            activity.findViewById(R.id.addShelf).performClick();
            // Saving to the shelf and updating the button happen separately, so each gets its own
            // wait.
            ServerStandIn.await(() -> BookShelfSaver.isOnShelf(1001));
            final TextView addShelf = activity.findViewById(R.id.addShelf);
            ServerStandIn.await(() -> !addShelf.isEnabled());
            assertTrue(addShelf.getText().toString().startsWith("已"));
        } finally {
            server.stop();
        }
    }
}
