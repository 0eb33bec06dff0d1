package com.pelsatra.reader.bookstore.view;

import android.app.Activity;
import android.content.Context;

import com.pelsatra.reader.bookstore.adapter.OnePlusBook1x3Adapter;
import com.pelsatra.reader.entity.FullRec;

/**
 * Block of show type 5: a title row, one book in a full row and three in a grid, as the store shows
 * it.
 */
public class RecView_2 extends SectionBlock {

    public RecView_2(Context context) {
        super(context);
    }

    @Override
    public RecommendBlock bind(Activity activity, FullRec data, int iconColor) {
        return show(data, new OnePlusBook1x3Adapter(activity, data, iconColor));
    }
}
