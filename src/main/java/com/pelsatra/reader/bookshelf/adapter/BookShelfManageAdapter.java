/*
 * Shows the shelf's books in selection mode, with each row's checkbox visible and ticked when the
 * book is in checkedBooks. Both lists are held by reference. Tapping a row only reports its
 * position to the OnItemCheckListener; the adapter never changes checkedBooks itself, so a tick
 * appears only after that list is updated and the row is rebound. There is no empty placeholder,
 * so zero books give zero rows.
 */
package com.pelsatra.reader.bookshelf.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsatra.reader.R;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.view.listener.OnItemCheckListener;

import java.util.List;

public class BookShelfManageAdapter extends RecyclerView.Adapter {
    private List<Book> books;
    private List<Book> checkedBooks;
    private Context context;
    private OnItemCheckListener checkListener;

    public BookShelfManageAdapter(Context context, List<Book> books, List<Book> checkedBooks) {
        this.context = context;
        this.books = books;
        this.checkedBooks = checkedBooks;
    }

    public BookShelfManageAdapter setCheckListener(OnItemCheckListener checkListener) {
        this.checkListener = checkListener;
        return this;
    }

    public void bindBookViewHolder(@NonNull BookShelfViewHolder holder, int position) {
        // The holder's adapter position is used instead of the position parameter, and it is
        // captured once for the click listener below.
        final int i = holder.getAdapterPosition();
        Book book = books.get(i);
        // Holders are recycled, so the badge is hidden and its image cleared before binding.
        // Otherwise a book without a flag could show another book's badge.
        holder.mUpdate.setVisibility(View.GONE);
        ImageLoader.clearImage(context, holder.mUpdate);
        holder.mCheckBox.setVisibility(View.VISIBLE);
        // The tick depends on contains, and so on how Book defines equality.
        holder.mCheckBox.setChecked(checkedBooks.contains(book));
        ImageLoader.loadUrlWithPlaceholder(context, book.cover, R.drawable.default_cover, holder.mCover);
        holder.mTitle.setText(book.title);
        // An update value of 1 shows the update badge and 2 the book_shelf_rec_flag badge. Other
        // values keep it hidden.
        if (book.update == 1) {
            ImageLoader.loadResource(context, R.drawable.book_shelf_update_flag, holder.mUpdate);
            holder.mUpdate.setVisibility(View.VISIBLE);
        } else if (book.update == 2) {
            ImageLoader.loadResource(context, R.drawable.book_shelf_rec_flag, holder.mUpdate);
            holder.mUpdate.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkListener != null) {
                    checkListener.onItemCheck(i);
                }
            }
        });
    }

    @NonNull
    public BookShelfViewHolder createBookViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_book_shelf_book, parent, false);
        return new BookShelfViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns BookShelfViewHolder instances.
        bindBookViewHolder((BookShelfViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createBookViewHolder(parent, viewType);
    }
}
