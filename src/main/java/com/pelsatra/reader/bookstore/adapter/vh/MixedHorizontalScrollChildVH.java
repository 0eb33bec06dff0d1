/*
 * A RecyclerView holder for one card in a horizontal list. It inflates its own layout, binds the
 * views through ButterKnife, and then sets the corner radius and shadow on the two rounded
 * layouts. It also sizes the card from the screen width, so the card's width does not depend on
 * its content. MixedHorizontalScrollVH creates these holders and sets the per-position margins and
 * text.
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

public class MixedHorizontalScrollChildVH extends RecyclerView.ViewHolder {
    @BindView(R.id.shadow)
    public QMUILinearLayout shadow;
    @BindView(R.id.stroke)
    public QMUILinearLayout stroke;
    @BindView(R.id.cover)
    public RadiusImageView cover;
    @BindView(R.id.place)
    public View place;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.desc)
    public TextView desc;
    @BindView(R.id.sort)
    public RadiusTextView sort;
    @BindView(R.id.finish)
    public RadiusTextView finish;


    /**
     * Inflates with the parent but without attaching to it, so the root gets layout params of the
     * parent's type, and the RecyclerView adds the view later.
     */
    public MixedHorizontalScrollChildVH(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_store_rec_view_mixed_horizontal_scroll, parent, false));
    }

    private MixedHorizontalScrollChildVH(@NonNull View itemView) {
        super(itemView);
        // Binding must happen before any field is used below, because the fields stay null until
        // then.
        ButterKnife.bind(this, itemView);

        // Each takes a radius and a shadow elevation in pixels and a 0.5 shadow alpha.
        shadow.setRadiusAndShadow(DensityUtil.dpToPx(4), DensityUtil.dpToPx(8), 0.5f);
        stroke.setRadiusAndShadow(DensityUtil.dpToPx(10), DensityUtil.dpToPx(2), 0.5f);

        ViewGroup.LayoutParams strokeLayoutParams = shadow.getLayoutParams();
        // The shadow box gets one fifth of the screen width, for example 216 px on a 1080 px
        // screen.
        strokeLayoutParams.width = (int) (DisplayUtils.getScreenWidth() / 5f);
        shadow.setLayoutParams(strokeLayoutParams);

        strokeLayoutParams = place.getLayoutParams();
        // The place view gets the same fifth, so it matches the shadow box.
        strokeLayoutParams.width = (int) (DisplayUtils.getScreenWidth() / 5f);
        place.setLayoutParams(strokeLayoutParams);

        strokeLayoutParams = itemView.getLayoutParams();
        // The whole card takes three quarters of the screen width, for example 810 px of 1080 px.
        // This relies on the params that inflate created from the parent.
        strokeLayoutParams.width = (int) (DisplayUtils.getScreenWidth() * 0.75f);
        itemView.setLayoutParams(strokeLayoutParams);
    }
}
