/*
 * Lays out one FullRec section as a full-width title row over a two-column grid of up to four
 * entries, one per cell. fullRec.items is split into pages of four, and the constructor loads page
 * 1 into recommends. When fullRec.enabled, the title's function text loads the following page,
 * wrapping after the last, and then redraws. getItemCount and onBindViewHolder both read
 * recommends, offset by one for the title row, so they change together whenever a page loads.
 */
package com.pelsatra.reader.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.pelsatra.reader.bookstore.adapter.vh.Book_2x2_VH;
import com.pelsatra.reader.bookstore.adapter.vh.TitleVH;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Book2x2Adapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private final int pageSize = 4;
    private int page = 1;
    private int pageCount;

    private Context context;
    private FullRec fullRec;
    private List<Recommend> recommends = new ArrayList<>(pageSize);
    private int iconColor;

    public Book2x2Adapter(Context context, FullRec fullRec, int iconColor) {
        this.context = context;
        this.fullRec = fullRec;
        this.iconColor = iconColor;
        computePageCount();
        loadNextPage();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The lookup sees positions in the combined list, where this section starts at
        // getStartPosition().
        GridLayoutHelper layoutHelper = new GridLayoutHelper(2);
        // Each cell after the title takes one of the two spans, so four entries fill two rows of
        // two. A short last page leaves the grid's final cells empty.
        layoutHelper.setSpanSizeLookup(new GridLayoutHelper.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // the title row spans the whole width
                return i == getStartPosition() ? layoutHelper.getSpanCount() : 1;
            }
        });
        return layoutHelper;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new TitleVH(context, parent);
        } else {
            return new Book_2x2_VH(context, parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's adapter position, not the position argument.
        // position counts from this section's title row.
        final int adjPos = position;
        if (holder instanceof TitleVH) {
            TitleVH vh = (TitleVH) holder;
            vh.icon.setImageColor(iconColor);
            vh.title.setText(fullRec.title);
            View.OnClickListener l = null;
            // Branch order matters: enabled wins even when extraItems has entries, so the title
            // never offers both the refresh and the open-more action.
            if (fullRec.enabled) {
                vh.func.setText("换一换");
                vh.func.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_refresh, 0);
                l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadNextPage();
                        Book2x2Adapter.this.notifyDataSetChanged();
                    }
                };
            } else if (!fullRec.extraItems.isEmpty()) {
                vh.func.setText("更多");
                vh.func.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_more, 0);
                l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // Activity.
                        context.startActivity(MoreRecActivity.newIntent(context, fullRec).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                };
            } else {
                vh.func.setText("");
                vh.func.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // l is still null in the last branch, which removes any listener left on a recycled
            // title holder.
            vh.func.setOnClickListener(l);
        } else {
            Book_2x2_VH vh = (Book_2x2_VH) holder;
            // The first entry sits right after the title: position 2 gives index 1.
            final Recommend recommend = recommends.get(adjPos - 1);
            // Cover and caption come from coverUrl and keyword for every entry type; only the sort
            // label reads recommend.book.
            ImageLoader.loadUrlWithPlaceholder(context, recommend.coverUrl, R.drawable.default_cover, vh.cover);
            vh.title.setText(recommend.keyword);
            // The type check runs first, so recommend.book is read only for TYPE_BOOK entries.
            if (recommend.type == Recommend.TYPE_BOOK && !TextUtils.isEmpty(recommend.book.sort)) {
                vh.sort.setVisibility(View.VISIBLE);
                vh.sort.setText(recommend.book.sort);
            } else {
                // INVISIBLE rather than GONE keeps the label's space. Setting it on every bind
                // stops a recycled cell from showing an earlier entry's sort.
                vh.sort.setVisibility(View.INVISIBLE);
            }
            // Replaced on each bind and captures this cell's recommend, so a recycled cell opens
            // the entry it now shows.
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Recommend.openRecommend(context, recommend);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // recommends never holds more than pageSize entries, so this equals recommends.size() + 1.
        // With 10 items, page 3 has 2 entries and a count of 3; with no items the count is 1, the
        // title alone.
        return Math.min(pageSize, recommends.size()) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the first item is the title row
        if (position == 0) return 1;
        return super.getItemViewType(position);
    }

    private void computePageCount() {
        // 6 items: 6 % 4 = 2 and 6 / 4 = 1, so pageCount is 2. 8 items give exactly 2.
        boolean integer = (fullRec.items.size() % pageSize) == 0;
        int i = fullRec.items.size() / pageSize;
        pageCount = integer ? i : i + 1;
    }

    private void loadNextPage() {
        recommends.clear();
        // With 6 items, page is 3 after the second page loads, which exceeds pageCount 2, so it
        // resets to 1 and starts over.
        if (page > pageCount) page = 1;
        int fromIndex = (page - 1) * pageSize;
        // Page 2 of 6 items runs from index 4 to min(8, 6) = 6, which is two entries.
        int toIndex = Math.min((page * pageSize), fullRec.items.size());
        recommends.addAll(fullRec.items.subList(fromIndex, toIndex));
        page++;
    }
}
