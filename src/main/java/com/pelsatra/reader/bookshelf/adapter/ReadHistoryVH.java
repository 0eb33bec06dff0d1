/*
 * Holds the views of one reading-history row: cover, title, progress text, date and add-to-shelf
 * button. ButterKnife binds them from itemView by id in the constructor.
 */
package com.pelsatra.reader.bookshelf.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.library.radiusview.RadiusTextView;
import com.pelsatra.reader.R;

public class ReadHistoryVH extends RecyclerView.ViewHolder {

    @BindView(R.id.cover)
    public ImageView mCover;
    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.progress)
    public TextView mProgress;
    @BindView(R.id.date)
    public TextView mDate;
    @BindView(R.id.shelf)
    public RadiusTextView mShelf;

    public ReadHistoryVH(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
