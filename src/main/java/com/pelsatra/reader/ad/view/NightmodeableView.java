/*
 * A FrameLayout that inflates a layout holding a content container and a night cover view. Callers
 * put content into getViewContainer and call refreshNightCover to show or hide the cover according
 * to ReaderSettings.
 */
package com.pelsatra.reader.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelsatra.reader.R;
import com.pelsatra.reader.read.view.ReaderSettings;

public class NightmodeableView extends FrameLayout {

    private FrameLayout container;
    private View coverView;

    public NightmodeableView(Context context) {
        // Passes null attributes so that both constructors inflate the layout.
        this(context, null);
    }

    public NightmodeableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_nightable_mode_view, this);
        container = findViewById(R.id.content_container);
        coverView = findViewById(R.id.night_cover_view_id);
    }

    public void refreshNightCover() {
        if (coverView == null) return;
        // The night mode setting is read only here, so the cover keeps its visibility until this
        // method runs again.
        coverView.setVisibility(ReaderSettings.isNightMode() ? VISIBLE : GONE);
    }

    public ViewGroup getViewContainer() {
        return container;
    }
}
