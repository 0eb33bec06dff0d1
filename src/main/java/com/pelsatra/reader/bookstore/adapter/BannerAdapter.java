/*
 * Puts one banner row, inflated from layout_book_store_rec_banner, into a vlayout list and feeds
 * it the FullRec given at construction. getItemCount is fixed at 1 and SingleLayoutHelper lays out
 * that one row, so there is no position arithmetic. Each bind passes the same FullRec to the
 * holder's viewPager.
 */
package com.pelsatra.reader.bookstore.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.pelsatra.reader.R;
import com.pelsatra.reader.bookstore.adapter.vh.BannerVH;
import com.pelsatra.reader.entity.FullRec;

public class BannerAdapter extends DelegateAdapter.Adapter<BannerVH> {
    private Context context;
    private FullRec fullRec;

    public BannerAdapter(Context context, FullRec fullRec) {
        this.context = context;
        this.fullRec = fullRec;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @NonNull
    @Override
    public BannerVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BannerVH(LayoutInflater.from(context).inflate(R.layout.layout_book_store_rec_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BannerVH viewHolder, int position) {
        // Runs on every rebind, for example after the row scrolls back into view, so the pager
        // receives the whole FullRec again rather than a slice for one position.
        viewHolder.viewPager.setData(fullRec);
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
