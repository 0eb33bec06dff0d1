/*
 * Shows a header row followed by one card per SortInfo. getItemViewType marks position 0 as type
 * 1, the header. Every later position maps to sorts at index position minus one. Header button
 * taps and card taps all go to a single optional HeaderActionListener. Its methods are looked up
 * at click time, so the listener may be set after the rows are bound.
 */
package com.pelsatra.reader.rank.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelsatra.reader.R;
import com.pelsatra.reader.rank.entity.SortInfo;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.DisplayUtils;
import com.pelsatra.reader.util.ImageLoader;

import java.util.List;

public class SortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SortInfo> sorts;
    /**
     * May be null. Every call site checks for null first, so clicks are simply dropped until a
     * listener is set.
     */
    private HeaderActionListener listener;

    public SortAdapter(Context context, List<SortInfo> sorts) {
        this.context = context;
        this.sorts = sorts;
    }

    /**
     * Returns this so the adapter can be built and given its listener in one expression.
     */
    public SortAdapter setListener(HeaderActionListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 only ever comes from position 0. Every other position yields the default type and
        // gets a sort card.
        if (viewType == 1) {
            return new HeaderViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.layout_rank_header, parent, false));
        }
        return new SortViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_sort, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header has no data to bind, because its clicks are wired when its holder is created.
        if (holder instanceof SortViewHolder) {
            SortViewHolder sortViewHolder = (SortViewHolder) holder;
            ViewGroup.LayoutParams params = sortViewHolder.mCardView.getLayoutParams();
            // The card width is 14% of the screen width, for example 151 px on a 1080 px wide
            // screen.
            params.width = (int) (DisplayUtils.getScreenWidth() * 0.14f);
            sortViewHolder.mCardView.setLayoutParams(params);

            // Shift by one for the header row at position 0.
            final int rank = holder.getAdapterPosition() - 1;
            ViewGroup.MarginLayoutParams holderParams = (ViewGroup.MarginLayoutParams)
                    holder.itemView.getLayoutParams();
            // Rows alternate by rank. Even ranks get 12dp left and 0dp right; odd ranks get 7dp
            // left and 12dp right. For example, rank 0 gives 12/0 and rank 1 gives 7/12.
            holderParams.leftMargin = DensityUtil.dpToPx(rank % 2 == 0 ? 12.0f : 7.0f);
            holderParams.rightMargin = DensityUtil.dpToPx(rank % 2 == 0 ? 0.0f : 12.0f);
            holder.itemView.setLayoutParams(holderParams);

            // rank runs from 0 to sorts.size()-1, because getItemCount adds exactly one header
            // row.
            final SortInfo sort = sorts.get(rank);
            ImageLoader.loadUrlWithPlaceholder(context, sort.cover, R.drawable.default_cover, sortViewHolder.mCover);
            sortViewHolder.mTitle.setText(sort.title);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(sort);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The base implementation returns 0, so cards get type 0 and only the header gets 1.
        return position == 0 ? 1 : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so an empty list still shows the header row.
        return sorts.size() + 1;
    }

    /**
     * onItemClick comes from card taps. The other four methods come from the header's update,
     * pursue, finish and collect buttons.
     */
    public interface HeaderActionListener {

        void onItemClick(SortInfo sort);

        void onUpdate();

        void onPursue();

        void onFinish();

        void onCollect();
    }

    public class SortViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.CardView)
        CardView mCardView;
        @BindView(R.id.cover)
        ImageView mCover;
        @BindView(R.id.title)
        TextView mTitle;

        public SortViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Each handler reads listener at click time, so a listener set after the header was bound
         * still receives the click.
         */
        @OnClick(R.id.update)
        public void update() {
            if (listener != null) {
                listener.onUpdate();
            }
        }

        @OnClick(R.id.pursue)
        public void pursue() {
            if (listener != null) {
                listener.onPursue();
            }
        }

        @OnClick(R.id.finish)
        public void finish() {
            if (listener != null) {
                listener.onFinish();
            }
        }

        @OnClick(R.id.collect)
        public void collect() {
            if (listener != null) {
                listener.onCollect();
            }
        }
    }
}
