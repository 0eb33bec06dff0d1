/*
 * Hosts a full-width, 50 dp high Baidu banner AdView and relays its callbacks to registered
 * AdListeners and AdStatReporter. bind() stores the item and, when a host AdView is set and allows
 * rendering, posts render() to the main thread. render() creates the Baidu view once and registers
 * this class as its listener. The d_2 callbacks then map load success, exposure, click and failure
 * to the matching listener calls and reports. destroy() detaches and releases the Baidu view, so a
 * later render() builds a new one.
 */
package com.pelsatra.reader.ad.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.d_2;
import com.fenbetec.ad.AdItem;
import com.fenbetec.ad.AdView;
import com.fenbetec.ad.render.AdDisplay;
import com.fenbetec.ad.listener.AdListener;
import com.pelsatra.reader.ad.AdStatReporter;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 百度SDK横幅广告
 */

public class BDSDK_BannerView extends FrameLayout implements d_2, AdDisplay {
    private AdItem adPosition;
    private AdView adView;
    private Activity activity;
    private Handler handler;
    /**
     * Set once render() adds a Baidu view. bind() resets it only while no host AdView is set.
     */
    private boolean created = false;
    private com.baidu.mobads.AdView baiduAdView;
    private List<AdListener> listeners;


    public BDSDK_BannerView(@NonNull Activity context) {
        super(context);
        handler = new Handler(Looper.getMainLooper());
        this.activity = context;
    }

    @Override
    public void bind(@NonNull AdItem adPosition) {
        this.adPosition = adPosition;
        // Without a host nothing is posted, so render() must be called after setAdView().
        if (this.adView == null) {
            created = false;
        } else {
            if (this.adView.canRender()) {
                // Posting to the main-looper handler runs render() on the UI thread, after the
                // current message finishes.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        render();
                    }
                });
            }
        }
    }

    @Override
    public void render() {
        if (adPosition != null && adView != null && adView.canRender()) {
            // Either condition triggers creation. After destroy() nulls the view, a new one is
            // built even though created is still true.
            if (!created || baiduAdView == null) {
                //实例化百度AdView
                baiduAdView = new com.baidu.mobads.AdView(activity, adPosition.adPosId);
                //将adView添加到父控件中(注：该父控件不一定为您的根控件，只要该控件能通过addView能添加广告视图即可)
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                int height = DensityUtil.dpToPx(50.0F);
                params.height = height;
                baiduAdView.setLayoutParams(params);
                baiduAdView.setListener(this);
                addView(baiduAdView);
                created = true;

                // A fetch is reported only when a new Baidu view is created, not on every
                // render().
                AdStatReporter.reportFetch(this.adPosition);
            }
        }
    }

    @Override
    public void destroy() {
        if (baiduAdView != null) {
            removeView(baiduAdView);
            // The view is removed from this layout before a() is called on it, and the reference
            // is then cleared in every case.
            baiduAdView.a();
        }
        baiduAdView = null;
    }

    @Override
    public void bindPlan(@NonNull AdListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void unbindPlan(@NonNull AdListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    @Override
    public View getRealView() {
        return this;
    }

    /**
     * The check depends on destroy() both nulling the view and removing it, since either change
     * makes this false.
     */
    @Override
    public boolean isRendered() {
        // Reports as rendered once the Baidu view exists and has been attached as a child.
        return baiduAdView != null && getChildCount() > 0;
    }

    @Override
    public void a(com.baidu.mobads.AdView adView) {
        // A successful load only notifies listeners; it sends no stat report.
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadOk();
        }
    }

    @Override
    public void a(JSONObject jsonObject) {
        if (this.adView != null) {
            Logger.info("BD :: " + this.adView.getAdPosition() + " :: onADExposure :: " + adPosition);
        }
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onExposed();
        }

        // Exposure is reported even when no host AdView is set; only the log line depends on it.
        AdStatReporter.reportExposure(adPosition);
    }

    @Override
    public void a() {

    }

    @Override
    public void b(JSONObject jsonObject) {
        if (this.adView != null) {
            Logger.info("BD :: " + this.adView.getAdPosition() + " :: onADClicked :: " + adPosition);
        }
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onClicked();
        }

        // Clicks go to listeners first, then to the click report.
        AdStatReporter.reportClick(adPosition);
    }

    @Override
    public void a(String msg) {
        if (this.adView != null) {
            Logger.error("BD :: " + this.adView.getAdPosition() + " :: onNoAD :: " + msg);
        }
        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            // Listeners receive the code as the string "0", while the stat report gets the number
            // 0.
            listeners.get(i).onDataLoadFailed("0", msg);
        }

        AdStatReporter.reportFailure(adPosition, 0, msg);
    }

    @Override
    public void c(JSONObject jsonObject) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
