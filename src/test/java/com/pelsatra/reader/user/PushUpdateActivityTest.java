package com.pelsatra.reader.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PushUpdateActivityTest {

    /** The rows drawn, each as its check state: 1 checked, 0 not; the buttons as enabled (+) or not (-). */
    private static String shown(PushUpdateActivity push) {
        // lets the list lay out again and ButterKnife take clicks again
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = push.findViewById(R.id.recyclerView);
        StringBuilder rows = new StringBuilder();
        // getChildCount counts only rows laid out, so the string has one digit per drawn row.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox)).isChecked() ? 1 : 0);
        }
        // For example, "01000 ++" is five rows with the second checked and both buttons enabled.
        return rows + " " + (push.findViewById(R.id.openAll).isEnabled() ? "+" : "-") + (push.findViewById(R.id.closeAll).isEnabled() ? "+" : "-");
    }

    @Test
    public void theListDrawsItsRowsAndTheTwoButtonsCheckAndUncheckThemAll() throws Exception {
        // the screen asks the server for its ad plan
        AppServer server = ServerStandIn.start();
        try {
            PushUpdateActivity push = Robolectric.buildActivity(PushUpdateActivity.class).setup().get();
            // At start no row is checked, yet both buttons are enabled.
            assertEquals("00000 ++", shown(push));

            push.findViewById(R.id.openAll).performClick();
            // With every row on, openAll is disabled and closeAll is enabled.
            assertEquals("11111 -+", shown(push));

            push.findViewById(R.id.closeAll).performClick();
            assertEquals("00000 +-", shown(push));

            // a tap on a row turns its push on, a second tap off again
            RecyclerView list = push.findViewById(R.id.recyclerView);
            list.getChildAt(1).performClick();
            // With some rows on and some off, both buttons are enabled.
            assertEquals("01000 ++", shown(push));
            list.getChildAt(1).performClick();
            // Turning the last row off gives the all-off state, where closeAll is disabled, unlike
            // at start.
            assertEquals("00000 +-", shown(push));
        } finally {
            // Stopped even when an assertion fails.
            server.stop();
        }
    }
}
