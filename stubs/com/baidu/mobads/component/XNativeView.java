// Stand-in for the Baidu ad SDK under the names the app code uses (com.baidu.mobads, com.baidu.a.a): video view of a native ad.
package com.baidu.mobads.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.a.a.e;

import adstub.PlaceholderAd;

public class XNativeView extends FrameLayout {
    private e nativeItem;
    private INativeViewClickListener clickListener;

    public XNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeItem(e nativeItem) {
        this.nativeItem = nativeItem;
    }

    public void setNativeViewClickListener(INativeViewClickListener listener) {
        this.clickListener = listener;
    }

    /** Shows the item's placeholder in place of its video. */
    public void render() {
        removeAllViews();
        if (nativeItem == null) return;
        View ad = PlaceholderAd.create(getContext(), nativeItem.a());
        ad.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) clickListener.onNativeViewClick(XNativeView.this);
            }
        });
        addView(ad);
    }

    public interface INativeViewClickListener {
        void onNativeViewClick(XNativeView view);
    }
}
