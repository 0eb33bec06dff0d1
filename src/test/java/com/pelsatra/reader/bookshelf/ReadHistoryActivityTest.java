/*
 * Drives ReadHistoryActivity against a local AppServer. A fresh guest logs in by device, two
 * chapters are read on the server, and the screen must list both newest first and store them
 * locally through BookShelfHelper. Clearing with the server unreachable keeps the local records;
 * clearing once it is back removes them and leaves one placeholder row. The finally block destroys
 * the screen, resets the user to a guest and stops the server, so later tests in the process start
 * from the same state.
 */
package com.pelsatra.reader.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.bookshelf.store.BookShelfHelper;
import com.pelsatra.reader.entity.UserManager;
import com.pelsatra.reader.view.TitleBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ReadHistoryActivityTest {

    /**
     * Requests one chapter (wid, cid) through the given path, which puts the work into the user's
     * server history, as the list below shows; blockingFirst waits for the reply.
     */
    private static void read(int wid, int cid) throws Exception {
        String path = "/index/consume/pay_single_cont";
        String data = new JSONObject().put("wid", wid).put("cid", cid).toString();
        ApiClient.getInstance().request(path, ApiClient.buildParams(path, data)).blockingFirst();
    }

    /** Taps the title bar's clear, confirms, and waits for the request to end. */
    private static void clear(TitleBar titleBar) throws Exception {
        // The title bar's right text is the clear action. After it is tapped, the latest dialog is
        // the confirmation; after yes, the latest dialog is the loading one.
        titleBar.getRightTextView().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        final Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog hiding means the request has ended, whether it succeeded or failed.
        ServerStandIn.await(() -> !loading.isShowing());
    }

    @Test
    public void theHistoryListsTheServersRecordsAndClears() throws Exception {
        AppServer server = ServerStandIn.start();
        ActivityController<ReadHistoryActivity> controller = null;
        final UserManager user = UserManager.getInstance();
        // a fresh guest with no local records, whatever tests ran before in this process
        user.userId = 0;
        BookShelfHelper.clearBooks();
        try {
            // loginDevice completes asynchronously, so the test waits until a user id has been
            // assigned.
            user.loginDevice(true);
            ServerStandIn.await(() -> user.userId > 0);
            read(1001, 100102);
            read(1003, 100301);

            controller = Robolectric.buildActivity(ReadHistoryActivity.class).setup();
            ReadHistoryActivity activity = controller.get();
            final RecyclerView list = activity.findViewById(R.id.RecyclerView);
            // Waits for both the list and the local copy of 1001, because they arrive separately.
            ServerStandIn.await(() -> list.getAdapter().getItemCount() == 2 && BookShelfHelper.getBook(1001) != null);
            ShadowLooper.idleMainLooper();
            // newest first, with the chapter reached
            assertEquals("荒原旅人", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
            // Row 1 is 1001, read at cid 100102, which the screen shows as 第2章; the same id is
            // stored as lastId below.
            assertEquals("您上次阅读至 第2章", ((TextView) list.getChildAt(1).findViewById(R.id.progress)).getText().toString());
            assertEquals(100102, BookShelfHelper.getBook(1001).lastId);

            // no server: the local records stay
            System.setProperty(ApiClient.BASE_URL_KEY, "http://127.0.0.1:1");
            TitleBar titleBar = activity.findViewById(R.id.titleBar);
            clear(titleBar);
            assertNotNull(BookShelfHelper.getBook(1001));
            assertEquals(2, list.getAdapter().getItemCount());

            // Restoring the server's URL lets the second clear succeed.
            System.setProperty(ApiClient.BASE_URL_KEY, server.getUrl());
            clear(titleBar);
            assertNull(BookShelfHelper.getBook(1001));
            // only the empty placeholder row
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            // the screen ends and the user is a guest again, as in a fresh process
            if (controller != null) controller.destroy();
            user.userId = 0;
            user.nickname = "";
            server.stop();
        }
    }
}
