/*
 * Supplies one vlayout section with a title row followed by one LinearVH row per entry of
 * rec.items, so the row count follows the list size. Book entries take cover, title, desc, author,
 * an optional sort tag and an isfinish-dependent badge from recommend.book. Other entries use the
 * Recommend's own cover, keyword and subtitle and hide the info block. addRecommends appends to
 * the shared rec.items and reports only the new tail rows, so the section grows without rebinding
 * its existing rows.
 */
package com.pelsatra.reader.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.pelsatra.reader.R;
import com.pelsatra.reader.bookstore.MoreRecActivity;
import com.pelsatra.reader.bookstore.adapter.vh.LinearVH;
import com.pelsatra.reader.bookstore.adapter.vh.TitleVH;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.util.ImageLoader;

import java.util.List;

/**
 * Section adapter that lists rec.items one per row under a title row.
 */
public class LinearAdapter extends DelegateAdapter.Adapter {
    private static final int TYPE_RECOMMEND_TITLE = 1;

    private Context context;
    private FullRec rec;
    private int color;

    public LinearAdapter(Context context, FullRec rec, @ColorInt int color) {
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
        if (viewType == TYPE_RECOMMEND_TITLE) {
            return new TitleVH(context, parent);
        }
        return new LinearVH(context, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // position counts from this section's title row, wherever the section now starts in the
        // combined list.
        final int adapterPosition = position;
        if (holder instanceof TitleVH) {
            TitleVH vh = (TitleVH) holder;
            vh.icon.setImageColor(color);
            vh.title.setText(rec.title);
            View.OnClickListener onClickListener = null;
            // The label and common_more icon appear only when extraItems has entries; otherwise
            // text and drawables are cleared so a recycled holder shows no button content.
            if (!rec.extraItems.isEmpty()) {
                vh.func.setText("更多");
                vh.func.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_more, 0);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(MoreRecActivity.newIntent(context, rec).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                };
            } else {
                vh.func.setText("");
                vh.func.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            vh.func.setOnClickListener(onClickListener);
        } else {
            LinearVH vh = (LinearVH) holder;
            // Skip the title row: position 2 maps to rec.items index 1.
            final Recommend recommend = rec.items.get(adapterPosition - 1);
            // Book entries read their texts and cover from recommend.book, while every other type
            // uses the Recommend's own fields.
            if (recommend.type == Recommend.TYPE_BOOK) {
                ImageLoader.loadUrlWithPlaceholder(context, recommend.book.cover, R.drawable.default_cover, vh.cover);
                vh.title.setText(recommend.book.title);
                vh.desc.setText(recommend.book.desc);

                // Set back to VISIBLE on each book bind, because a recycled holder may have been
                // made INVISIBLE by a non-book entry.
                vh.info.setVisibility(View.VISIBLE);
                vh.author.setText(recommend.book.author);

                // An empty or null sort hides the tag with GONE, so it takes no space in the row.
                if (TextUtils.isEmpty(recommend.book.sort)) {
                    vh.sort.setVisibility(View.GONE);
                } else {
                    vh.sort.setVisibility(View.VISIBLE);
                    vh.sort.setText(recommend.book.sort);
                }
                // An isfinish of 1 picks one badge color and any other value the other; the same
                // color goes to stroke and text in normal and pressed states.
                int color;
                if (recommend.book.isfinish == 1) {
                    vh.finish.setText("已完结");
                    color = 0xFFA1CD5D;
                } else {
                    vh.finish.setText("连载中");
                    color = 0xFFFD7E23;
                }
                vh.finish.getDelegate()
                        .setStrokeColor(color)
                        .setPressedStrokeColor(color)
                        .setTextColor(color)
                        .setPressedTextColor(color)
                        .updateBackground();
            } else {
                ImageLoader.loadUrlWithPlaceholder(context, recommend.coverUrl, R.drawable.default_cover, vh.cover);
                vh.title.setText(recommend.keyword);
                vh.desc.setText(recommend.subtitle);
                // INVISIBLE rather than GONE keeps the space the info block takes.
                vh.info.setVisibility(View.INVISIBLE);
            }
            // A new listener on each bind captures this row's recommend, so a recycled holder
            // opens the entry it now shows.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Recommend.openRecommend(context, recommend);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One title row plus one per item; an empty list still yields the title row.
        return rec.items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (0 == position) return TYPE_RECOMMEND_TITLE;
        return super.getItemViewType(position);
    }

    public void addRecommends(List<Recommend> recommends) {
        rec.items.addAll(recommends);
        // The list is grown first so getItemCount already includes the new rows. Example: 5 items
        // plus 3 added gives 9 rows, so the range starts at 9 - 3 = 6 and covers rows 6 to 8,
        // after the title at 0 and old items at 1 to 5.
        notifyItemRangeInserted(getItemCount() - recommends.size(), recommends.size());
    }
}
