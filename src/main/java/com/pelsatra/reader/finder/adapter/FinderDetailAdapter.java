/*
 * Shows a detail list whose first row is a header built from one Recommend and whose remaining
 * rows come from rec.items, with row p reading index p - 1. The header is chosen by view type 1 at
 * position 0 and, at bind time, by holder class. Each list row renders either a book, with cover,
 * status and category tags, or a plain recommendation, and opens it on click through
 * Recommend.openRecommend.
 */
package com.pelsatra.reader.finder.adapter;

import android.content.Context;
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
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.entity.Recommend;

public class FinderDetailAdapter extends RecyclerView.Adapter{

    private Context context;
    private FullRec rec;
    /**
     * May be null; the header row is still counted and then shows neither image nor description.
     */
    private Recommend headerRec;

    /**
     * rec must not be null, because getItemCount reads rec.items before any row is bound.
     */
    public FinderDetailAdapter(@NonNull Context context, Recommend headerRec,FullRec rec) {
        this.context = context;
        this.headerRec = headerRec;
        this.rec =  rec;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1)
            return new DetailItemHeadHolder(LayoutInflater.from(context).inflate(R.layout.item_finder_detail_head, parent, false));
        //返回一个head
        return new DetailItemHolder(LayoutInflater.from(context).inflate(R.layout.item_rank_list, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Binding branches on the holder class, so the header check does not depend on the adapter
        // position.
        if (holder instanceof DetailItemHeadHolder) {
            DetailItemHeadHolder headHolder = (DetailItemHeadHolder) holder;
            if (headerRec == null) {
                headHolder.mHeadImageView.setVisibility(View.GONE);
                headHolder.mDescLayout.setVisibility(View.GONE);
            } else {
                // Each part sets VISIBLE or GONE explicitly in both branches, so a rebound header
                // never keeps a state from an earlier bind.
                if(TextUtils.isEmpty(headerRec.coverUrl)) {
                    headHolder.mHeadImageView.setVisibility(View.GONE);
                } else {
                    headHolder.mHeadImageView.setVisibility(View.VISIBLE);
                    ImageLoader.loadUrlWithPlaceholder(context, headerRec.coverUrl, R.drawable.default_banner, headHolder.mHeadImageView);
                }

                if(TextUtils.isEmpty(headerRec.subtitle)) {
                    headHolder.mDescLayout.setVisibility(View.GONE);
                } else {
                    headHolder.mDescLayout.setVisibility(View.VISIBLE);
                    headHolder.mHeadDesc.setText(headerRec.subtitle);
                }
            }
            return;
        }

        int actualPosition = holder.getAdapterPosition();
        DetailItemHolder detailItemHolder = (DetailItemHolder) holder;
        // With the header at 0, position 1 reads rec.items index 0.
        final Recommend recommend = rec.items.get(actualPosition - 1);
        if (recommend.type == Recommend.TYPE_BOOK) {
            ImageLoader.loadUrlWithPlaceholder(context, recommend.book.cover, R.drawable.default_cover, detailItemHolder.mCover);
            detailItemHolder.mTitle.setText(recommend.book.title);
            detailItemHolder.mDesc.setText(recommend.book.desc);
            // Made visible again here because the non-book branch hides it and holders are
            // recycled between the two kinds of row.
            detailItemHolder.mBookStatusLayout.setVisibility(View.VISIBLE);
            detailItemHolder.mSort.setText(recommend.book.sort);
            detailItemHolder.mSort.setVisibility(TextUtils.isEmpty(recommend.book.sort) ? View.GONE : View.VISIBLE);
            // isfinish 0 selects the first label and the first colour; any other value selects the
            // second.
            detailItemHolder.mFinish.setText(recommend.book.isfinish == 0 ? "连载中" : "已完结");
            // The chosen colour is applied to stroke and text in both normal and pressed states,
            // and updateBackground then redraws the view with them.
            detailItemHolder.mFinish.getDelegate().setStrokeColor(recommend.book.isfinish == 0 ? 0xFFFD7E23 : 0xFFA1CD5D).setPressedStrokeColor(recommend.book.isfinish == 0 ? 0xFFFD7E23 : 0xFFA1CD5D).
                    setTextColor(recommend.book.isfinish == 0 ? 0xFFFD7E23 : 0xFFA1CD5D).setPressedTextColor(recommend.book.isfinish == 0 ? 0xFFFD7E23 : 0xFFA1CD5D).updateBackground();
        } else {
            ImageLoader.loadUrlWithPlaceholder(context, recommend.coverUrl, R.drawable.default_cover, detailItemHolder.mCover);
            detailItemHolder.mTitle.setText(recommend.keyword);
            detailItemHolder.mDesc.setText(recommend.subtitle);
            // INVISIBLE, unlike GONE, keeps the space the container takes in the layout.
            detailItemHolder.mBookStatusLayout.setVisibility(View.INVISIBLE);
        }

        // A fresh listener per bind captures the recommend now shown, so recycled rows open the
        // right item.
        detailItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击后的事件
                Recommend.openRecommend(context, recommend);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rec.items.size() +1;//总个数
    }
    @Override
    public int getItemViewType(int position){
        // Every non-header row uses the default type 0 and so the item_rank_list layout.
        return position == 0 ? 1 : super.getItemViewType(position);
    }

    class DetailItemHeadHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.HeadImageView)
        ImageView mHeadImageView;
        @BindView(R.id.DescLayout)
        View mDescLayout;
        @BindView(R.id.HeadDesc)
        TextView mHeadDesc;

        DetailItemHeadHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    //这个是滑动的书籍相关的列表的holder
    class DetailItemHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.cover)
        ImageView mCover;
        @BindView(R.id.desc)
        TextView mDesc;
        @BindView(R.id.bookStatusLayout)
        View mBookStatusLayout;
        @BindView(R.id.sort)
        RadiusTextView mSort;
        @BindView(R.id.finish)
        RadiusTextView mFinish;

        DetailItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
