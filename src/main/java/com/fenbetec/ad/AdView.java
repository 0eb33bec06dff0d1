/*
 * Hosts the ad for one position id inside a LinearLayout and keeps its shown renderer in step with
 * plans from an AdStrategy obtained through AdManager. Plans arrive through sendPlan and are
 * applied on the main looper by the handler, which swaps, renders or releases the current renderer
 * view. Renderers are cached per AdItem in a map locked on itself, so a renderer preloaded when a
 * strategy is set can be reused when its plan arrives. create() must run start() before use, and
 * nothing renders until resume() has set resumed and the view is visible and attached.
 */
package com.fenbetec.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenbetec.ad.render.AdDisplay;
import com.fenbetec.ad.render.AdRendererFactory;
import com.fenbetec.ad.render.SplashAdDisplay;
import com.pelsatra.reader.ad.AdCallback;
import com.pelsatra.reader.common.GlobalApp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdView extends LinearLayout {

    public static final int DEFAULT_TIMEOUT = 5000;

    protected AdStrategy adScheduler;
    /**
     * Cache of renderers keyed by AdItem, sized for one entry; every access locks on the map
     * itself because preloading and destroy may run off the handler.
     */
    protected Map<AdItem, AdDisplay> renderers = new HashMap<>(1);
    protected AdDisplay currentRenderer;

    protected final String adPosId;

    static final int MSG_RENDER = 0x01;

    static final int MSG_RELEASE = 0x02;

    static final int MSG_SET_PLAN = 0x03;

    protected boolean started = false;
    /**
     * Starts true but start() sets it to false, so a started view cannot render until resume() is
     * called.
     */
    protected boolean resumed = true;

    /**
     * Plan whose data the current renderer shows; it is written on the handler and cleared in the
     * synchronized destroy and clearPlan.
     */
    protected AdStrategy.AdPlan currentPlan;

    private AdCallback splashAdCallback;

    protected Activity activity;

    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Pending render requests are merged: extra queued MSG_RENDER messages are dropped and
            // canRender is checked again here because visibility or lifecycle may have changed
            // since posting.
            if (msg.what == MSG_RENDER) {
                removeMessages(MSG_RENDER);
                if (currentRenderer != null && canRender()) {
                    AdManager.log("adPosId:" + adPosId + " bind data and render directly xx.");
                    currentRenderer.render();
                }
            } else if (msg.what == MSG_RELEASE) {
                // Release order: detach the view, unbind the plan and the splash callback, drop
                // the renderer from the cache so a later plan with the same item creates a fresh
                // one, then destroy it.
                removeMessages(MSG_RELEASE);
                if (currentRenderer != null) {
                    View adView = currentRenderer.getRealView();
                    if (adView != null) {
                        removeView(adView);
                    }
                    if (currentPlan != null) {
                        currentRenderer.unbindPlan(currentPlan);
                    }
                    if (currentRenderer instanceof SplashAdDisplay) {
                        ((SplashAdDisplay) currentRenderer).removeSplashAdCallback(splashAdCallback);
                    }
                    synchronized (renderers) {
                        // Removing through values() deletes the first entry mapped to this
                        // renderer, whatever its AdItem key.
                        renderers.values().remove(currentRenderer);
                    }
                    currentRenderer.destroy();
                    currentPlan = null;
                    currentRenderer = null;
                }
            } else if (msg.what == MSG_SET_PLAN) {
                // Replacing a plan only detaches the old renderer's view; the renderer is not
                // destroyed and stays cached for reuse.
                removeMessages(MSG_SET_PLAN);
                AdStrategy.AdPlan plan = (AdStrategy.AdPlan) msg.obj;
                currentPlan = plan;
                if (currentRenderer != null) {
                    View adView = currentRenderer.getRealView();
                    if (adView != null) {
                        removeView(adView);
                    }
                    currentRenderer = null;
                }
                // A null plan, or one without ad data, leaves the view empty, with currentPlan set
                // to that plan.
                if (plan == null) return;
                AdItem adItem = plan.getADData();
                if (adItem == null) return;
                // Returns the cached renderer when this item was preloaded, otherwise builds and
                // caches a new one.
                AdDisplay renderer = createRenderer(currentPlan, adItem);
                currentRenderer = renderer;
                if (currentRenderer != null) {
                    LayoutParams adLayoutParams = null;
                    // Splash renderers fill the parent in both directions; all other renderers
                    // take full width and their own height.
                    if (currentRenderer instanceof SplashAdDisplay) {
                        adLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else {
                        adLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    addView(currentRenderer.getRealView(), adLayoutParams);
                    // Renders at once without checking canRender, unlike the MSG_RENDER path.
                    currentRenderer.render();
                }
            }

        }
    };

    /**
     * Protected so callers go through create(), which also runs start().
     */
    protected AdView(@NonNull Activity activity, @NonNull String adPosId) {
        super(activity);
        this.activity = activity;
        this.adPosId = adPosId;
    }

    /**
     * Marks the view started but paused, registers it with the manager and, when the manager has a
     * strategy for this position, binds the view to it.
     */
    protected void start() {
        started = true;
        resumed = false;
        AdManager adManager = AdManager.getInstance(GlobalApp.getInstance());
        if (adManager != null) {
            adManager.registerView(this);
            AdStrategy scheduler = adManager.findStrategy(adPosId);
            if (scheduler != null) {
                adManager.bindView(this, scheduler);
            }
        }
    }

    /**
     * 是否有广告数据调度
     */
    public boolean hasAdScheduler() {
        return adScheduler != null;
    }

    /**
     * 是否有广告Plan
     */
    public boolean hasPlan() {
        return currentPlan != null;
    }

    /**
     * 清空当前AdPlan
     */
    public synchronized void clearPlan() {
        currentPlan = null;
    }

    /**
     * With a plan, a strategy and a renderer already present, only a render is queued; otherwise
     * the position's strategy, if any, is handed back to the manager to bind.
     */
    public void loadAd() {
        if (hasPlan() && hasAdScheduler() && currentRenderer != null) { //如果该AdView有数据调度，正常走之前的逻辑。
            scheduleRender();
        } else { //如果没有数据调度，直接进行绑定和展示。
            AdManager adManager = AdManager.getInstance(GlobalApp.getInstance());
            if (adManager != null) {
                AdStrategy scheduler = adManager.findStrategy(adPosId);
                if (scheduler != null) {
                    AdManager.log("adPosId:" + adPosId + " bind data and render directly.");
                    adManager.bindStrategy(scheduler);
                }
            }
        }
    }

    /**
     * canRender is checked both here and again when the message runs on the main looper.
     */
    public void scheduleRender() {
        if (canRender()) {
            handler.sendEmptyMessage(MSG_RENDER);
        }
    }

    public void setSplashAdCallback(AdCallback splashAdCallback) {
        this.splashAdCallback = splashAdCallback;
        // A splash renderer preloaded before this call gets the callback too.
        synchronized (renderers) {
            // Renderers created after this call get the callback from createRenderer instead.
            for (AdDisplay d : renderers.values()) {
                if (d instanceof SplashAdDisplay) {
                    ((SplashAdDisplay) d).setOnSplashAdCallback(splashAdCallback);
                }
            }
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        loadAd();
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * The started flag makes repeated calls no-ops. Queued handler messages are dropped before the
     * cached renderers are destroyed, so no queued render or plan swap touches a destroyed
     * renderer.
     */
    public synchronized void destroy() {
        if (!started) return;
        started = false;
        AdManager adManager = AdManager.getInstance(GlobalApp.getInstance());
        if (adManager != null) {
            adManager.unregisterView(this);
        }
        if (adScheduler != null) {
            adScheduler.destroy();
        }
        currentRenderer = null;
        adScheduler = null;
        handler.removeCallbacksAndMessages(null);
        synchronized (renderers) {
            // Each cached renderer is unbound from the current plan, loses the splash callback and
            // is destroyed before the map is emptied.
            Iterator<AdItem> iterator = renderers.keySet().iterator();
            while (iterator.hasNext()) {
                AdItem adItem = iterator.next();
                AdDisplay d = renderers.get(adItem);
                if (d != null) {
                    if (currentPlan != null) {
                        d.unbindPlan(currentPlan);
                    }
                    if (d instanceof SplashAdDisplay) {
                        ((SplashAdDisplay) d).removeSplashAdCallback(splashAdCallback);
                    }
                    d.destroy();
                }
            }
            renderers.clear();
        }
        currentPlan = null;
        splashAdCallback = null;
    }

    protected boolean isNewPlan(AdStrategy.AdPlan plan) {
        // Example: a currentPlan equal to plan but no current renderer still counts as new, so the
        // caller gets true.
        if (currentPlan == null || !currentPlan.equals(plan) || currentRenderer == null) {
            return true;
        }
        return false;
    }

    protected boolean hasRenderedAd() {
        // Reads the field once so the null check and isRendered use the same renderer.
        AdDisplay runner = currentRenderer;
        return canRender() && runner != null && runner.isRendered();
    }

    /**
     * Same lookup as in start(): binds only when the manager exists and has a strategy for this
     * position.
     */
    private void bindScheduler() {
        AdManager adManager = AdManager.getInstance(GlobalApp.getInstance());
        if (adManager != null) {
            AdStrategy scheduler = adManager.findStrategy(adPosId);
            if (scheduler != null) {
                adManager.bindView(this, scheduler);
            }
        }
    }

    /**
     * Tries to bind a strategy first when none is set, so a view started before its strategy
     * existed can still pause it.
     */
    public synchronized void pause() {
        resumed = false;
        if (adScheduler == null) {
            bindScheduler();
        }
        if (adScheduler != null) {
            adScheduler.pause();
        }
        if (currentRenderer != null) {
            currentRenderer.onPause();
        }
    }

    /**
     * Sets resumed before anything else, so a render triggered while resuming passes canRender.
     */
    public synchronized void resume() {
        resumed = true;
        if (adScheduler == null) {
            bindScheduler();
        }
        if (adScheduler != null) {
            adScheduler.resume();
        }
        if (currentRenderer != null) {
            currentRenderer.onResume();
        }
    }

    public String getAdPosId() {
        return adPosId;
    }

    /**
     * Release runs on the main looper through the handler, not on the calling thread.
     */
    protected synchronized void releaseRenderedAd() {
        handler.sendEmptyMessage(MSG_RELEASE);
    }

    /**
     * Builds and caches renderers for items the factory allows to preload; getAdDataList must not
     * return null. Results are kept only in the cache.
     */
    public void preloadPlan(AdStrategy.AdPlan plan) {
        if (plan == null) return;
        List<AdItem> dataList = plan.getAdDataList();
        for (AdItem adItem : dataList) {
            if (AdRendererFactory.canPreload(adItem)) {
                createRenderer(plan, adItem);
            }
        }
    }

    /**
     * Lookup and insert lock the map separately and the factory runs outside the lock; a null
     * factory result is returned but not cached.
     */
    protected AdDisplay createRenderer(AdStrategy.AdPlan plan, AdItem adItem) {
        if (adItem == null || plan == null) {
            return null;
        }
        synchronized (renderers) {
            AdDisplay renderer = renderers.get(adItem);
            if (renderer != null) {
                return renderer;
            }
        }

        AdDisplay runner = AdRendererFactory.create(activity, AdView.this, adItem);
        if (runner != null) {
            runner.bindPlan(plan);
            if (runner instanceof SplashAdDisplay) {
                ((SplashAdDisplay) runner).setOnSplashAdCallback(splashAdCallback);
            }
            synchronized (renderers) {
                renderers.put(adItem, runner);
            }
        }
        return runner;
    }


    /**
     * The plan is applied later on the main looper, so currentPlan does not change during this
     * call.
     */
    public void sendPlan(@NonNull AdStrategy.AdPlan plan) {
        handler.sendMessage(Message.obtain(this.handler, MSG_SET_PLAN, plan));
    }

    /**
     * Switching to a strategy that is not equal to the current one empties the renderer cache
     * without destroying the renderers; any non-null strategy then preloads its plans.
     */
    protected final synchronized void setScheduler(@NonNull AdStrategy adScheduler) {
        if (this.adScheduler != null && !this.adScheduler.equals(adScheduler)) {
            clearRenderers();
        }
        this.adScheduler = adScheduler;
        if (this.adScheduler != null) {
            preloadPlans();
        }
    }

    public static AdView create(@NonNull Activity activity, @NonNull String adPosId) {
        AdView adView = new AdView(activity, adPosId);
        adView.start();
        return adView;
    }

    /**
     * Maps the numeric position ids "1" to "14" to display labels; any other id, including null,
     * gives an empty string.
     */
    public String getAdPosition() {
        if ("1".equals(adPosId)) {
            return "开屏";
        } else if ("2".equals(adPosId)) {
            return "书架通栏";
        } else if ("3".equals(adPosId)) {
            return "搜索通栏";
        } else if ("4".equals(adPosId)) {
            return "阅读通栏";
        } else if ("5".equals(adPosId)) {
            return "书籍详情通栏";
        } else if ("6".equals(adPosId)) {
            return "精选信息流1";
        } else if ("7".equals(adPosId)) {
            return "精选信息流2";
        } else if ("8".equals(adPosId)) {
            return "阅读章节首页";
        } else if ("9".equals(adPosId)) {
            return "阅读章节末页左图右文";
        } else if ("10".equals(adPosId)) {
            return "阅读章节末页三小图";
        } else if ("11".equals(adPosId)) {
            return "阅读章节末页纯图片";
        } else if ("12".equals(adPosId)) {
            return "阅读章节末页文字浮层";
        } else if ("13".equals(adPosId)) {
            return "阅读章节末页双图双文";
        } else if ("14".equals(adPosId)) {
            return "阅读章节末页头条信息流";
        }
        return "";
    }

    /**
     * All four conditions are required: started, resumed, visible, and attached to a parent.
     */
    public boolean canRender() {
        return resumed && started && getVisibility() == View.VISIBLE && getParent() != null;
    }

    /**
     * Only empties the map; the renderers are neither unbound nor destroyed.
     */
    public void clearRenderers() {
        synchronized (renderers) {
            renderers.clear();
        }
    }

    /**
     * Preloads both the plan available for preloading and the next working plan, each only when
     * non-null.
     */
    private synchronized void preloadPlans() {
        if (adScheduler != null) {
            AdStrategy.AdPlan plan = adScheduler.getAvailablePlanForPreload();
            if (plan != null) {
                preloadPlan(plan);
            }
            AdStrategy.AdPlan nextWorkAvailablePlan = adScheduler.getNextWorkAvailablePlan();
            if (nextWorkAvailablePlan != null) {
                preloadPlan(nextWorkAvailablePlan);
            }
        }
    }

    /**
     * Runs on the calling thread and keeps the renderer and currentPlan cached, unlike
     * MSG_RELEASE.
     */
    public void removeRenderedAd() {
        if (currentRenderer != null) {
            View adView = currentRenderer.getRealView();
            if (adView != null) {
                removeView(adView);
            }
            currentRenderer = null;
        }

    }

}
