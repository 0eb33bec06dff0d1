/*
 * Renders one FullRec section as a title row plus a single row showing up to four entries of
 * fullRec.items at a time. The constructor splits items into pages of four and loads the first.
 * When fullRec.enabled, tapping the title's function text loads the next page, wrapping back to
 * the first, and redraws the section. When it is not enabled but extraItems has entries, the same
 * text opens MoreRecActivity instead.
 */
package com.pelsatra.reader.bookstore.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.LayoutHelper;
import com.pelsatra.reader.R;
import com.pelsatra.reader.bookstore.MoreRecActivity;
import com.pelsatra.reader.bookstore.adapter.vh.Book_Nx4_VH;
import com.pelsatra.reader.bookstore.adapter.vh.TitleVH;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.entity.Recommend;

import java.util.ArrayList;
import java.util.List;

public class Book1x4Adapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private final int pageSize = 4;
    /**
     * 1-based number of the page that loadNextPage will load next; after the last page it wraps to
     * 1.
     */
    private int page = 1;
    private int pageCount;

    private Context context;
    private FullRec fullRec;
    private List<Recommend> recommends = new ArrayList<>(pageSize);
    private int iconColor;

    public Book1x4Adapter(Context context, FullRec fullRec, int iconColor) {
        this.context = context;
        this.fullRec = fullRec;
        this.iconColor = iconColor;
        // pageCount must be computed before the first loadNextPage, whose wrap check compares page
        // against it.
        computePageCount();
        loadNextPage();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new TitleVH(context, parent);
        } else {
            return new Book_Nx4_VH(context, parent);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TitleVH) {
            TitleVH vh = (TitleVH) holder;
            vh.icon.setImageColor(iconColor);
            vh.title.setText(fullRec.title);
            // Stays null in the last branch, which clears any listener a recycled title holder
            // kept from an earlier bind.
            View.OnClickListener l = null;
            if (fullRec.enabled) {
                vh.func.setText("换一换");
                vh.func.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.common_refresh, 0);
                l = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadNextPage();
                        // Rebinds both rows so the entry row picks up the refilled recommends
                        // list.
                        Book1x4Adapter.this.notifyDataSetChanged();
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
            vh.func.setOnClickListener(l);
        } else {
            ((Book_Nx4_VH) holder).setRecommends(recommends);
        }
    }

    @Override
    public int getItemCount() {
        // Always two rows: the title at position 0, then one Book_Nx4_VH row that receives the
        // whole recommends list, however many entries it holds, including none.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // the first item is the title row
        if (position == 0) return 1;
        return super.getItemViewType(position);
    }

    private void computePageCount() {
        // Ceiling division: 10 items give 10 / 4 = 2 with remainder 2, so pageCount is 3. 8 items
        // give exactly 2, and an empty list gives 0.
        boolean integer = (fullRec.items.size() % pageSize) == 0;
        int i = fullRec.items.size() / pageSize;
        pageCount = integer ? i : i + 1;
    }

    private void loadNextPage() {
        recommends.clear();
        // With pageCount 0, meaning no items, page resets to 1 on every call and the sublist below
        // is empty, so recommends stays empty.
        if (page > pageCount) page = 1;
        int fromIndex = (page - 1) * pageSize;
        // The last page may be short: with 10 items, page 3 covers indices 8 up to 10, which is
        // two entries.
        int toIndex = Math.min((page * pageSize), fullRec.items.size());
        recommends.addAll(fullRec.items.subList(fromIndex, toIndex));
        page++;
    }
}
