/*
 * Runs a Baidu splash ad and uses the AdCallback to signal when the app may leave the splash
 * screen. bind() records the request time, reports a fetch, arms a five-second timeout and
 * constructs p with this class as its listener. Its callbacks then report exposure, click or
 * failure, or lead to leaving. Leaving goes through jump(), reached from b(), from onResume() when
 * canSkip is already set, or after a failure once five seconds from the request have passed. The
 * finished flag, set only by the timeout, makes later callbacks and lifecycle calls do nothing.
 */
package com.pelsatra.reader.ad.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.p;
import com.baidu.mobads.r;
import com.fenbetec.ad.AdItem;
import com.fenbetec.ad.AdManager;
import com.fenbetec.ad.AdView;
import com.fenbetec.ad.listener.AdListener;
import com.fenbetec.ad.render.SplashAdDisplay;
import com.pelsatra.reader.ad.AdCallback;
import com.pelsatra.reader.ad.AdStatReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度闪屏广告
 */

public class BDSDK_SplashAdView extends FrameLayout implements r, SplashAdDisplay {

    private AdItem adPosition;
    /**
     * Set only when the timeout fires. Once it is true, a(), b(), a(String), c(), onResume(),
     * onPause() and tryJump() return early.
     */
    private boolean finished = false;
    private AdCallback callback;
    private List<AdListener> listeners;
    /**
     * Cleared by onPause(). Leaving from onResume() happens only when it is already true.
     */
    public boolean canSkip = false;
    private AdView adView;
    private Activity activity;
    private Handler timeoutHandler;
    /**
     * Time of bind(). The failure path uses it to keep the splash up for at least five seconds.
     */
    private long requestTime;

    public BDSDK_SplashAdView(@NonNull Activity context) {
        super(context);
        this.activity = context;

        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 is the request timeout. It finishes and dismisses only when a callback
                // is set; without one, finished stays false.
                if (msg.what == 1) {
                    if (callback != null) {
                        AdManager.log("adPosId:1 百度SplashAD请求广告超时,自动跳转");
                        finished = true;
                        callback.onAdDismiss();
                    }
                }
            }
        };

    }

    @Override
    public void bind(@NonNull AdItem adPosition) {
        this.adPosition = adPosition;
        requestTime = System.currentTimeMillis();
        AdStatReporter.reportFetch(this.adPosition);

        finished = false;
        canSkip = false;
        // Five seconds for the ad to respond. Each of a(), b(), a(String) and c() removes this
        // message.
        timeoutHandler.sendEmptyMessageDelayed(1, 5 * 1000);
        //创建开屏广告
        new p(activity, this, this, adPosition.adPosId, true);
        AdManager.log("adPosId:1 百度SplashAD bind..");
    }

    @Override
    public void onResume() {
        if (finished) {
            return;
        }

        // Leaves only when canSkip is already true, meaning an earlier onResume() or b() set it
        // and no onPause() has cleared it since.
        if (canSkip) {
            tryJump();
        }

        canSkip = true;
    }

    private void tryJump() {
        if (finished) {
            return;
        }

        // With canSkip false this only arms it, so the next onResume() leaves.
        if (canSkip) {
            jump();
        } else {
            canSkip = true;
        }
    }

    @Override
    public void onPause() {
        if (finished) {
            return;
        }

        // Pausing blocks onResume()'s jump until a later resume re-arms canSkip.
        canSkip = false;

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
    public void setOnSplashAdCallback(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void removeSplashAdCallback(AdCallback callback) {
        // Clears the callback regardless of which one is passed.
        this.callback = null;
    }

    private void jump() {
        if (callback != null) {
            callback.onAdDismiss();
        }
    }

    @Override
    public View getRealView() {
        return this;
    }

    @Override
    public void a() {
        if (finished) {
            return;
        }

        timeoutHandler.removeMessages(1);

        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onExposed();
        }

        if (callback != null) {
            callback.onAdResult(true);
        }

        // Exposure also tells the callback the ad succeeded, before it is reported.
        AdStatReporter.reportExposure(adPosition);
    }

    @Override
    public void b() {
        if (finished) {
            return;
        }

        timeoutHandler.removeMessages(1);

        // Setting canSkip before tryJump() means b() always reaches jump() unless finished.
        canSkip = true;
        tryJump();
    }

    @Override
    public void a(String msg) {
        if (finished) {
            return;
        }

        timeoutHandler.removeMessages(1);

        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onDataLoadFailed(0, msg);
        }

        if (callback != null) {
            callback.onAdResult(false);
        }

        AdStatReporter.reportFailure(adPosition, 0, msg);

        // Keeps the splash for at least five seconds from bind(). A failure after 1200 ms waits
        // 3800 ms more; one after 7000 ms jumps at once.
        long lastingTime = System.currentTimeMillis() - requestTime;
        long delayTime = Math.max(0, 5 * 1000 - lastingTime);
        // This delayed jump runs on a separate main-looper handler, so removing message 1 does not
        // cancel it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                jump();
            }
        }, delayTime);
    }

    @Override
    public void d() {

    }

    @Override
    public void c() {
        if (finished) {
            return;
        }

        // A click cancels the timeout without leaving, so leaving then waits for b() or
        // onResume().
        timeoutHandler.removeMessages(1);

        for (int i = 0; listeners != null && i < listeners.size(); i++) {
            listeners.get(i).onClicked();
        }

        AdStatReporter.reportClick(adPosition);
    }

    @Override
    public void render() {

    }

    @Override
    public boolean isRendered() {
        return false;
    }

    @Override
    public void destroy() {
    }

}
