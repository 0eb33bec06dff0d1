/*
 * Adapts a header banner plus a list of recommendations to a RecyclerView. Position 0 is the
 * banner row, fed with headerRec, and every later position p shows rec.items at index p - 1.
 * getItemViewType marks the header with type 1, which onCreateViewHolder uses to choose the layout
 * and holder class. setData swaps both sources, and appendRecommends grows rec.items in place.
 */
package com.pelsatra.reader.finder.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsatra.reader.R;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.view.AutoRollViewPager;
import com.pelsatra.reader.view.ScalePagerTransformer;

public class FinderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AppConstants {

    private Context context;
    private FullRec headerRec;
    private FullRec rec;

    public FinderAdapter(@NonNull Context context, @NonNull FullRec headerRec,@NonNull FullRec rec) {
        this.context = context;
        this.headerRec = headerRec;
        this.rec = rec;
    }

    /**
     * start is read before the add and already counts the header, so with 5 items the new ones are
     * announced from position 6.
     */
    public void appendRecommends(@NonNull FullRec moreRec) {
        int start = getItemCount();
        rec.items.addAll(moreRec.items);
        notifyItemRangeInserted(start, moreRec.items.size());
    }

    /**
     * Replaces both sources and redraws every row, since old positions may no longer match the new
     * data.
     */
    public void setData(@NonNull FullRec headerRec, @NonNull FullRec rec) {
        this.headerRec = headerRec;
        this.rec = rec;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1)
            return new FinderHeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_finder_header, parent, false));

        return new FinderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_finder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 gets the header holder; position 3, for example, reads rec.items index 2.
        int actualPosition = holder.getAdapterPosition();
        if (actualPosition == 0) {
            ((FinderHeaderHolder) holder).mAutoRollBanner.setData(headerRec);
        } else {
            FinderViewHolder finderViewHolder = (FinderViewHolder) holder;
            Recommend recommend = rec.items.get(actualPosition - 1);
            finderViewHolder.mTitle.setText(recommend.keyword);
            finderViewHolder.mDesc.setText(recommend.subtitle);
            ImageLoader.loadUrlWithPlaceholder(context,recommend.coverUrl,R.drawable.default_banner,finderViewHolder.mCover);
            // The listener is set on every bind, so a recycled row opens the recommend it now
            // shows.
            finderViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Recommend.openRecommend(context, recommend);//一个recommend条目打开后的动作。
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still yields one row.
        return rec.items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Non-header rows fall back to the default type 0, which onCreateViewHolder maps to the
        // list layout.
        return position == 0 ? 1 : super.getItemViewType(position);
    }

    class FinderHeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bannerView)
        AutoRollViewPager mAutoRollBanner;

        FinderHeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The page transformer is set once when the holder is created, so rebinding only
            // changes the banner data.
            mAutoRollBanner.setPageTransformer(false, new ScalePagerTransformer());

        }
    }

    class FinderViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.title) TextView mTitle;//标题
        @BindView(R.id.cover) ImageView mCover;//图片
        @BindView(R.id.desc) TextView mDesc;//描述

        FinderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
