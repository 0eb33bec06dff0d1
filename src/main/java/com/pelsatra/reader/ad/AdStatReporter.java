/*
 * Records ad events for ad items, using each item's rec_id, adCid and adPosId. reportFailure,
 * reportExposure, reportClick and reportFetch each write a row to the app log database and then
 * call a ReportUploader upload with false. Exposure, click and fetch are also passed to
 * ReportUploader's splash reporting before the row is written. sendStat builds a JSON payload of
 * screen, user, device and ad fields and posts it to the big_ad_stat endpoint. isAdFreeActive says
 * whether either VIP period is still running.
 */
package com.pelsatra.reader.ad;

import android.os.Build;

import com.fenbetec.ad.AdItem;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.api.ReportUploader;
import com.pelsatra.reader.cache.DatabaseManager;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.util.DisplayUtils;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.TimeUtils;

import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * 广告数据报告器
 */

public class AdStatReporter implements AppConstants {

    public static void reportFailure(AdItem adItem, int code, String msg) {
        // The insert comes before the upload call, so the new error row is already in the database
        // when the upload is requested.
        DatabaseManager.getAppLogDb().insertAdError(adItem.rec_id, adItem.adCid, adItem.adPosId, code, msg);
        ReportUploader.uploadAdErrors(false);
    }

    public static void reportExposure(AdItem adItem) {
        ReportUploader.reportSplashShow(adItem);
        // Event codes 17, 18 and 19 are written to the app log database for exposure, click and
        // fetch respectively.
        DatabaseManager.getAppLogDb().insertAdAction(adItem.rec_id, adItem.adCid, adItem.adPosId, 17);
        ReportUploader.uploadAds(false);
    }

    public static void reportClick(AdItem adItem) {
        ReportUploader.reportSplashClick(adItem);
        DatabaseManager.getAppLogDb().insertAdAction(adItem.rec_id, adItem.adCid, adItem.adPosId, 18);
        ReportUploader.uploadAds(false);
    }

    public static void reportFetch(AdItem adItem) {
        ReportUploader.reportSplashFetch(adItem);

        DatabaseManager.getAppLogDb().insertAdAction(adItem.rec_id, adItem.adCid, adItem.adPosId, 19);
        ReportUploader.uploadAds(false);
    }

    /**
     * 广告数据报告
     */
    private static void sendStat(AdItem adItem, int bp, int code, final String msg) {
        JSONObject jsonObject = JsonUtils.createJsonObject();
        JsonUtils.putValue(jsonObject, "w", DisplayUtils.getScreenWidth());
        JsonUtils.putValue(jsonObject, "h", DisplayUtils.getScreenHeight());
        // Only the user id and screen size come from runtime state; the book, chapter and action
        // fields below are sent as fixed zeros.
        JsonUtils.putValue(jsonObject, "uid", GlobalApp.getSettings().userId);
        JsonUtils.putValue(jsonObject, "ubid", 0);
        JsonUtils.putValue(jsonObject, "bid", 0);
        JsonUtils.putValue(jsonObject, "uchapid", 0);
        JsonUtils.putValue(jsonObject, "chapid", 0);
        JsonUtils.putValue(jsonObject, "os", 3);
        JsonUtils.putValue(jsonObject, "action", 0);
        JsonUtils.putValue(jsonObject, "model", Build.MODEL);
        JsonUtils.putValue(jsonObject, "osv", "1.2.1");
        JsonUtils.putValue(jsonObject, "rec_id", adItem.rec_id);
        JsonUtils.putValue(jsonObject, "ht", adItem.adCid);
        JsonUtils.putValue(jsonObject, "pos_id", adItem.adPosId);
        JsonUtils.putValue(jsonObject, "bp", bp);
        JsonUtils.putValue(jsonObject, "code", code);
        JsonUtils.putValue(jsonObject, "error_msg", msg);


        // The parameters are built for the same path that is requested on the next line, from the
        // encoded JSON payload.
        Map<String, String> requestParams = ApiClient.buildParams("/index/report_v0200/big_ad_stat", ApiClient.encodeParams(jsonObject));
        // The request runs on the io scheduler and is observed on the main thread. Its response
        // goes only to an EmptyObserver and is not used here.
        ApiClient.getInstance()
                .request("/index/report_v0200/big_ad_stat", requestParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<>());
    }


    public static boolean isAdFreeActive() {
        // Returns true while at least one end time lies in the future. Example: vipEndTime already
        // past and readVipEndTime one hour ahead gives true. This is the opposite of the condition
        // AdExpiryChecker treats as expired.
        return GlobalApp.getSettings().vipEndTime > TimeUtils.currentSeconds() || GlobalApp.getSettings().readVipEndTime > TimeUtils.currentSeconds();
    }
}
