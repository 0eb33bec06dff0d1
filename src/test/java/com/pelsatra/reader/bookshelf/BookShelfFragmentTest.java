/*
 * Shows BookShelfFragment in a plain FragmentActivity against a local AppServer, with books saved
 * through BookShelfSaver beforehand. showShelf waits for the fragment's first refresh, the update
 * check of the saved books, to settle before the tests read the grid. One test checks that a book
 * whose server chapter count exceeds its saved count is marked updated and renamed from the reply.
 * The other deletes two books through the long-press manage dialog and its confirmation. tearDown
 * destroys the host before stopping the server.
 */
package com.pelsatra.reader.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.bookshelf.store.BookShelfSaver;
import com.pelsatra.reader.entity.Book;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BookShelfFragmentTest {

    private AppServer server;
    /**
     * Set by showShelf and read by both tests afterwards.
     */
    private RecyclerView grid;
    /**
     * Kept so tearDown can destroy the activity; every test here calls showShelf, which sets it.
     */
    private ActivityController<FragmentActivity> host;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void tearDown() {
        // the shelf leaves the event bus
        host.destroy();
        server.stop();
    }

    /**
     * Builds a shelf Book titled b plus its id. counts is the saved chapter count that the refresh
     * compares with the server, and lastDate sets the shelf order.
     */
    private static Book book(int id, int counts, int lastDate) {
        Book book = new Book();
        book.id = id;
        book.title = "b" + id;
        book.counts = counts;
        book.lastDate = lastDate;
        return book;
    }

    /** Shows the shelf tab and waits for its first refresh (the book update check) to end. */
    private BookShelfFragment showShelf() throws Exception {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        BookShelfFragment fragment = new BookShelfFragment();
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.RefreshLayout);
        // The refresh starts when the fragment shows; state None means it has finished.
        ServerStandIn.await(() -> refresh.getState() == RefreshState.None);
        ShadowLooper.idleMainLooper();
        grid = fragment.getView().findViewById(R.id.RecyclerView);
        return fragment;
    }

    /**
     * Looks a book up by id because the loaded order follows lastDate, not insert order; throws
     * AssertionError if the id is absent.
     */
    private static Book find(List<Book> books, int id) {
        for (Book book : books) if (book.id == id) return book;
        throw new AssertionError("no book " + id);
    }

    @Test
    public void theShelfShowsItsBooksAndTheRefreshMarksTheUpdatedOne() throws Exception {
        // the server has 4 chapters of 1001 and 3 of 1003
        BookShelfSaver.saveBooks(Arrays.asList(book(1001, 2, 100), book(1003, 3, 200)));
        showShelf();

        assertEquals(2, grid.getAdapter().getItemCount());
        List<Book> saved = BookShelfSaver.loadBooks();
        // 1001 was saved with 2 chapters and the server has 4, so update becomes 1 and counts
        // becomes 4. 1003 has 3 on both sides and its update stays 0.
        assertEquals(1, find(saved, 1001).update);
        assertEquals(4, find(saved, 1001).counts);
        assertEquals(0, find(saved, 1003).update);
        assertEquals("星河剑歌", find(saved, 1001).title);
        // The row is found by the book's index in the saved list, which the assertion treats as
        // the grid's order.
        View row = grid.findViewHolderForAdapterPosition(saved.indexOf(find(saved, 1001))).itemView;
        assertEquals("星河剑歌", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.update).getVisibility());
    }

    @Test
    public void deletingTwoBooksThroughTheManageDialogLeavesTheRest() throws Exception {
        BookShelfSaver.saveBooks(Arrays.asList(book(1001, 4, 300), book(1002, 3, 200), book(1003, 3, 100)));
        showShelf();
        // With lastDates 300, 200 and 100, grid position 0 is 1001; a long press on it opens the
        // manage dialog.
        grid.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowLooper.idleMainLooper();

        Dialog manage = ShadowDialog.getLatestDialog();
        RecyclerView checkGrid = manage.findViewById(R.id.RecyclerView);
        // Checking rows 0 and 1 selects two books, and the delete button then shows the count as
        // 删除(2).
        checkGrid.findViewHolderForAdapterPosition(0).itemView.performClick();
        checkGrid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        TextView delete = manage.findViewById(R.id.delete);
        assertEquals("删除(2)", delete.getText().toString());
        delete.performClick();
        ShadowLooper.idleMainLooper();

        // getLatestDialog now returns the confirmation opened by delete, which shows the selected
        // count.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("2", ((TextView) confirm.findViewById(R.id.selectNum)).getText().toString());
        confirm.findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();

        // Only 1003 is left, both in storage and in the grid, and the manage dialog is still
        // showing.
        List<Book> left = BookShelfSaver.loadBooks();
        assertEquals(1, left.size());
        assertEquals(1003, left.get(0).id);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertTrue(manage.isShowing());
    }
}
