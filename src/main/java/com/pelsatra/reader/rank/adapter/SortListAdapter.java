/*
 * Shows a list of books as rows, each with a cover, title, description, optional category tag and
 * status badge, and opens a book's detail screen when its row is tapped. The adapter reads the
 * list it was given at construction on every bind and count, so a caller that changes that list
 * must notify the adapter. Each holder has its views bound once when it is created and is refilled
 * for each book in onBindViewHolder.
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

public class SortListAdapter extends RecyclerView.Adapter<SortListAdapter.SortListViewHolder> {

    private Context context;
    private List<Book> books;

    public SortListAdapter(Context context,List<Book> books){
        this.context = context;
        this.books = books;
    }

    @NonNull
    @Override
    public SortListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SortListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rank_list,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull SortListViewHolder holder, int position) {
        int index = holder.getAdapterPosition();
        final Book book = books.get(index);
        ImageLoader.loadUrlWithPlaceholder(context,book.cover,R.drawable.default_cover,holder.mCover);
        holder.mTitle.setText(book.title);
        holder.mDesc.setText(book.desc);
        holder.mSort.setText(book.sort);
        // The tag is hidden when sort is null or empty, so rows without a category show no blank
        // badge.
        holder.mSort.setVisibility(TextUtils.isEmpty(book.sort)?View.GONE:View.VISIBLE);
        // An isfinish of 0 selects the first label and color, and any other value selects the
        // second; the same color is used for stroke and text in both normal and pressed states.
        holder.mFinish.setText(book.isfinish == 0?"连载中":"已完结");
        holder.mFinish.getDelegate().setStrokeColor(book.isfinish == 0?0xFFFD7E23:0xFFA1CD5D)
                .setPressedStrokeColor(book.isfinish == 0?0xFFFD7E23:0xFFA1CD5D)
                .setTextColor(book.isfinish == 0?0xFFFD7E23:0xFFA1CD5D)
                .setPressedTextColor(book.isfinish == 0?0xFFFD7E23:0xFFA1CD5D)
                .updateBackground();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity,
                // such as an application context.
                context.startActivity(BookDetailActivity.createIntentForBook(context,book).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public class SortListViewHolder extends RecyclerView.ViewHolder{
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

        public SortListViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
