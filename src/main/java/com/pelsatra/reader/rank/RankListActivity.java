/*
 * Shows one ranked book list chosen by the pid and rid extras, and pages through the server's
 * rank_list endpoint twenty books at a time with pull-to-refresh and load-more. initData sets the
 * title and shows page one straight from preferences when a parseable copy is stored for the
 * pid/rid pair; otherwise requestRankList fetches it. Each response goes through parseBooks, which
 * takes totalPages from page one, and then into showBooks, which either appends to or replaces the
 * shared books list the adapter shows. page and lastPage move together: the listeners change page
 * before a request, and the error path puts lastPage back into page.
 */
package com.pelsatra.reader.rank;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.common.BaseRecyclerActivity;
import com.pelsatra.reader.common.JsonEntityParser;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.rank.adapter.RankListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class RankListActivity extends BaseRecyclerActivity {

    /**
     * Backing list given to the adapter in initData; showBooks changes it in place and notifies
     * the adapter, and the field is never reassigned.
     */
    private List<Book> books = new ArrayList<>();
    private RankListAdapter adapter;

    /**
     * One-based page to request next; lastPage keeps the value from before the latest change so a
     * failed request can restore it.
     */
    private int page = 1;
    private int lastPage = page;
    /**
     * Page count taken from the first page's total, which showBooks uses to decide whether more
     * pages exist; later pages keep the value set by page one.
     */
    private int totalPages;
    /**
     * pageType and rankType come from the pid and rid extras and are sent as page_type and
     * rank_type; together they also choose the title and the cache key.
     */
    private int pageType;
    private int rankType;


    /**
     * Builds the launch intent; initData reads pid and rid back, with 1 as the default when an
     * extra is absent.
     */
    public static Intent createRankIntent(Context context, int pid, int rid) {
        Intent intent = new Intent(context, RankListActivity.class);
        intent.putExtra("pid", pid);
        intent.putExtra("rid", rid);
        return intent;
    }

    @Override
    public void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from page one and remembers the current page so onError can put
                // it back if the request fails.
                lastPage = page;
                page = 1;
                requestRankList();
            }
        }).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for the next page; on failure onError returns page to lastPage,
                // so the same page is asked for again next time.
                lastPage = page;
                page++;
                requestRankList();
            }
        });

        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar.setRightImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // post the message code on the event bus, then close this screen
                Message message = Message.obtain();
                message.what = MessageCodes.MSG_SHOW_STORE;
                EventBus.getDefault().post(message);
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // The adapter is attached to the books list before any data arrives, so a cached or
        // fetched page only needs notifyDataSetChanged.
        mRecyclerView.setAdapter(adapter = new RankListAdapter(context, books));

        Intent intent = getIntent();
        pageType = intent.getIntExtra("pid", 1);
        rankType = intent.getIntExtra("rid", 1);

        // Rank types share titles in pairs (1 and 5, 2 and 6, 3 and 7, 4 and 8); any other rid
        // leaves the title unset.
        switch (rankType) {
            case 1:
            case 5:
                mTitleBar.setMiddleText("收藏飙升榜");
                break;
            case 2:
            case 6:
                mTitleBar.setMiddleText("完结经典榜");
                break;
            case 3:
            case 7:
                mTitleBar.setMiddleText("畅读更新榜");
                break;
            case 4:
            case 8:
                mTitleBar.setMiddleText("抢先追书榜");
                break;
        }

        // Only eight pid/rid pairs have a cache entry: pid 1 with rid 1 to 4, and pid 2 with rid 5
        // to 8. For any other pair nothing is read and the list is requested from the server.
        String cache = "";
        if (pageType == 1 && rankType == 1) {
            cache = PrefsUtils.getString(cachePrefs, "boy_rank_1");
        } else if (pageType == 1 && rankType == 2) {
            cache = PrefsUtils.getString(cachePrefs, "boy_rank_2");
        } else if (pageType == 1 && rankType == 3) {
            cache = PrefsUtils.getString(cachePrefs, "boy_rank_3");
        } else if (pageType == 1 && rankType == 4) {
            cache = PrefsUtils.getString(cachePrefs, "boy_rank_4");
        } else if (pageType == 2 && rankType == 5) {
            cache = PrefsUtils.getString(cachePrefs, "girl_rank_1");
        } else if (pageType == 2 && rankType == 6) {
            cache = PrefsUtils.getString(cachePrefs, "girl_rank_2");
        } else if (pageType == 2 && rankType == 7) {
            cache = PrefsUtils.getString(cachePrefs, "girl_rank_3");
        } else if (pageType == 2 && rankType == 8) {
            cache = PrefsUtils.getString(cachePrefs, "girl_rank_4");
        }
        // A cached first page is shown without a network call; page is still 1, so parseBooks
        // recomputes totalPages from the cached total. A cache entry that cannot be parsed falls
        // back to a request.
        if (TextUtils.isEmpty(cache)) {
            requestRankList();
        } else {
            JSONObject object = JsonUtils.parseJsonObject(cache);
            if (object != null) {
                parseBooks(object);
            } else {
                requestRankList();
            }
        }
    }

    @Override
    public void onReload() {
        // Retry from the full-screen error state that onError shows: the error view is swapped for
        // the loading view before the current page is requested again.
        showLoading(true);
        showError(false);
        requestRankList();
    }

    private void requestRankList() {
        // Twenty books per page; pageCount also divides by 20, so the two numbers must change
        // together.
        JSONObject params = JsonUtils.createJsonObject();
        JsonUtils.putValue(params, "page", page);
        JsonUtils.putValue(params, "pagesize", 20);
        JsonUtils.putValue(params, "cycle_type", 1);
        JsonUtils.putValue(params, "page_type", pageType);
        JsonUtils.putValue(params, "rank_type", rankType);

        String url = "/index/rank/rank_list";
        Map<String, String> map = ApiClient.buildParams(url, ApiClient.encodeParams(params));
        ApiClient.getInstance()
                .request(url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        handleResponse(s);
                    }

                    // A response counts as success only when ServerNo equals SN000; its ResultData
                    // is then stored if this is page one, and then shown. Any other code goes to
                    // ApiClient.handleServerError and then through this observer's own onError,
                    // which rolls back the page and ends the spinner.
                    public void handleResponse(String s) {
                        JSONObject object = JsonUtils.parseJsonObject(s);
                        String code = JsonUtils.getString(object, "ServerNo");
                        if ("SN000".equals(code)) {
                            JSONObject resultData = JsonUtils.getJsonObject(object, "ResultData");
                            if (page == 1 && resultData != null) {
                                saveRankCache(resultData.toString());
                            }
                            parseBooks(resultData);
                        } else {
                            ApiClient.handleServerError(code);
                            onError(new Throwable());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Undoes the page change made by the refresh or load-more listener; for
                        // example, a failed load of page 3 leaves page at 2.
                        page = lastPage;
                        // The refresh layout's state shows which action failed. A failed load-more
                        // or refresh only stops its spinner and leaves the current list on screen,
                        // while a failure with no gesture in progress, as on first load or reload,
                        // shows the error view.
                        com.scwang.smartrefresh.layout.constant.RefreshState state = mRefreshLayout.getState();
                        if (state == com.scwang.smartrefresh.layout.constant.RefreshState.Loading) {
                            mRefreshLayout.finishLoadMore();
                        } else if (state == com.scwang.smartrefresh.layout.constant.RefreshState.Refreshing) {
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

    private void parseBooks(JSONObject action) {
        // total is read only from page one; for example, a total of 45 gives 3 pages, and later
        // pages reuse that count.
        if (page == 1) {
            int total = JsonUtils.getInt(action, "total");
            totalPages = pageCount(total);
        }
        List<Book> results = new ArrayList<>();
        JSONArray array = JsonUtils.getJsonArray(action, "lists");
        // A missing lists array gives an empty page, which still goes through showBooks so the
        // spinner ends.
        for (int i = 0; array != null && i < array.length(); i++) {
            results.add(JsonEntityParser.parseBook(JsonUtils.getJsonObjectAt(array, i)));
        }
        showBooks(results);
    }

    /**
     * Ceiling of total/20, with a floor of 1: 40 gives 2, 41 gives 3, and 0 gives 1, so an empty
     * list still counts as one page.
     */
    private int pageCount(int total) {
        int pages = total % 20 == 0 ? total / 20 : (total / 20 + 1);
        pages = Math.max(1, pages);
        return pages;
    }

    private void showBooks(List<Book> books) {
        // Load-more appends the page and ends with no-more-data once page reaches totalPages. A
        // refresh or first load replaces the list and sets the no-more-data flag from page <
        // totalPages; for example, page 1 of 3 keeps load-more on.
        com.scwang.smartrefresh.layout.constant.RefreshState state = mRefreshLayout.getState();
        if (state == com.scwang.smartrefresh.layout.constant.RefreshState.Loading) {
            if (page >= totalPages) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        } else if (state == com.scwang.smartrefresh.layout.constant.RefreshState.Refreshing) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.setNoMoreData(!(page < totalPages));
            this.books.clear();
        } else {
            showLoading(false);
            mRefreshLayout.setNoMoreData(!(page < totalPages));
            this.books.clear();
        }
        this.books.addAll(books);
        adapter.notifyDataSetChanged();
    }

    /**
     * Maps the same eight pid/rid pairs as initData to the key under which the page-one ResultData
     * is stored.
     */
    private void saveRankCache(String cache) {
        String key = "";
        if (pageType == 1 && rankType == 1) {
            key = "boy_rank_1";
        } else if (pageType == 1 && rankType == 2) {
            key = "boy_rank_2";
        } else if (pageType == 1 && rankType == 3) {
            key = "boy_rank_3";
        } else if (pageType == 1 && rankType == 4) {
            key = "boy_rank_4";
        } else if (pageType == 2 && rankType == 5) {
            key = "girl_rank_1";
        } else if (pageType == 2 && rankType == 6) {
            key = "girl_rank_2";
        } else if (pageType == 2 && rankType == 7) {
            key = "girl_rank_3";
        } else if (pageType == 2 && rankType == 8) {
            key = "girl_rank_4";
        }
        PrefsUtils.putString(cachePrefs, key, cache);
    }
}
