/*
 * Supplies one vlayout section with a title row and one OnlyPicture_2x2_VH row that receives the
 * current page of up to four entries. Paging runs on a private items list filled from rec.items by
 * loadNextPage; the constructor computes pageCount first and then loads page 1. With rec.enabled
 * the title button loads the next page, wrapping after the last, and rebinds the section;
 * otherwise it opens MoreRecActivity when extraItems has entries.
 */
package com.pelsatra.reader.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.pelsatra.reader.R;
import com.pelsatra.reader.bookstore.MoreRecActivity;
import com.pelsatra.reader.bookstore.adapter.vh.OnlyPicture_2x2_VH;
import com.pelsatra.reader.bookstore.adapter.vh.TitleVH;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.entity.Recommend;

import java.util.ArrayList;
import java.util.List;

public class OnlyPicture2x2Adapter extends DelegateAdapter.Adapter {
    private static final int TYPE_RECOMMEND_TITLE = 1;

    private Context context;
    private FullRec rec;

    /**
     * Four entries per page fill the picture grid.
     */
    private final int pageSize = 4;
    /**
     * Computed once in the constructor from rec.items.size().
     */
    private int pageCount;
    /**
     * 1-based page that loadNextPage fills next, not the one shown.
     */
    private int currentPage = 1;
    /**
     * The same list object is kept and refilled, so the picture row always gets this instance.
     */
    private List<Recommend> items = new ArrayList<>(4);

    private int color;

    public OnlyPicture2x2Adapter(Context context, FullRec rec, @ColorInt int color) {
        this.context = context;
        this.rec = rec;
        this.color = color;
        // Must run before loadNextPage, which compares currentPage with pageCount.
        countPages();
        loadNextPage();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_RECOMMEND_TITLE) {
            return new TitleVH(context, parent);
        }
        return new OnlyPicture_2x2_VH(context, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleVH) {
            TitleVH vh = (TitleVH) holder;
            vh.icon.setImageColor(color);
            vh.title.setText(rec.title);
            View.OnClickListener onClickListener = null;
            // rec.enabled is checked first, so paging wins over extraItems when both apply.
            if (rec.enabled) {
                vh.func.setText("换一换");
                vh.func.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_refresh, 0);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadNextPage();
                        // The row count stays 2, so this rebinds the picture row with the refilled
                        // items.
                        notifyDataSetChanged();
                    }
                };
            } else if (!rec.extraItems.isEmpty()) {
                vh.func.setText("更多");
                vh.func.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_more, 0);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(MoreRecActivity.newIntent(context, rec).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                };
            } else {
                vh.func.setText("");
                vh.func.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            vh.func.setOnClickListener(onClickListener);
        } else {
            OnlyPicture_2x2_VH vh = (OnlyPicture_2x2_VH) holder;
            // Receives only the current page, never the full rec.items.
            vh.setItems(items);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (0 == position) return TYPE_RECOMMEND_TITLE;
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Always two rows; an empty page still gives the picture row an empty list.
        return 2;
    }

    private void countPages() {
        // Ceiling division: 6 items give 6 / 4 = 1 plus 1 for the remainder, so 2 pages.
        int offset = rec.items.size() % pageSize == 0 ? 0 : 1;
        pageCount = rec.items.size() / pageSize + offset;
    }

    private void loadNextPage() {
        items.clear();
        // Wraps to page 1 after the last; with no items pageCount is 0, so each call resets and
        // yields an empty page.
        if (currentPage > pageCount) {
            currentPage = 1;
        }
        int start = (currentPage - 1) * pageSize;
        // The last page may be short: page 2 of 6 items covers indices 4 and 5.
        int end = Math.min(currentPage * pageSize, rec.items.size());
        items.addAll(rec.items.subList(start, end));
        currentPage++;
    }
}
