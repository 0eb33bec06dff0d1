/*
 * Keeps the app's ad strategies per position id, saves them to and loads them from a JSON file
 * under the app's files directory, refreshes them from the server and attaches each one to the
 * registered AdView with the same position id. Creating the singleton registers it on the event
 * bus and starts AdWorker, a looper thread. AdWorker first restores the cache, or fetches when the
 * cache is empty, and binds every strategy. It then ticks every five seconds to refetch once the
 * sync interval has passed and to rebind. onPause queues a save that also drops pending ticks,
 * onResume queues a tick that restarts the loop, and onDestroy queues a final save, quits the
 * thread and clears the singleton.
 */
package com.fenbetec.ad;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.util.FileUtils;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.Logger;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 广告管家
 *
 *  AdWorker  每5秒tick一次，到期时拉取新的策略配置，并为广告块自动重新赋值广告
 */


public class AdManager {

    /**
     * Directory of the cache file, assigned in initInstance before the worker first reads it.
     */
    public static String cachePath;

    private static volatile AdManager instance = null;

    private AdWorker worker;

    /**
     * Time in seconds at which the last request started, or the value restored from the cache; the
     * tick adds minSyncInterval to it to decide when to fetch.
     */
    private long lastSyncTime = 0;
    /**
     * Seconds between fetches: 900 until a loaded cache or the server's request_interval replaces
     * it.
     */
    private long minSyncInterval = 15 * 60;

    /**
     * Current strategies; readers and the response handler lock the manager, and a fresh response
     * carries state over from matching old entries before replacing the contents.
     */
    private final List<AdStrategy> adStrategies = new ArrayList<>();
    private volatile boolean initialized = false;
    /**
     * Set only when strategies come from the cache, and read only in hasStrategy's log line.
     */
    private volatile boolean strategyLoaded = false;

    /**
     * Views waiting for a strategy with the same position id; findView returns the first match.
     */
    private final List<AdView> adViews = Collections.synchronizedList(new ArrayList<>());

    /**
     * Double-checked creation: the volatile field lets callers skip the lock once an instance
     * exists, and initInstance takes the app context from GlobalApp rather than from this
     * argument.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    createInstance(context);
                }
            }
        }

        return instance;
    }

    public static void createInstance(Context context) {
        synchronized (AdManager.class) {
            if (instance == null) {
                AdManager.instance = new AdManager();
                instance.initInstance(context);
            }

        }
    }

    /**
     * Because a save clears pending ticks, queuing a tick here is what restarts the five-second
     * loop after onPause.
     */
    protected synchronized void resumeTicking() {
        if (worker != null) {
            worker.requestTick();
        }
    }

    protected synchronized void pauseSaving() {
        if (worker != null) {
            worker.requestSave();
        }
    }

    /**
     * The static lifecycle hooks act only on an existing instance and never create one.
     */
    public static void onDestroy() {
        synchronized (AdManager.class) {
            if (AdManager.instance != null) {
                AdManager.instance.shutdown();
            }

        }
    }

    public static void onPause() {
        synchronized (AdManager.class) {
            if (AdManager.instance != null) {
                AdManager.instance.pauseSaving();
            }

        }
    }

    public static void onResume() {
        synchronized (AdManager.class) {
            if (AdManager.instance != null) {
                AdManager.instance.resumeTicking();
            }

        }
    }

    private AdManager() {
    }

    /**
     * The initialized guard stops a repeat call from registering on the bus twice or starting a
     * second worker. The worker starts last, after the cache directory exists, because its first
     * message reads the cache file.
     */
    private synchronized void initInstance(Context context) {
        if (this.initialized)
            return;
        cachePath = GlobalApp.getAppContext().getFilesDir() + "/.cache";
        FileUtils.createDirectory(cachePath);
        EventBus.getDefault().register(this);
        this.initialized = true;
        this.worker = new AdWorker();
        this.worker.startWorker();

    }

