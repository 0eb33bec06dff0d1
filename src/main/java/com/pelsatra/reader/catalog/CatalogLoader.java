/*
 * Loads a book's chapter catalog from three sources tried in order, returning the first result
 * produced: the dir.info file on disk, a server request for just the requested range, then a
 * request for the full catalog. A source that can't serve the request completes without a value,
 * so concat moves on to the next one. A server error or a count of 0 emits a failed or
 * no-directory result, and that ends the chain. The server's update_time is kept both in the
 * cached catalog and in the database CacheBook, and a mismatch between them deletes the book
 * folder. checkAppUpdate separately polls for catalog changes and posts an expiry message.
 */
package com.pelsatra.reader.catalog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import android.os.Message;
import android.support.annotation.NonNull;

import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.cache.CacheBook;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.JsonEntityParser;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.read.chapter.CatalogItem;
import com.pelsatra.reader.util.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从缓存或者远程服务器获取书的目录
 */
public class CatalogLoader {

    /**
     * index and num select a range of chapters; a negative value for either accepts any non-empty
     * catalog (see hasChapterRange). success receives one CatalogResult on the main thread. If all
     * three sources complete empty, toSingle signals a NoSuchElementException to error. The
     * returned Disposable cancels the pending work.
     */
    public static Disposable loadCatalog(@NonNull final String bookId, final int index, final int num, @NonNull Consumer<CatalogResult> success, @NonNull Consumer<Throwable> error) {
        // 从磁盘加载目录
        final Observable<CatalogResult> loadFromDisk = Observable.create(new ObservableOnSubscribe<CatalogResult>() {
            @Override
            public void subscribe(ObservableEmitter<CatalogResult> e) throws Exception {
                CacheBook book = GlobalApp.getInstance().getDatabase().findBook(bookId);
                CatalogCache cache = CatalogFileStore.readCatalog(bookId);
                // A cache too short for the range isn't used: 50 cached chapters with index 40 and
                // num 20 need 60, so this source completes empty.
                if (cache == null || !hasChapterRange(cache.getData(), index, num)) {
                    e.onComplete();
                } else if (book != null && book.getUpdate_time() != cache.getLast_updatetime()) {
                    CatalogFileStore.deleteBookDir(bookId);
                    e.onComplete();  // 删除目录时间不一致，问题目录
                } else {
                    if (book == null) {
                        // Uses -1 as the sort id, the same default BookAssetImporter uses.
                        book = CacheBook.create(bookId, cache.getLast_updatetime(), -1);
                        GlobalApp.getInstance().getDatabase().saveBook(book);
                    }
                    e.onNext(CatalogResult.ofCache(bookId, cache));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        // 从服务器加载特定章节的目录
        JSONObject segmentParams = JsonUtils.createJsonObject();
        JsonUtils.putValue(segmentParams, "wid", bookId);
        // A negative index is sent as 0, while num is sent unchanged.
        JsonUtils.putValue(segmentParams, "index", index < 0 ? 0 : index);
        JsonUtils.putValue(segmentParams, "num", num);
        // Same endpoint as the full request further down; the two requests differ only in index
        // and num.
        Map<String, String> segmentSigned = ApiClient.buildParams("/index/work/catalog", ApiClient.encodeParams(segmentParams));
        final Observable<CatalogResult> loadSegment = ApiClient.getInstance().request("/index/work/catalog", segmentSigned)
                .subscribeOn(Schedulers.io()).flatMap(new Function<String, Observable<CatalogResult>>() {
                    @Override
                    public Observable<CatalogResult> apply(String s) throws Exception {
                        final JSONObject object = JsonUtils.parseJsonObject(s);
                        String serverNo = JsonUtils.getString(object, "ServerNo");
                        // Any ServerNo other than SN000 gives a failed result with the ServerNo as
                        // its message; since it carries a value, concat stops here and the
                        // full-catalog source is never used.
                        if (!"SN000".equals(serverNo)) { // 请求错误
                            return Observable.create(new ObservableOnSubscribe<CatalogResult>() {
                                @Override
                                public void subscribe(ObservableEmitter<CatalogResult> e) throws Exception {
                                    e.onNext(CatalogResult.ofFailed(bookId, serverNo));
                                }
                            });
                        }
                        JSONObject resultData = JsonUtils.getJsonObject(object, "ResultData");
                        int count = JsonUtils.getInt(resultData, "count");
                        // A count of 0 ends the chain with a no-directory result holding the
                        // server's msg.
                        if (count == 0) { // 没有目录数据
                            final String msg = JsonUtils.getString(resultData, "msg");
                            return Observable.create(new ObservableOnSubscribe<CatalogResult>() {
                                @Override
                                public void subscribe(ObservableEmitter<CatalogResult> e) throws Exception {
                                    e.onNext(CatalogResult.ofNoDirectory(bookId, msg));
                                }
                            });
                        }
                        final int dataLastUpdatetime = JsonUtils.getInt(resultData, "update_time");
                        CacheBook book = GlobalApp.getInstance().getDatabase().findBook(bookId);
                        final CatalogCache cache = CatalogFileStore.readCatalog(bookId);
                        // When the server time differs from the cached one, the local folder is
                        // dropped and this source completes empty, so the full request rebuilds
                        // the catalog. With no cached file, the segment is accepted as is.
                        if (cache != null && dataLastUpdatetime != cache.getLast_updatetime()) {
                            return Observable.create(new ObservableOnSubscribe<CatalogResult>() {
                                @Override
                                public void subscribe(ObservableEmitter<CatalogResult> e) throws Exception {
                                    CatalogFileStore.deleteBookDir(bookId);
                                    e.onComplete(); // 本地目录过期，请重新获取目录
                                }
                            });
                        }
                        List<CatalogItem> list = new ArrayList<>();
                        JSONArray data = JsonUtils.getJsonArray(resultData, "catalog");
                        for (int i = 0; data != null && i < data.length(); i++) {
                            list.add(JsonEntityParser.parseChapter(JsonUtils.getJsonObjectAt(data, i)));
                        }
                        // The segment is merged into the cached list, or into a new cache stamped
                        // with the server time when there is no cached file.
                        CatalogCache temp = cache;
                        if (temp == null) temp = CatalogCache.create(bookId, dataLastUpdatetime, null);
                        temp.setData(mergeCatalog(temp.getData(), list));
                        final CatalogCache finalCache = temp;
                        // The range check applies to the items in this response, not to the merged
                        // list: with index 0 and num 20, a response of 15 items gives 15 >= 20
                        // false, so the folder is deleted and the full request runs.
                        if (!hasChapterRange(list, index, num)) {
                            return Observable.create(new ObservableOnSubscribe<CatalogResult>() {
                                @Override
                                public void subscribe(ObservableEmitter<CatalogResult> e) throws Exception {
                                    CatalogFileStore.deleteBookDir(bookId);
                                    e.onComplete(); // 返回目录章节数不足，请重新获取目录
                                }
                            });
                        }
                        // The time is stamped and the file written only after the range check, so
                        // a rejected segment is never saved.
                        temp.setLast_updatetime(dataLastUpdatetime); // 记录数据更新时间
                        // Writing the file and then the database row with the same time keeps the
                        // two equal, which the disk source above checks on the next call.
                        CatalogFileStore.writeCatalog(bookId, temp);
                        if (book == null) book = CacheBook.create(bookId, dataLastUpdatetime, -1);
                        book.setUpdate_time(dataLastUpdatetime);
                        GlobalApp.getInstance().getDatabase().saveBook(book);
                        return Observable.create(new ObservableOnSubscribe<CatalogResult>() {
                            @Override
                            public void subscribe(ObservableEmitter<CatalogResult> e) throws Exception {
                                e.onNext(CatalogResult.ofCache(bookId, finalCache));
                            }
                        });
                    }
                }).observeOn(AndroidSchedulers.mainThread());
        // 获取书的完整目录
        JSONObject catalogParams = JsonUtils.createJsonObject();
        JsonUtils.putValue(catalogParams, "wid", bookId);
        JsonUtils.putValue(catalogParams, "index", 0);
        // num -1 asks for the whole catalog; no range check is applied to this response.
        JsonUtils.putValue(catalogParams, "num", -1);
        Map<String, String> catalogSigned = ApiClient.buildParams("/index/work/catalog", ApiClient.encodeParams(catalogParams));
        final Observable<CatalogResult> loadCatalog = ApiClient.getInstance().request("/index/work/catalog", catalogSigned)
                .subscribeOn(Schedulers.io()).flatMap(new Function<String, Observable<CatalogResult>>() {
                    @Override
                    public Observable<CatalogResult> apply(String s) throws Exception {
                        final JSONObject object = JsonUtils.parseJsonObject(s);
                        String serverNo = JsonUtils.getString(object, "ServerNo");
                        if (!"SN000".equals(serverNo)) { // 请求错误
                            // Only the full request reports a failure to analytics, using the
                            // ServerNo as the label.
                            MobclickAgent.onEvent(GlobalApp.getInstance(), "umevt_dir_failed", "" + serverNo);
                            return Observable.create(new ObservableOnSubscribe<CatalogResult>() {
                                @Override
                                public void subscribe(ObservableEmitter<CatalogResult> e) throws Exception {
                                    e.onNext(CatalogResult.ofFailed(bookId, serverNo));
                                }
                            });
                        }
                        JSONObject resultData = JsonUtils.getJsonObject(object, "ResultData");
                        int count = JsonUtils.getInt(resultData, "count");
                        if (count == 0) { // 没有目录数据
                            final String msg = JsonUtils.getString(resultData, "msg");
                            return Observable.create(new ObservableOnSubscribe<CatalogResult>() {
                                @Override
                                public void subscribe(ObservableEmitter<CatalogResult> e) throws Exception {
                                    e.onNext(CatalogResult.ofNoDirectory(bookId, msg));
                                }
                            });
                        }
                        final int dataLastUpdatetime = JsonUtils.getInt(resultData, "update_time");
                        CacheBook book = GlobalApp.getInstance().getDatabase().findBook(bookId);
                        // A row built here gets only the id and, below, the update time, unlike
                        // the CacheBook.create calls elsewhere.
                        if (book == null) {
                            book = new CacheBook();
                            book.setBookId(bookId);
                        }
                        List<CatalogItem> list = new ArrayList<>();
                        JSONArray data = JsonUtils.getJsonArray(resultData, "catalog");
                        for (int i = 0; data != null && i < data.length(); i++) {
                            list.add(JsonEntityParser.parseChapter(JsonUtils.getJsonObjectAt(data, i)));
                        }
                        // The full list replaces any cached catalog instead of being merged with
                        // it.
                        sortBySort(list);
                        final CatalogCache cache = CatalogCache.create(bookId, dataLastUpdatetime, list);
                        CatalogFileStore.writeCatalog(bookId, cache); // 缓存目录
                        book.setUpdate_time(dataLastUpdatetime); // 记录数据更新时间
                        GlobalApp.getInstance().getDatabase().saveBook(book);
                        return Observable.create(new ObservableOnSubscribe<CatalogResult>() {
                            @Override
                            public void subscribe(ObservableEmitter<CatalogResult> e) throws Exception {
                                e.onNext(CatalogResult.ofCache(bookId, cache));
                            }
                        });
                    }
                }).observeOn(AndroidSchedulers.mainThread());
        // concat subscribes to a later source only after every earlier one has completed without a
        // value. firstElement takes the first result emitted and disposes the chain.
        return Observable.concat(loadFromDisk, loadSegment, loadCatalog).firstElement().toSingle().subscribe(success, error);
    }

    /**
     * Sorts in place by ascending sort; items with equal sort keep their relative order because
     * Collections.sort is stable. Null or empty lists are left untouched.
     */
    public static void sortBySort(List<CatalogItem> list) {
        if (list == null || list.isEmpty()) return;
        Collections.sort(list, new Comparator<CatalogItem>() {
            @Override
            public int compare(CatalogItem o1, CatalogItem o2) {
                if (o1.sort > o2.sort) {
                    return 1;
                } else if (o1.sort < o2.sort) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Items in fresh that equals() matches to a cached item are removed, then all cached items are
     * appended and the whole list is sorted by sort. Example: cached sorts 1,2,3 and fresh 3,4
     * (the two 3s equal) give 4,1,2,3 and then 1,2,3,4, keeping the cached item for 3. fresh
     * itself is modified, and a new list is returned.
     */
    public static List<CatalogItem> mergeCatalog(List<CatalogItem> original, List<CatalogItem> fresh) {
        List<CatalogItem> mergeList = new ArrayList<>();
        if (fresh != null && original != null && !original.isEmpty()) {
            fresh.removeAll(original);
            fresh.addAll(original);
        }
        Collections.sort(fresh, new Comparator<CatalogItem>() {
            @Override
            public int compare(CatalogItem o1, CatalogItem o2) {
                if (o1.sort > o2.sort) {
                    return 1;
                } else if (o1.sort < o2.sort) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
        mergeList.addAll(fresh);
        return mergeList;
    }

    /**
     * Asks the server whether the book's catalog changed, at most once per ten minutes per book,
     * timed by the row's last_sync_time; a book without a row is always checked. If the returned
     * update_time differs from the stored one, the local folder is deleted and a message is
     * posted, so the next loadCatalog reads from the server.
     */
    public static void checkAppUpdate(final int wid, int recid) {
        final CacheBook book = GlobalApp.getInstance().getDatabase().findBook(wid + "");
        // Example: after a sync at time t, the next request is sent once the current time reaches
        // t + 600000 ms.
        if (book == null || book.getLast_sync_time() + 10 * 60 * 1000 <= System.currentTimeMillis()) { // 10分钟检查一次
            JSONObject object = JsonUtils.createJsonObject();
            JsonUtils.putValue(object, "wid", wid);
            JsonUtils.putValue(object, "rec_id", recid);
            String params = ApiClient.encodeParams(object);
            Map<String, String> signed = ApiClient.buildParams("/index/work/app_update_work", params);
            ApiClient.getInstance().request("/index/work/app_update_work", signed).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<String>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(String value) {
                    handleUpdateResponse(value);
                }

                private void handleUpdateResponse(String json) {
                    JSONObject object = JsonUtils.parseJsonObject(json);
                    String serverNo = JsonUtils.getString(object, "ServerNo");
                    if (!"SN000".equals(serverNo)) { // 请求错误
                        return;
                    }
                    JSONObject resultData = JsonUtils.getJsonObject(object, "ResultData");
                    int status = JsonUtils.getInt(resultData, "status");
                    // Only status 1 carries an update time; any other status leaves the row and
                    // the files unchanged.
                    if (status != 1) {
                        return;
                    }
                    int update_time = JsonUtils.getInt(resultData, "update_time"); // 最后更新时间
                    boolean dirty = false;
                    // A new row can't be stale, so dirty stays false and nothing is deleted; this
                    // branch also leaves last_sync_time unset.
                    if (book == null) {
                        CacheBook temp = CacheBook.create(wid + "", update_time, -1);
                        GlobalApp.getInstance().getDatabase().saveBook(temp);
                    } else {
                        dirty = book.getUpdate_time() != update_time;
                        book.setUpdate_time(update_time); // 更新时间
                        // The sync time is set only after a successful status-1 response, so an
                        // error response doesn't hold off the next check for ten minutes.
                        book.setLast_sync_time(System.currentTimeMillis()); // 本地更新时间，超过一定时间再检查
                        GlobalApp.getInstance().getDatabase().saveBook(book); // 存储更新时间
                    }
                    if (dirty) { // 文件目录信息已经过期，重新获取
                        CatalogFileStore.deleteBookDir(wid + ""); // 清理本地文件
                        // Posts MessageCodes.MSG_CATALOG_EXPIRED on the event bus so that listeners
                        // reload the catalog.
                        EventBus.getDefault().post(Message.obtain(null, MessageCodes.MSG_CATALOG_EXPIRED)); // 发送目录过期消息
                    }
                }
            });
        }
    }

    /**
     * Example: 30 chapters with index 10 and num 20 give 30 >= 30, true; with num 21 the result is
     * false. A null or empty catalog is always false, even when the whole catalog is asked for.
     */
    public static boolean hasChapterRange(List<CatalogItem> catalog, int index, int num) {
        if (catalog == null || catalog.isEmpty()) return false;
        if (index < 0 || num < 0) return true; // 获取全部
        return catalog.size() >= index + num;
    }

}
