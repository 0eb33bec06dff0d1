/*
 * Supplies one vlayout grid section of up to five rows: a title, one full-width LinearVH row, then
 * up to three Book_Nx3_VH cells side by side. The rows show a page of up to four entries that
 * loadNextPage copies from rec.items into items; the constructor runs countPages first so the page
 * count is known. When rec.enabled is set, the title button steps to the next page, wrapping to
 * the first after the last; otherwise it opens MoreRecActivity if extraItems has entries. Row
 * binders read items, not rec.items.
 */
package com.pelsatra.reader.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.pelsatra.reader.R;
import com.pelsatra.reader.bookstore.MoreRecActivity;
import com.pelsatra.reader.bookstore.adapter.vh.Book_Nx3_VH;
import com.pelsatra.reader.bookstore.adapter.vh.LinearVH;
import com.pelsatra.reader.bookstore.adapter.vh.TitleVH;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OnePlusBook1x3Adapter extends DelegateAdapter.Adapter {
    private static final int TYPE_RECOMMEND_TITLE = 1;
    private static final int TYPE_RECOMMEND_LINEAR = 2;

    private Context context;
    private FullRec rec;

    /**
     * Four entries fill a page: one linear row and three grid cells.
     */
    private final int pageSize = 4;
    /**
     * Page total, computed once in the constructor from rec.items.size().
     */
    private int pageCount;
    /**
     * 1-based number of the page loadNextPage fills next, not of the page shown.
     */
    private int currentPage = 1;

    /**
     * Entries of the current page; section positions 1 to 4 map to indices 0 to 3.
     */
    private List<Recommend> items = new ArrayList<>(4);

    private int color;

    public OnePlusBook1x3Adapter(Context context, FullRec rec, @ColorInt int color) {
        this.context = context;
        this.rec = rec;
        this.color = color;
        // Must precede loadNextPage, which compares currentPage with pageCount.
        countPages();
        loadNextPage();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three spans per row, so ordinary cells sit three across.
        final GridLayoutHelper layoutHelper = new GridLayoutHelper(3);
        layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the title and the linear item span the whole row
                if (position == getStartPosition() || position == getStartPosition() + 1) {
                    return layoutHelper.getSpanCount();
                }
                return 1;
            }
        });
        return layoutHelper;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_RECOMMEND_TITLE) {
            return new TitleVH(context, parent);
        } else if (viewType == TYPE_RECOMMEND_LINEAR) {
            return new LinearVH(context, parent);
        }
        return new Book_Nx3_VH(context, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // position counts from this section's title row.
        final int adapterPosition = position;
        if (holder instanceof TitleVH) {
            TitleVH vh = (TitleVH) holder;
            vh.icon.setImageColor(color);
            vh.title.setText(rec.title);
            View.OnClickListener onClickListener = null;
            // rec.enabled is checked first, so a section with paging and extraItems shows only the
            // refresh button.
            if (rec.enabled) {
                vh.func.setText("换一换");
                vh.func.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_refresh, 0);
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadNextPage();
                        // Needed because the whole page is replaced and the row count may shrink
                        // on a short last page.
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
        } else if (holder instanceof LinearVH) {
            LinearVH vh = (LinearVH) holder;
            // Position 1 always reads items index 0.
            final Recommend recommend = items.get(adapterPosition - 1);
            // Cover, title and desc always come from the Recommend's own fields; only the info
            // block depends on the type.
            ImageLoader.loadUrlWithPlaceholder(context, recommend.coverUrl, R.drawable.default_cover, vh.cover);
            vh.title.setText(recommend.keyword);
            vh.desc.setText(recommend.subtitle);
            if (recommend.type == Recommend.TYPE_BOOK) {
                vh.info.setVisibility(View.VISIBLE);
                vh.author.setText(recommend.book.author);

                if (TextUtils.isEmpty(recommend.book.sort)) {
                    vh.sort.setVisibility(View.GONE);
                } else {
                    vh.sort.setVisibility(View.VISIBLE);
                    vh.sort.setText(recommend.book.sort);
                }
                int color;
                // An isfinish of 1 picks one color and any other value the other; each color goes
                // to stroke and text in both states.
                if (recommend.book.isfinish == 1) {
                    vh.finish.setText("已完结");
                    color = 0xFFA1CD5D;
                } else {
                    vh.finish.setText("连载中");
                    color = 0xFFFD7E23;
                }
                vh.finish.getDelegate()
                        .setStrokeColor(color)
                        .setPressedStrokeColor(color)
                        .setTextColor(color)
                        .setPressedTextColor(color)
                        .updateBackground();
            } else {
                // INVISIBLE keeps the info block's space for non-book entries.
                vh.info.setVisibility(View.INVISIBLE);
            }

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Recommend.openRecommend(context, recommend);
                }
            });
        } else {
            Book_Nx3_VH vh = (Book_Nx3_VH) holder;
            // Grid cells at positions 2, 3 and 4 show items indices 1, 2 and 3.
            final Recommend recommend = items.get(adapterPosition - 1);
            ImageLoader.loadUrlWithPlaceholder(context, recommend.coverUrl, R.drawable.default_cover, vh.cover);
            vh.title.setText(recommend.keyword);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Recommend.openRecommend(context, recommend);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Up to four entries plus the title: a page of 2 items gives 3 rows, and an empty page
        // only the title.
        return Math.min(4, items.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (0 == position) return TYPE_RECOMMEND_TITLE;
        if (1 == position) return TYPE_RECOMMEND_LINEAR;
        return super.getItemViewType(position);
    }

    private void countPages() {
        // Ceiling division: 10 items give 10 / 4 = 2 plus 1 for the remainder, so 3 pages; 8 items
        // give exactly 2.
        int offset = rec.items.size() % pageSize == 0 ? 0 : 1;
        pageCount = rec.items.size() / pageSize + offset;
    }

    private void loadNextPage() {
        items.clear();
        // Wraps to page 1 after the last; with no items pageCount is 0, so it resets each call and
        // start and end are both 0, giving an empty page.
        if (currentPage > pageCount) {
            currentPage = 1;
        }
        int start = (currentPage - 1) * pageSize;
        // The last page may be short: page 3 of 10 items covers indices 8 and 9.
        int end = Math.min(currentPage * pageSize, rec.items.size());
        items.addAll(rec.items.subList(start, end));
        // Advanced after filling, so the next call loads the following page.
        currentPage++;
    }
}
