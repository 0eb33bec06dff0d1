/*
 * Supplies one section of a vlayout DelegateAdapter list: a title row bound from the FullRec, and
 * below it a single horizontally scrolling row that receives every entry of rec.items at once. The
 * title's button opens MoreRecActivity with the whole FullRec, but only when rec.extraItems has
 * entries.
 */
package com.pelsatra.reader.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.pelsatra.reader.R;
import com.pelsatra.reader.bookstore.MoreRecActivity;
import com.pelsatra.reader.bookstore.adapter.vh.HorizontalScrollVH;
import com.pelsatra.reader.bookstore.adapter.vh.TitleVH;
import com.pelsatra.reader.entity.FullRec;

public class HorizontalScrollAdapter extends DelegateAdapter.Adapter {
    private static final int TYPE_RECOMMEND_TITLE = 1;

    private Context context;
    private FullRec rec;
    private int color;

    public HorizontalScrollAdapter(Context context, FullRec rec, @ColorInt int color) {
        this.context = context;
        this.rec = rec;
        this.color = color;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only position 0 reports TYPE_RECOMMEND_TITLE; every other position gets the default
        // type, so it falls through to the scrolling holder.
        if (viewType == TYPE_RECOMMEND_TITLE) {
            return new TitleVH(context, parent);
        }
        return new HorizontalScrollVH(context, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleVH) {
            TitleVH vh = (TitleVH) holder;
            vh.icon.setImageColor(color);
            vh.title.setText(rec.title);
            // Starting from null means the else branch clears any listener a recycled title holder
            // still carries.
            View.OnClickListener onClickListener = null;
            if (!rec.extraItems.isEmpty()) {
                vh.func.setText("更多");
                vh.func.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_more, 0);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // FLAG_ACTIVITY_NEW_TASK lets the launch work even when context is not an
                        // Activity.
                        context.startActivity(MoreRecActivity.newIntent(context, rec).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                };
            } else {
                vh.func.setText("");
                vh.func.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            vh.func.setOnClickListener(onClickListener);
        } else {
            HorizontalScrollVH vh = (HorizontalScrollVH) holder;
            // The whole list goes to one holder, so the number of entries never changes this
            // adapter's row count.
            vh.setRecommends(rec.items);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (0 == position) return TYPE_RECOMMEND_TITLE;
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Always two rows, title plus scroller, whatever the size of rec.items, including zero.
        return 2;
    }
}
