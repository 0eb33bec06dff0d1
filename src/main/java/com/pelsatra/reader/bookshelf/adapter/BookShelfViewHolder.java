/*
 * Holds the views of one book row and is used by both shelf adapters. ButterKnife fills the cover,
 * badge, title and checkbox fields from itemView by id in the constructor, so they are set before
 * any bind call.
 */
package com.pelsatra.reader.bookshelf.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.library.radiusview.RadiusCheckBox;
import com.pelsatra.reader.R;
import com.pelsatra.reader.view.RadiusImageView;

public class BookShelfViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.cover)
    public RadiusImageView mCover;
    @BindView(R.id.update)
    public ImageView mUpdate;
    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.CheckBox)
    public RadiusCheckBox mCheckBox;

    public BookShelfViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