    /**
     * A sticky subscription also receives the latest sticky Message when it registers; only
     * MSG_AD_TICK is acted on, and only while the manager is initialized.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBus(Message msg) {
        switch (msg.what) {
            case MessageCodes.MSG_AD_TICK:
                if (this.initialized) {
                    if (this.worker != null) {
                        worker.requestTick();
                    }
                    return;
                }
                return;
        }

    }

    /**
     * Unregisters, forgets all views and asks the worker to save and quit; the singleton itself is
     * cleared later, on the worker thread, when the quit message runs.
     */
    private synchronized void shutdown() {
        if (!this.initialized) {
            return;
        }

        EventBus.getDefault().unregister(this);

        this.initialized = false;
        this.adViews.clear();

        if (worker != null) {
            worker.stopWorker();
        }

        this.worker = null;
    }


    /**
     * Returns the first strategy whose position id matches, or null for an empty id or when
     * nothing matches.
     */
    public AdStrategy findStrategy(String adPosId) {
        if (TextUtils.isEmpty(adPosId)) {
            return null;
        }

        AdStrategy adStrategy = null;
        synchronized (this) {
            for (AdStrategy strategy1 : this.adStrategies) {
                if (adPosId.equals(strategy1.getAdPosId())) {
                    adStrategy = strategy1;
                    break;
                }

            }
        }

        return adStrategy;
    }

    /**
     * 解析广告策略
     */
    private static AdStrategy.AdPlan parseStrategy(@NonNull JSONObject json, int recId, String adPosId) {
        // Accepts two shapes. An object without a list array is itself one ad and keeps its own
        // id, show count and loop settings. An object with a list shares its company_id across
        // every entry and gets the current seconds as its plan id. For example {company_id:3,
        // list:[{sdk_key:"a",sdk_type:1},{sdk_key:"b"}]} yields two items with adCid 3, the second
        // with adType -1.
        AdStrategy.AdPlan strategy = null;
        JSONArray datas;

        // 没有 list 字段时，整个对象就是一条广告数据
        if((datas = json.optJSONArray("list")) == null)
        {
            strategy = new AdStrategy.AdPlan();
            strategy.id = json.optInt("id");
            strategy.exposedLimit = json.optInt("show_num");
            strategy.isInternalPlayMode = json.optInt("loop_type") == 1;
            strategy.showTime = json.optInt("loop_time");

            AdItem data = new AdItem();
            data.appAdPosId = adPosId;
            data.adCid = json.optInt("company_id");
            data.adPosId = json.optString("sdk_key");
            data.adType = json.optInt("sdk_type", -1);
            data.rec_id = recId;
            data.additionInfo = json.optString("other");
            // Only loop_type 1 gives the item a rotation interval, copied from loop_time;
            // otherwise it is 0.
            data.playInterval = strategy.isInternalPlayMode ? json.optInt("loop_time", 0) : 0;

            strategy.adDataList = new ArrayList<>();
            strategy.adDataList.add(data);

            strategy.adPosId = adPosId;
        }
        else {
            strategy = new AdStrategy.AdPlan();

            int adCid = json.optInt("company_id");
            JSONObject data;
            strategy.adDataList = new ArrayList<>();
            strategy.adPosId = adPosId;

            for (int i=0; i<datas.length(); i++) {
                data = datas.optJSONObject(i);
                // Entries in the list that are not objects are skipped.
                if(data == null) continue;

                AdItem item = new AdItem();
                item.adCid = adCid;
                item.rec_id = recId;
                item.adPosId = data.optString("sdk_key");
                item.adType = data.optInt("sdk_type", -1);
                item.playInterval = 0;

                strategy.adDataList.add(item);
            }

            // This shape carries no id of its own, so the plan id is the current time in seconds.
            strategy.id = TimeUtils.currentSeconds();
        }

        return strategy;
    }

