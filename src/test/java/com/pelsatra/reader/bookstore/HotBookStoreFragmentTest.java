/*
 * Opens HotBookStoreFragment with a local AppServer and checks its first page of 24 rows, then
 * pulls up through ServerStandIn.loadMore for page 2, which brings the list to 38 rows. It then
 * lays the whole list out in a very tall frame so every row has a view holder, and checks the set
 * of holder kinds. Next it scrolls to each of the two ad slots in turn and waits for the ad
 * manager to fill it. Finally it follows a block's 更多 link into MoreRecActivity.
 */
package com.pelsatra.reader.bookstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetec.ad.AdManagerTest;
import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;
import com.pelsatra.reader.bookstore.adapter.vh.TitleVH;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HotBookStoreFragmentTest {

    @Test
    public void theHotPageShowsEveryBlockKindLoadsTheNextPageAndListsABlocksMore() throws Exception {
        AppServer server = ServerStandIn.start();
        try {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            HotBookStoreFragment fragment = new HotBookStoreFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            final RecyclerView list = fragment.getView().findViewById(R.id.RecyclerView);
            ServerStandIn.await(() -> list.getAdapter().getItemCount() > 0);
            ShadowLooper.idleMainLooper();
            // page 1: the banner, the top ad, 热门推荐 (3 of 6), 新书速递, 猜你喜欢 (4 of 6) and 完本精选, with dividers
            assertEquals(24, list.getAdapter().getItemCount());
            List<String> texts = texts(list);
            assertTrue(texts.toString(), texts.contains("热门推荐") && texts.contains("星河剑歌") && texts.contains("更多"));

            final SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.RefreshLayout);
            // loadMore returns false if the pull started no load, so asserting true shows page 2
            // was both asked for and received.
            assertTrue(ServerStandIn.loadMore(refresh));
            // page 2 adds the bottom ad, 人气榜单, 大家都在读, 封面推荐 and 书与分类, one row each under a title
            assertEquals(38, list.getAdapter().getItemCount());
            // laid out whole, the list holds a view holder of each kind, the ad slots 6 and 7 each its own
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
            // A 1080 by 100000 frame lets layout bind all 38 rows, so the loop below sees every
            // holder in one pass.
            list.layout(0, 0, 1080, 100000);
            List<String> holders = new ArrayList<>();
            final List<View> ads = new ArrayList<>();
            List<Integer> adPositions = new ArrayList<>();
            TitleVH more = null;
            // Walks the laid-out children, noting each holder's class name, the item views and
            // adapter positions of ad holders, and the first title holder whose func text is 更多.
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                holders.add(holder.getClass().getSimpleName());
                if (holder.getClass().getSimpleName().equals("AdViewHolder")) {
                    ads.add(holder.itemView);
                    adPositions.add(holder.getAdapterPosition());
                }
                // Only the first matching title is kept, the one reached first from the top of the
                // list.
                if (more == null && holder instanceof TitleVH && "更多".equals(((TitleVH) holder).func.getText().toString())) more = (TitleVH) holder;
            }
            // Two distinct AdViewHolder instances, one for each ad slot.
            assertEquals(2, Collections.frequency(holders, "AdViewHolder"));
            // The TreeSet sorts the names and drops duplicates, so the comparison lists each
            // holder kind once, in alphabetical order.
            assertEquals("[AdViewHolder, BannerVH, Book_2x2_VH, Book_Nx3_VH, Book_Nx4_VH, DividerViewHolder, HorizontalScrollVH, LinearVH,"
                    + " MixedHorizontalScrollVH, OnlyPicture_2x2_VH, TitleVH]", new TreeSet<>(holders).toString());
            // each slot shows its ad at the ad manager's next tick once it is on screen, at the ad's height
            String[] expected = {"广告 602", "广告 703"};
            // For each ad slot: scrolling to its position at offset 0 brings it on screen, and six
            // simulated seconds reach the ad manager's tick. await then lets the fill arrive, and
            // one more second lets the slot settle before its text and height are read.
            for (int i = 0; i < 2; i++) {
                ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(adPositions.get(i), 0);
                ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
                final View ad = ads.get(i);
                ServerStandIn.await(() -> AdManagerTest.placeholderText(ad) != null);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                assertEquals(expected[i], AdManagerTest.placeholderText(ad));
                assertTrue(ad.getHeight() > 0);
            }

            // 热门推荐's "更多" lists all six books
            more.func.performClick();
            // The click's intent is taken from the host and used to build MoreRecActivity
            // directly.
            Intent intent = shadowOf(host).getNextStartedActivity();
            MoreRecActivity moreRec = Robolectric.buildActivity(MoreRecActivity.class, intent).setup().get();
            assertEquals(6, ((RecyclerView) moreRec.findViewById(R.id.RecyclerView)).getAdapter().getItemCount());
        } finally {
            server.stop();
        }
    }

    /**
     * Collects the text of every TextView under view, depth first in child order; a view that is
     * neither a TextView nor a ViewGroup adds nothing.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
