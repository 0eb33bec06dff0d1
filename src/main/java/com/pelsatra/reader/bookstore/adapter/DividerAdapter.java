/*
 * Inserts one fixed gap row between vlayout sections. The row is a FrameLayout built in code with
 * a solid background color and a height taken from DensityUtil.dpToPx(5.0F). getItemCount is fixed
 * at 1, and binding does nothing because the row shows no data.
 */
package com.pelsatra.reader.bookstore.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.pelsatra.reader.util.DensityUtil;

public class DividerAdapter extends DelegateAdapter.Adapter<DividerAdapter.DividerViewHolder> {
    private Context context;

    public DividerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new SingleLayoutHelper();
    }

    @NonNull
    @Override
    public DividerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Built in code rather than inflated, so the color and height set below are the row's
        // whole appearance.
        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(0xfff8f8f8);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(5.0F)));
        return new DividerViewHolder(layout);
    }

    /**
     * Nothing to bind: the row's look is fixed when the holder is created, so recycling needs no
     * reset.
     */
    @Override
    public void onBindViewHolder(@NonNull DividerViewHolder viewHolder, int i) {
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
