package com.pelsatra.reader.bookstore.view;

import android.app.Activity;
import android.content.Context;

import com.pelsatra.reader.bookstore.adapter.Book1x4Adapter;
import com.pelsatra.reader.entity.FullRec;

/**
 * Block of show type 8: a title row over one row of four books, as the store shows it.
 */
public class RecView_7 extends SectionBlock {

    public RecView_7(Context context) {
        super(context);
    }

    @Override
    public RecommendBlock bind(Activity activity, FullRec data, int iconColor) {
        return show(data, new Book1x4Adapter(activity, data, iconColor));
    }
}
