package com.pelsatra.reader.rank.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
public class ParentConditionAdapterTest {

    private static ConditionItem item(int id, String name) {
        ConditionItem item = new ConditionItem();
        item.id = id;
        item.name = name;
        return item;
    }

    @Test
    public void tappingAnOptionSelectsItsIdInTheGroup() {
        ConditionGroup group = new ConditionGroup();
        group.key = "is_finish";
        group.title = "状态";
        group.type = -1;
        group.items.add(item(-1, "不限"));
        group.items.add(item(0, "连载中"));
        group.items.add(item(1, "已完结"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ParentConditionAdapter(activity, Collections.singletonList(group)));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView options = list.getChildAt(0).findViewById(R.id.RecyclerView);
        assertEquals("状态", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertTrue(((CheckBox) options.getChildAt(0).findViewById(R.id.checkBox)).isChecked());

        options.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, group.type);
        assertFalse(((CheckBox) options.getChildAt(0).findViewById(R.id.checkBox)).isChecked());
        assertTrue(((CheckBox) options.getChildAt(2).findViewById(R.id.checkBox)).isChecked());
    }
}
