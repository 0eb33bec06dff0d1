/*
 * A grid cell holder that shows one rounded cover picture inside a shadowed layout. It inflates
 * its own layout, binds the two views and sets an 8 dp shadow elevation at half alpha.
 * OnlyPicture_2x2_VH loads the image into cover when binding.
 */
package com.pelsatra.reader.bookstore.adapter.vh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.pelsatra.reader.R;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.view.RadiusImageView;

public class OnlyPicture_2x2_Child_VH extends RecyclerView.ViewHolder {
    @BindView(R.id.shadow)
    public QMUILinearLayout shadow;
    @BindView(R.id.cover)
    public RadiusImageView cover;

    /**
     * Inflates against the parent without attaching it, leaving the RecyclerView to add the view.
     */
    public OnlyPicture_2x2_Child_VH(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_store_rec_view_only_picture, parent, false));
    }

    private OnlyPicture_2x2_Child_VH(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // Only the elevation and alpha are set here, so the corner radius comes from the layout or
        // from the layout class defaults.
        shadow.setShadowElevation(DensityUtil.dpToPx(8));
        shadow.setShadowAlpha(0.5f);
    }
}
