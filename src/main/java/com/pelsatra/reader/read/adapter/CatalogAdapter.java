/*
 * Shows a book's chapter list in a RecyclerView, one title per row. The row at selectedPosition is
 * drawn orange. Other rows are dark when CatalogFileStore reports a saved chapter file for the
 * book and chapter, and light grey otherwise. bookId stays null until setBook runs, and that is
 * the value hasChapterFile receives. Row taps are forwarded as adapter positions to the
 * OnItemCheckListener.
 */
package com.pelsatra.reader.read.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsatra.reader.R;
import com.pelsatra.reader.catalog.CatalogFileStore;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.chapter.CatalogItem;
import com.pelsatra.reader.view.listener.OnItemCheckListener;

import java.util.List;

/**
 * adapter目录适配器
 */

public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.CatalogViewHolder> {
    private OnItemCheckListener itemClickListener;
    private Context context;
    private List<CatalogItem> chapters;
    /**
     * Index of the highlighted row; it is 0 until setSelectedPosition runs, so the first row
     * starts out highlighted.
     */
    private int selectedPosition;
    private String bookId;

    public void setBook(Book book) {
        // Turned into text, e.g. id 42 becomes "42", which is the form passed to hasChapterFile.
        bookId = book.id + "";
    }

    public CatalogAdapter(Context context, List<CatalogItem> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Full refresh, since both the old and the new highlighted rows must change color.
        notifyDataSetChanged();
    }

    /**
     * 设置事件监听
     */
    public void setOnItemClickListener(OnItemCheckListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * item 布局
     */
    @NonNull
    @Override
    public CatalogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CatalogViewHolder(LayoutInflater.from(context).inflate(R.layout.item_catalog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CatalogViewHolder holder, int position) {
        final CatalogItem book = chapters.get(holder.getAdapterPosition());
        holder.title.setText(book.title);
        // 章节是否已缓存
        boolean hasCache = CatalogFileStore.hasChapterFile(bookId, book.id + "");
        if (holder.getAdapterPosition() == selectedPosition) {
            holder.title.setTextColor(0xFFFF7E00);
        } else {
            holder.title.setTextColor(hasCache ? 0xFF222222 : 0xFFBBBBBB);
        }

        // 设置点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is read at click time, so it reflects moves and insertions
                    // since binding; it is -1 (NO_POSITION) if the row has been removed.
                    itemClickListener.onItemCheck(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    class CatalogViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;

        CatalogViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
