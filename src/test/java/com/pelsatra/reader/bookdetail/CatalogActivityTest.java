/*
 * Opens the catalog for book 1001 against a local AppServer and waits for its four chapters. It
 * then flips the order with the sort button and taps a row, which must open ReadActivity at that
 * chapter and finish the catalog. Only id and title are set on the Book passed in; the chapters
 * come from the server.
 */
package com.pelsatra.reader.bookdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.ReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CatalogActivityTest {

    @Test
    public void theCatalogListsTheChaptersInBothOrdersAndOpensTheTappedOne() throws Exception {
        AppServer server = ServerStandIn.start();
        try {
            Book book = new Book();
            book.id = 1001;
            book.title = "星河剑歌";
            CatalogActivity activity = Robolectric.buildActivity(CatalogActivity.class,
                    CatalogActivity.createIntent(RuntimeEnvironment.getApplication(), book)).setup().get();
            final RecyclerView list = activity.findViewById(R.id.RecyclerView);
            // The list fills from the server reply, so the test waits until the adapter has items
            // and then idles once more before reading rows.
            ServerStandIn.await(() -> list.getAdapter().getItemCount() > 0);
            ShadowLooper.idleMainLooper();
            assertEquals(4, list.getAdapter().getItemCount());
            assertEquals("4", ((TextView) activity.findViewById(R.id.catalogCount)).getText().toString());
            assertEquals("第1章 山门", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());

            // After the tap, the layout manager draws the list reversed and the button's text
            // changes to 倒序.
            activity.findViewById(R.id.catalogSort).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(((LinearLayoutManager) list.getLayoutManager()).getReverseLayout());
            assertEquals("倒序", ((TextView) activity.findViewById(R.id.catalogSort)).getText().toString());

            // Tapping adapter position 2 puts a Book with lastOrder 2 into the ReadActivity
            // intent.
            list.findViewHolderForAdapterPosition(2).itemView.performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ReadActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(2, ((Book) next.getParcelableExtra("book")).lastOrder);
            // The catalog finishes itself once it has started the reader.
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}