    /**
     * lastSyncTime is stamped before the request goes out, so the next fetch waits a full interval
     * even when this one fails.
     */
    private void requestStrategies() {
        lastSyncTime = TimeUtils.currentSeconds();

        String url = "/index/ad/adlist";
        String timestamp = "";
        Map<String, String> params = ApiClient.buildParams(url, timestamp);
        // The request runs on an io thread and its result arrives on the main thread, so
        // handleResponse and the rebinding below run there.
        ApiClient.getInstance().request(url, params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        JSONObject json = JsonUtils.parseJsonObject(response);
                        if (json == null) {
                            // An unparseable body records an analytics event and leaves the
                            // current strategies untouched.
                            MobclickAgent.onEvent(GlobalApp.getInstance(), "umevt_get_ad_data_failed", "json-format-error");
                            log("网络请求广告策略数据异常");
                            return;
                        }

                        String code = JsonUtils.getString(json, "ServerNo");
                        JSONObject result = json.optJSONObject("ResultData");
                        // Success requires both SN000 and a ResultData object; any other code goes
                        // to the server error handler and an analytics event.
                        if ("SN000".equals(code) && result != null) {
                            log("网络请求广告策略数据成功");
                            JSONArray ad_list = JsonUtils.getJsonArray(result, "adlist");
                            if (ad_list != null) {
                                StrategyCache answer = new StrategyCache();
                                // request_interval, in seconds, becomes minSyncInterval further
                                // down.
                                answer.minSyncInterVal = JsonUtils.getInt(result, "request_interval");
                                log("新的策略数据拉取间隔：" + answer.minSyncInterVal + "秒");

                                final List<AdStrategy> asl = answer.getAdStrategyList();
                                JSONObject plan;
                                for (int i = 0; i < ad_list.length(); i++) {
                                    plan = ad_list.optJSONObject(i);
                                    if (plan != null) {
                                        AdStrategy strategy = new AdStrategy();
                                        // Each entry's pos_Id and rec_id are passed to every plan
                                        // parsed from its data array; an entry without a data
                                        // array still adds a strategy, but with no plans set.
                                        String adPosId = plan.optString("pos_Id", "");
                                        int recId = plan.optInt("rec_id", 0);

                                        strategy.setAdPosId(adPosId);

                                        JSONArray _plan = plan.optJSONArray("data");
                                        if (_plan != null) {
                                            List<AdStrategy.AdPlan> p = new ArrayList<>();
                                            for (int j = 0; j < _plan.length(); j++) {
                                                JSONObject _p = _plan.optJSONObject(j);
                                                if (_p != null) {
                                                    AdStrategy.AdPlan _s = parseStrategy(_p, recId, adPosId);
                                                    if (_s != null) {
                                                        p.add(_s);
                                                    }
                                                }
                                            }
                                            strategy.setAdData(p);
                                        }

                                        asl.add(strategy);
                                    }
                                }


                                minSyncInterval = answer.minSyncInterVal;
                                List<AdStrategy> freshStrategies = answer.getAdStrategyList();
                                final List<AdStrategy> needRemove = new ArrayList<>();
                                synchronized (AdManager.this) {
                                    for (AdStrategy oldS : adStrategies) {
                                        // Old strategies still in the fresh list, matched by
                                        // AdStrategy.equals, pass their state on through
                                        // mergeCacheAdStrategy; the rest are stopped, so nothing
                                        // keeps running for a position the server dropped.
                                        if (freshStrategies.contains(oldS)) {
                                            freshStrategies.get(freshStrategies.indexOf(oldS)).mergeCacheAdStrategy(oldS);
                                        } else {
                                            needRemove.add(oldS);
                                        }
                                    }

                                    if (!needRemove.isEmpty()) {
                                        for (AdStrategy strategy : needRemove) {
                                            strategy.stop();
                                        }
                                    }

                                    // The list is cleared and refilled while the manager lock is
                                    // held, so findStrategy, hasStrategy and saveCache never see
                                    // it half-filled.
                                    synchronized (AdManager.this.adStrategies) {
                                        adStrategies.clear();
                                        adStrategies.addAll(freshStrategies);
                                    }
                                }

                                AdView adView;
                                // Fresh strategies that are not yet bound get their view now
                                // rather than on the next tick; resume is called only if that view
                                // is already resumed.
                                for (AdStrategy strategy : freshStrategies) {
                                    adView = findView(strategy.getAdPosId());
                                    if (adView != null && !strategy.isBindedView()) {
                                        bindView(adView, strategy);
                                        if (adView.resumed) {
                                            strategy.resume();
                                        }
                                    }
                                }
                            }
                            log("网络请求广告策略数据结束");
                        } else {
                            log("网络请求广告策略数据异常");
                            ApiClient.handleServerError(code);
                            MobclickAgent.onEvent(GlobalApp.getInstance(), "umevt_get_ad_data_failed", code);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the old strategies stay in place, and the next attempt waits
                        // out the interval from lastSyncTime.
                        e.fillInStackTrace().printStackTrace();
                        log("网络请求广告策略数据异常");
                        MobclickAgent.onEvent(GlobalApp.getInstance(), "umevt_get_ad_data_failed", "exception");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Returns null when the text is empty or Gson cannot parse it.
     */
    private StrategyCache readCache() {
        String strategy = FileUtils.readFileAsString(getCacheFile(), "utf-8");
        return StrategyCache.createFromJson(strategy);
    }

    /**
     * An empty or unreadable cache starts a fetch and leaves strategyLoaded false. Otherwise the
     * saved interval and sync time are restored, so the first fetch waits out the remainder: saved
     * at 1000 with an interval of 600, a start at 1300 fetches only from 1600 on.
     */
    private void loadCache() {
        StrategyCache strategyCache = readCache();
        if (strategyCache == null || strategyCache.getAdStrategyList().isEmpty()) {
            log("加载广告缓存数据 failed..");
            requestStrategies();
            return;
        }

        this.minSyncInterval = strategyCache.minSyncInterVal;
        this.lastSyncTime = strategyCache.lastSyncTime;

        synchronized (this) {
            // Appends to the list; loadCache is called only from the worker's init message.
            adStrategies.addAll(strategyCache.adStrategyList);
        }

        strategyLoaded = true;
        log("加载广告缓存数据成功");
    }

    /**
     * 为View 绑定策略并开始显示广告
     */
    private void bindAllStrategies() {
        // Loops over a copy, so bindStrategy works on a fixed set even if a response swaps the
        // shared list meanwhile.
        final List<AdStrategy> array = new ArrayList<>(adStrategies);
        for (int i = 0; i < array.size(); i++) {
            bindStrategy(array.get(i));
        }
    }

    /**
     * Rebinds when the strategy has no view yet or its view has lost the scheduler. runTimer runs
     * on every pass for an active strategy, which is how each five-second tick drives it.
     */
    protected void bindStrategy(AdStrategy strategy) {
        if (strategy != null) {
            AdView adView = findView(strategy.getAdPosId());
            if (adView != null && (!strategy.isBindedView() || !adView.hasAdScheduler())) {
                bindView(adView, strategy);
                if (adView.resumed) {
                    log("adPosId:" + strategy.getAdPosId() + " 执行策略{" + strategy.getAdPosId() + "} bindView");
                    strategy.resume();
                }
            }

            if (strategy.isActive()) {
                log("adPosId:" + strategy.getAdPosId() + " 策略 runTimer{" + strategy.getAdPosId() + "} bindView");
                strategy.runTimer();
            }

            log("执行策略{" + strategy.getAdPosId() + "} end");
        }
    }

    /**
     * 保存广告策略
     */
    private void saveCache() {
        StrategyCache answer = new StrategyCache();

        synchronized (this) {
            // The list is copied under the lock and the file is written outside it, so other users
            // of the list are not blocked while it is written.
            answer.adStrategyList.addAll(this.adStrategies);
        }
        answer.lastSyncTime = this.lastSyncTime;
        answer.minSyncInterVal = this.minSyncInterval;

        try {
            log("saveCache ad from cache 111..");
            // Only @Expose fields are serialised, and the file is written as UTF-8, the same
            // charset readCache uses.
            byte[] bytes = answer.toJsonString().getBytes("utf-8");
            FileUtils.writeBytes(getCacheFile(), bytes);
            log("saveCache ad from cache success..");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        log("保存策略缓存成功..");
    }

    public String getCacheFile() {
        return cachePath + "/ad.dat";
    }

    /**
     * Logs under the MiserAD tag and also shows the message as a toast while the app is visible.
     */
    public static final void log(String msg) {
        Logger.logInfo("MiserAD", msg);
        if (GlobalApp.visible) {
            ToastUtils.showToast(msg);
        }
    }

    /**
     * A registered view is matched to its strategy on the next bind pass or the next response.
     */
    protected synchronized void registerView(@NonNull AdView adView) {
        adViews.add(adView);
    }

    protected synchronized void unregisterView(@NonNull AdView adView) {
        adViews.remove(adView);
    }

    /**
     * Returns the first registered view with the same position id, or null for an empty id or when
     * nothing matches.
     */
    private final AdView findView(String adPosId) {
        if (TextUtils.isEmpty(adPosId)) {
            return null;
        }
        AdView adView = null;
        synchronized (this) {
            for (AdView adViews1 : adViews) {
                if (adPosId.equals(adViews1.getAdPosId())) {
                    adView = adViews1;
                    break;
                }
            }
        }
        return adView;
    }

    /**
     * Links both ways: the view gets the strategy as its scheduler and the strategy gets the view;
     * the strategy is started after that.
     */
    protected void bindView(@NonNull AdView adView, @NonNull AdStrategy strategy) {
        adView.setScheduler(strategy);
        strategy.bindView(adView);
        strategy.start();
    }

    /**
     * 判断是否需要显示广告
     *
     * @return true 显示，false 不显示
     */
    public static boolean canShowAd(Context context, String adPosId) {
        // getInstance creates and starts the manager when needed. The answer comes only from
        // strategies already in memory, so it is false until the cache or a response has filled
        // them.
        final AdManager instance = AdManager.getInstance(context);
        if (instance != null) {
            return instance.hasStrategy(adPosId);
        }
        log("adPosId:" + 1 + " AdManager未初始化");
        return false;
    }

    private boolean hasStrategy(String adPosId) {
        if (TextUtils.isEmpty(adPosId)) {
            return false;
        }

        boolean show = false;

        synchronized (this) {
            for (AdStrategy strategy : adStrategies) {
                if (strategy != null && adPosId.equals(strategy.getAdPosId())) {
                    show = true;
                    log("adPosId:" + adPosId + " 有策略数据");
                    break;
                }
            }
        }

        if (!show) {
            log("adPosId:" + adPosId + " 无策略数据" + " : isInited" + initialized + " isLoadedOk:" + strategyLoaded);
        }

        return show;
    }

    public static void clearCache() {
        FileUtils.deletePath(AdManager.getInstance(GlobalApp.getAppContext()).getCacheFile());
    }

    /**
     * Accepts only the four AdType values 1 to 4; -1, the parser's default for a missing sdk_type,
     * is rejected.
     */
    public static boolean isValidAdType(@AdType int adType) {
        switch (adType) {
            case AdType.TYPE_ONE:
            case AdType.TYPE_TWO:
            case AdType.TYPE_THREE:
            case AdType.TYPE_FOUR:
                return true;
        }
        return false;
    }

    private static class StrategyCache implements Serializable {
        @Expose
        private long lastSyncTime = 0;
        @Expose
        private long minSyncInterVal = 0;
        @Expose
        private final List<AdStrategy> adStrategyList = new ArrayList<>();

        public static StrategyCache createFromJson(String jsonString) {
            if (TextUtils.isEmpty(jsonString)) {
                return null;
            }

            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            StrategyCache answer;
            try {
                answer = gson.fromJson(jsonString, StrategyCache.class);
            } catch (Exception e) {
                e.printStackTrace();
                answer = null;
            }
            return answer;
        }

        public String toJsonString() {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            return gson.toJson(this);
        }

        public long getLastSyncTime() {
            return lastSyncTime;
        }

        public StrategyCache setLastSyncTime(long lastSyncTime) {
            this.lastSyncTime = lastSyncTime;
            return this;
        }

        public long getMinSyncInterVal() {
            return minSyncInterVal;
        }

        public StrategyCache setMinSyncInterVal(long minSyncInterVal) {
            this.minSyncInterVal = minSyncInterVal;
            return this;
        }

        public List<AdStrategy> getAdStrategyList() {
            return adStrategyList;
        }
    }

    /**
     * A looper thread that runs cache loading, ticking, saving and quitting one at a time, as
     * messages on a single handler.
     */
    private final class AdWorker extends HandlerThread {

        /**
         * The message codes that the worker's handler switches on.
         */
        private final int initMsg = -1;
        private final int quitMsg = -2;
        private final int saveMsg = -3;
        private final int tickMsg = 0x65;

        /**
         * Guards against a second start(), which throws for a thread that has already started.
         */
        private boolean started = false;

        private Handler handler = null;


        public AdWorker() {
            super("t_working_miser_ad", 5);
        }

        public void startWorker() {
            if (this.started) {
                return;
            }
            this.started = true;
            this.start();
            // getLooper blocks until the new thread has prepared its looper, and it returns null
            // only if the thread is not alive.
            final Looper looper = this.getLooper();
            if (looper == null) {
                return;
            }
            this.handler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case initMsg:
                            // Restores the cache, binds what was loaded, then schedules the first
                            // tick five seconds later.
                            AdManager.this.loadCache();

                            log("adPosId:" + 0 + " 初始化成功");

                            AdManager.this.bindAllStrategies();

                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(tickMsg, 5000);
                            }
                            break;
                        case quitMsg:
                            try {
                                // Does a final save, then quits the looper (quitSafely from API
                                // 18) and clears the singleton, so the next getInstance builds a
                                // new manager.
                                AdManager.this.saveCache();

                                handler = null;
                                if (Build.VERSION.SDK_INT >= 18) {
                                    AdWorker.this.quitSafely();
                                } else {
                                    AdWorker.this.quit();
                                }
                                synchronized (AdManager.class) {
                                    AdManager.instance = null;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case tickMsg:
                            if (handler != null) {
                                // Removing pending ticks first keeps at most one tick queued,
                                // however many requestTick calls arrive.
                                handler.removeMessages(tickMsg);
                                long now = TimeUtils.currentSeconds();
                                // Fetches once the interval since the last request has passed:
                                // with lastSyncTime 1000 and minSyncInterval 900, now 1905 gives
                                // deltaTime 5 and a request goes out, while now 1800 gives -100
                                // and nothing is fetched.
                                long deltaTime = now - (lastSyncTime + minSyncInterval);
                                if (deltaTime >= 0 || (adStrategies.isEmpty() && deltaTime >= 300)) {
                                    log("拉取新的策略..");
                                    requestStrategies();
                                }
                                AdManager.this.bindAllStrategies();
                                handler.sendEmptyMessageDelayed(tickMsg, 5000);
                            }
                            break;
                        case saveMsg:
                            try {
                                if (handler != null) {
                                    // Clearing every pending message stops the tick loop until a
                                    // tick is requested again, for example by onResume.
                                    handler.removeCallbacksAndMessages(null);
                                }

                                AdManager.this.saveCache();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
            // The init message is the first job on the new thread.
            handler.sendEmptyMessage(initMsg);
        }

        public synchronized void requestSave() {
            if (handler != null) {
                handler.sendEmptyMessage(saveMsg);
            }
        }

        public synchronized void requestTick() {
            if (handler != null) {
                handler.sendEmptyMessage(tickMsg);
            }
        }

        /**
         * Pending ticks and saves are dropped so that quitMsg runs next, and its own save covers
         * them. Also clears the manager's worker field.
         */
        public synchronized void stopWorker() {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);

                Message msg = Message.obtain();
                msg.what = quitMsg;
                handler.sendMessage(msg);
            }

            worker = null;
            started = false;
        }
    }
}
