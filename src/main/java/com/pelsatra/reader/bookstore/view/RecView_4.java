/*
 * Shows a titled recommendation block as one horizontal row holding every item, with no paging.
 * bind() adds the items to allRecs, which the adapter reads directly by position. The more control
 * appears only when extra items exist and opens MoreRecActivity with the whole block. Each cell's
 * width and margins are set from the screen width and its position whenever it is bound.
 */
package com.pelsatra.reader.bookstore.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.pelsatra.reader.util.DisplayUtils;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.view.RadiusImageView;

import java.util.ArrayList;
import java.util.List;

public class RecView_4 extends LinearLayout implements RecommendBlock {

    @BindView(R.id.rec_icon)
    RadiusImageView mRecIcon;
    @BindView(R.id.rec_title)
    TextView mRecTitle;
    @BindView(R.id.more)
    View mMore;
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.divider)
    View mDivider;

    private List<Recommend> allRecs = new ArrayList<>();
    private RecAdapter adapter;
    private FullRec recData;

    public RecView_4(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_book_store_rec_recyclerview_with_title, this);
        // Inflation must come first so ButterKnife.bind can find the child views by id.
        ButterKnife.bind(this,this);
        // A horizontal, non-reversed linear layout places the cells left to right in one scrolling
        // row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter = new RecAdapter());
    }

    @Override
    public RecommendBlock bind(Activity activity, FullRec data, int recBlockIndex) {
        // A null or empty block is hidden with its fields left as they were; this is returned in
        // every case so calls can chain.
        if (data == null || data.items.isEmpty()) {
            setVisibility(GONE);
        } else {
            recData = data;
            mRecIcon.setImageColor(recBlockIndex);
            mRecTitle.setText(data.title);
            allRecs.addAll(data.items);
            // The adapter reads allRecs directly, so it must be told of the added range before the
            // row shows the new items.
            adapter.notifyItemRangeInserted(0, allRecs.size());
            setVisibility(VISIBLE);
            mMore.setVisibility(data.extraItems != null && !data.extraItems.isEmpty() ? VISIBLE : GONE);
        }
        return RecView_4.this;
    }

    @Override
    public void hideDivider() {
        mDivider.setVisibility(GONE);
    }

    @OnClick(R.id.more)
    public void more() {
        // The flag lets the start succeed from a context that is not an Activity; the whole block
        // is passed to MoreRecActivity.
        getContext().startActivity(MoreRecActivity.newIntent(getContext(), recData).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public View getRecView() {
        return this;
    }

    public class RecAdapter extends RecyclerView.Adapter<RecViewHolder> {

        @NonNull
        @Override
        public RecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_store_rec_view_4, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecViewHolder holder, int position) {
            int index = holder.getAdapterPosition();
            // Three covers fit across the screen; the first and last items get wider outer margins.
            MarginLayoutParams layoutParams = (MarginLayoutParams) holder.shadow.getLayoutParams();
            // Example: on a 1080-pixel screen where dpToPx(90f) is 270, each cell is (1080 - 270)
            // / 3 = 270 pixels, with any fraction truncated by the int cast.
            layoutParams.width = (int) ((DisplayUtils.getScreenWidth() - DensityUtil.dpToPx(90f)) / 3f);
            // Margins are set again on every bind because a holder reused at another position
            // would keep the old ones; with three items, left/right margins are 15/5, 10/5 and
            // 10/15 dp.
            layoutParams.leftMargin = index == 0 ? DensityUtil.dpToPx(15f) : DensityUtil.dpToPx(10f);
            layoutParams.rightMargin = index == getItemCount() - 1 ? DensityUtil.dpToPx(15f) : DensityUtil.dpToPx(5f);
            holder.shadow.setLayoutParams(layoutParams);

            Recommend rec = allRecs.get(index);
            ImageLoader.loadUrlWithPlaceholder(getContext(), rec.coverUrl, R.drawable.default_cover, holder.mCover);
            holder.mTitle.setText(rec.keyword);

            // A new listener per bind makes a reused holder open the item it currently shows.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Recommend.openRecommend(getContext(), rec);
                }
            });
        }

        @Override
        public int getItemCount() {
            return allRecs.size();
        }
    }

    public class RecViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.shadow)
        public QMUIFrameLayout shadow;
        @BindView(R.id.cover)
        public RadiusImageView mCover;
        @BindView(R.id.title)
        public TextView mTitle;

        public RecViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Rounds each cell frame by 4dp and gives it an 8dp shadow at half opacity.
            shadow.setRadiusAndShadow(DensityUtil.dpToPx(4f), DensityUtil.dpToPx(8f), 0.5f);
        }
    }
}
