/*
 * Supplies one vlayout section of exactly two rows: a title bound from the FullRec and one
 * MixedHorizontalScrollVH row that is handed all of rec.items. The title's button opens
 * MoreRecActivity with the whole FullRec only when rec.extraItems has entries; otherwise its text,
 * icon and listener are cleared.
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
import com.pelsatra.reader.bookstore.adapter.vh.MixedHorizontalScrollVH;
import com.pelsatra.reader.bookstore.adapter.vh.TitleVH;
import com.pelsatra.reader.entity.FullRec;

public class MixedHorizontalScrollAdapter extends DelegateAdapter.Adapter {
    private static final int TYPE_RECOMMEND_TITLE = 1;

    private Context context;
    private FullRec rec;
    private int color;

    public MixedHorizontalScrollAdapter(Context context, FullRec rec, @ColorInt int color) {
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
        // Only position 0 is a title; the default type of every other position selects the mixed
        // scrolling holder.
        if (viewType == TYPE_RECOMMEND_TITLE) {
            return new TitleVH(context, parent);
        }
        return new MixedHorizontalScrollVH(context, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleVH) {
            TitleVH vh = (TitleVH) holder;
            vh.icon.setImageColor(color);
            vh.title.setText(rec.title);
            // Null by default so the else branch also removes a listener left on a recycled title
            // holder.
            View.OnClickListener onClickListener = null;
            if (!rec.extraItems.isEmpty()) {
                // A non-empty extraItems gives the button the label and common_more icon.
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
            MixedHorizontalScrollVH vh = (MixedHorizontalScrollVH) holder;
            // All entries go to one holder, so their number never changes this adapter's row
            // count.
            vh.setItems(rec.items);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (0 == position) return TYPE_RECOMMEND_TITLE;
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Fixed at two rows regardless of how many entries rec.items holds, even none.
        return 2;
    }
}
