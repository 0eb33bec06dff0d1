package com.pelsatra.reader.bookstore.view;

import android.app.Activity;
import android.content.Context;

import com.pelsatra.reader.bookstore.adapter.MixedHorizontalScrollAdapter;
import com.pelsatra.reader.entity.FullRec;

/**
 * Block of show type 11: a title row over a sideways-scrolling row of mixed cards, as the store
 * shows it.
 */
public class RecView_9 extends SectionBlock {

    public RecView_9(Context context) {
        super(context);
    }

    @Override
    public RecommendBlock bind(Activity activity, FullRec data, int iconColor) {
        return show(data, new MixedHorizontalScrollAdapter(activity, data, iconColor));
    }
}
