/*
 * Hosts a row of recommended books laid out as a four-column grid inside an inner RecyclerView.
 * The outer adapter creates the holder, then calls setRecommends, which copies the items into the
 * holder's own list and refreshes the private ChildAdapter. ChildAdapter reads that shared list
 * for its count and for each cell, creating a Book_Nx4_Child_VH per cell and binding cover, title
 * and a click that opens the recommendation. The list starts empty, so the grid shows nothing
 * until setRecommends runs.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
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

public class Book_Nx4_VH extends RecyclerView.ViewHolder {

    private Context context;
    @BindView(R.id.RecyclerView) public RecyclerView recyclerView;
    private ChildAdapter adapter;
    /**
     * Owned by this holder and read by ChildAdapter; capacity 4 matches one full grid row, though
     * more items simply wrap onto extra rows.
     */
    private List<Recommend> recommends = new ArrayList<>(4);

    public Book_Nx4_VH(Context context, ViewGroup parent) {
        this(context, LayoutInflater.from(context).inflate(R.layout.layout_book_store_rec_recyclerview, parent, false));
    }

    private Book_Nx4_VH(Context context, @NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        recyclerView.setPadding(DensityUtil.dpToPx(7.5f), 0, DensityUtil.dpToPx(7.5f), 0);
        // Four columns: with 6 items the grid shows one row of 4 and a second row of 2.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter = new ChildAdapter());
    }

    /**
     * Replaces rather than appends, so a recycled outer holder drops its earlier items; the
     * caller's list is copied, so later changes to it are not seen until the next call.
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
            bindChildViewHolder((Book_Nx4_Child_VH) holder, position);
        }

        @NonNull
        public Book_Nx4_Child_VH createChildViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Book_Nx4_Child_VH(context, parent);
        }

        public void bindChildViewHolder(@NonNull Book_Nx4_Child_VH holder, int position) {
            // The index comes from the holder's adapter position, not from the position argument.
            int index = holder.getAdapterPosition();
            Recommend recommend = recommends.get(index);
            ImageLoader.loadUrlWithPlaceholder(context, recommend.coverUrl, R.drawable.default_cover, holder.cover);
            holder.title.setText(recommend.keyword);
            // A new listener is set on every bind, so a recycled cell opens the item it now shows,
            // not the one it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Recommend.openRecommend(context, recommend);
                }
            });
        }

    }

}
