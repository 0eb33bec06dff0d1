/*
 * Opens ReadEndActivity for a book whose isfinish is 1 and checks the finished text 完结撒花. It then
 * waits until recommendContainer holds one child, added once the server replies. The controller is
 * destroyed and the server stopped at the end of the test.
 */
package com.pelsatra.reader.read;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.entity.Book;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ReadEndActivityTest {

    @Test
    public void theBookEndShowsWhetherItIsFinishedAndRecommendsBooks() throws Exception {
        AppServer server = ServerStandIn.start();
        Book book = new Book();
        book.id = 1001;
        book.title = "星河剑歌";
        book.isfinish = 1;
        ActivityController<ReadEndActivity> controller = Robolectric.buildActivity(ReadEndActivity.class,
                ReadEndActivity.newIntent(RuntimeEnvironment.getApplication(), book)).setup();
        ReadEndActivity activity = controller.get();
        // isfinish is set to 1 before newIntent builds the intent, and this selects the finished
        // text.
        assertEquals("完结撒花", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        ViewGroup container = activity.findViewById(R.id.recommendContainer);
        // The recommendations come from the server, so the single child view is awaited rather
        // than checked at once.
        ServerStandIn.await(() -> container.getChildCount() == 1);
        controller.destroy();
        server.stop();
    }
}
