/*
 * Shows a ranked list of at most ten books, each row with a cover, a title and a numbered badge,
 * and opens the book's detail page on tap. Position alone decides the badge: the first three rows
 * each get their own background and every later row shares a fourth, while the badge text is the
 * one-based rank.
 */
package com.pelsatra.reader.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.bookdetail.BookDetailActivity;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.view.RadiusImageView;

import java.util.List;

public class SearchSortAdapter extends RecyclerView.Adapter<SearchSortAdapter.SortViewHolder> {

    private Context context;
    private List<Book> books;

    public SearchSortAdapter(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
    }

    @NonNull
    @Override
    public SortViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_sort_book, viewGroup, false);
        return new SortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SortViewHolder viewHolder, int i) {
        // The rank comes purely from position i, so the order in which books are passed in is the
        // ranking that is shown.
        final Book item = books.get(i);
        ImageLoader.loadUrlWithPlaceholder(context, item.cover, R.drawable.default_cover, viewHolder.cover);
        viewHolder.titleView.setText(item.title);
        // Every branch sets a background, so a recycled view never keeps a previous row's badge.
        // For example, i = 0 gives search_sort_1 with text "1", i = 2 gives search_sort_3 with
        // "3", and i = 7 falls through to search_sort_4 with "8".
        if (i == 0) {
            viewHolder.orderView.setBackgroundResource(R.drawable.search_sort_1);
        } else if (i == 1) {
            viewHolder.orderView.setBackgroundResource(R.drawable.search_sort_2);
        } else if (i == 2) {
            viewHolder.orderView.setBackgroundResource(R.drawable.search_sort_3);
        } else {
            viewHolder.orderView.setBackgroundResource(R.drawable.search_sort_4);
        }
        viewHolder.orderView.setText(String.valueOf(i + 1));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(BookDetailActivity.createIntentForBook(context, item)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the list at 10 rows: with 25 books only positions 0 to 9 are ever bound, while with
        // 3 books all 3 are shown.
        return Math.min(books.size(), 10);
    }

    class SortViewHolder extends RecyclerView.ViewHolder {

        RadiusImageView cover;
        TextView orderView;
        TextView titleView;

        /**
         * Views are looked up by id once per holder, not on every bind, and are reused each time
         * the holder is recycled.
         */
        SortViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.cover);
            orderView = itemView.findViewById(R.id.order);
            titleView = itemView.findViewById(R.id.title);
        }
    }
}
