/*
 * Represents one card in the horizontally scrolling book strip of HorizontalScrollVH. The private
 * constructor binds the views, styles the shadow container and fixes its width so three cards fit
 * across the screen; HorizontalScrollVH later sets each card's side margins by position.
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

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.pelsatra.reader.R;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.DisplayUtils;
import com.pelsatra.reader.view.RadiusImageView;

public class HorizontalScrollChildVH extends RecyclerView.ViewHolder {

    @BindView(R.id.shadow) public QMUILinearLayout shadow;
    @BindView(R.id.cover) public RadiusImageView cover;
    @BindView(R.id.title) public TextView title;

    public HorizontalScrollChildVH(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_store_rec_view_horizontal_scroll, parent, false));
    }

    private HorizontalScrollChildVH(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        shadow.setRadiusAndShadow(DensityUtil.dpToPx(4.0f), DensityUtil.dpToPx(8.0f), 0.5f);
        // 修改shadow的宽度
        ViewGroup.LayoutParams layoutParams = shadow.getLayoutParams();
        // Screen width minus six 15dp gaps, split in three and truncated to int. Example: on a
        // 1080px screen with 15dp as 45px, (1080 - 270) / 3 = 270px per card.
        layoutParams.width = (int) ((DisplayUtils.getScreenWidth() - DensityUtil.dpToPx(15.0f) * 6) / 3f);
        shadow.setLayoutParams(layoutParams);
    }

}
