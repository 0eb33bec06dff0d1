package com.pelsatra.reader.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HotBookStoreFragmentTest {

    @Test
    public void theHotPageShowsTheServersBlocksAndLoadsTheNextPage() throws Exception {
        AppServer server = ServerStandIn.start();
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            HotBookStoreFragment fragment = new HotBookStoreFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            final RecyclerView list = fragment.getView().findViewById(R.id.RecyclerView);
            ServerStandIn.await(() -> list.getAdapter().getItemCount() > 0);
            ShadowLooper.idleMainLooper();
            // the banner; 玄幻 with its two books and a divider; 都市 with its book and a divider
            assertEquals(8, list.getAdapter().getItemCount());
            List<String> texts = texts(list);
            assertTrue(texts.toString(), texts.contains("玄幻") && texts.contains("星河剑歌") && texts.contains("都市修仙录"));

            final SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.RefreshLayout);
            long now = SystemClock.uptimeMillis();
            refresh.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 500, 0));
            refresh.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
            assertEquals(RefreshState.Loading, refresh.getState());
            ServerStandIn.await(() -> refresh.getState() == RefreshState.None);
            // page 2 adds 言情 (4 rows), 古言 (3) and the one-plus-three block 完本 (5)
            assertEquals(20, list.getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
