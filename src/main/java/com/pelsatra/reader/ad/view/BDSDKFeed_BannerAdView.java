/*
 * Shows a Baidu H5 ad in a strip as wide as the screen and 50 dp high, rebuilt on every render().
 * bind() stores the AdItem, builds the i parameter object from its adPosId, and renders at once if
 * the host AdView allows it. render() replaces any earlier BaiduNativeH5AdView child with a new
 * one. When the item's playInterval is positive, render() also posts message 100 to a main-thread
 * Handler, which calls render() again after that many seconds. destroy() cancels that pending
 * message.
 */
package com.pelsatra.reader.ad.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.a.a.e;
import com.baidu.a.a.f;
import com.baidu.mobads.BaiduNativeH5AdView;
import com.baidu.mobads.i;
import com.baidu.mobads.j;
import com.fenbetec.ad.AdItem;
import com.fenbetec.ad.AdManager;
import com.fenbetec.ad.AdView;
import com.fenbetec.ad.render.AdDisplay;
import com.fenbetec.ad.listener.AdListener;
import com.pelsatra.reader.R;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度Feed广告(信息流广告)
 */

public class BDSDKFeed_BannerAdView extends LinearLayout implements AdDisplay {
    private AdItem adPosition;
    /**
     * Set true when render() starts and reset to false only after the ad view is attached. It
     * therefore stays true if render() ran while canRender() was false. isRendered() returns it.
     */
    private boolean rendering;
    private AdView adView;
    private List<AdListener> listeners;
    private Activity activity;
    private i adParams;
    /**
     * Main-looper handler. Every message calls render(), whatever its what value, so the delayed
     * message 100 drives the periodic refresh on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            render();
        }
    };

    private BaiduNativeH5AdView h5AdView;

    /**
     * The Activity is kept because render() later reads its display metrics and hands it to
     * j.a().a(...).
     */
    public BDSDKFeed_BannerAdView(@NonNull Activity context) {
        super(context);
        setBackgroundColor(0xFFFFFFFF);
        this.activity = context;
    }

    @Override
    public void bind(@NonNull AdItem adPosition) {
        this.adPosition = adPosition;
        // A null item returns before adParams is rebuilt, so adParams keeps whatever the previous
        // bind made.
        if (this.adPosition == null) {
            return;
        }
        // A new i is built on each bind, so the next render uses the latest item's adPosId.
        adParams = new i();
        adParams.a(this.adPosition.adPosId);
        rendering = false;
        // Renders straight away only if setAdView() already ran and the host allows rendering.
        // Otherwise the first render waits for an outside render() call.
        if (adView != null && adView.canRender()) {
            render();
        }
    }

    @Override
    public void render() {
        AdManager.log("adPosId:" + adPosition.appAdPosId + " render end()" + " thread:" + Thread.currentThread().getName());
        rendering = true;
        if (adView != null && adView.canRender()) {//检测是否显示这条广告
            // Removing the previous ad view first means repeated timer renders leave a single ad
            // child instead of stacking them.
            if (h5AdView != null) {
                removeView(h5AdView);
            }
            h5AdView = j.a().a(activity, adParams, R.drawable.default_banner);
            h5AdView.setEventListener(new BaiduNativeH5AdView.a_2() {
                @Override
                public void a() {

                }

                @Override
                public void b() {

                }

                @Override
                public void c() {
                    AdManager.log("adPosId:" + adPosition.appAdPosId + " BDSDKFeed_BannerAdView onAdDataLoaded");
                }

                @Override
                public void a(String s) {
                    AdManager.log("adPosId:" + adPosition.appAdPosId + " BDSDKFeed_BannerAdView " + s);
                }
            });

            // Width is the full screen width in pixels rather than this view's measured width, so
            // it is known even before layout.
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int height = DensityUtil.dpToPx(50.0F);
            // 发起请求
            f adConfig = new f.a_2()
                    .a(screenWidth) // 广告宽度
                    .b(height) //广告高度
                    .a();
            h5AdView.a(adConfig);

            h5AdView.b();
            // Android allows a view only one parent, and addView throws IllegalStateException
            // otherwise, so the view is detached from any other parent first.
            if (h5AdView.getParent() != null) {
                ((ViewGroup) h5AdView.getParent()).removeView(h5AdView);
            }
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            h5AdView.setLayoutParams(layoutParams);
            addView(h5AdView);

            AdManager.log("adPosId:" + adPosition.appAdPosId + " render 000xxx00 thread:" + Thread.currentThread().getName());
            rendering = false;
            AdManager.log("adPosId:" + adPosition.appAdPosId + " BDSDKFeed_BannerAdView render end");
        }

        // Refresh period in seconds. The refresh is scheduled only when the item's own
        // playInterval is positive. For example, 30 removes any queued message 100 and posts a new
        // one for 30000 ms.
        int playInterval = adPosition.playInterval;
        if (playInterval <= 0) {
            playInterval = 10;
        }
        if (playInterval > 0 || !rendering) {
            if (adPosition.playInterval > 0) {
                // Removing first keeps a single pending refresh, so bind() followed by render()
                // does not double the refresh rate.
                handler.removeMessages(100);
                handler.sendEmptyMessageDelayed(100, playInterval * 1000L);
            }
        }
    }

    @Override
    public void destroy() {
        Logger.error("BDSDKFeed_BannerAdView onDestroy。。");
        // Cancelling message 100 stops the timer from calling render() after teardown.
        handler.removeMessages(100);
        adView = null;
        h5AdView = null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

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
    public boolean isRendered() {
        return rendering;
    }


    @Override
    public View getRealView() {
        return this;
    }

    private void onNativeAd(@NonNull e nativeAd) {
    }

}
