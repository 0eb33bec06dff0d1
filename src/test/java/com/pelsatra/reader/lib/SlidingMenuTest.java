/*
 * Builds a SlidingFragmentActivity subclass with a FrameLayout as its content and a plain View
 * behind it, then toggles its SlidingMenu open and closed. Listeners record the open, opened and
 * closed callbacks in order, and the scroll listener records each positionOffset. The main looper
 * is advanced 500 ms after each toggle so the slide can finish. The last offset is negative once
 * open and exactly 0 once closed.
 */
package com.pelsatra.reader.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.pelsatra.reader.R;
import com.pelsatra.reader.lib.app.SlidingFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    /**
     * Public and static so Robolectric can create it by class. The theme is set before
     * super.onCreate, and setBehindContentView supplies the view shown behind the content.
     */
    public static class MenuActivity extends SlidingFragmentActivity {
        View content;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            content = new FrameLayout(this);
            setContentView(content);
            setBehindContentView(new View(this));
        }
    }

    @Test
    public void toggleOpensThenClosesTheMenu() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        SlidingMenu menu = activity.getSlidingMenu();
        final List<String> events = new ArrayList<>();
        final List<Float> offsets = new ArrayList<>();
        // A fixed behind width of 400 px gives the menu a set distance to slide.
        menu.setBehindWidth(400);
        menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                events.add("open");
            }
        });
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                events.add("opened");
            }
        });
        menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                events.add("closed");
            }
        });
        menu.setStartScrollListener(new SlidingMenu.OnScrollListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int offsetPixels, boolean leftEdge) {
                offsets.add(positionOffset);
            }
        });
        // The view passed to setContentView becomes the menu's content view.
        assertSame(activity.content, menu.getContent());

        menu.toggle();
        // idleFor advances the main looper's clock by 500 ms, running the queued frames due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(menu.isMenuShowing());
        // Opening fires onOpen then onOpened, and the last offset reported while opening is
        // negative.
        assertEquals("[open, opened]", events.toString());
        assertTrue(offsets.get(offsets.size() - 1) < 0);

        menu.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(menu.isMenuShowing());
        // Closing adds only "closed", and the offset settles at exactly 0.
        assertEquals("[open, opened, closed]", events.toString());
        assertEquals(0f, offsets.get(offsets.size() - 1), 0f);
    }
}
