/*
 * Shows the books of one category given by a SortInfo extra, with optional filter groups that
 * narrow the list. initData builds requestParams once, and both requests reuse it: the filter
 * definitions from sort_filter and the paged books from sort_filter_list, each tried first from
 * preferences. Filters chosen in SortScreenDialog are written into requestParams, and a refresh
 * then reloads from page one. Paging follows the page/lastPage scheme: the listeners change page
 * before a request, onError restores lastPage, and showBooks appends to or replaces the shared
 * books list.
 */
package com.pelsatra.reader.rank;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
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
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.rank.adapter.SortListAdapter;
import com.pelsatra.reader.rank.entity.ConditionGroup;
import com.pelsatra.reader.rank.entity.ConditionItem;
import com.pelsatra.reader.rank.entity.SortInfo;
import com.pelsatra.reader.rank.view.SortScreenDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SortListActivity extends BaseRecyclerActivity {

    private List<Book> books = new ArrayList<>();
    /**
     * Filter groups parsed from the server or the cache. The dialog receives this same list, and
     * each group's type holds the chosen item id, where -1 means no restriction.
     */
    private List<ConditionGroup> filters = new ArrayList<>();
    private SortListAdapter adapter;

    private int page = 1;
    private int lastPage = page;
    private int totalPages;

    /**
     * Shared request body: built in initData, with page rewritten by requestBooks and filter keys
     * added on confirm. Keys are only ever put and never removed, so a chosen filter stays in
     * every later request on this screen.
     */
    private JSONObject requestParams;

    /**
     * sortCacheKey holds the filter definitions for each sortId; filterCacheKey holds the
     * unfiltered first page of books for each parentId and sortId.
     */
    String sortCacheKey;
    private String filterCacheKey;

    /**
     * SortInfo goes in as a parcelable, and initData reads its title, sortId and parentId.
     */
    public static Intent createSortIntent(Context context, SortInfo info) {
        Intent intent = new Intent(context, SortListActivity.class);
        intent.putExtra("sort", info);
        return intent;
    }

    @Override
    public void initViews() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Restarts at page one; onError restores the previous page if this fails.
                lastPage = page;
                page = 1;
                requestBooks();
            }
        }).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Next page; onError rolls it back on failure.
                lastPage = page;
                page++;
                requestBooks();
            }
        });

        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The filter text button starts hidden, and parseFilters shows it only when at least one
        // filter group exists.
        mTitleBar.getRightImageView().setVisibility(View.GONE);
        mTitleBar.getRightTextView().setVisibility(View.GONE);
        mTitleBar.getRightTextView().setText("筛选");
        mTitleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the content height and the live filters list. On confirm, each
                // group's current type is copied into requestParams under its key, and autoRefresh
                // runs the refresh listener so page 1 is requested with the new filters.
                new SortScreenDialog(context, mContentView.getHeight(), filters)
                        .setConfirmListener(new SortScreenDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                for (ConditionGroup filter : filters) {
                                    JsonUtils.putValue(requestParams, filter.key, filter.type);
                                }
                                mRefreshLayout.autoRefresh();
                            }
                        }).show();
            }
        });
    }

    @Override
    public void initData() {
        SortInfo sortInfo = getIntent().getParcelableExtra("sort");
        mTitleBar.setMiddleText(sortInfo.title);

        mRecyclerView.setAdapter(adapter = new SortListAdapter(context, books));
        // requestParams must exist before either request, since requestFilters and requestBooks
        // both encode it.
        requestParams = JsonUtils.createJsonObject();
        JsonUtils.putValue(requestParams, "page", page);
        JsonUtils.putValue(requestParams, "pagesize", 20);
        JsonUtils.putValue(requestParams, "parent_sortid", sortInfo.sortId);
        JsonUtils.putValue(requestParams, "pname", sortInfo.title);

        // Filters and books load separately, each from its own cache entry when that entry is
        // present and parseable, and otherwise from the server.
        sortCacheKey = "sort_condition" + sortInfo.sortId;
        String cacheFilter = PrefsUtils.getString(cachePrefs, sortCacheKey);
        if (TextUtils.isEmpty(cacheFilter)) {
            requestFilters();
        } else {
            JSONObject json = JsonUtils.parseJsonObject(cacheFilter);
            if (json != null) {
                parseFilters(json);
            } else {
                requestFilters();
            }
        }

        filterCacheKey = "boy_sort" + sortInfo.parentId + "_" + sortInfo.sortId;
        String cacheBook = PrefsUtils.getString(cachePrefs, filterCacheKey);
        if (TextUtils.isEmpty(cacheBook)) {
            requestBooks();
        } else {
            JSONObject json = JsonUtils.parseJsonObject(cacheBook);
            if (json != null) {
                parseBooks(json);
            } else {
                requestBooks();
            }
        }
    }

    @Override
    public void onReload() {
        showLoading(true);
        showError(false);
        requestBooks();
    }

    private void requestFilters() {
        // Filter definitions are stored whenever ResultData is present and are then parsed; a code
        // other than SN000 is ignored, so the filter button stays as it was.
        String url = "/index/rank_v0200/sort_filter";
        Map<String, String> map = ApiClient.buildParams(url, ApiClient.encodeParams(requestParams));
        ApiClient.getInstance()
                .request(url, map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(String s) {
                        handleResponse(s);
                    }

                    public void handleResponse(String s) {
                        JSONObject object = JsonUtils.parseJsonObject(s);
                        String code = JsonUtils.getString(object, "ServerNo");
                        if ("SN000".equals(code)) {
                            JSONObject resultData = JsonUtils.getJsonObject(object, "ResultData");
                            if (resultData != null) {
                                saveFilterCache(resultData.toString());
                            }
                            parseFilters(resultData);
                        }
                    }
                });
    }

    private void requestBooks() {
        // page is written into the shared params before each request, because the request map is
        // encoded fresh from requestParams every time.
        JsonUtils.putValue(requestParams, "page", page);

        String url = "/index/rank_v0200/sort_filter_list";
        Map<String, String> map = ApiClient.buildParams(url, ApiClient.encodeParams(requestParams));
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

                    // Success only on ServerNo SN000; other codes go to
                    // ApiClient.handleServerError and then to this observer's onError, which rolls
                    // back the page and ends the spinner.
                    public void handleResponse(String s) {
                        JSONObject object = JsonUtils.parseJsonObject(s);
                        String code = JsonUtils.getString(object, "ServerNo");
                        if ("SN000".equals(code)) {
                            JSONObject resultData = JsonUtils.getJsonObject(object, "ResultData");
                            // Only unfiltered first-page results are cached, so a cached entry
                            // always starts the list from the top.
                            if (page == 1 && resultData != null && isUnfiltered()) {
                                saveBookCache(resultData.toString());
                            }
                            parseBooks(resultData);
                        } else {
                            ApiClient.handleServerError(code);
                            onError(new Throwable());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed refresh or load-more keeps the current list and only stops its
                        // spinner; with no gesture in progress, as on first load or reload, the
                        // error view replaces the loading view. page returns to lastPage, so a
                        // failed load of page 4 leaves it at 3.
                        page = lastPage;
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

    private void parseBooks(JSONObject object) {
        // totalPages comes only from page one, including a cached page one; later pages keep it.
        if (page == 1) {
            int total = JsonUtils.getInt(object, "total");
            totalPages = pageCount(total);
        }
        List<Book> books = new ArrayList<>();
        JSONArray array = JsonUtils.getJsonArray(object, "lists");
        for (int i = 0; array != null && i < array.length(); i++) {
            books.add(JsonEntityParser.parseBook(JsonUtils.getJsonObjectAt(array, i)));
        }
        showBooks(books);
    }

    /**
     * Ceiling of total/20, with a floor of 1: 60 gives 3, 61 gives 4, and 0 gives 1. It must match
     * the pagesize of 20 set in initData.
     */
    private int pageCount(int total) {
        int pages = total % 20 == 0 ? total / 20 : (total / 20 + 1);
        pages = Math.max(1, pages);
        return pages;
    }

    /**
     * Each filterlists entry becomes a group keyed by its type field. Groups are appended to
     * filters rather than replacing it.
     */
    private void parseFilters(JSONObject object) {
        JSONArray array = JsonUtils.getJsonArray(object, "filterlists");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject filterJson = JsonUtils.getJsonObjectAt(array, i);
            ConditionGroup filter = new ConditionGroup();
            filter.key = JsonUtils.getString(filterJson, "type");
            filter.title = JsonUtils.getString(filterJson, "title");

            JSONArray filterItems = JsonUtils.getJsonArray(filterJson, "data");
            // index 0 is the unrestricted option, the server items follow shifted by one
            for (int j = 0; filterItems != null && j <= filterItems.length(); j++) {
                ConditionItem item = new ConditionItem();
                if (j == 0) {
                    item.id = -1;
                    item.name = "不限";
                } else {
                    JSONObject itemJson = JsonUtils.getJsonObjectAt(filterItems, j - 1);
                    item.id = JsonUtils.getInt(itemJson, "sid");
                    item.name = JsonUtils.getString(itemJson, "title");
                }
                filter.items.add(item);
            }
            // -1 matches the leading item's id; once it is copied into requestParams on confirm,
            // isUnfiltered reads -1 as no restriction.
            filter.type = -1;
            filters.add(filter);
        }
        mTitleBar.getRightTextView().setVisibility(filters.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showBooks(List<Book> books) {
        // Load-more appends the page and sets no-more-data once page reaches totalPages. Refresh
        // clears the list first. On refresh and first load the flag follows page < totalPages; for
        // example, page 1 of 3 leaves load-more on.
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
        }
        this.books.addAll(books);
        adapter.notifyDataSetChanged();
    }

    private void saveFilterCache(String cache) {
        // Filter definitions are stored per sortId, so every screen for the same category shares
        // them.
        PrefsUtils.putString(cachePrefs, sortCacheKey, cache);
    }

    private void saveBookCache(String cache) {
        PrefsUtils.putString(cachePrefs, filterCacheKey, cache);
    }

    /**
     * True when no filter key in requestParams holds a value other than -1; a key never set also
     * reads as -1 through optInt's default. The book cache key does not include filter values, so
     * a filtered page stored there would later show as the category's default list.
     */
    private boolean isUnfiltered() {
        for (ConditionGroup filter : filters) {
            if (requestParams.optInt(filter.key, -1) != -1) {
                return false;
            }
        }
        return true;
    }
}
