/*
 * Shows a paged feed of bookstore recommendations in a pull-to-refresh list, adding up to two ad
 * slots to the sections. As in the sibling feed, initData uses a cached first page under an hour
 * old or calls requestPage, and a response goes through parseRecommend into renderItems, which
 * appends one sub-adapter per entry. Entries of an unrecognised type place the top ad first and
 * then the bottom ad, counted by adIndex, which only a refresh resets. Each ad view is created on
 * first use and reused after that, and the fragment's resume, pause and destroy calls are passed
 * on to it.
 */
package com.pelsatra.reader.bookstore;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.fenbetec.ad.AdView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.bookstore.adapter.AdAdapter;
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

public class HotBookStoreFragment extends BaseRecyclerFragment {

    /**
     * Holds every section in display order; only a refresh clears it, which also drops both ad
     * adapters until they are added again.
     */
    private DelegateAdapter delegateAdapter;
    /**
     * Page number before the latest request; onError restores it after a failed refresh or
     * load-more.
     */
    private int lastPage = 1;
    private int page = 1;
    /**
     * Total page count, read only from a page-1 response and compared with page to end load-more.
     */
    private int pageCount;
    /**
     * The type-2 section created on a later page, so later type-2 entries merge into it; a refresh
     * resets it to null.
     */
    private LinearAdapter linearAdapter;
    /**
     * Ad view shown at the first ad slot; it stays null until that slot is reached and is then
     * kept for the fragment's lifetime.
     */
    private AdView topAdView;
    private AdView bottomAdView;
    /**
     * Wraps topAdView once; the same instance is added again to the delegate after each refresh.
     */
    private AdAdapter topAdAdapter;
    private AdAdapter bottomAdAdapter;
    /**
     * Number of ad slots filled since the last refresh: 0 means none, 1 means only the top ad, and
     * 2 means both, after which further ad entries are ignored.
     */
    private int adIndex;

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
                // The reset is needed because the refresh clears every section, so both ads must
                // be placed again when page 1 comes back.
                adIndex = 0;
                lastPage = page;
                page = 1;
                requestPage();
            }
        }).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                lastPage = page;
                // Load-more keeps adIndex, so ad entries on later pages fill only the slots still
                // open.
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
        // Posts once on becoming visible, so listeners learn the scroll state without waiting for
        // a scroll.
        postScrollEvent();
    }

    // Tells listeners whether the list is scrolled away from its first item
    private void postScrollEvent() {
        // Returns early when called before the views are set up.
        if(mRecyclerView == null) return;
        VirtualLayoutManager layoutManager = (VirtualLayoutManager) mRecyclerView.getLayoutManager();
        Message message = Message.obtain();
        message.what = MessageCodes.MSG_STORE_SCROLLED;
        message.obj = (layoutManager != null
                && layoutManager.findFirstCompletelyVisibleItemPosition() != 0);
        EventBus.getDefault().post(message);
    }

    @Override
    public void initData() {
        long recommendTime = PrefsUtils.getLong(cachePrefs, "hot_rec_time");
        String recommendContent = PrefsUtils.getString(cachePrefs, "cache_hot_rec");
        // The cached recommendations are used for up to an hour
        if (TimeUtils.currentSeconds() - recommendTime > 3600 || TextUtils.isEmpty(recommendContent)) {
            requestPage();
        } else {
            // Cached text that does not parse falls back to a network request.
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
        showLoading(true);
        showError(false);
        requestPage();
    }

    @Override
    public void onDestroy() {
        // Each ad view exists only after its slot was reached, hence the null checks before
        // destroying it ahead of super.
        if (topAdView != null) {
            topAdView.destroy();
        }
        if (bottomAdView != null) {
            this.bottomAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the fragment's resume to any ad views already created; views created later are
        // resumed in addTopAd and addBottomAd.
        if (topAdView != null) {
            topAdView.resume();
        }
        if (bottomAdView != null) {
            bottomAdView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the fragment's pause to any ad views already created.
        if (topAdView != null) {
            topAdView.pause();
        }
        if (bottomAdView != null) {
            bottomAdView.pause();
        }
    }

    /**
     * Posts page_id 1 with the current page to the bookstore index endpoint; the work runs on the
     * io scheduler and the result arrives on the main thread.
     */
    private void requestPage() {
        JSONObject jsonObject = JsonUtils.createJsonObject();
        JsonUtils.putValue(jsonObject, "page_id", 1);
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
                        // Success needs ServerNo "SN000" and status 1; every other path reaches
                        // the onError call below.
                        if ("SN000".equals(serverNo)) {
                            JSONObject resultData = JsonUtils.getJsonObject(responseObj,
                                    "ResultData");
                            int status = JsonUtils.getInt(resultData, "status");
                            if (status == 1) {
                                // Only page 1 is cached, matching what initData reads back.
                                if (page == 1) {
                                    cacheResponse(resultData.toString());
                                }
                                parseRecommend(resultData);
                                // Returning here skips the onError call shared by the failure
                                // paths.
                                return;
                            } else {
                                String errorMsg = JsonUtils.getString(resultData, "msg");
                                ToastUtils.showIconToast(2, errorMsg);
                            }
                        } else {
                            ApiClient.handleServerError(serverNo);
                        }
                        onError(new Throwable());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.fillInStackTrace().printStackTrace();
                        // With neither refresh nor load-more open, as on the first load, the
                        // full-screen error view is shown instead of closing an indicator.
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
     * Stores the time in seconds beside the body for the 3600-second check in initData.
     */
    private void cacheResponse(String resultData) {
        PrefsUtils.putLong(cachePrefs, "hot_rec_time", TimeUtils.currentSeconds());
        PrefsUtils.putString(cachePrefs, "cache_hot_rec", resultData);
    }

    private void parseRecommend(JSONObject jsonObject) {
        List<FullRec> recommend = new ArrayList<>();
        if (page == 1) pageCount = JsonUtils.getInt(jsonObject, "page_counts");
        JSONArray recommendData = JsonUtils.getJsonArray(jsonObject, "recommend_data");
        // A missing array gives an empty list, so renderItems still closes the indicators.
        for (int i = 0; recommendData != null && i < recommendData.length(); i++) {
            recommend.add(JsonEntityParser.parseFullRec(JsonUtils.getJsonObjectAt(recommendData,
                    i)));
        }
        renderItems(recommend);
    }

    /**
     * Closes the open indicator and then appends sections in entry order. For example, on
     * load-more with page 3 of 3, no data is marked as left, and a refresh clears every section,
     * ads included, before rebuilding.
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
                // Clearing first makes the refreshed page replace the list; the ad adapters it
                // removes are added back by the ad branches.
                delegateAdapter.clear();
                linearAdapter = null;
            } else {
                showLoading(false);
                mRefreshLayout.setNoMoreData(page >= pageCount);
            }
        }
        for (FullRec r : recommend) {
            if (r.type == 1) {
                delegateAdapter.addAdapter(new BannerAdapter(context, r));
            } else if (r.type == 2) {
                // On page 1 each type-2 entry gets its own section and is not kept, so a later
                // page's first type-2 entry starts the section that further pages merge into.
                if (page == 1) {
                    delegateAdapter.addAdapter(new LinearAdapter(context, r, -33280));
                    delegateAdapter.addAdapter(new DividerAdapter(context));
                } else {
                    if (linearAdapter == null) {
                        linearAdapter = new LinearAdapter(context, r, -33280);
                        delegateAdapter.addAdapter(linearAdapter);
                    } else {
                        linearAdapter.addRecommends(r.items);
                    }
                }
            } else if (r.type == 4) {
                delegateAdapter.addAdapter(new Book2x3Adapter(context, r, -33280));
                delegateAdapter.addAdapter(new DividerAdapter(context));
            } else if (r.type == 5) {
                delegateAdapter.addAdapter(new OnePlusBook1x3Adapter(context, r, -33280));
                delegateAdapter.addAdapter(new DividerAdapter(context));
            } else if (r.type == 7) {
                delegateAdapter.addAdapter(new Book2x2Adapter(context, r, -33280));
                delegateAdapter.addAdapter(new DividerAdapter(context));
            } else if (r.type == 8) {
                delegateAdapter.addAdapter(new Book1x4Adapter(context, r, -33280));
                delegateAdapter.addAdapter(new DividerAdapter(context));
            } else if (r.type == 9) {
                delegateAdapter.addAdapter(new HorizontalScrollAdapter(context, r, -33280));
                delegateAdapter.addAdapter(new DividerAdapter(context));
            } else if (r.type == 10) {
                delegateAdapter.addAdapter(new OnlyPicture2x2Adapter(context, r, -33280));
                delegateAdapter.addAdapter(new DividerAdapter(context));
            } else if (r.type == 11) {
                delegateAdapter.addAdapter(new MixedHorizontalScrollAdapter(context, r, -33280));
                delegateAdapter.addAdapter(new DividerAdapter(context));
            } else if (adIndex == 0) {
                // Entries of any other type are ad slots
                addTopAd();
            } else if (adIndex == 1) {
                addBottomAd();
            }
        }
    }

    private void addTopAd() {
        // The view and adapter are built only once; later calls after a refresh reuse both.
        if (topAdView == null) {
            topAdView = AdView.create(context, "6");
            // The page's data arrives after onResume, so the view is resumed here.
            if (isResumed()) {
                topAdView.resume();
            }
            topAdAdapter = new AdAdapter(topAdView);
        }
        // The adapter is added on every call, including reuse, because a refresh removed it from
        // the delegate.
        delegateAdapter.addAdapter(topAdAdapter);
        delegateAdapter.addAdapter(new DividerAdapter(context));
        // Moves the next ad entry on to the bottom slot.
        adIndex++;
    }

    /**
     * The ad view and its adapter are created once and reused across refreshes. Moves placement
     * past the bottom ad, so later slots stay empty until a refresh.
     */
    private void addBottomAd() {
        if (bottomAdView == null) {
            bottomAdView = AdView.create(context, "7");
            // The page's data arrives after onResume, so the view is resumed here.
            if (isResumed()) {
                bottomAdView.resume();
            }
            bottomAdAdapter = new AdAdapter(bottomAdView);
        }
        // The adapter is added on every call, since a refresh removed it from the delegate.
        delegateAdapter.addAdapter(bottomAdAdapter);
        delegateAdapter.addAdapter(new DividerAdapter(context));
        // For example, adIndex going from 1 to 2 makes both ad branches in renderItems fail for
        // later entries.
        adIndex++;
    }

}
