/*
 * Places one AdView supplied from outside as a single full-width row in a vlayout DelegateAdapter
 * list. The constructor's AdView becomes the holder's itemView as it is, without inflation.
 * Binding does nothing, so what the row shows is left entirely to the AdView.
 */
package com.pelsatra.reader.bookstore.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.fenbetec.ad.AdView;

public class AdAdapter extends DelegateAdapter.Adapter<AdAdapter.AdViewHolder> {

    private AdView adView;

    public AdAdapter(AdView adView) {
        this.adView = adView;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @NonNull
    @Override
    public AdViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Width fills the parent and height wraps the ad's content. These params are set on the
        // same view each time a holder is created.
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AdViewHolder(adView);
    }

    @Override
    public void onBindViewHolder(@NonNull AdViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
