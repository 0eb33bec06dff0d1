/*
 * Keeps at most one preloaded reward video and plays it over the current Activity. prepare asks
 * the SDK to load a video with this object as the listener; onRewardVideoAdLoad stores the result,
 * and onError only clears the loading flag. show hands the stored ad to the screen and empties the
 * slot, so each video plays once; with nothing ready, or with a non-Activity context, show only
 * starts a load. A verified reward extends the ad-free end time and posts a message, and closing
 * the ad loads the next video for the same item.
 */
package com.fenbetec.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelsatra.reader.ad.AdExpiryChecker;
import com.pelsatra.reader.ad.AdStatReporter;
import com.pelsatra.reader.ad.TtAdManagerHolder;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.entity.UserManager;
import com.pelsatra.reader.util.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads and plays the reward video behind the reward entry (position "15"). A completed video
 * grants additionInfo minutes (15 when unset) of ad-free reading through readVipEndTime.
 */
public class RewardVideoManager implements TTAdNative.RewardVideoAdListener, TTRewardVideoAd.RewardAdInteractionListener {

    /**
     * The single shared instance; each getInstance call replaces its context.
     */
    private static RewardVideoManager instance;

    private Context context;
    private TTRewardVideoAd videoAd;
    /**
     * The item whose video is showing, used for the exposure report, the reward minutes and the
     * reload on close; it stays null until the first successful show.
     */
    private AdItem playingItem;
    /**
     * True from a load request until onRewardVideoAdLoad or onError, so repeated prepare calls do
     * not start parallel loads.
     */
    private boolean loading;

    public static synchronized RewardVideoManager getInstance(Context context) {
        if (instance == null) {
            instance = new RewardVideoManager();
        }
        // The latest screen is the one the video plays over.
        instance.context = context;
        return instance;
    }

    public boolean isReady() {
        return videoAd != null;
    }

    public void prepare(AdItem adItem) {
        // Returns early while a load is in flight or a video is already waiting, so there is at
        // most one loaded ad.
        if (loading || videoAd != null) return;
        loading = true;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adItem.adPosId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The native loader uses whatever context the most recent getInstance supplied.
        TtAdManagerHolder.getAdManager().createAdNative(context).loadRewardVideoAd(adSlot, this);
        AdStatReporter.reportFetch(adItem);
    }

    public void show(AdItem adItem) {
        // Only an Activity can host the video, so any other context falls back to loading one for
        // later.
        if (videoAd == null || !(context instanceof Activity)) {
            prepare(adItem);
            return;
        }
        playingItem = adItem;
        TTRewardVideoAd ad = videoAd;
        // A video plays once; the next one is loaded when this one closes.
        videoAd = null;
        ad.setRewardAdInteractionListener(this);
        MobclickAgent.onEvent(context, AppConstants.umeventRewardVideoOpenKey);
        ad.showRewardVideoAd((Activity) context);
    }

    @Override
    public void onError(int code, String message) {
        loading = false;
        // Clearing the flag lets the next prepare call try again.
        MobclickAgent.onEvent(context, AppConstants.umeventRewardFailedKey, message);
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        loading = false;
        videoAd = ad;
    }

    @Override
    public void onAdShow() {
        AdStatReporter.reportExposure(playingItem);
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        if (!rewardVerify) {
            MobclickAgent.onEvent(context, AppConstants.umeventRewardCanceledKey);
            return;
        }
        int minutes;
        try {
            // additionInfo must be an integer string: "30" gives 30 minutes, while null or text
            // makes Integer.valueOf throw and the 15-minute default applies.
            minutes = Integer.valueOf(playingItem.additionInfo);
        } catch (Exception e) {
            minutes = 15;
        }
        UserManager userManager = GlobalApp.getSettings();
        // The grant counts from whichever is later, the current end or now, in seconds. For
        // example, with now at 1000 and the end at 500, 15 minutes gives 1000 + 900 = 1900; if the
        // end is still 2000, the result is 2900.
        userManager.readVipEndTime = Math.max(userManager.readVipEndTime, TimeUtils.currentSeconds()) + minutes * 60;
        userManager.saveProfile();
        AdExpiryChecker.schedule();
        MobclickAgent.onEvent(context, AppConstants.umeventRewardSuccessKey);
        // Readers drop their ads on this message.
        Message message = Message.obtain();
        message.what = MessageCodes.MSG_AD_FREE_GRANTED;
        EventBus.getDefault().post(message);
    }

    @Override
    public void onAdClose() {
        // Loads the next video with the item just played; show set playingItem before this ad
        // could close.
        prepare(playingItem);
    }
}
