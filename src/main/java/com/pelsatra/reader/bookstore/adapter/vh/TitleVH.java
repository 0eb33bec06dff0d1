/*
 * A holder for a section heading with an icon, a title and a func text view. It only inflates its
 * layout and binds the three views, leaving their content to whoever binds it.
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

import com.pelsatra.reader.R;
import com.pelsatra.reader.view.RadiusImageView;

public class TitleVH extends RecyclerView.ViewHolder {
    @BindView(R.id.rec_icon)
    public RadiusImageView icon;
    @BindView(R.id.rec_title)
    public TextView title;
    @BindView(R.id.func)
    public TextView func;

    /**
     * Inflates without attaching to the parent, since the RecyclerView adds the view itself.
     */
    public TitleVH(Context context, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(R.layout.item_store_rec_view_title, parent, false));
    }

    private TitleVH(@NonNull View itemView) {
        super(itemView);
        // Nothing is configured after binding, so every view keeps its look from the layout until
        // the caller sets it.
        ButterKnife.bind(this, itemView);
    }
}
