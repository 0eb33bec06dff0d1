/*
 * Checks BoyFragment's list of sorts, the SortListActivity a sort opens, and the filter dialog
 * that narrows that activity's book list, all against the server that ServerStandIn.start()
 * launches. BoyFragment sits in a bare FragmentActivity. A click on a sort row is recorded as an
 * Intent, and that Intent builds SortListActivity by hand. The lists fill from server replies off
 * the main thread, so each check first waits in ServerStandIn.await. ShadowLooper.idleMainLooper()
 * then runs the posted layout work so the child views exist before they are read. The server is
 * stopped in finally, so a failed assertion does not leave it running.
 */
package com.pelsatra.reader.rank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.rank.view.SortScreenDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class BoyFragmentTest {

    /**
     * Reads the title text of a laid-out child view. getChildAt counts attached children, not
     * adapter positions, so the index matches the position only while the list sits at its top,
     * unscrolled.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void theLibraryListsSortsAndASortListNarrowsWhenAFilterIsChosen() throws Exception {
        AppServer server = ServerStandIn.start();
        try {
            // setup() takes the activity through create, start and resume, so the fragment is
            // added to a live window.
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            BoyFragment fragment = new BoyFragment();
            // commitNow runs the transaction at once, so getView() on the next line already has
            // the inflated layout.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            final RecyclerView sorts = fragment.getView().findViewById(R.id.RecyclerView);
            // More than one item means the sorts have arrived below the header row.
            ServerStandIn.await(() -> sorts.getAdapter().getItemCount() > 1);
            ShadowLooper.idleMainLooper();
            // the rank header, then the sorts of sex 1
            assertEquals(3, sorts.getAdapter().getItemCount());
            assertEquals("玄幻", title(sorts, 1));

            // Under Robolectric the click does not start the activity. The started Intent is
            // recorded and read back here, then used to build the sort list by hand.
            sorts.getChildAt(1).performClick();
            Intent intent = shadowOf(host).getNextStartedActivity();
            SortListActivity sortList = Robolectric.buildActivity(SortListActivity.class, intent).setup().get();
            final RecyclerView books = sortList.findViewById(R.id.RecyclerView);
            final TextView filter = sortList.findViewById(R.id.titleRightText);
            // Both conditions are awaited together, since the book list and the filter entry are
            // updated separately.
            ServerStandIn.await(() -> books.getAdapter().getItemCount() == 2 && filter.getVisibility() == View.VISIBLE);
            // 筛选 stands alone at the right: the title bar's right icon is hidden
            assertEquals(View.GONE, sortList.findViewById(R.id.titleRightImage).getVisibility());

            filter.performClick();
            // The filter click shows the dialog. The latest dialog is cast to SortScreenDialog, so
            // if another dialog were shown last, the cast would fail here.
            SortScreenDialog dialog = (SortScreenDialog) ShadowDialog.getLatestDialog();
            ShadowLooper.idleMainLooper();
            // the second group is the state: 不限, 连载中, 已完结
            RecyclerView groups = dialog.findViewById(R.id.RecyclerView);
            assertEquals("状态", title(groups, 1));
            // Each group row holds its own nested RecyclerView of options. Child 2 is the third
            // option, 已完结 by the order given above.
            RecyclerView states = groups.getChildAt(1).findViewById(R.id.RecyclerView);
            states.getChildAt(2).performClick();
            // The choice only applies on confirm, which reloads the books. The wait below expects
            // a single book to remain.
            dialog.findViewById(R.id.confirm).performClick();
            ServerStandIn.await(() -> books.getAdapter().getItemCount() == 1);
            ShadowLooper.idleMainLooper();
            assertEquals("星河剑歌", title(books, 0));

            // reopened with every filter at 不限, the sort lists all its books again
            SortListActivity reopened = Robolectric.buildActivity(SortListActivity.class, intent).setup().get();
            final RecyclerView all = reopened.findViewById(R.id.RecyclerView);
            // The wait passes only if the new activity, built from the same intent, starts without
            // the filter chosen above.
            ServerStandIn.await(() -> all.getAdapter().getItemCount() == 2);
        } finally {
            server.stop();
        }
    }
}
