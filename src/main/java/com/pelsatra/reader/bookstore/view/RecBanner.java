package com.pelsatra.reader.bookstore.view;

import android.app.Activity;
import android.content.Context;

import com.pelsatra.reader.bookstore.adapter.BannerAdapter;
import com.pelsatra.reader.entity.FullRec;

/**
 * Block of show type 1: the banner carousel, as the store shows it.
 */
public class RecBanner extends SectionBlock {

    public RecBanner(Context context) {
        super(context);
    }

    @Override
    public RecommendBlock bind(Activity activity, FullRec data, int iconColor) {
        return show(data, new BannerAdapter(activity, data));
    }
}
