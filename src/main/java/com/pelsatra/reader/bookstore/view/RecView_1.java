package com.pelsatra.reader.bookstore.view;

import android.app.Activity;
import android.content.Context;

import com.pelsatra.reader.bookstore.adapter.Book2x3Adapter;
import com.pelsatra.reader.entity.FullRec;

/**
 * Block of show type 4: a title row over a 2x3 grid of books, as the store shows it.
 */
public class RecView_1 extends SectionBlock {

    public RecView_1(Context context) {
        super(context);
    }

    @Override
    public RecommendBlock bind(Activity activity, FullRec data, int iconColor) {
        return show(data, new Book2x3Adapter(activity, data, iconColor));
    }
}
