/*
 * Rotates the ad plans of one ad position and drives the AdView bound to it. runTimer asks
 * getAvailablePlan for the first plan at or after workingIdx that has not ended, wrapping round
 * the list and making each ended plan ready for its next cycle on the way. It then sends that plan
 * to the view and preloads the one after it, or clears the view when no plan qualifies. Each
 * AdPlan keeps its own clock and per-day exposure count, and isTerminal uses them to end its turn.
 * The adList monitor guards the index and list changes. isActive is only true after start, resume
 * and binding a view that can render.
 */
package com.fenbetec.ad;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.fenbetec.ad.listener.AdListener;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.util.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class AdStrategy implements Serializable {

    /**
     * Final, so it can serve as the lock for index moves and list changes; stop and setAdData
     * change it in place.
     */
    @Expose
    private final List<AdPlan> adList = new ArrayList<>();

    @Expose
    @NonNull
    private String adPosId;

    private volatile boolean isStarted;

    /**
     * Slot whose turn it is. Every move wraps modulo the list size, and stop and destroy set it
     * back to 0.
     */
    private volatile int workingIdx = 0;

    private volatile boolean isRunning = false;

    private long timeTick;

    private AdView mAdView;

    public boolean isEmpty() {
        return adList == null || adList.isEmpty();
    }

    public synchronized void bindView(@NonNull AdView adview) {
        mAdView = adview;
    }

    public synchronized void unBindView() {
        mAdView = null;
    }

    public boolean isBindedView() {
        return mAdView != null;
    }

    protected AdView getBindedView() {
        return mAdView;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public AdStrategy setAdPosId(@NonNull String adPosId) {
        this.adPosId = adPosId;
        return this;
    }

    /**
     * Only the first call after construction, stop or destroy resets the index; repeated calls
     * leave a running rotation alone. isRunning stays false until resume.
     */
    public synchronized void start() {
        if (!isStarted) {
            isStarted = true;
            isRunning = false;
            timeTick = TimeUtils.currentSeconds();
            workingIdx = 0;
        }
    }

    private void showNoAdView() {
        // Read once into a local so a concurrent unBindView cannot null the field between the
        // check and the call.
        final AdView view = mAdView;
        AdManager.log("AdStrategy id: " + adPosId + " showNoAdView start...");
        if (view != null) {
            view.releaseRenderedAd();
        }
    }

    private void showPlan(@NonNull AdPlan adPlan) {
        final AdView adView = mAdView;
        if (adView != null) {
            // A new plan is shown while the view is visible; a plan on a hidden view is taken
            // down. The next plan is preloaded either way.
            if (adView.canRender()) {
                if (adView.isNewPlan(adPlan)) {
                    adView.sendPlan(adPlan);
                }
            } else {
                if (adView.hasPlan()) {
                    adView.releaseRenderedAd();
                }
            }
            AdPlan nextPlan = getNextWorkAvailablePlan();
            if (nextPlan != null) {
                adView.preloadPlan(nextPlan);
            }
        }
    }

    /**
     * Same walk as getAvailablePlan, but a single turn and without starting the plan found. When
     * every plan has ended, each one is readied, the index goes all the way round to its starting
     * slot, and null is returned.
     */
    public AdPlan getAvailablePlanForPreload() {
        synchronized (adList) {
            AdPlan adPlan = null;
            for (int i = 0; i < adList.size(); i++) {
                adPlan = adList.get(workingIdx);
                if (adPlan.isTerminal()) {
                    adPlan.readyForNextCycle();
                    workingIdx++;
                    workingIdx %= adList.size();
                } else {
                    return adPlan;
                }
            }
            return null;
        }
    }

    /**
     * Looks from the slot after workingIdx, skipping the working slot and ended plans, and changes
     * no state. Example: three plans, index 2, plan 0 ended gives plan 1. With a single plan every
     * step lands on the working slot, so there is nothing to preload.
     */
    public AdPlan getNextWorkAvailablePlan() {
        if (isEmpty()) return null;
        int nextWorkingIdx = (workingIdx + 1) % adList.size();
        synchronized (adList) {
            AdPlan adPlan = null;
            for (int i = 0; i < adList.size(); i++) {
                adPlan = adList.get(nextWorkingIdx);
                if (nextWorkingIdx == workingIdx || adPlan.isTerminal()) {
                    nextWorkingIdx++;
                    nextWorkingIdx %= adList.size();
                } else {
                    return adPlan;
                }
            }
            return null;
        }
    }

    /**
     * Nothing happens without a bound view. The plan readied here is the one the view holds, which
     * need not be the plan at the old index.
     */
    public void skipToNextPlan(){
        AdView adView = mAdView;
        if(adView!=null){
            AdPlan adPlan = adView.currentPlan;
            if(adPlan!=null){
                adView.releaseRenderedAd();
            }
            // The index moves under the list lock so the plan pickers never read it half-changed.
            synchronized (adList){
                if (adList.isEmpty()) return;
                workingIdx ++;
                workingIdx %= adList.size();
            }
            if(adPlan != null){
                adPlan.readyForNextCycle();
            }
        }
    }

    /**
     * Leaves workingIdx on the plan it returns and starts that plan if its clock is at 0. Example:
     * plans A and B, index 0, A ended: A is readied, the index moves to 1, and B is started and
     * returned. Null comes back only if plans stay ended over both turns, such as a plan past its
     * daily limit, which readyForNextCycle leaves as it is.
     */
    public AdPlan getAvailablePlan() {
        AdManager.log("adPosId:" + adPosId + " AvailablePlan getAvailablePlan start. workingIdx=" + workingIdx);
        synchronized (adList) {
            AdPlan adPlan = null;
            // Two turns at most, so a plan made ready for its next cycle in the first is offered in
            // the second: a lone plan goes on at once instead of leaving its view empty.
            for (int i = 0; i < adList.size() * 2; i++) {
                adPlan = adList.get(workingIdx);
                AdManager.log("adPosId:" + adPosId + " AvailablePlan adPlan:" + adPlan.toString() + " workingIdx=" + workingIdx);

                if (adPlan.isTerminal()) {
                    //切换到下一次播放
                    AdManager.log("adPosId:" + adPosId + " AvailablePlan adPlan:"+adPlan.toString() + " 回收 " +adPlan.toString());
                    adPlan.readyForNextCycle();
                    workingIdx ++;
                    workingIdx %= adList.size();
                } else {
                    if (!adPlan.isStarted()) {
                        adPlan.start();
                    }
                    AdManager.log("adPosId:" + adPosId + " AvailablePlan 上适用的广告计划 :" + adPlan.id+" getAvailablePlan end.");
                    return adPlan;
                }

            }
            AdManager.log("adPosId:" + adPosId + "AvailablePlan 上适用的广告计划  getAvailablePlan null");
            return null;
        }
    }

    /**
     * Keeps the plans, unlike stop. Limited plans keep their counters, because AdPlan.destroy only
     * clears plans without a limit.
     */
    public void destroy() {
        unBindView();
        isStarted = false;
        isRunning = false;
        workingIdx = 0;
        synchronized (adList) {
            for (AdPlan adPlan : adList) {
                adPlan.destroy();
            }
        }
    }

    /**
     * Plans bank their running time before the list is emptied. The strategy then stays empty
     * until setAdData fills it again.
     */
    public void stop() {
        final AdView view = mAdView;
        if (view != null) {
            view.releaseRenderedAd();
            view.clearRenderers();
        }
        unBindView();
        isStarted = false;
        isRunning = false;
        workingIdx = 0;
        synchronized (adList) {
            for (AdPlan adPlan : adList) {
                adPlan.onPause();
            }
            adList.clear();
        }
    }

    public void pause() {
        isRunning = false;
        synchronized (adList) {
            for (AdPlan adPlan : adList) {
                adPlan.onPause();
            }
        }
    }

    /**
     * Guarded so a second resume without a pause does not restart every plan clock and drop the
     * time they ran.
     */
    public void resume() {
        if (!isRunning) {
            isRunning = true;
            synchronized (adList) {
                for (AdPlan adPlan : adList) {
                    adPlan.onResume();
                }
            }
        }
    }

    public boolean isActive() {
        return mAdView != null && mAdView.canRender() && isStarted && isRunning;
    }

    /**
     * One scheduling step: it may advance the index, start a plan, send it to the view and preload
     * the next one.
     */
    public void runTimer() {
        AdPlan suitablePlan = getAvailablePlan();
        if (suitablePlan != null) {
            showPlan(suitablePlan);
        } else {
            showNoAdView();
        }
    }

    /**
     * Identity is the position id alone, so two strategies for one position are equal whatever
     * plans they hold.
     */
    @Override
       public boolean equals(Object o) {
           if (this == o) return true;
           if (!(o instanceof AdStrategy)) return false;

           AdStrategy that = (AdStrategy) o;

           return getAdPosId().equals(that.getAdPosId());
    }

    @Override public int hashCode() {
           return getAdPosId().hashCode();
    }

    /**
     * Appends rather than replaces, so calling it twice without stop repeats the plans.
     */
    protected void setAdData(@NonNull List<AdPlan> adData) {
        synchronized (adList) {
            adList.addAll(adData);
        }
    }

    /**
     * Returns a copy, so callers cannot change the live list through it.
     */
    public List<AdPlan> getAdData() {
        final List<AdPlan> localList = new ArrayList<>();
        localList.addAll(adList);
        return localList;
    }

    /**
     * Carries run state from obj into this strategy only if both lists have the same length and
     * equal plans (same id and items) slot by slot. It then copies the counters of each plan, the
     * index, the flags and the bound view.
     */
    public void mergeCacheAdStrategy(AdStrategy obj) {
        if (isEmpty() || obj == null || obj.isEmpty()) {
            return;
        }
        final List<AdPlan> localList = new ArrayList<>();
        synchronized (obj.adList) {
            localList.addAll(obj.adList);
        }

        //判定是否为相同策略
        if (localList.size() != adList.size()) {
            return;
        }
        for (int i = 0; i < adList.size(); i++) {
            AdPlan ad1 = adList.get(i);
            if (ad1 != null) {
                if (!ad1.equals(localList.get(i))) {
                    // 如果存在不相同的广告计划，则退出合并
                    return;
                }
            }
        }
        for (int j = 0; j < adList.size(); j++) {
            final AdStrategy.AdPlan localPlan = adList.get(j);
            localPlan.merge(localList.get(j));
        }
        isStarted = obj.isStarted;
        isRunning = obj.isRunning;
        workingIdx = obj.workingIdx;
        timeTick = obj.timeTick;
        // The view is handed over, and its scheduler is pointed at this strategy so its callbacks
        // reach the merged object.
        mAdView = obj.mAdView;
        if (mAdView != null) {
            mAdView.setScheduler(this);
        }
    }

    /**
     * Times come from TimeUtils.currentSeconds. The plan's turn ends after showTime of running
     * time, or once its exposure count for the day passes exposedLimit.
     */
    protected static class AdPlan implements AdListener, Serializable {

        @Expose
        public int id;

        @Expose
        public List<AdItem> adDataList;

        public @Expose String adPosId = "0";

        /**
         * Start of the current running stretch; 0 means not started, which is what isStarted
         * checks.
         */
        public long timeTick;

        /**
         * Running time banked by earlier stretches that ended in a pause.
         */
        public long ellispedTime = 0L;

        @Expose
        public int exposedCnt;

        /**
         * Zero or less means no limit on exposures.
         */
        @Expose
        public int exposedLimit;

        @Expose
        public long showTime;

        /**
         * First start in the current day window. isTerminal and readyForNextCycle compare it to
         * the current day.
         */
        @Expose
        public long startTimeTick = 0L;

        @Expose
        public boolean isInternalPlayMode = false;

        /**
         * Hash uses id only, which stays consistent with this equality.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (!(object instanceof AdPlan)) return false;

            AdPlan adPlan = (AdPlan) object;

            if (getId() != adPlan.getId()) return false;
            return getAdDataList() != null ? getAdDataList().equals(adPlan.getAdDataList()) : adPlan.getAdDataList() == null;
        }

        /**
         * startTimeTick and the count survive later cycles on the same day. Only a first start, or
         * one after a reset, opens a new window at zero.
         */
        public void start() {
            timeTick = TimeUtils.currentSeconds();
            if (startTimeTick <= 0L) {
                startTimeTick = timeTick;
                exposedCnt = 0;
            }
            ellispedTime = 0L;
            AdManager.log("计划（" + id + "）开始执行:");
        }

        public boolean isStarted() {
            return timeTick > 0L;
        }

        /**
         * For a limited plan on a new day, everything is reset so counting starts again. On the
         * same day with the count at or below the limit, only the clock is cleared. Past the limit
         * nothing changes, so the plan stays ended until the day changes. An unlimited plan also
         * has its day start cleared.
         */
        public void readyForNextCycle() {
            if (exposedLimit > 0) {
                if (!TimeUtils.isSameDay(TimeUtils.currentSeconds(), startTimeTick)) {
                    startTimeTick = 0L;
                    timeTick = 0L;
                    exposedCnt = 0;
                    ellispedTime = 0L;
                } else {
                    if (exposedCnt <= exposedLimit) {
                        timeTick = 0L;
                        ellispedTime = 0L;
                    }
                }
            } else {
                if (exposedLimit <= 0) {
                    //不限制曝光次数
                    ellispedTime = 0L;
                    timeTick = 0L;
                    startTimeTick = 0L;
                }
            }
        }

        /**
         * Example: started at 100 and paused at 130 adds 30 to ellispedTime and moves timeTick to
         * 130. onResume then moves timeTick to the current time, so the pause gap is not counted.
         */
        public void onPause() {
            if (isStarted()) {
                ellispedTime += TimeUtils.currentSeconds() - timeTick;
                timeTick = TimeUtils.currentSeconds();
            }
        }

        public void destroy() {
            if (exposedLimit <= 0) {
                //不限制曝光次数
                startTimeTick = 0L;
                ellispedTime = 0L;
                timeTick = 0L;
            }
        }

        public void onResume() {
            if (isStarted()) {
                timeTick = TimeUtils.currentSeconds();
            }
        }

        /**
         * For position "1", reaching the limit ends the plan at once, without the extra timed
         * showing.
         */
        public boolean isTerminal() {
            if (exposedLimit > 0) { //限制了曝光次数
                if (TimeUtils.isSameDay(TimeUtils.currentSeconds(), startTimeTick)) { //在有效期内

                    if (exposedCnt > exposedLimit || (exposedCnt == exposedLimit && adPosId != null && adPosId.equalsIgnoreCase("1"))) {
                        return true;
                    }
                    // Once the count equals the limit, the plan gets one more timed showing; when
                    // that time runs out the count is pushed past the limit so later checks end it
                    // at once. Example: limit 3, count 3, showTime 5, 2 s in a past run plus 3 s
                    // now gives 5 and ends it.
                    if (exposedCnt == exposedLimit && showTime > 0L && !isInternalPlayMode) {
                        if (TimeUtils.currentSeconds() - timeTick + ellispedTime >= showTime) {
                            exposedCnt += 1;
                            return true;
                        }
                    }
                }
            }
            // This is the ordinary timed end. A showTime of 0 or internal play mode never ends by
            // time. Example: timeTick 1000, now 1004, banked 2, showTime 6 gives 6 ≥ 6, so the
            // plan ends.
            return showTime > 0L && !isInternalPlayMode && timeTick > 0L && TimeUtils.currentSeconds() - timeTick + ellispedTime >= showTime;
        }

        /**
         * Keeps this plan's id, items, limit and showTime, and takes only the other plan's clocks
         * and count.
         */
        public void merge(@NonNull AdPlan adPlan) {
            this.timeTick = adPlan.timeTick;
            this.startTimeTick = adPlan.startTimeTick;
            this.exposedCnt = adPlan.exposedCnt;
            this.ellispedTime = adPlan.ellispedTime;
            AdManager.log("合并计划....id 结束:" + id + " 曝光：" + this.exposedLimit);
        }

        /**
         * On reaching the limit the clock restarts, so the extra showing in isTerminal is timed
         * from this exposure.
         */
        @Override
        public void onExposed() {
            exposedCnt += 1;
            if (exposedCnt == exposedLimit && exposedLimit > 0) {
                timeTick = TimeUtils.currentSeconds();
                ellispedTime = 0L;
                AdManager.log("计划 id: " + id + " 已曝：" + exposedCnt + " 总曝：" + exposedLimit + " 延展");
            } else {
                AdManager.log("计划 id: " + id + " 已曝:" + exposedCnt + " 总曝：" + exposedLimit );
            }
        }

        /**
         * Only plans of a non-empty position other than "1" react. The strategy for the position
         * is found through AdManager, moved to its next plan and bound again.
         */
        @Override
        public void onDataLoadFailed(Object...args) {
            if (!TextUtils.isEmpty(adPosId) && !adPosId.equalsIgnoreCase("1")) {
                AdManager.log("adPosId:" + adPosId + " adPlan:" + id + " 因广告报错设置adFailed标志位,不支持开屏");
                AdManager manager = AdManager.getInstance(GlobalApp.getInstance());
                if (manager != null) {
                    AdStrategy strategy = manager.findStrategy(adPosId);
                    if (strategy != null) {
                        strategy.skipToNextPlan();
                        manager.bindStrategy(strategy);
                        AdManager.log("adPosId:" + adPosId + " adPlan:" + id + " onDataLoadFailed:" + toString());
                    }
                }
            }
        }

        @Override
        public void onDataLoadOk() {

        }

        @Override
        public int hashCode() {
            return id;
        }

        public int getId() {
            return id;
        }

        public AdPlan setId(int id) {
            this.id = id;
            return this;
        }

        public List<AdItem> getAdDataList() {
            return adDataList;
        }

        public AdPlan setAdDataList(List<AdItem> adDataList) {
            this.adDataList = adDataList;
            return this;
        }

        /**
         * First item of the plan, or null when the list is null or empty.
         */
        public AdItem getADData() {
            if (adDataList != null && !adDataList.isEmpty()) {
                return adDataList.get(0);
            }
            return null;
        }

        @Override
        public void onClicked() {

        }
    }
}
