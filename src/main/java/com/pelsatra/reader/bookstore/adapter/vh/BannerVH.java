/*
 * Holds a banner row for a RecyclerView: the constructor hands the row view to ButterKnife, which
 * stores the bannerView child in viewPager for the adapter to fill.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsatra.reader.R;
import com.pelsatra.reader.view.AutoRollViewPager;

public class BannerVH extends RecyclerView.ViewHolder {

    @BindView(R.id.bannerView) public AutoRollViewPager viewPager;

    public BannerVH(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

}
