package com.fenbetec.ad.render;

import android.view.View;

import com.fenbetec.ad.AdItem;
import com.fenbetec.ad.AdView;
import com.fenbetec.ad.listener.AdListener;

/**
 * One ad renderer hosted by an AdView; AdRendererFactory builds it with setAdView and bind.
 */
public interface AdDisplay {
    /**
     * AdRendererFactory.create calls setAdView before bind, so bind can use the host view.
     */
    void setAdView(AdView adView);

    void bind(AdItem adItem);

    View getRealView();

    void render();

    boolean isRendered();

    void bindPlan(AdListener plan);

    void unbindPlan(AdListener plan);

    void onPause();

    void onResume();

    void destroy();
}
