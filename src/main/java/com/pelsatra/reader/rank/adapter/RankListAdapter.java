/*
 * Shows a ranked list of books, one row per Book, in list order. Each bind fills the cover, text
 * and badges from the book and marks the top three positions with a medal image. A tap on a row
 * starts the book detail screen for that book.
 */
package com.pelsatra.reader.rank.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.library.radiusview.RadiusTextView;
import com.pelsatra.reader.R;
import com.pelsatra.reader.bookdetail.BookDetailActivity;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.util.ImageLoader;

import java.util.List;

public class RankListAdapter extends RecyclerView.Adapter<RankListAdapter.RankListViewHolder> {
    private Context context;
    private List<Book> books;

    public RankListAdapter(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
    }

    @NonNull
    @Override
    public RankListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RankListViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_rank_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RankListViewHolder holder, int position) {
        // The adapter position doubles as the rank: position 0 is first place.
        int rank = holder.getAdapterPosition();
        final Book book = books.get(rank);
        // The default cover is shown while the book's cover URL loads, or when it cannot be
        // loaded.
        ImageLoader.loadUrlWithPlaceholder(context, book.cover, R.drawable.default_cover, holder.mCover);
        holder.mTitle.setText(book.title);
        holder.mDesc.setText(book.desc);
        holder.mSort.setText(book.sort);
        // The category badge is hidden when book.sort is null or empty, so no blank badge shows.
        holder.mSort.setVisibility(TextUtils.isEmpty(book.sort) ? View.GONE : View.VISIBLE);
        // An isfinish of 0 picks the first label and color, and any other value picks the second.
        holder.mFinish.setText(book.isfinish == 0 ? "连载中" : "已完结");
        // Stroke, pressed stroke, text and pressed text all get the same color. updateBackground
        // must run last so the badge redraws with these values.
        holder.mFinish.getDelegate()
                .setStrokeColor(book.isfinish == 0 ? 0xFFFD7E23 : 0xFFA1CD5D)
                .setPressedStrokeColor(book.isfinish == 0 ? 0xFFFD7E23 : 0xFFA1CD5D)
                .setTextColor(book.isfinish == 0 ? 0xFFFD7E23 : 0xFFA1CD5D)
                .setPressedTextColor(book.isfinish == 0 ? 0xFFFD7E23 : 0xFFA1CD5D)
                .updateBackground();

        // The first three places get a medal image; the rest get none.
        if (rank == 0) {
            ImageLoader.loadResource(context, R.drawable.rank1, holder.mRank);
        } else if (rank == 1) {
            ImageLoader.loadResource(context, R.drawable.rank2, holder.mRank);
        } else if (rank == 2) {
            ImageLoader.loadResource(context, R.drawable.rank3, holder.mRank);
        } else {
            // Clearing is required because a recycled holder may still show a medal from an
            // earlier top-three row.
            ImageLoader.clearImage(context, holder.mRank);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The book is captured at bind time. NEW_TASK lets the activity start when the
                // adapter was built with a non-Activity context, which Android otherwise rejects.
                context.startActivity(BookDetailActivity.createIntentForBook(context, book)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public class RankListViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rank)
        ImageView mRank;
        @BindView(R.id.cover)
        ImageView mCover;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.desc)
        TextView mDesc;
        @BindView(R.id.sort)
        RadiusTextView mSort;
        @BindView(R.id.finish)
        RadiusTextView mFinish;

        public RankListViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
