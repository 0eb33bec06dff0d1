/*
 * Tests the chapter error report form. The first test submits the checked options and a phone
 * number, then reads what the server recorded through getStats. The second submits with the server
 * stopped and expects the progress dialog to close with the form still open. createIntent takes
 * the book, chapter id 100102 and the chapter's 0-based index 1, which the form shows as 第2章.
 */
package com.pelsatra.reader.read;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.entity.Book;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ReportChapterErrorActivityTest {

    @Test
    public void theReportPostsTheCheckedErrorsInTheirOrderAndCloses() throws Exception {
        AppServer server = ServerStandIn.start();
        Book book = new Book();
        book.id = 1001;
        book.title = "星河剑歌";
        ActivityController<ReportChapterErrorActivity> controller = Robolectric.buildActivity(ReportChapterErrorActivity.class,
                ReportChapterErrorActivity.createIntent(RuntimeEnvironment.getApplication(), book, 100102, 1)).setup();
        ReportChapterErrorActivity activity = controller.get();
        // Index 1 is shown counted from 1.
        assertEquals("第2章", ((TextView) activity.findViewById(R.id.chapterSort)).getText().toString());
        // nothing checked: nothing is sent
        activity.findViewById(R.id.submit).performClick();
        // the submit button takes the next click once the main thread has run
        ShadowLooper.idleMainLooper();
        ((CompoundButton) activity.findViewById(R.id.option3)).setChecked(true);
        ((CompoundButton) activity.findViewById(R.id.option1)).setChecked(true);
        ((EditText) activity.findViewById(R.id.phone)).setText(" 13800000000 ");
        // option3 was checked before option1, so the err_type checked below shows whether the
        // order of checking is kept.
        activity.findViewById(R.id.submit).performClick();
        // The activity finishes only after a successful post, so waiting for that shows the
        // request got through.
        ServerStandIn.await(activity::isFinishing);

        // A single record means the earlier empty submit sent nothing.
        assertEquals(1, server.getStats().size());
        JSONObject sent = server.getStats().get(0);
        assertEquals("/index/system/feed_back", sent.getString("path"));
        // 3,1 follows the order the boxes were checked, not their option numbers.
        assertEquals("3,1", sent.getJSONObject("data").getString("err_type"));
        assertEquals(100102, sent.getJSONObject("data").getInt("cid"));
        // The spaces typed around the number are trimmed before it is sent.
        assertEquals("13800000000", sent.getJSONObject("data").getString("phone"));
        controller.destroy();
        server.stop();
    }

    @Test
    public void aFailedReportClosesItsProgressDialogAndKeepsTheForm() throws Exception {
        // the server is gone: the post fails
        ServerStandIn.start().stop();
        Book book = new Book();
        book.id = 1001;
        ActivityController<ReportChapterErrorActivity> controller = Robolectric.buildActivity(ReportChapterErrorActivity.class,
                ReportChapterErrorActivity.createIntent(RuntimeEnvironment.getApplication(), book, 100102, 1)).setup();
        ReportChapterErrorActivity activity = controller.get();
        ((CompoundButton) activity.findViewById(R.id.option2)).setChecked(true);
        activity.findViewById(R.id.submit).performClick();
        // Submit shows a progress dialog, which is the latest dialog at this point.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The post fails asynchronously, and the dialog is closed then.
        ServerStandIn.await(() -> !progress.isShowing());
        // The activity stays open, so the checked option is kept for another try.
        assertFalse(activity.isFinishing());
        controller.destroy();
    }
}
