/*
 * Shows a FullRec's extraItems as a plain vertical list inside the shared recycler-activity frame.
 * A caller builds the launch Intent with newIntent, which parcels the FullRec under the key
 * "more". initData reads it back from that key, sets the title bar text from it and installs
 * RankListAdapter. The adapter reads fullRec.extraItems for both its count and each row, so
 * fullRec must be set before the adapter is attached. Tapping a row hands its Recommend to
 * Recommend.openRecommend.
 */
package com.pelsatra.reader.bookstore;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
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
import com.pelsatra.reader.common.BaseRecyclerActivity;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.entity.Recommend;

/**
 * Full-page list of every entry in one FullRec's extraItems (the block's more_rec_data), opened
 * from a section's "more" button in the bookstore adapters.
 */
public class MoreRecActivity extends BaseRecyclerActivity {
    /**
     * Set only in initData; the inner adapter reads it on every count and every bind.
     */
    public FullRec fullRec;

    public static Intent newIntent(Context context, FullRec fullRec) {
        Intent intent = new Intent(context, MoreRecActivity.class);
        // This key must match the one initData passes to getParcelableExtra.
        intent.putExtra("more", fullRec);
        return intent;
    }

    @Override
    public void initViews() {
        setupBaseViews();
        // The whole list arrives in the Intent, so pull-to-refresh and load-more are both turned
        // off.
        mRefreshLayout.setEnableRefresh(false).setEnableLoadMore(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.getRightImageView().setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // Precondition: the launching Intent must carry a FullRec under "more", as newIntent
        // builds it, because fullRec.title is read on the next line.
        fullRec = getIntent().getParcelableExtra("more");
        mTitleBar.setMiddleText(fullRec.title);
        // Attached only after fullRec is assigned, because the adapter's getItemCount reads
        // fullRec.extraItems.
        mRecyclerView.setAdapter(new RankListAdapter());
    }

    /**
     * One row per entry of fullRec.extraItems, in list order. The count and the binding both read
     * that list directly.
     */
    public class RankListAdapter extends RecyclerView.Adapter<RankListAdapter.RankListViewHolder> {

        @NonNull
        @Override
        public RankListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new RankListViewHolder(LayoutInflater.from(MoreRecActivity.this.context).inflate(R.layout.item_rank_list, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RankListViewHolder rankListViewHolder, int i) {
            // The index comes from the holder's adapter position, not from the argument i. It
            // indexes fullRec.extraItems directly, so row 0 shows extraItems.get(0).
            int position = rankListViewHolder.getAdapterPosition();
            final Recommend recommend = fullRec.extraItems.get(position);
            // Book entries fill every field from recommend.book. Any other type uses coverUrl,
            // keyword and subtitle and hides both labels. Each branch sets the visibility of mSort
            // and mFinish because a recycled holder keeps whatever its previous row left.
            if (recommend.type == Recommend.TYPE_BOOK) {
                rankListViewHolder.mFinish.setVisibility(View.VISIBLE);
                ImageLoader.loadUrlWithPlaceholder(MoreRecActivity.this.context, recommend.book.cover, R.drawable.default_cover, rankListViewHolder.mCover);
                rankListViewHolder.mTitle.setText(recommend.book.title);
                rankListViewHolder.mDesc.setText(recommend.book.desc);
                rankListViewHolder.mSort.setText(recommend.book.sort);
                // An empty or null sort makes the label GONE, so it takes no space in the row.
                rankListViewHolder.mSort.setVisibility(TextUtils.isEmpty(recommend.book.sort) ? View.GONE : View.VISIBLE);
                // isfinish == 0 selects the first label and color; any other value, not only 1,
                // selects the second. The same color goes to stroke and text, pressed or not, and
                // updateBackground runs only after all four colors are set on the delegate.
                rankListViewHolder.mFinish.setText(recommend.book.isfinish == 0 ? "连载中" : "已完结");
                rankListViewHolder.mFinish.getDelegate()
                        .setStrokeColor(recommend.book.isfinish == 0 ? 0xfffd7e23 : 0xffa1cd5d)
                        .setPressedStrokeColor(recommend.book.isfinish == 0 ? 0xfffd7e23 : 0xffa1cd5d)
                        .setTextColor(recommend.book.isfinish == 0 ? 0xfffd7e23 : 0xffa1cd5d)
                        .setPressedTextColor(recommend.book.isfinish == 0 ? 0xfffd7e23 : 0xffa1cd5d)
                        .updateBackground();
            } else {
                // INVISIBLE keeps the labels' space, unlike the GONE that the book branch uses for
                // an empty sort.
                rankListViewHolder.mSort.setVisibility(View.INVISIBLE);
                rankListViewHolder.mFinish.setVisibility(View.INVISIBLE);
                ImageLoader.loadUrlWithPlaceholder(MoreRecActivity.this.context, recommend.coverUrl, R.drawable.default_cover, rankListViewHolder.mCover);
                rankListViewHolder.mTitle.setText(recommend.keyword);
                rankListViewHolder.mDesc.setText(recommend.subtitle);
            }
            // A fresh listener is set on every bind, so a recycled row never opens the entry it
            // showed before. recommend is final so the listener can capture it.
            rankListViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Recommend.openRecommend(MoreRecActivity.this.context, recommend);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Must stay in step with the lookup in onBindViewHolder, which reads the same list. An
            // empty extraItems gives a list with no rows.
            return fullRec.extraItems.size();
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
                // ButterKnife finds the matching _ViewBinding class. Its constructor looks up each
                // @BindView id in item_rank_list and throws if one is missing.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
