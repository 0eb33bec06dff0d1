/*
 * RecyclerView row shown for an empty result. It inflates layout_no_result and binds the
 * description text and button through ButterKnife. The adapter then sets the text, the click
 * listener and the button visibility through the setters.
 */
package com.pelsatra.reader.common;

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
import com.pelsatra.reader.R;

public class NoneResultVH extends RecyclerView.ViewHolder {

    @BindView(R.id.desc)
    TextView descText;

    @BindView(R.id.button)
    RadiusTextView button;

    public NoneResultVH(Context context, ViewGroup parent) {
        // Inflated with parent but attachToRoot false, so layout params come from parent while
        // RecyclerView adds the view itself.
        this(LayoutInflater.from(context).inflate(R.layout.layout_no_result, parent, false));
    }

    private NoneResultVH(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setDescText(String desc) {
        if (descText != null) {
            descText.setText(desc);
        }
    }

    public void setButtonText(String text) {
        if (button != null) {
            button.setText(text);
        }
    }

    public void setButtonClick(View.OnClickListener click) {
        if (button != null) {
            button.setOnClickListener(click);
        }
    }

    public void setButtonVisible(boolean show) {
        if (button != null) {
            // GONE rather than INVISIBLE, so a hidden button takes no space in the row.
            button.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
