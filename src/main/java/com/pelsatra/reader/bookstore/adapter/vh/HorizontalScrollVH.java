/*
 * Hosts a horizontally scrolling strip of recommended books inside an inner RecyclerView.
 * setRecommends copies the items into the holder's list and refreshes the private ChildAdapter,
 * which reads that list for both its count and each card. Each bind sets the card's edge margins
 * by position, then loads the cover, sets the title and attaches a click that opens the
 * recommendation.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsatra.reader.R;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HorizontalScrollVH extends RecyclerView.ViewHolder {

    private Context context;
    @BindView(R.id.RecyclerView) public RecyclerView recyclerView;
    private ChildAdapter adapter;
    /**
     * Filled by setRecommends and read by ChildAdapter; it stays empty until setRecommends runs,
     * so the strip shows nothing before that.
     */
    private List<Recommend> recommends = new ArrayList<>();

    public HorizontalScrollVH(Context context, ViewGroup parent) {
        this(context, LayoutInflater.from(context).inflate(R.layout.layout_book_store_rec_recyclerview, parent, false));
    }

    private HorizontalScrollVH(Context context, @NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter = new ChildAdapter());
    }

    /**
     * Clears before adding, so a reused outer holder never keeps earlier items;
     * notifyDataSetChanged then rebinds every card, which also recomputes the first and last
     * margins.
     */
    public void setRecommends(List<Recommend> recommends) {
        this.recommends.clear();
        this.recommends.addAll(recommends);
        adapter.notifyDataSetChanged();
    }

    private class ChildAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return recommends.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createChildViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindChildViewHolder((HorizontalScrollChildVH) holder, position);
        }

        @NonNull
        public HorizontalScrollChildVH createChildViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new HorizontalScrollChildVH(context, parent);
        }

        public void bindChildViewHolder(@NonNull HorizontalScrollChildVH childVH, int index) {
            // Uses the holder's adapter position and ignores the index argument; the same value
            // drives both the margins and the item lookup.
            int position = childVH.getAdapterPosition();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) childVH.shadow.getLayoutParams();
            // The first card gets a 15dp outer margin and the others 7.5dp, so neighbours sit 15dp
            // apart. With 3 cards the left margins are 15, 7.5 and 7.5 and the right margins are
            // 7.5, 7.5 and 15; a single card gets 15 on both sides.
            layoutParams.leftMargin = position == 0 ? DensityUtil.dpToPx(15.0f) : DensityUtil.dpToPx(7.5f);
            layoutParams.rightMargin = position == getItemCount() - 1 ? DensityUtil.dpToPx(15.0f) : DensityUtil.dpToPx(7.5f);
            // Margins are written on every bind because a recycled card may still carry the edge
            // margin from its earlier position.
            childVH.shadow.setLayoutParams(layoutParams);

            Recommend recommend = recommends.get(position);
            ImageLoader.loadUrlWithPlaceholder(context, recommend.coverUrl, R.drawable.default_cover, childVH.cover);
            childVH.title.setText(recommend.keyword);
            // The listener is replaced on each bind, so a click opens the recommendation the card
            // now shows.
            childVH.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Recommend.openRecommend(context, recommend);
                }
            });
        }

    }

}
