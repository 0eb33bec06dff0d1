package com.pelsatra.reader.search.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.entity.SearchWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchFlowAdapterTest {

    public static class Receiver {
        final List<Message> messages = new ArrayList<>();

        @Subscribe
        public void onEventBus(Message message) {
            messages.add(Message.obtain(message));
        }
    }

    @Test
    public void tappingAHistoryWordPostsItAsASearch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchWord word = new SearchWord();
        word.keyword = "剑";
        View chip = new SearchFlowAdapter(activity, Collections.singletonList(word)).getView(new FrameLayout(activity), 0);
        assertEquals("剑", ((TextView) chip.findViewById(R.id.textView)).getText().toString());

        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        try {
            chip.performClick();
        } finally {
            EventBus.getDefault().unregister(receiver);
        }
        assertEquals(1, receiver.messages.size());
        assertEquals(2147483638, receiver.messages.get(0).what);
        assertSame(word, receiver.messages.get(0).obj);
    }
}
