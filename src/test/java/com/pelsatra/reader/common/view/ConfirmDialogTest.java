/*
 * Shows ConfirmDialog over a bare Activity and checks three things: the message lands in
 * R.id.message, a tap on R.id.yes calls the supplied listener once, and the dialog is then
 * dismissed. ShadowDialog.getLatestDialog finds the dialog, since showConfirm's result is not
 * used.
 */
package com.pelsatra.reader.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.pelsatra.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {

    @Test
    public void yesRunsTheListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An AtomicInteger gives the anonymous listener a counter it can change, since a captured
        // local must be effectively final.
        final AtomicInteger yes = new AtomicInteger();
        ConfirmDialog.showConfirm(activity, "确定清空阅读记录？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yes.incrementAndGet();
            }
        });

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定清空阅读记录？", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();

        assertEquals(1, yes.get());
        assertFalse(dialog.isShowing());
    }
}
