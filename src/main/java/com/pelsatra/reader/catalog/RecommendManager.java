/*
 * Keeps a list of recommended books for one slot, numbered by sortId. The list is cached on disk
 * as JSON under the recommend directory and is requested by wid from the book_read_rank endpoint.
 * load, and reload after deleting the slot's file, reads the cache and discards it when it is too
 * old or its time_version falls behind the stored update time. When no cache is current, a request
 * is made, and its parsed response is written to disk and becomes current. getRecommendBook2 takes
 * books off the front of the in-memory list, and persist writes the shortened list back.
 * syncUpdateTime wipes every slot's cache when the server's update time changes.
 */
package com.pelsatra.reader.catalog;

import android.text.TextUtils;

import com.google.gson.Gson;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.fenbetec.ad.AdManager;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.common.JsonEntityParser;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.util.AppSettings;
import com.pelsatra.reader.util.FileUtils;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.StorageUtils;
import com.pelsatra.reader.util.TimeUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendManager {
    String wid;
    public int sortId;

    /**
     * Current slot cache. It stays null until a valid file is read or a response arrives, and
     * getRecommendBook2 removes books from it.
     */
    RecommendCache cache;


    ///////////////////////////////////////////////////////////////////////////
    // life cycle
    ///////////////////////////////////////////////////////////////////////////
    public RecommendManager(String bookId, int sortId) {
        this.wid = bookId;
        this.sortId = sortId;
    }


    public void load() {
        this.fetchRecommend(this.wid, this.sortId);
    }

    public void persist() {
        // Writes the in-memory list, minus any books already taken, so the next load sees the
        // shortened list.
        if (cache != null) { //save latest cache
            writeCache(cache);
        }
    }


    /**
     * Removes and returns the first cached book. Returns null when no cache is loaded or the list
     * is empty.
     */
    public Book getRecommendBook2() {
        if (cache == null) return null;
        Book book = cache.getRecommendBook();
        if (book != null) return book;
        return null;
    }


    /**
     * 清理缓存
     */
    public static void clearCache() {
        FileUtils.deleteDirectory(StorageUtils.recommendDir);
    }

    /**
     * 清理当前推荐位缓存
     */
    public void reload() {
        // The slot file is named from sortId; for example, sortId 5 gives recommendDir +
        // "/_5r.json".
        String file = StorageUtils.recommendDir + "/_" + sortId + "r.json";
        FileUtils.deletePath(file);
        // Clearing the field is required: with the file gone, fetchRecommend reads no cache and
        // does not assign this.cache, so only a null field lets the request below run.
        this.cache = null;

        //重新拉取
        this.fetchRecommend(this.wid, this.sortId);
    }


    ///////////////////////////////////////////////////////////////////////////
    // public methods
    ///////////////////////////////////////////////////////////////////////////
    public int getMax() {
        // -1 signals no loaded cache, for example while the first request is still pending.
        return cache != null ? cache.max : -1;
    }

    public int getNum() {
        return cache != null ? cache.num : 0;
    }

    ///////////////////////////////////////////////////////////////////////////
    // private methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取推荐列表：先读取缓存，缓存无效时请求 "/index/ad/book_read_rank"
     *
     * @param wid    请求参数 wid
     * @param sortId 缓存文件编号
     */
    private void fetchRecommend(String wid, int sortId) { //read from cache first
        String cache_file = StorageUtils.recommendDir + "/_" + sortId + "r.json";
        String cache_json = FileUtils.readFileAsString(cache_file, "utf-8");
        RecommendCache cache = null;
        // A missing or empty file yields no cache. Malformed JSON is caught below and also leaves
        // cache null.
        if (!TextUtils.isEmpty(cache_json)) {
            try {
                cache = new Gson().fromJson(cache_json, RecommendCache.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(new Date());

        /*
         * 如果缓存存在，则需要判断缓存时间是否过期？
         * */
        if (cache != null) {
            Date date = cache.getDate();
            // A timeStamp that cannot be parsed gives a null date, and then the age check is
            // skipped.
            if (date != null) {
                Calendar calendar1 = Calendar.getInstance(Locale.getDefault());
                calendar1.setTime(date);
                // Example: a cache from day 100, read on day 106, gives 6 and is kept; on day 107
                // it gives 7 and is deleted. A year change always deletes it, even between
                // consecutive days.
                if ((Math.abs(calendar.get(Calendar.DAY_OF_YEAR) - calendar1.get(Calendar.DAY_OF_YEAR)) >= 7)
                        || calendar1.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
                    FileUtils.deletePath(StorageUtils.recommendDir + "/_" + sortId + "r.json");
                    cache = null;
                }
            }
        }

        // this.cache is replaced only when a cache was read here. Otherwise it keeps its previous
        // value, and that value decides whether the request below is made.
        if (cache != null) {
            //check version
            if (cache.time_version >= AppSettings.getInstance().getUpdateTime() - 60) {
                this.cache = cache;
            } else {
                AdManager.log("清除推荐图书列表(" + sortId + ")");
                FileUtils.deletePath(StorageUtils.recommendDir + "/_" + sortId + "r.json");
                this.cache = null;
            }
        }

        /**
         * 缓存不存在，则重新请求
         */
        if (this.cache == null) {
            JSONObject jsonObject = JsonUtils.createJsonObject();
            JsonUtils.putValue(jsonObject, "wid", wid);
            Map<String, String> requestParams = ApiClient.buildParams("/index/ad/book_read_rank", ApiClient.encodeParams(jsonObject));
            ApiClient.getInstance().request("/index/ad/book_read_rank", requestParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EmptyObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object response) {
                            handleResponse((String) response);
                        }

                        public void handleResponse(String response) {
                            JSONObject jsonObject = JsonUtils.parseJsonObject(response);
                            String code = JsonUtils.getString(jsonObject, "ServerNo");
                            // Only SN000 responses are used; any other response leaves the cache
                            // unchanged.
                            if ("SN000".equals(code)) {
                                JSONObject data = JsonUtils.getJsonObject(jsonObject, "ResultData");
                                if (data != null) {
                                    RecommendCache cache = new RecommendCache();
                                    // When the response omits max or nums, the defaults are 30 and
                                    // 3.
                                    cache.max = JsonUtils.getIntOrDefault(data, "max", 30);
                                    cache.num = JsonUtils.getIntOrDefault(data, "nums", 3);
                                    // Records the slot so that writeCache writes to this slot's
                                    // file name.
                                    cache.parent_sort_id = sortId;

                                    final List<Book> _recommendBooks = cache.recommendBooks;
                                    JSONArray jsonArray = JsonUtils.getJsonArray(data, "booklist");
                                    if (jsonArray != null) {
                                        // Entries that are not JSON objects, and books that
                                        // parseBook returns as null, are skipped.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObj2 = jsonArray.optJSONObject(i);
                                            if (jsonObj2 == null) {
                                                continue;
                                            }

                                            Book bnItem = JsonEntityParser.parseBook(jsonObj2);
                                            if (bnItem != null) {
                                                _recommendBooks.add(bnItem);
                                            }
                                        }
                                    }
                                    if (cache != null) {
                                        //write cache to disk
                                        writeCache(cache);
                                        // The cache is written to disk before it becomes current,
                                        // so persist and later loads see the same list.
                                        RecommendManager.this.cache = cache;
                                    }
                                }
                            }
                        }
                    });
        }
    }

    private void writeCache(RecommendCache cache) {
        try {
            // The file name comes from parent_sort_id, which stays -1 unless a response or the
            // stored JSON sets it.
            String cache_file = StorageUtils.recommendDir + "/_" + cache.parent_sort_id + "r.json";
            FileUtils.writeBytes(cache_file, cache.toJson().getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            e.printStackTrace();
        }
    }

    /**
     * 同步推荐更新时间，时间变化时清理推荐缓存
     */
    public static void syncUpdateTime() {
        String resource = "/index/ad/last_read_update";
        Map<String, String> requestParams = ApiClient.buildParams(resource, "");
        ApiClient.post(resource, requestParams)
                .subscribe(new EmptyObserver() {
                    @Override
                    public void onNext(Object response) {
                        handleUpdateTime((String) response);
                    }

                    public void handleUpdateTime(String response) {
                        JSONObject jsonObject = JsonUtils.parseJsonObject(response);
                        String code = JsonUtils.getString(jsonObject, "ServerNo");
                        if ("SN000".equals(code)) {
                            JSONObject data = JsonUtils.getJsonObject(jsonObject, "ResultData");
                            // This value is also what fetchRecommend compares against each cache's
                            // time_version.
                            int updateTime = JsonUtils.getInt(data, "updatetime");
                            // Any change, up or down, deletes the whole recommend directory and
                            // stores the new time, so every slot requests fresh data on its next
                            // load.
                            if (AppSettings.getInstance().getUpdateTime() != updateTime) {
                                AdManager.log("清理推荐图书1");
                                RecommendManager.clearCache();
                                AppSettings.getInstance().setUpdateTime(updateTime);
                            }
                            AdManager.log("获取推荐图书更新：" + updateTime);
                        }
                    }
                });
    }

    /**
     * Gson serializes this class to and from the slot file. The constructor stamps timeStamp as a
     * date string for the age check and time_version in seconds for the version check.
     */
    public static class RecommendCache implements Serializable {
        public int max;
        public int num;
        protected final List<Book> recommendBooks = new ArrayList<>();
        final String timeStamp;
        int parent_sort_id = -1;
        public long time_version;

        public RecommendCache() {
            timeStamp = TimeUtils.formatDate(System.currentTimeMillis());
            this.time_version = TimeUtils.currentSeconds();
        }

        public Date getDate() {
            return TimeUtils.parseDate(timeStamp);
        }

        public String toJson() {
            return new Gson().toJson(this);
        }

        /**
         * Consumes books: each call removes one book from the front, so repeated calls walk the
         * list until it is empty.
         */
        public Book getRecommendBook() {
            if (!recommendBooks.isEmpty()) {
                return recommendBooks.remove(0);
            }
            return null;
        }
    }
}
