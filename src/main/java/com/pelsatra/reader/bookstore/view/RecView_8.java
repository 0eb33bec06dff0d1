package com.pelsatra.reader.bookstore.view;

import android.app.Activity;
import android.content.Context;

import com.pelsatra.reader.bookstore.adapter.LinearAdapter;
import com.pelsatra.reader.entity.FullRec;

/**
 * Block of show type 2: a title row over a list of books, one a row, as the store shows it.
 */
public class RecView_8 extends SectionBlock {

    public RecView_8(Context context) {
        super(context);
    }

    @Override
    public RecommendBlock bind(Activity activity, FullRec data, int iconColor) {
        return show(data, new LinearAdapter(activity, data, iconColor));
    }
}
