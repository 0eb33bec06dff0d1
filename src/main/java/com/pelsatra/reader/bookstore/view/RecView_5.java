package com.pelsatra.reader.bookstore.view;

import android.app.Activity;
import android.content.Context;

import com.pelsatra.reader.bookstore.adapter.OnlyPicture2x2Adapter;
import com.pelsatra.reader.entity.FullRec;

/**
 * Block of show type 10: a title row over a 2x2 grid of pictures, as the store shows it.
 */
public class RecView_5 extends SectionBlock {

    public RecView_5(Context context) {
        super(context);
    }

    @Override
    public RecommendBlock bind(Activity activity, FullRec data, int iconColor) {
        return show(data, new OnlyPicture2x2Adapter(activity, data, iconColor));
    }
}
