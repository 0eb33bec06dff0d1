/*
 * Represents one book card in the 2x2 store grid. The public constructor inflates the card layout
 * and passes it to the private one, which binds the shadow, cover, title and sort views and then
 * gives the card container rounded corners and a shadow.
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
import com.pelsatra.reader.view.RadiusImageView;

public class Book_2x2_VH extends RecyclerView.ViewHolder {

    @BindView(R.id.shadow) public QMUILinearLayout shadow;
    @BindView(R.id.cover) public RadiusImageView cover;
    @BindView(R.id.title) public TextView title;
    @BindView(R.id.sort) public RadiusTextView sort;

    public Book_2x2_VH(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_store_rec_view_book_2x2, parent, false));
    }

    private Book_2x2_VH(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // 4dp corners and 8dp shadow elevation at 0.5 alpha; this must come after bind, because
        // shadow is null until then.
        shadow.setRadiusAndShadow(DensityUtil.dpToPx(4.0f), DensityUtil.dpToPx(8.0f), 0.5f);
    }

}
