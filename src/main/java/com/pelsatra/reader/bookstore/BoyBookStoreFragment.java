/*
 * Shows a paged recommendation feed from the book store endpoint with page_id 2, built as a stack
 * of section adapters inside one DelegateAdapter. The first page comes from a preference cache
 * when the cache is under an hour old, otherwise from the network. Pull-to-refresh reloads page 1
 * and load-more fetches the next page. Responses go through parseRecommend, which reads the page
 * count and the FullRec sections, and then through renderRecommend, which settles the refresh
 * layout and appends an adapter per section. Scrolling posts MSG_STORE_SCROLLED so the parent's
 * title bar can change colour.
 */
package com.pelsatra.reader.bookstore;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.bookstore.adapter.BannerAdapter;
import com.pelsatra.reader.bookstore.adapter.Book1x4Adapter;
import com.pelsatra.reader.bookstore.adapter.Book2x2Adapter;
import com.pelsatra.reader.bookstore.adapter.Book2x3Adapter;
import com.pelsatra.reader.bookstore.adapter.DividerAdapter;
import com.pelsatra.reader.bookstore.adapter.HorizontalScrollAdapter;
import com.pelsatra.reader.bookstore.adapter.LinearAdapter;
import com.pelsatra.reader.bookstore.adapter.MixedHorizontalScrollAdapter;
import com.pelsatra.reader.bookstore.adapter.OnePlusBook1x3Adapter;
import com.pelsatra.reader.bookstore.adapter.OnlyPicture2x2Adapter;
import com.pelsatra.reader.common.BaseRecyclerFragment;
import com.pelsatra.reader.common.JsonEntityParser;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class BoyBookStoreFragment extends BaseRecyclerFragment {

    /**
     * Holds every section adapter in display order; it is cleared only when a refresh succeeds.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * Page to roll back to if the current request fails; set just before each refresh or
     * load-more.
     */
    private int lastPage = 1;
    /**
     * Page being requested and, after success, the page last rendered; starts at 1.
     */
    private int currentPage = 1;
    /**
     * Total page count, read only from page-1 responses; load-more stops once currentPage reaches
     * it.
     */
    private int pageCounts;
    /**
     * Type-2 section adapter that later pages append to; reset to null on refresh.
     */
    private LinearAdapter linearAdapter;

    @Override
    public void initViews() {
        showEmpty(false);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager);
        mRecyclerView.setAdapter(delegateAdapter);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Remembers the page in view so a failed refresh puts it back, e.g. a failed
                // refresh from page 3 leaves currentPage at 3.
                lastPage = currentPage;
                currentPage = 1;
                requestPage();
            }
        }).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // e.g. lastPage 2 and currentPage 3; if page 3 fails, onError sets currentPage
                // back to 2 so the next load-more asks for page 3 again.
                lastPage = currentPage;
                currentPage += 1;
                requestPage();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                updateTitleBarColor();
            }
        });
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Re-sends the title bar state on becoming visible, since the parent's bar may still show
        // another page's scroll state.
        updateTitleBarColor();
    }

    private void updateTitleBarColor() {
        if (mRecyclerView == null) {
            return;
        }
        VirtualLayoutManager layoutManager = (VirtualLayoutManager) mRecyclerView.getLayoutManager();
        Message message = Message.obtain();
        message.what = MessageCodes.MSG_STORE_SCROLLED;
        // True once the first fully visible item is not position 0, i.e. the list has scrolled off
        // its top; at the top item 0 is fully visible, so the value is false and the bar turns
        // transparent. A missing layout manager also gives false.
        message.obj = (layoutManager != null) && (layoutManager.findFirstCompletelyVisibleItemPosition() != 0);
        EventBus.getDefault().post(message);
    }

    @Override
    public void initData() {
        // The time is written by saveCache with putLong and read back as a long.
        long lastRequestTime = PrefsUtils.getLong(cachePrefs, "boy_rec_time");
        final String cache = PrefsUtils.getString(cachePrefs, "cache_boy_rec");
        // The cache counts as fresh for 3600 seconds: saved at 1000 and read at 4700 gives 3700,
        // so the page is requested. An empty cache is always requested.
        if ((TimeUtils.currentSeconds() - lastRequestTime > 60 * 60) || (TextUtils.isEmpty(cache))) {
            requestPage();
        } else {
            final JSONObject jsonObject = JsonUtils.parseJsonObject(cache);
            if (jsonObject != null) {
                // Renders with currentPage 1 and no refresh in progress, so the cached page goes
                // through the same path as a first network load.
                parseRecommend(jsonObject);
            } else {
                // A cache that fails to parse falls back to the network.
                requestPage();
            }
        }
    }

    @Override
    public void onReload() {
        // Swaps the error view for the loading view before retrying the current page.
        showLoading(true);
        showError(false);
        requestPage();
    }

    private void requestPage() {
        JSONObject requestJSON = JsonUtils.createJsonObject();
        JsonUtils.putValue(requestJSON, "page_id", 2);
        JsonUtils.putValue(requestJSON, "page", this.currentPage);
        Map<String, String> map = ApiClient.buildParams("/index/bookstore/index", ApiClient.encodeParams(requestJSON));
        ApiClient.getInstance().request("/index/bookstore/index", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to addDisposable in the base class.
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String response) {
                        JSONObject jsonObject = JsonUtils.parseJsonObject(response);
                        String serverNo = JsonUtils.getString(jsonObject, "ServerNo");
                        // Success needs ServerNo SN000 and then status 1. Both failure branches
                        // call onError, so the page is rolled back and the spinner or error view
                        // settles the same way as for a network error.
                        if ("SN000".equals(serverNo)) {
                            JSONObject resultData = JsonUtils.getJsonObject(jsonObject, "ResultData");
                            int status = JsonUtils.getInt(resultData, "status");
                            if (status == 1) {
                                // Only page 1 is cached, since initData only ever renders a single
                                // cached page.
                                if (currentPage == 1) {
                                    saveCache(resultData.toString());
                                }
                                parseRecommend(resultData);
                            } else {
                                String msg = JsonUtils.getString(resultData, "msg");
                                ToastUtils.showIconToast(2, msg);
                                onError(new Throwable());
                            }
                        } else {
                            ApiClient.handleServerError(serverNo);
                            onError(new Throwable());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.fillInStackTrace().printStackTrace();
                        RefreshState state = mRefreshLayout.getState();
                        // The rollback comes before the state check, so the page counter is
                        // restored whichever branch runs.
                        currentPage = lastPage;
                        if (state == RefreshState.Refreshing) {
                            mRefreshLayout.finishRefresh();
                        } else if (state == RefreshState.Loading) {
                            mRefreshLayout.finishLoadMore();
                        } else {
                            // Neither refreshing nor loading means the first load failed, so the
                            // full error view replaces the loading view.
                            showError(true);
                            showLoading(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void saveCache(String data) {
        // Stored in seconds, matching the TimeUtils.currentSeconds value that initData subtracts
        // it from.
        PrefsUtils.putLong(cachePrefs, "boy_rec_time", TimeUtils.currentSeconds());
        PrefsUtils.putString(cachePrefs, "cache_boy_rec", data);
    }

    private void parseRecommend(JSONObject resultData) {
        List<FullRec> data = new ArrayList<>();
        // Later pages keep the count read from page 1.
        if (currentPage == 1) {
            pageCounts = JsonUtils.getInt(resultData, "page_counts");
        }
        JSONArray recommendData = JsonUtils.getJsonArray(resultData, "recommend_data");
        // A missing array renders an empty list, which still finishes the refresh or load-more.
        if (recommendData != null) {
            for (int i = 0; i < recommendData.length(); i++) {
                JSONObject jsonObject = JsonUtils.getJsonObjectAt(recommendData, i);
                FullRec fullRec = JsonEntityParser.parseFullRec(jsonObject);
                data.add(fullRec);
            }
        }
        renderRecommend(data);
    }

    private void renderRecommend(List<FullRec> data) {
        RefreshState state = mRefreshLayout.getState();
        // Loading means this response answers a load-more. With pageCounts 3, page 3 ends with no
        // more data, while page 2 leaves load-more open.
        if (state == RefreshState.Loading) {
            if (currentPage >= pageCounts) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        } else {
            if (state == RefreshState.Refreshing) {
                // A refresh replaces the whole list: every section adapter is removed and the
                // type-2 adapter is dropped, so later pages start a new one.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.setNoMoreData(currentPage >= pageCounts);
                delegateAdapter.clear();
                linearAdapter = null;
            } else {
                // Neither state means a first load from network or cache, so only the loading view
                // is hidden.
                showLoading(false);
                mRefreshLayout.setNoMoreData(currentPage >= pageCounts);
            }
        }
        for (FullRec fullRec : data) {
            // Each known type adds its section adapter followed by a divider, except the banner,
            // which gets none; types not listed here are skipped.
            if (fullRec.type == 1) { // Banner
                BannerAdapter adapter = new BannerAdapter(context, fullRec);
                delegateAdapter.addAdapter(adapter);
            } else if (fullRec.type == 2) {
                if (currentPage == 1) {
                    // On page 1 a type-2 section gets a new adapter held only in this local
                    // variable, with a divider after it; the field keeps its value.
                    LinearAdapter linearAdapter = new LinearAdapter(context, fullRec, 0xFF66BBFF);
                    delegateAdapter.addAdapter(linearAdapter);
                    DividerAdapter dividerAdapter = new DividerAdapter(context);
                    delegateAdapter.addAdapter(dividerAdapter);
                } else {
                    // On later pages the first type-2 section creates the field adapter with no
                    // divider, and each further one appends its items to it, so successive pages
                    // extend one list.
                    if (linearAdapter == null) {
                        linearAdapter = new LinearAdapter(context, fullRec, 0xFF66BBFF);
                        delegateAdapter.addAdapter(linearAdapter);
                    } else {
                        linearAdapter.addRecommends(fullRec.items);
                    }
                }
            } else if (fullRec.type == 4) {
                Book2x3Adapter book2x3Adapter = new Book2x3Adapter(context, fullRec, 0xFF66BBFF);
                delegateAdapter.addAdapter(book2x3Adapter);
                DividerAdapter dividerAdapter = new DividerAdapter(context);
                delegateAdapter.addAdapter(dividerAdapter);
            } else if (fullRec.type == 5) {
                OnePlusBook1x3Adapter onePlusBook1x3Adapter = new OnePlusBook1x3Adapter(context, fullRec, 0xFF66BBFF);
                delegateAdapter.addAdapter(onePlusBook1x3Adapter);
                DividerAdapter dividerAdapter = new DividerAdapter(context);
                delegateAdapter.addAdapter(dividerAdapter);
            } else if (fullRec.type == 7) {
                Book2x2Adapter book2x2Adapter = new Book2x2Adapter(context, fullRec, 0xFF66BBFF);
                delegateAdapter.addAdapter(book2x2Adapter);
                DividerAdapter dividerAdapter = new DividerAdapter(context);
                delegateAdapter.addAdapter(dividerAdapter);
            } else if (fullRec.type == 8) {
                Book1x4Adapter book1x4Adapter = new Book1x4Adapter(context, fullRec, 0xFF66BBFF);
                delegateAdapter.addAdapter(book1x4Adapter);
                DividerAdapter dividerAdapter = new DividerAdapter(context);
                delegateAdapter.addAdapter(dividerAdapter);
            } else if (fullRec.type == 9) {
                HorizontalScrollAdapter horizontalScrollAdapter = new HorizontalScrollAdapter(context, fullRec, 0xFF66BBFF);
                delegateAdapter.addAdapter(horizontalScrollAdapter);
                DividerAdapter dividerAdapter = new DividerAdapter(context);
                delegateAdapter.addAdapter(dividerAdapter);
            } else if (fullRec.type == 10) {
                OnlyPicture2x2Adapter onlyPicture2x2Adapter = new OnlyPicture2x2Adapter(context, fullRec, 0xFF66BBFF);
                delegateAdapter.addAdapter(onlyPicture2x2Adapter);
                DividerAdapter dividerAdapter = new DividerAdapter(context);
                delegateAdapter.addAdapter(dividerAdapter);
            } else if (fullRec.type == 11) {
                MixedHorizontalScrollAdapter mixedHorizontalScrollAdapter = new MixedHorizontalScrollAdapter(context, fullRec, 0xFF66BBFF);
                delegateAdapter.addAdapter(mixedHorizontalScrollAdapter);
                DividerAdapter dividerAdapter = new DividerAdapter(context);
                delegateAdapter.addAdapter(dividerAdapter);
            }
        }
    }

}
