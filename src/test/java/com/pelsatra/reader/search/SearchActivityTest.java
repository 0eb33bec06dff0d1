/*
 * Drives SearchActivity under Robolectric. One test searches a word against a local AppServer and
 * waits for results and history. It checks the result title, the history chip and the search
 * database, then runs the search again from the chip. The other test gives the API an address with
 * no server and clears cached hot words. A click on the empty box must then leave the result panel
 * hidden and the recent-word count unchanged.
 */
package com.pelsatra.reader.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.cache.DatabaseManager;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.view.flow.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * setup() runs create, start and resume, so views are inflated and listeners bound before a
     * test clicks them.
     */
    private static SearchActivity open() {
        return Robolectric.buildActivity(SearchActivity.class,
                SearchActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void aSearchListsTheBooksThatHoldTheWordAndKeepsItInTheHistory() throws Exception {
        AppServer server = ServerStandIn.start();
        try {
            SearchActivity activity = open();
            // its own row (返回, the box, 搜索) is the top; no title bar over it
            assertFalse(activity.findViewById(R.id.titleBar).isShown());
            ((EditText) activity.findViewById(R.id.EditText)).setText("星河");
            activity.findViewById(R.id.search).performClick();
            final RecyclerView results = activity.findViewById(R.id.searchResultRecyclerView);
            final FlowLayout history = activity.findViewById(R.id.searchHistoryFlow);
            // The search answers asynchronously, so the test polls until both the results adapter
            // and the history flow have entries instead of asserting at once.
            ServerStandIn.await(() -> results.getAdapter().getItemCount() > 0 && history.getChildCount() > 0);

            assertEquals(View.VISIBLE, activity.findViewById(R.id.RefreshLayout).getVisibility());
            assertEquals(1, results.getAdapter().getItemCount());
            // Running pending main-thread work lets the RecyclerView lay out, so getChildAt(0) has
            // a row view to read.
            ShadowLooper.idleMainLooper();
            assertEquals("星河剑歌", ((TextView) results.getChildAt(0).findViewById(R.id.title)).getText().toString());
            assertEquals("星河", ((TextView) history.getChildAt(0).findViewById(R.id.textView)).getText().toString());
            assertEquals("星河", DatabaseManager.getSearchDb().getRecentWords().get(0).keyword);

            // back to the panels, then the history word searches again
            activity.findViewById(R.id.back).performClick();
            // Going back empties the results adapter, which is why the history tap below waits for
            // the count to return to exactly one.
            assertEquals(0, results.getAdapter().getItemCount());
            history.getChildAt(0).performClick();
            ServerStandIn.await(() -> results.getAdapter().getItemCount() == 1);
            assertEquals("星河", ((EditText) activity.findViewById(R.id.EditText)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void anEmptyBoxWithNoHintStartsNoSearch() {
        // No server and no cached hot words: nothing fills the hint.
        System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:1");
        AppConstants.cachePrefs.edit().clear().commit();
        SearchActivity activity = open();
        ShadowLooper.idleMainLooper();
        assertNull(((EditText) activity.findViewById(R.id.EditText)).getHint());

        // The count is taken before the click, so the assertion below shows that an empty search
        // added no recent word.
        int words = DatabaseManager.getSearchDb().getRecentWords().size();
        activity.findViewById(R.id.search).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.RefreshLayout).getVisibility());
        assertEquals("搜索", ((TextView) activity.findViewById(R.id.search)).getText().toString());
        assertEquals(words, DatabaseManager.getSearchDb().getRecentWords().size());
    }
}
