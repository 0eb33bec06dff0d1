/*
 * Represents one list-style book row with a cover, a finished label, title, sort tag, description
 * and author. The public constructor inflates the row layout; the private one binds all eight
 * views, gives the cover container rounded corners and a shadow, and fixes its width.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.library.radiusview.RadiusTextView;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.pelsatra.reader.R;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.DisplayUtils;
import com.pelsatra.reader.view.RadiusImageView;

public class LinearVH extends RecyclerView.ViewHolder {

    @BindView(R.id.shadow) public QMUILinearLayout shadow;
    @BindView(R.id.cover) public RadiusImageView cover;
    @BindView(R.id.finish) public RadiusTextView finish;
    /**
     * Bound as a plain View, so only View methods are available on it without a cast.
     */
    @BindView(R.id.info) public View info;
    @BindView(R.id.title) public TextView title;
    @BindView(R.id.sort) public RadiusTextView sort;
    @BindView(R.id.desc) public TextView desc;
    @BindView(R.id.author) public TextView author;

    public LinearVH(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_store_rec_view_linear, parent, false));
    }

    private LinearVH(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        shadow.setRadiusAndShadow(DensityUtil.dpToPx(4.0f), DensityUtil.dpToPx(8.0f), 0.5f);
        // 修改shadow的宽度
        ViewGroup.LayoutParams layoutParams = shadow.getLayoutParams();
        // Same rule as the strip cards: (screen width - 6 x 15dp) / 3, truncated. On a 720px
        // screen with 15dp as 30px, (720 - 180) / 3 = 180px.
        layoutParams.width = (int) ((DisplayUtils.getScreenWidth() - DensityUtil.dpToPx(15.0f) * 6) / 3f);
        shadow.setLayoutParams(layoutParams);
    }

}
