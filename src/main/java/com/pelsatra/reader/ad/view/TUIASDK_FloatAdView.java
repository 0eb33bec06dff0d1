/*
 * Shows a floating ad through a LionWallView inflated from a layout and reloads it on a timer.
 * bind stores the AdItem and calls refresh, which loads the numeric slot id and, when playInterval
 * is positive, posts a delayed main-thread message whose handler calls refresh again, forming a
 * repeating chain. onResume restarts the chain at once, onPause and destroy stop it, and destroy
 * also releases the wall view. SDK callbacks are forwarded to the bound AdListeners, with clicks
 * and exposures also reported to AdStatReporter.
 */
package com.pelsatra.reader.ad.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.check.ox.sdk.LionListener;
import com.check.ox.sdk.LionWallView;
import com.fenbetec.ad.AdItem;
import com.fenbetec.ad.AdView;
import com.fenbetec.ad.render.AdDisplay;
import com.fenbetec.ad.listener.AdListener;
import com.pelsatra.reader.R;
import com.pelsatra.reader.ad.AdStatReporter;

import java.util.ArrayList;
import java.util.List;

public class TUIASDK_FloatAdView extends FrameLayout implements LionListener, AdDisplay {

    private LionWallView wallView;

    private AdItem adData;
    private Handler handler;
    /**
     * The only message code this view sends; removeMessages with it cancels a pending refresh.
     */
    private final int refreshWhat = 1001;
    private List<AdListener> listeners;

    public TUIASDK_FloatAdView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_tuia_float_ad, this);
        wallView = findViewById(R.id.lionWallView);
        wallView.setAdListener(this);
        // Refreshes on any message; bound to the main looper so loads run on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                refresh();
            }
        };
    }

    @Override
    public void bind(@NonNull AdItem adItem) {
        adData = adItem;
        refresh();
    }

    @Override
    public void onResume() {
        // Before bind there is nothing to load, so resuming does not start the chain.
        if (adData != null) {
            // Removing first leaves a single pending refresh, so repeated resumes do not stack
            // timers.
            handler.removeMessages(refreshWhat);
            handler.sendEmptyMessage(refreshWhat);
        }
    }

    @Override
    public void onPause() {
        handler.removeMessages(refreshWhat);
    }

    @Override
    public void destroy() {
        handler.removeMessages(refreshWhat);
        if (wallView != null) {
            wallView.destroy();
            // Nulling it makes later refresh passes skip loading and makes isRendered return
            // false.
            wallView = null;
        }
    }

    @Override
    public void render() {

    }

    public boolean isClosable() {
        return false;
    }

    @Override
    public void bindPlan(@NonNull AdListener listener) {
        if (listeners == null)
            listeners = new ArrayList<>();
        listeners.add(listener);
    }

    @Override
    public void unbindPlan(@NonNull AdListener listener) {
        if (listeners != null && listeners.contains(listener))
            listeners.remove(listener);
    }

    @Override
    public void setAdView(AdView adView) {

    }

    @Override
    public boolean isRendered() {
        // True from construction until destroy, whether or not an ad has arrived.
        return wallView != null;
    }

    @Override
    public View getRealView() {
        return this;
    }

    @Override
    public void onReceiveAd() {
        for (int j = 0; listeners != null && j < listeners.size(); j++)
            listeners.get(j).onDataLoadOk();
    }

    @Override
    public void onFailedToReceiveAd() {
        for (int j = 0; listeners != null && j < listeners.size(); j++)
            listeners.get(j).onDataLoadFailed();
    }

    @Override
    public void onCloseClick() {

    }

    @Override
    public void onLoadFailed() {
        for (int j = 0; listeners != null && j < listeners.size(); j++)
            listeners.get(j).onDataLoadFailed();
    }

    @Override
    public void onAdClick() {
        for (int j = 0; listeners != null && j < listeners.size(); j++)
            listeners.get(j).onClicked();
        AdStatReporter.reportClick(adData);
    }

    @Override
    public void onAdExposure() {
        for (int j = 0; listeners != null && j < listeners.size(); j++)
            listeners.get(j).onExposed();
        AdStatReporter.reportExposure(adData);
    }

    // 加载广告，并按播放间隔安排下次刷新
    private void refresh() {
        // adPosId must be non-empty and all digits before it is parsed as an int, so an id such as
        // "a12" is never loaded.
        if (adData != null && !TextUtils.isEmpty(adData.adPosId) && TextUtils.isDigitsOnly(adData.adPosId)) {
            if (wallView != null) {
                wallView.loadAd(Integer.valueOf(adData.adPosId));
            }
        }
        if (adData != null && adData.playInterval > 0) {
            handler.removeMessages(refreshWhat);
            // playInterval is in seconds, e.g. 30 becomes a 30000 ms delay; zero or a negative
            // value ends the chain after this pass.
            handler.sendEmptyMessageDelayed(refreshWhat, adData.playInterval * 1000L);
        }
        // Reported on every pass, including the ones the timer triggers.
        AdStatReporter.reportFetch(adData);
    }
}
