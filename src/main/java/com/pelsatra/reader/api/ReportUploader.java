/*
 * Packages each statistic as a JSON object that holds an action code and its fields, encodes it as
 * the data param of a POST to the stat path, and sends it on the io scheduler without waiting. The
 * four logged tables go through uploadRows, which empties a table before sending and hands the
 * same rows back to its insert method if the send fails. One-off stats (time out of the reader,
 * reading time, shares, root status, read progress) are sent once with no retry, and the splash ad
 * events go to the analytics SDK instead of the server.
 */
package com.pelsatra.reader.api;

import com.fenbetec.ad.AdItem;
import com.pelsatra.reader.cache.AppLogDatabase;
import com.pelsatra.reader.cache.DatabaseManager;
import com.pelsatra.reader.cache.PageStateHelper;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.PrefsUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.function.Consumer;

import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the app's statistics to the server's stat path, each with an action code. The logged rows
 * (ad actions, ad errors, chapter flips, page states) are taken out of their tables when sent and
 * put back when the send fails; without force they wait until BATCH_SIZE rows have gathered.
 */
public class ReportUploader implements AppConstants {

    /**
     * Row count below which a non-forced upload of a table waits.
     */
    private static final int BATCH_SIZE = 20;

    /**
     * Each upload method writes its own code here as the JSON action field.
     */
    public static final int ACTION_AD = 1;
    public static final int ACTION_AD_ERROR = 2;
    public static final int ACTION_BOOK_STAT = 3;
    public static final int ACTION_PAGE = 4;
    public static final int ACTION_EXT_TIME = 5;
    public static final int ACTION_READ_TIME = 6;
    public static final int ACTION_SHARE = 7;
    public static final int ACTION_ROOT = 8;
    public static final int ACTION_READ_UPDATE = 9;

    /**
     * Forces all four tables out regardless of size. Each table is read, cleared and sent on its
     * own, so a failed send restores only its own rows.
     */
    public static void uploadAll() {
        uploadAds(true);
        uploadAdErrors(true);
        uploadBookStats(true);
        uploadPages(true);
    }

    public static void uploadAds(boolean force) {
        final AppLogDatabase db = DatabaseManager.getAppLogDb();
        // The rows are read here even when uploadRows then decides to wait; the clear and insert
        // method references let one routine serve every table.
        uploadRows(ACTION_AD, force, db.getAdActions(), db::clearAdActions, db::insertAdActions);
    }

    public static void uploadAdErrors(boolean force) {
        final AppLogDatabase db = DatabaseManager.getAppLogDb();
        uploadRows(ACTION_AD_ERROR, force, db.getAdErrors(), db::clearAdErrors, db::insertAdErrors);
    }

    public static void uploadBookStats(boolean force) {
        final AppLogDatabase db = DatabaseManager.getAppLogDb();
        uploadRows(ACTION_BOOK_STAT, force, db.getChapterFlipStates(), db::clearChapterFlipStates, db::insertChapterFlipStates);
    }

    public static void uploadPages(boolean force) {
        final PageStateHelper db = DatabaseManager.getPageStateDb();
        uploadRows(ACTION_PAGE, force, db.getPageStates(), db::clearPageStates, db::insertPageStates);
    }

    /**
     * Stores today's time out of the reader ("yyyyMMdd", seconds) where GlobalApp adds to it.
     */
    public static void uploadExtTime(String date, int seconds) {
        // The prefs are written before sending, so the stored value does not depend on the send
        // succeeding.
        PrefsUtils.putString(globalPrefs, extDateKey, date);
        PrefsUtils.putInt(globalPrefs, extTimeKey, seconds);
        JSONObject json = stat(ACTION_EXT_TIME);
        JsonUtils.putValue(json, "date", date);
        JsonUtils.putValue(json, "time", seconds);
        send(json, null);
    }

