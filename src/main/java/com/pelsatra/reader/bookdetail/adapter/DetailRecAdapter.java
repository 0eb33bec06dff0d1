/*
 * Lists the recommendations in a FullRec, one row each, and opens the tapped one through
 * Recommend.openRecommend. Book-type rows show the book's cover, title, description, sort tag and
 * serial status. Other rows show the recommendation's own cover, keyword and subtitle, with the
 * status area hidden. The FullRec is held by reference, so its items list decides both the row
 * count and each row's contents.
 */
package com.pelsatra.reader.bookdetail.adapter;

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

public class DetailRecAdapter extends RecyclerView.Adapter<DetailRecAdapter.DetailViewHolder> {
    private Context context;
    private FullRec fullRec;

    public DetailRecAdapter(Context context, FullRec fullRec) {
        this.context = context;
        this.fullRec = fullRec;
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_book_detail_list,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        final int adapterPosition = holder.getAdapterPosition();
        // The index comes from getAdapterPosition rather than the position argument.
        final Recommend item = fullRec.items.get(adapterPosition);
        // Only type 1 reads item.book. Other types use coverUrl as the cover URL, keyword as the
        // title and subtitle as the description.
        if (item.type == Recommend.TYPE_BOOK){ //书籍类型
            ImageLoader.loadUrlWithPlaceholder(context,item.book.cover,R.drawable.default_cover,holder.mCover);
            holder.mTitle.setText(item.book.title);
            holder.mDesc.setText(item.book.desc);
            // Holders are recycled, so both branches set this visibility; INVISIBLE in the other
            // branch still keeps the area's space in the row.
            holder.mBookStatusLayout.setVisibility(View.VISIBLE);
            holder.mSort.setText(item.book.sort);
            // TextUtils.isEmpty is true for both null and empty, so either one hides the sort tag.
            holder.mSort.setVisibility(TextUtils.isEmpty(item.book.sort) ? View.GONE:View.VISIBLE);
            // isfinish 0 picks the serial text and the 0xfffd7e23 colors; any other value, such as
            // 1, picks the finished text and 0xffa1cd5d.
            holder.mFinish.setText(item.book.isfinish == 0? "连载中":"已完结");
            // updateBackground comes last in the chain so the stroke and text colors set before it
            // are applied.
            holder.mFinish.getDelegate()
                    .setStrokeColor(item.book.isfinish == 0 ? 0xfffd7e23:0xffa1cd5d)
                    .setPressedStrokeColor(item.book.isfinish == 0 ? 0xfffd7e23:0xffa1cd5d)
                    .setTextColor(item.book.isfinish == 0 ? 0xfffd7e23:0xffa1cd5d)
                    .setPressedTextColor(item.book.isfinish == 0 ? 0xfffd7e23:0xffa1cd5d)
                    .updateBackground();
        }else {
            ImageLoader.loadUrlWithPlaceholder(context,item.coverUrl,R.drawable.default_cover,holder.mCover);
            holder.mTitle.setText(item.keyword);
            holder.mDesc.setText(item.subtitle);
            holder.mBookStatusLayout.setVisibility(View.INVISIBLE);
        }
        // item is final, so the listener opens the recommendation bound at this time; a new
        // listener replaces the old one on every bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Recommend.openRecommend(context,item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read from fullRec.items on each call, so changes to that list show after
        // the adapter is notified.
        return fullRec.items.size();
    }

    public class DetailViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.cover)
        ImageView mCover;
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.desc)
        TextView mDesc;
        @BindView(R.id.bookStatusLayout)
        View mBookStatusLayout;
        @BindView(R.id.sort)
        RadiusTextView mSort;
        @BindView(R.id.finish)
        RadiusTextView mFinish;

        public DetailViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
