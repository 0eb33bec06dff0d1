/*
 * Checks that MoreRecActivity, given a FullRec parsed from inline JSON, lists the books of the
 * block's more_rec_data and not its list entries, and that tapping a row starts BookDetailActivity
 * for that book. The FullRec from JsonEntityParser.parseFullRec travels in the intent from
 * MoreRecActivity.newIntent. Robolectric's setup() drives the activity to the resumed state before
 * its RecyclerView is read.
 */
package com.pelsatra.reader.bookstore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.bookdetail.BookDetailActivity;
import com.pelsatra.reader.common.JsonEntityParser;
import com.pelsatra.reader.entity.FullRec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreRecActivityTest {

    @Test
    public void moreListsTheBlocksMoreBooksAndOpensOne() throws Exception {
        // org.json parses leniently, so it accepts unquoted keys and single-quoted strings.
        // more_rec_data holds two books (1001, 1003) and list holds one (1002), so a count of 2
        // with 荒原旅人 at row 1 means only more_rec_data is shown.
        FullRec rec = JsonEntityParser.parseFullRec(new JSONObject("{info: {id: 10, title: '玄幻', show_type: 4,"
                + " more_rec_data: [{advertise_type: 1, wid: 1001, title: '星河剑歌'}, {advertise_type: 1, wid: 1003, title: '荒原旅人'}]},"
                + " list: [{advertise_type: 1, wid: 1002, title: '都市修仙录'}]}"));
        MoreRecActivity activity = Robolectric.buildActivity(MoreRecActivity.class,
                MoreRecActivity.newIntent(RuntimeEnvironment.getApplication(), rec)).setup().get();
        RecyclerView list = activity.findViewById(R.id.RecyclerView);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("荒原旅人", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // Clicking row 0 (wid 1001) should put 1001 in the "id" extra; getNextStartedActivity
        // returns the intent Robolectric recorded rather than launching a screen.
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, next.getIntExtra("id", 0));
    }
}