    /**
     * Stores the day's reading time ("yyyyMMdd", seconds) where the reader adds to it.
     */
    public static void uploadReadTime(int bookId, int recId, String date, int seconds) {
        PrefsUtils.putString(globalPrefs, readDateKey, date);
        PrefsUtils.putInt(globalPrefs, readTimeKey, seconds);
        JSONObject json = stat(ACTION_READ_TIME);
        JsonUtils.putValue(json, "bid", bookId);
        JsonUtils.putValue(json, "rec_id", recId);
        JsonUtils.putValue(json, "date", date);
        JsonUtils.putValue(json, "time", seconds);
        send(json, null);
    }

    public static void uploadShare(int sourceType, int itemId, int shareChannel, String url) {
        JSONObject json = stat(ACTION_SHARE);
        JsonUtils.putValue(json, "type", sourceType);
        JsonUtils.putValue(json, "id", itemId);
        JsonUtils.putValue(json, "channel", shareChannel);
        JsonUtils.putValue(json, "url", url);
        send(json, null);
    }

    public static void uploadRootStatus() {
        // Root is reported as 1 if a su binary exists in either of the two system paths checked,
        // and 0 otherwise.
        boolean root = new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
        JSONObject json = stat(ACTION_ROOT);
        JsonUtils.putValue(json, "root", root ? 1 : 0);
        send(json, null);
    }

    /**
     * The reading progress of a book, which the server keeps as the user's read history.
     */
    public static void uploadReadUpdate(Book book) {
        JSONObject json = stat(ACTION_READ_UPDATE);
        JsonUtils.putValue(json, "bid", book.id);
        JsonUtils.putValue(json, "rec_id", book.recId);
        JsonUtils.putValue(json, "cid", book.lastId);
        // The order is sent as one above lastOrder: a lastOrder of 4 goes out as 5.
        JsonUtils.putValue(json, "order", book.lastOrder + 1);
        send(json, null);
    }

    public static void reportSplashShow(AdItem adItem) {
        // Counted as an analytics event labelled with the ad's position id, not sent to the stat
        // path.
        MobclickAgent.onEvent(GlobalApp.getInstance(), splashAdShowKey, adItem.adPosId);
    }

    public static void reportSplashClick(AdItem adItem) {
        MobclickAgent.onEvent(GlobalApp.getInstance(), splashAdClickKey, adItem.adPosId);
    }

    public static void reportSplashFetch(AdItem adItem) {
        MobclickAgent.onEvent(GlobalApp.getInstance(), splashAdFetchKey, adItem.adPosId);
    }

    private static void uploadRows(int action, boolean force, final JSONArray rows, Runnable clear, final Consumer<JSONArray> restore) {
        // Example: 12 rows without force wait; 12 rows with force, or 20 without, are sent. An
        // empty table is never sent, even when forced.
        if (rows.length() == 0 || (!force && rows.length() < BATCH_SIZE)) {
            return;
        }
        // Clearing first keeps these rows out of another upload while this one is in flight. On
        // failure, restore re-inserts exactly this array, and rows logged in the meantime stay in
        // the table.
        clear.run();
        JSONObject json = stat(action);
        JsonUtils.putValue(json, "list", rows);
        send(json, () -> restore.accept(rows));
    }

    private static JSONObject stat(int action) {
        JSONObject json = JsonUtils.createJsonObject();
        JsonUtils.putValue(json, "action", action);
        return json;
    }

    private static void send(JSONObject json, final Runnable onFailure) {
        // Both the path and the encoded JSON go into the params. The request runs on an io thread,
        // and no scheduler is set for the observer.
        ApiClient.getInstance().request(reportStatPath, ApiClient.buildParams(reportStatPath, ApiClient.encodeParams(json)))
                .subscribeOn(Schedulers.io())
                .subscribe(new EmptyObserver<String>() {
                    @Override
                    public void onNext(String response) {
                        // A reply whose ServerNo differs from snCode is treated like a failed
                        // request, with the whole response as the error message.
                        if (!snCode.equals(JsonUtils.getString(JsonUtils.parseJsonObject(response), "ServerNo"))) {
                            onError(new Exception(response));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // HTTP errors from the request reach here too. The restore runs only for
                        // table uploads, since the other sends pass no failure action.
                        super.onError(e);
                        if (onFailure != null) onFailure.run();
                    }
                });
    }
}
