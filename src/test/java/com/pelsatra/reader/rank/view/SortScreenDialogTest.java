package com.pelsatra.reader.rank.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.rank.entity.ConditionGroup;
import com.pelsatra.reader.rank.entity.ConditionItem;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SortScreenDialogTest {

    private static ConditionItem item(int id, String name) {
        ConditionItem item = new ConditionItem();
        item.id = id;
        item.name = name;
        return item;
    }

    @Test
    public void choosingAnOptionAndConfirmingSelectsItsIdInTheGroup() {
        ConditionGroup group = new ConditionGroup();
        group.key = "is_finish";
        group.title = "状态";
        group.type = -1;
        group.items.add(item(-1, "不限"));
        group.items.add(item(0, "连载中"));
        group.items.add(item(1, "已完结"));
        final int[] confirmed = {0};

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SortScreenDialog dialog = new SortScreenDialog(activity, 800, Collections.singletonList(group))
                .setConfirmListener(new SortScreenDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmed[0]++;
                    }
                });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        View row = ((RecyclerView) dialog.findViewById(R.id.RecyclerView)).getChildAt(0);
        RecyclerView options = row.findViewById(R.id.RecyclerView);
        assertEquals("状态", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertTrue(((CheckBox) options.getChildAt(0).findViewById(R.id.checkBox)).isChecked());

        options.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) options.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
        assertTrue(((CheckBox) options.getChildAt(2).findViewById(R.id.checkBox)).isChecked());

        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(1, group.type);
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
