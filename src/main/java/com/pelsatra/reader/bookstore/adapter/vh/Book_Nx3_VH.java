/*
 * Represents one book cell of the Nx3 store layout, with cover, title and a shadowed container;
 * the public constructor inflates item_store_rec_view_nx3 without attaching it, and the private
 * one binds the views and styles the container.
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
import com.pelsatra.reader.view.RadiusImageView;

public class Book_Nx3_VH extends RecyclerView.ViewHolder {

    @BindView(R.id.shadow) public QMUILinearLayout shadow;
    @BindView(R.id.cover) public RadiusImageView cover;
    @BindView(R.id.title) public TextView title;

    public Book_Nx3_VH(Context context, ViewGroup parent) {
        // The parent is passed only so the layout's size params resolve; the RecyclerView attaches
        // the view itself.
        this(LayoutInflater.from(context).inflate(R.layout.item_store_rec_view_nx3, parent, false));
    }

    private Book_Nx3_VH(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        shadow.setRadiusAndShadow(DensityUtil.dpToPx(4.0f), DensityUtil.dpToPx(8.0f), 0.5f);
    }

}
