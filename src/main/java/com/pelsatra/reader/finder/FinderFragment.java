/*
 * Runs the paged topic feed tab under a title bar with a search box. initData registers for
 * EventBus messages and picks a random search hint from cached or fetched hot words. It then shows
 * the cached first page if one parses, or else requests page 1. loadPage asks for currentPage; on
 * success it caches page 1 and passes the reply to showFeed, which parses the entries and hands
 * them to showRecommend, where the refresh layout's state decides what happens. prevPage holds the
 * page from before each pull or load-more, so a failed request can roll currentPage back.
 */
package com.pelsatra.reader.finder;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.BaseFragment;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.JsonEntityParser;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.entity.SearchWord;
import com.pelsatra.reader.finder.adapter.FinderAdapter;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.util.ToastUtils;
import com.pelsatra.reader.view.MainTitleBarWithSearchBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class FinderFragment extends BaseFragment {

    @BindView(R.id.MainTitleBar)
    MainTitleBarWithSearchBox mMainTitleBar;

    @BindView(R.id.RefreshLayout)
    RefreshLayout mRefreshLayout;

    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;

    /**
     * Pages are 1-based. pageCount is read only from page 1 data and decides through setNoMoreData
     * whether load-more stays open.
     */
    private int prevPage = 1;
    private int currentPage = 1;
    private int pageCount;

    private FinderAdapter adapter;

    @Override
    public void initViews() {
        setFitsSystemWindows(false);
        setupTitleBar(mMainTitleBar);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // load more
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: on page 3, load-more sets prevPage to 3 and requests page 4; if that
                // fails, onError restores currentPage to 3, so the next attempt asks for page 4
                // again.
                prevPage = currentPage;
                currentPage++;
                loadPage();
            }

            // pull to refresh
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull to refresh always restarts at page 1 and keeps the old page in prevPage in
                // case the request fails.
                prevPage = currentPage;
                currentPage = 1;
                loadPage();
            }
        });
    }

    @Override
    public void onReload() {
        showLoading(true);
        showError(false);

        // Hints are reloaded too, and both page counters are reset, so the retry is a fresh
        // first-page load.
        loadSearchWords();
        currentPage = 1;
        prevPage = 1;
        loadPage();
    }

    @Override
    public void initData() {
        // This registration pairs with the unregister in onDestroy; onEventBus is delivered on the
        // main thread.
        EventBus.getDefault().register(this);

        mMainTitleBar.setHeadUrl(GlobalApp.getSettings().avatar);
        setupKeyListener();

        loadSearchWords();
        // A cached first page is shown without any network request. currentPage is still 1, so
        // showFeed also takes page_counts from the cache, and since no spinner is running it goes
        // through the last branch of showRecommend.
        String json = PrefsUtils.getString(cachePrefs, "cache_finder");
        if (TextUtils.isEmpty(json)) {
            loadPage();
        } else {
            JSONObject jsonObject = JsonUtils.parseJsonObject(json);
            if (jsonObject != null) {
                showFeed(jsonObject);
            } else {
                loadPage();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message msg) {
        if (msg.what == MessageCodes.MSG_PROFILE_SAVED) {
            mMainTitleBar.setHeadUrl(GlobalApp.getSettings().avatar);
        } else if (msg.what == MessageCodes.MSG_AD_FREE_GRANTED) {
            // Both ad-free grant and expiry call autoRefresh, which reloads page 1 through
            // onRefresh and the Refreshing branch of showRecommend.
            mRefreshLayout.autoRefresh();
        } else if (msg.what == MessageCodes.MSG_AD_FREE_EXPIRED) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so EventBus stops delivering messages to this
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setupKeyListener() {
        View view = getView();
        if (view == null) return;

        // The root view must be focusable and hold focus for its OnKeyListener to receive the back
        // key.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed on both down and up, so the default back handling never
                // runs. The shelf message is posted only on up, once per press.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Message msg = Message.obtain();
                        msg.what = MessageCodes.MSG_SHOW_SHELF;
                        EventBus.getDefault().post(msg);
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private void loadSearchWords() {
        // Hot words are cached under search_rec_120. A network fetch runs only when that cache is
        // empty, and the fetch fills the cache for later starts.
        String json = PrefsUtils.getString(cachePrefs, "search_rec_120");
        if (TextUtils.isEmpty(json)) {
            fetchSearchWords();
        } else {
            JSONObject jsonObject = JsonUtils.parseJsonObject(json);
            applySearchHints(jsonObject);
        }
    }

    private void loadPage() {
        JSONObject object = JsonUtils.createJsonObject();
        JsonUtils.putValue(object, "page", currentPage);

        String path = "/index/bookstore/project";
        String data = ApiClient.encodeParams(object);
        Map<String, String> params = ApiClient.buildParams(path, data);

        // The subscription is registered with the fragment through addDisposable, and parsing and
        // UI work run on the main thread.
        ApiClient.getInstance().request(path, params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        FinderFragment.this.addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        String body = (String) o;

                        JSONObject jsonObject = JsonUtils.parseJsonObject(body);
                        String serverNo = JsonUtils.getString(jsonObject, "ServerNo");
                        if ("SN000".equals(serverNo)) {
                            JSONObject resultData = JsonUtils.getJsonObject(jsonObject, "ResultData");
                            if (JsonUtils.getInt(resultData, "status") == 1) {
                                // Only page 1 is cached, and it is what initData reads back on the
                                // next start.
                                if (currentPage == 1) {
                                    saveCache(resultData.toString());
                                }
                                showFeed(resultData);
                                return;
                            } else {
                                ToastUtils.showIconToast(2, JsonUtils.getString(resultData, "msg"));
                            }
                        } else {
                            ApiClient.handleServerError(serverNo);
                        }

                        // Every non-success branch reuses onError, so rolling back the page and
                        // stopping the spinner or showing the error view happen in one place.
                        onError(new Throwable());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The layout state shows which gesture started the request. Loading means
                        // load-more and Refreshing means pull; each just stops its spinner.
                        // Otherwise it was a first load or reload, so the full-page error view
                        // appears.
                        RefreshState state = mRefreshLayout.getState();
                        currentPage = prevPage;
                        if (state == RefreshState.Loading) {
                            mRefreshLayout.finishLoadMore();
                        } else if (state == RefreshState.Refreshing) {
                            mRefreshLayout.finishRefresh();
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

    private void saveCache(String json) {
        PrefsUtils.putString(cachePrefs, "cache_finder", json);
    }

    private void showFeed(JSONObject jsonObject) {
        // page_counts is read only from page 1, so later pages keep the total taken from the
        // first.
        if (currentPage == 1) {
            pageCount = JsonUtils.getInt(jsonObject, "page_counts");
        }

        List<FullRec> recs = new ArrayList<>();
        JSONArray jsonArray = JsonUtils.getJsonArray(jsonObject, "recommend_data");
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject object = JsonUtils.getJsonObjectAt(jsonArray, i);
            FullRec n = JsonEntityParser.parseFullRec(object);
            recs.add(n);
        }
        // An empty page changes nothing but still ends a running spinner.
        if (recs.isEmpty()) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            showLoading(false);
            return;
        }

        // On page 1 the first entry goes to data1 and the second to data2. Only these one or two
        // entries are passed on from any page.
        if (currentPage == 1 && recs.size() > 1) {
            showRecommend(recs.get(0), recs.get(1));
        } else {
            // Later pages, and a first page with one entry, hold only the list.
            showRecommend(null, recs.get(0));
        }
    }

    private void showRecommend(FullRec data1, FullRec data2) {
        // Example for load-more: currentPage 2 with pageCount 2 sets no-more-data, while page 1 of
        // 3 leaves it open. With no adapter yet there is nothing to append to, so a refresh is
        // started to load page 1 instead.
        if (mRefreshLayout.getState() == RefreshState.Loading) {
            mRefreshLayout.finishLoadMore();
            mRefreshLayout.setNoMoreData(currentPage < pageCount ? false : true);

            if (adapter == null) {
                mRefreshLayout.autoRefresh();
            } else {
                adapter.appendRecommends(data2);
            }
        } else if (mRefreshLayout.getState() == RefreshState.Refreshing) {
            // Pull to refresh replaces the adapter's content, or builds the adapter the first
            // time.
            mRefreshLayout.finishRefresh();
            mRefreshLayout.setNoMoreData(currentPage < pageCount ? false : true);

            if (adapter == null) {
                adapter = new FinderAdapter(context, data1, data2);
                mRecyclerView.setAdapter(adapter);
            } else {
                adapter.setData(data1, data2);
            }
        } else {
            // Neither spinner is running, as on a first load, a cached start or a reload, so the
            // loading view is hidden and a new adapter always replaces any previous one.
            showLoading(false);
            mRefreshLayout.setNoMoreData(currentPage < pageCount ? false : true);

            adapter = new FinderAdapter(context, data1, data2);
            mRecyclerView.setAdapter(adapter);
        }
    }

    private void fetchSearchWords() {
        String path = "/index/recommend_v0120/search";
        String data = "";
        Map<String, String> params = ApiClient.buildParams(path, data);

        ApiClient.getInstance().request(path, params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver() {
                    @Override
                    public void onNext(Object o) {
                        String body = (String) o;

                        JSONObject jsonObject = JsonUtils.parseJsonObject(body);
                        String serverNo = JsonUtils.getString(jsonObject, "ServerNo");
                        if ("SN000".equals(serverNo)) {
                            JSONObject resultData = JsonUtils.getJsonObject(jsonObject, "ResultData");
                            // The reply is cached only when ResultData is present, but the hints
                            // are applied from it either way.
                            if (resultData != null) {
                                PrefsUtils.putString(AppConstants.cachePrefs, "search_rec_120", resultData.toString());
                            }

                            applySearchHints(resultData);
                        } else {
                            ApiClient.handleServerError(serverNo);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        FinderFragment.this.addDisposable(d);
                    }
                });
    }

    private void applySearchHints(JSONObject json) {
        // hot_words is a semicolon-separated list in which each item may carry extra text after a
        // '#', and only the part before the '#' is kept. Example: "alpha#3; ;beta" yields alpha
        // and beta, and the blank item is skipped.
        String search = JsonUtils.getString(json, "hot_words");

        String[] searchs = search.split(";");
        List<SearchWord> mSearchWords = new ArrayList<>();
        for (String s : searchs) {
            s = s.trim();
            if (TextUtils.isEmpty(s)) continue;
            SearchWord word = new SearchWord();
            word.keyword = s.split("#")[0];
            mSearchWords.add(word);
        }

        // One keyword is chosen at random for the hint; with no keywords, the existing hint stays.
        if (mSearchWords.size() > 0) {
            String hint = mSearchWords.get(new Random().nextInt(mSearchWords.size())).keyword;
            mMainTitleBar.setSearchHint(hint);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_finder;
    }
}
