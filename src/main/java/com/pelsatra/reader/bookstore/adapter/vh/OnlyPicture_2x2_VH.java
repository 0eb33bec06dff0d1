/*
 * A holder that lays out Recommend pictures in a two-column grid within a nested RecyclerView.
 * setItems copies the given list into items and refreshes the inner GridChildAdapter, which reads
 * that list both to count cells and to bind each one. Every cell loads its cover and opens its
 * recommendation on a click, using the context stored at creation.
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
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.entity.Recommend;

import java.util.ArrayList;
import java.util.List;

public class OnlyPicture_2x2_VH extends RecyclerView.ViewHolder {
    private Context context;

    @BindView(R.id.RecyclerView)
    public RecyclerView recyclerView;

    /**
     * The 4 is only the starting capacity; setItems can store more or fewer items.
     */
    private List<Recommend> items = new ArrayList<>(4);
    private GridChildAdapter adapter;


    private OnlyPicture_2x2_VH(Context context, @NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;


        // Adds 7 dp of horizontal padding on each side and none above or below, which insets the
        // grid from the row's edges.
        recyclerView.setPadding(
                DensityUtil.dpToPx(7),
                0,
                DensityUtil.dpToPx(7),
                0);

        // Two columns fill the rows. Four items make two full rows, and five items make three
        // rows, with the fifth item alone in its row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.setAdapter(adapter = new GridChildAdapter());
    }

    public OnlyPicture_2x2_VH(Context context, ViewGroup parent) {
        this(context, LayoutInflater.from(context).inflate(R.layout.layout_book_store_rec_recyclerview, parent, false));
    }

    /**
     * Copies the caller's items into the holder's own list and rebinds every cell. An empty list
     * shows no cells.
     */
    public void setItems(List<Recommend> items) {
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    private class GridChildAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindChildViewHolder((OnlyPicture_2x2_Child_VH) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createChildViewHolder(parent, viewType);
        }

        @NonNull
        public OnlyPicture_2x2_Child_VH createChildViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OnlyPicture_2x2_Child_VH(context, parent);
        }

        public void bindChildViewHolder(@NonNull OnlyPicture_2x2_Child_VH vh, int position) {
            // The cell is found from the holder's adapter position, not from the position
            // argument.
            int position1 = vh.getAdapterPosition();

            Recommend recommend = items.get(position1);
            // The picture is loaded from the coverUrl field with the default cover as placeholder.
            ImageLoader.loadUrlWithPlaceholder(context, recommend.coverUrl, R.drawable.default_cover, vh.cover);

            // A fresh listener is set on every bind, so a recycled cell opens the item it shows
            // now.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Recommend.openRecommend(context, recommend);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The cell count is the number of stored items, not a fixed four.
            return items.size();
        }


    }
}
