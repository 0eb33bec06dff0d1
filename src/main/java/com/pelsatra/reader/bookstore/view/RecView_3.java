/*
 * Shows a titled recommendation block as a two-column grid paged four items at a time. bind()
 * copies the block's items into allRecs, computes pageCount and shows the first page. Each tap on
 * refresh shows the next page and wraps after the last, and more opens MoreRecActivity with the
 * whole block. loadNextPage() fills pageRecs, the only list the adapter reads, so every page
 * change goes through it.
 */
package com.pelsatra.reader.bookstore.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.pelsatra.reader.R;
import com.pelsatra.reader.bookstore.MoreRecActivity;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.view.RadiusImageView;

import java.util.ArrayList;
import java.util.List;

public class RecView_3 extends LinearLayout implements RecommendBlock {
    /**
     * Items shown per refresh; in the two-column grid this is two rows.
     */
    private static final int PAGE_SIZE = 4;

    @BindView(R.id.rec_icon)
    RadiusImageView mRecIcon;
    @BindView(R.id.rec_title)
    TextView mRecTitle;
    @BindView(R.id.refresh)
    View mRefresh;
    @BindView(R.id.more)
    View mMore;
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.divider)
    View mDivider;

    private List<Recommend> allRecs = new ArrayList<>();
    private List<Recommend> pageRecs = new ArrayList<>();
    /**
     * currentPage is one-based and names the page the next loadNextPage() call will show; it can
     * exceed pageCount by one until that call wraps it.
     */
    private int pageCount;
    private int currentPage = 1;
    private RecAdapter adapter;

    private FullRec recData;

    public RecView_3(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Views must be inflated into this layout before ButterKnife.bind can find them by id.
        inflate(context, R.layout.layout_book_store_rec_recyclerview_with_title, this);
        ButterKnife.bind(this, this);
        // Turning off nested scrolling leaves scroll gestures to the enclosing scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        mRecyclerView.setAdapter(adapter = new RecAdapter());
    }


    @Override
    public RecommendBlock bind(Activity activity, FullRec data, int recBlockIndex) {
        // A null or empty block is hidden and keeps any earlier data; this is returned in every
        // case so calls can chain.
        if (data == null || data.items.isEmpty()) {
            setVisibility(GONE);
        } else {
            recData = data;
            mRecIcon.setImageColor(recBlockIndex);
            mRecTitle.setText(data.title);
            // Items replace those of any earlier bind, and paging restarts at the first page.
            allRecs.clear();
            allRecs.addAll(data.items);
            currentPage = 1;
            getPageCount();
            loadNextPage();
            setVisibility(VISIBLE);
            mRefresh.setVisibility(data.enabled ? VISIBLE : GONE);
            mMore.setVisibility(data.extraItems != null && !data.extraItems.isEmpty() ? VISIBLE : GONE);
        }
        return this;
    }

    @Override
    public void hideDivider() {
        mDivider.setVisibility(GONE);
    }

    private void getPageCount() {
        // Ceiling division: 10 items give 10 / 4 = 2 with remainder 2, so 3 pages, while 8 items
        // give exactly 2.
        int pageCount = allRecs.size() / PAGE_SIZE;
        if (allRecs.size() % PAGE_SIZE != 0) {
            pageCount = pageCount + 1;
        }
        this.pageCount = pageCount;
    }

    // Shows the next page of recommendations, wrapping back to the first page after the last one.
    private void loadNextPage() {
        pageRecs.clear();
        // Wrapping first makes the page after the last be page 1: with 3 pages, the call made when
        // currentPage is 4 resets it and shows items 0 to 3.
        if (currentPage > pageCount) {
            currentPage = 1;
        }

        // A full page takes four items and a short last page runs to the end, e.g. page 3 of 10
        // items is subList(8, 10).
        if ((currentPage * PAGE_SIZE) <= allRecs.size()) {
            pageRecs.addAll(allRecs.subList((currentPage - 1) * PAGE_SIZE, (currentPage * PAGE_SIZE)));
        } else {
            pageRecs.addAll(allRecs.subList((currentPage - 1) * PAGE_SIZE, allRecs.size()));
        }
        // The whole visible list is replaced, so the adapter is told that every item changed.
        adapter.notifyDataSetChanged();

        currentPage = currentPage + 1;
    }


    @OnClick(R.id.more)
    public void more() {
        // The new-task flag lets the start succeed when the view's context is not an Activity.
        getContext().startActivity(MoreRecActivity.newIntent(getContext(), recData).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @OnClick(R.id.refresh)
    public void refresh() {
        loadNextPage();
    }

    @Override
    public View getRecView() {
        return this;
    }

    public class RecAdapter extends RecyclerView.Adapter<RecViewHolder> {

        @NonNull
        @Override
        public RecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_store_rec_view_3, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecViewHolder holder, int position) {
            int index = holder.getAdapterPosition();
            // Positions index pageRecs, so only the current page's four or fewer entries are ever
            // bound.
            Recommend rec = pageRecs.get(index);

            // The cover image URL is read from coverUrl and the display title from keyword.
            ImageLoader.loadUrlWithPlaceholder(getContext(), rec.coverUrl, R.drawable.default_cover, holder.mCover);
            holder.mTitle.setText(rec.keyword);

            // Both branches set mSort's visibility because holders are reused; INVISIBLE keeps the
            // label's space, so the cell's size does not depend on whether a sort is shown.
            if (rec.type == Recommend.TYPE_BOOK) {
                holder.mSort.setText(rec.book.sort);
                holder.mSort.setVisibility(TextUtils.isEmpty(rec.book.sort) ? View.INVISIBLE : View.VISIBLE);
            } else {
                holder.mSort.setVisibility(View.INVISIBLE);
            }

            // A fresh listener on each bind makes a reused holder open the item it now shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Recommend.openRecommend(getContext(), rec);
                }
            });
        }

        @Override
        public int getItemCount() {
            return pageRecs.size();
        }
    }

    public class RecViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.shadow)
        public QMUIFrameLayout shadow;
        @BindView(R.id.cover)
        public RadiusImageView mCover;
        @BindView(R.id.title)
        public TextView mTitle;
        @BindView(R.id.sort)
        public TextView mSort;

        public RecViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Rounds the cell frame by 4dp and gives it an 8dp shadow at half opacity.
            shadow.setRadiusAndShadow(DensityUtil.dpToPx(4f), DensityUtil.dpToPx(8f), 0.5f);
        }
    }
}
