/*
 * A holder that shows a row of Recommend cards in a nested horizontal RecyclerView. setItems
 * copies a list into the holder's own items list, and the inner HorizontalChildAdapter reads that
 * list for both its count and its binding. Each bind sets edge-dependent margins, loads the cover,
 * fills in the text and tags, and attaches a click listener that opens the recommendation. The
 * context given at creation is shared by the inner adapter for inflating, loading images and
 * opening items.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsatra.reader.R;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.entity.Recommend;

import java.util.ArrayList;
import java.util.List;

public class MixedHorizontalScrollVH extends RecyclerView.ViewHolder {
    /**
     * Kept so that the inner adapter can inflate children, load images and open items with it.
     */
    private Context context;

    @BindView(R.id.RecyclerView)
    public RecyclerView recyclerView;

    /**
     * The inner adapter reads this list; setItems only changes its contents, never the reference.
     */
    private List<Recommend> items = new ArrayList<>();
    private HorizontalChildAdapter adapter;

    /**
     * Binding comes first so that recyclerView is non-null before the layout manager and adapter
     * are set.
     */
    private MixedHorizontalScrollVH(Context context, @NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;

        // A horizontal, non-reversed linear layout scrolls the cards sideways.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter = new HorizontalChildAdapter());
    }

    public MixedHorizontalScrollVH(Context context, ViewGroup parent) {
        this(context, LayoutInflater.from(context).inflate(R.layout.layout_book_store_rec_recyclerview, parent, false));
    }

    /**
     * Copies the items rather than keeping the caller's list, so later changes by the caller stay
     * hidden until the next call. A null list makes addAll throw; an empty one leaves the row with
     * no cards.
     */
    public void setItems(List<Recommend> items) {
        this.items.clear();
        this.items.addAll(items);
        // Rebinds every child, so the first and last edge margins are computed again for the new
        // size.
        adapter.notifyDataSetChanged();
    }

    /**
     * This is a raw adapter, so holders come back as RecyclerView.ViewHolder and are cast to the
     * child type when bound.
     */
    private class HorizontalChildAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindChildViewHolder((MixedHorizontalScrollChildVH) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createChildViewHolder(parent, viewType);
        }

        @NonNull
        public MixedHorizontalScrollChildVH createChildViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MixedHorizontalScrollChildVH(context, parent);
        }

        public void bindChildViewHolder(@NonNull MixedHorizontalScrollChildVH vh, int position) {
            // The holder's own adapter position is used in place of the position argument, both
            // for the margins and for indexing items.
            int position1 = vh.getAdapterPosition();

            ViewGroup.MarginLayoutParams strokeLayoutParams = (ViewGroup.MarginLayoutParams) vh.stroke.getLayoutParams();
            // The first card gets a 30 dp left margin on its stroke and every other card gets 22.5
            // dp.
            strokeLayoutParams.leftMargin = DensityUtil.dpToPx(position1 == 0 ? 30 : 22.5f);
            // The last card gets a 15 dp right margin and the rest get 7.5 dp. For three items,
            // card 0 gets left 30 and right 7.5, and card 2 gets left 22.5 and right 15. A single
            // item gets both 30 and 15.
            strokeLayoutParams.rightMargin = position1 == getItemCount() - 1 ? DensityUtil.dpToPx(15) : DensityUtil.dpToPx(7.5f);
            vh.stroke.setLayoutParams(strokeLayoutParams);

            ViewGroup.MarginLayoutParams shadowLayoutParams = (ViewGroup.MarginLayoutParams) vh.shadow.getLayoutParams();
            // The shadow's left margin is always 15 dp less than the stroke's: 15 against 30 on
            // the first card, and 7.5 against 22.5 on the others.
            shadowLayoutParams.leftMargin = position1 == 0 ? DensityUtil.dpToPx(15) : DensityUtil.dpToPx(7.5f);
            vh.shadow.setLayoutParams(shadowLayoutParams);

            Recommend recommend = items.get(position1);
            ImageLoader.loadUrlWithPlaceholder(context, recommend.coverUrl, R.drawable.default_cover, vh.cover);
            vh.title.setText(recommend.keyword);
            vh.desc.setText(recommend.subtitle);

            int tintColor;
            // Only book recommendations show the tags. The sort tag is hidden with GONE when the
            // book's sort is empty.
            if (recommend.type == Recommend.TYPE_BOOK) {
                vh.finish.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(recommend.book.sort)) {
                    vh.sort.setVisibility(View.GONE);
                } else {
                    vh.sort.setVisibility(View.VISIBLE);
                    vh.sort.setText(recommend.book.sort);
                }
                // An isfinish of 1 selects the first label and tint; every other value, 0
                // included, selects the second.
                if (recommend.book.isfinish == 1) {
                    tintColor = 0xffa1cd5d;
                    vh.finish.setText("已完结");
                } else {
                    tintColor = 0xfffd7e23;
                    vh.finish.setText("连载中");
                }
                // Stroke and text take the same tint whether pressed or not, so pressing does not
                // change the tag's colour. updateBackground applies the setters above.
                vh.finish.getDelegate()
                        .setStrokeColor(tintColor)
                        .setPressedStrokeColor(tintColor)
                        .setTextColor(tintColor)
                        .setPressedTextColor(tintColor)
                        .updateBackground();

            } else {
                // A non-book hides both tags with INVISIBLE, so their space is kept. Both tags are
                // set in every branch because recycled holders would otherwise keep the state of a
                // book bound earlier.
                vh.sort.setVisibility(View.INVISIBLE);
                vh.finish.setVisibility(View.INVISIBLE);
            }

            // A new listener is made on each bind, so it captures the Recommend of this bind and
            // not that of an earlier one.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Recommend.openRecommend(context, recommend);
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count comes straight from the copied items, so it matches what setItems last
            // stored.
            return items.size();
        }
    }
}
