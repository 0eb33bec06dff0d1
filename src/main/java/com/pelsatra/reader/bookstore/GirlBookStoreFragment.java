/*
 * Shows a paged feed of bookstore recommendations in a pull-to-refresh list, built from one
 * DelegateAdapter that stacks a sub-adapter per section. initData shows a cached first page if it
 * is under an hour old and parses; otherwise, like the refresh and load-more listeners, it calls
 * requestPage. A successful response goes through parseRecommend into FullRec entries. renderItems
 * then closes whichever refresh indicator is open and appends one section per entry by its type. A
 * failed request puts back the previous page number, and scrolling or becoming visible posts the
 * list's scroll state on the EventBus.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GirlBookStoreFragment extends BaseRecyclerFragment {

    /**
     * Holds every section in display order; only a refresh clears it, so load-more pages append
     * below what is already shown.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * Page number before the latest request; onError restores it, so a failed load-more from page
     * 2 to 3 leaves page at 2.
     */
    private int lastPage = 1;
    /**
     * One-based page being requested or last shown; parseRecommend and renderItems read it to pick
     * first-page behaviour.
     */
    private int page = 1;
    /**
     * Total page count, read only from a page-1 response; renderItems compares page with it to end
     * load-more.
     */
    private int pageCount;
    /**
     * The type-2 section created on a later page, kept so later type-2 entries merge into it
     * through addRecommends instead of adding new sections; a refresh resets it to null.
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
                // The current page is saved before the reset so a failed refresh puts back the
                // page the user had reached, not page 1.
                lastPage = page;
                page = 1;
                requestPage();
            }
        }).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                lastPage = page;
                // For example, going from page 2 gives lastPage 2 and page 3 before the request is
                // sent.
                page++;
                requestPage();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                postScrollEvent();
            }
        });
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Posts once when the fragment becomes visible, so listeners get the current state even if
        // the list never scrolls.
        postScrollEvent();
    }

    // Tells listeners whether the list is scrolled away from its first item
    private void postScrollEvent() {
        // Returns early when called before the views are set up, when there is no list to inspect.
        if(mRecyclerView == null) return;
        VirtualLayoutManager layoutManager = (VirtualLayoutManager) mRecyclerView.getLayoutManager();
        Message message = Message.obtain();
        message.what = MessageCodes.MSG_STORE_SCROLLED;
        // The payload is a Boolean: true when position 0 is not the first completely visible item,
        // false when it is or when no layout manager is attached.
        message.obj = (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() != 0);
        EventBus.getDefault().post(message);
    }

    @Override
    public void initData() {
        long recommendTime = PrefsUtils.getLong(cachePrefs, "girl_rec_time");
        String recommendContent = PrefsUtils.getString(cachePrefs, "cache_girl_rec");
        // The cached recommendations are used for up to an hour
        if (TimeUtils.currentSeconds() - recommendTime > 3600 || TextUtils.isEmpty(recommendContent)) {
            requestPage();
        } else {
            // Cached text that does not parse falls back to a network request instead of showing
            // nothing.
            JSONObject jsonObject = JsonUtils.parseJsonObject(recommendContent);
            if(jsonObject != null) {
                parseRecommend(jsonObject);
            }else {
                requestPage();
            }
        }
    }

    @Override
    public void onReload() {
        // Swaps the error view for the loading view before retrying at the current page number.
        showLoading(true);
        showError(false);
        requestPage();
    }

    /**
     * Posts page_id 3 with the current page to the bookstore index endpoint; the work runs on the
     * io scheduler and the result arrives on the main thread.
     */
    private void requestPage() {
        JSONObject jsonObject = JsonUtils.createJsonObject();
        JsonUtils.putValue(jsonObject, "page_id", 3);
        JsonUtils.putValue(jsonObject, "page", page);
        Map<String, String> params = ApiClient.buildParams("/index/bookstore/index",
                ApiClient.encodeParams(jsonObject));
        ApiClient.getInstance().request("/index/bookstore/index", params)
                .subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread())
                .subscribe(new Observer() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        String response = (String) o;
                        JSONObject responseObj = JsonUtils.parseJsonObject(response);
                        String serverNo = JsonUtils.getString(responseObj, "ServerNo");
                        // A response counts as success only when ServerNo equals "SN000" and
                        // status is 1; every other path falls through to onError below.
                        if ("SN000".equals(serverNo)) {
                            JSONObject resultData = JsonUtils.getJsonObject(responseObj,
                                    "ResultData");
                            int status = JsonUtils.getInt(resultData, "status");
                            if (status == 1) {
                                // Only page 1 is cached, so the cache always holds the first page
                                // that initData can show.
                                if (page == 1) {
                                    cacheResponse(resultData.toString());
                                }
                                parseRecommend(resultData);
                                // Returning here skips the onError call that every failure path
                                // reaches.
                                return;
                            } else {
                                String errorMsg = JsonUtils.getString(resultData, "msg");
                                ToastUtils.showIconToast(2, errorMsg);
                            }
                        } else {
                            ApiClient.handleServerError(serverNo);
                        }
                        // Sends server and status failures through the same handler as network
                        // errors, so the page rolls back and the indicators close.
                        onError(new Throwable());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.fillInStackTrace().printStackTrace();
                        // The layout state picks what to close; when neither refresh nor load-more
                        // is open, as on the first load, the full-screen error view is shown
                        // instead.
                        RefreshState state = mRefreshLayout.getState();
                        page = lastPage;
                        if (state == RefreshState.Refreshing) {
                            mRefreshLayout.finishRefresh();
                        } else if (state == RefreshState.Loading) {
                            mRefreshLayout.finishLoadMore();
                        } else {
                            showError(true);
                            showLoading(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Stores the time in seconds next to the body, matching the 3600-second check in initData.
     */
    private void cacheResponse(String resultData) {
        PrefsUtils.putLong(cachePrefs, "girl_rec_time", TimeUtils.currentSeconds());
        PrefsUtils.putString(cachePrefs, "cache_girl_rec", resultData);
    }

    private void parseRecommend(JSONObject jsonObject) {
        List<FullRec> recommend = new ArrayList<>();
        if (page == 1) {
            // Later pages keep the count taken from page 1.
            pageCount = JsonUtils.getInt(jsonObject, "page_counts");
        }
        JSONArray recommendData = JsonUtils.getJsonArray(jsonObject, "recommend_data");
        // A missing array gives an empty list, so renderItems still runs and closes the
        // indicators.
        for (int i = 0; recommendData != null && i < recommendData.length(); i++) {
            recommend.add(JsonEntityParser.parseFullRec(JsonUtils.getJsonObjectAt(recommendData,
                    i)));
        }
        renderItems(recommend);
    }

    /**
     * Closes the open indicator first and then appends sections. During load-more, reaching the
     * last page, for example page 3 of 3, marks that no data is left. A refresh clears all
     * sections first, and a first load only hides the loading view.
     */
    private void renderItems(List<FullRec> recommend) {
        RefreshState state = mRefreshLayout.getState();
        if (state == RefreshState.Loading) {
            if (page >= pageCount) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        } else {
            if (state == RefreshState.Refreshing) {
                mRefreshLayout.finishRefresh();
                mRefreshLayout.setNoMoreData(page >= pageCount);
                // Clearing before the sections are appended makes a refreshed page 1 replace the
                // list instead of repeating it.
                delegateAdapter.clear();
                linearAdapter = null;
            } else {
                showLoading(false);
                mRefreshLayout.setNoMoreData(page >= pageCount);
            }
        }
        // Types other than those below are skipped; banners and merged type-2 sections get no
        // DividerAdapter after them.
        for (FullRec r : recommend) {
            if (r.type == 1) {
                delegateAdapter.addAdapter(new BannerAdapter(context, r));
            } else if (r.type == 2) {
                // On page 1 each type-2 entry gets its own section and is not stored in
                // linearAdapter, so the first type-2 entry of page 2 starts the section that later
                // pages merge into.
                if (page == 1) {
                    delegateAdapter.addAdapter(new LinearAdapter(context, r, -39288));
                    delegateAdapter.addAdapter(new DividerAdapter(context));
                } else {
                    if (linearAdapter == null) {
                        linearAdapter = new LinearAdapter(context, r, -39288);
                        delegateAdapter.addAdapter(linearAdapter);
                    } else {
                        linearAdapter.addRecommends(r.items);
                    }
                }
            } else if (r.type == 4) {
                delegateAdapter.addAdapter(new Book2x3Adapter(context, r, -39288));
                delegateAdapter.addAdapter(new DividerAdapter(context));
            } else if (r.type == 5) {
                delegateAdapter.addAdapter(new OnePlusBook1x3Adapter(context, r, -39288));
                delegateAdapter.addAdapter(new DividerAdapter(context));
            } else if (r.type == 7) {
                delegateAdapter.addAdapter(new Book2x2Adapter(context, r, -39288));
                delegateAdapter.addAdapter(new DividerAdapter(context));
            } else if (r.type == 8) {
                delegateAdapter.addAdapter(new Book1x4Adapter(context, r, -39288));
                delegateAdapter.addAdapter(new DividerAdapter(context));
            } else if (r.type == 9) {
                delegateAdapter.addAdapter(new HorizontalScrollAdapter(context, r, -39288));
                delegateAdapter.addAdapter(new DividerAdapter(context));
            } else if (r.type == 10) {
                delegateAdapter.addAdapter(new OnlyPicture2x2Adapter(context, r, -39288));
                delegateAdapter.addAdapter(new DividerAdapter(context));
            } else if (r.type == 11) {
                delegateAdapter.addAdapter(new MixedHorizontalScrollAdapter(context, r, -39288));
                delegateAdapter.addAdapter(new DividerAdapter(context));
            }
        }
    }

}
