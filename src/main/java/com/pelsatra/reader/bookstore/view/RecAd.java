package com.pelsatra.reader.bookstore.view;

import android.app.Activity;
import android.content.Context;

import com.fenbetec.ad.AdView;
import com.pelsatra.reader.bookstore.adapter.AdAdapter;
import com.pelsatra.reader.entity.FullRec;

/**
 * Block for any other show type: the store-feed ad (position 6), as the store shows it in an ad
 * slot.
 */
public class RecAd extends SectionBlock {

    public RecAd(Context context) {
        super(context);
    }

    @Override
    public RecommendBlock bind(Activity activity, FullRec data, int iconColor) {
        return show(data, new AdAdapter(AdView.create(activity, "6")));
    }
}
