/*
 * Runs the search screen: before a query it shows hot-search words, a grid of sort books and the
 * saved search history, and after a query it shows pages of results in a load-more list. Recommend
 * data comes from a JSON string cached in prefs under "search_rec_120", or from the server when
 * that string is empty or fails to parse; the server reply is cached and then split by
 * applyRecommend into the edit hint, the hot-search flow and the sort grid. A query starts from
 * the search button, the keyboard's search action or an EventBus message, and each of these goes
 * through saveHistory and startSearch, which resets paging and calls requestSearchResult. The
 * fields page, previousPage and totalPages are shared by the load-more listener, the response
 * handler and showResults. Editing the text clears searchWord and the results and hides the result
 * list.
 */
package com.pelsatra.reader.search;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenbetec.ad.AdManager;
import com.fenbetec.ad.AdView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.pelsatra.reader.R;
import com.pelsatra.reader.ad.view.NightModeBannerView;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.cache.DatabaseManager;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.BaseActivity;
import com.pelsatra.reader.common.JsonEntityParser;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.entity.SearchWord;
import com.pelsatra.reader.search.adapter.RecommendFlowAdapter;
import com.pelsatra.reader.search.adapter.SearchFlowAdapter;
import com.pelsatra.reader.search.adapter.SearchResultAdapter;
import com.pelsatra.reader.search.adapter.SearchSortAdapter;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.KeyboardUtils;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.util.ToastUtils;
import com.pelsatra.reader.view.PowerEditText;
import com.pelsatra.reader.view.flow.FlowLayout;
import com.pelsatra.reader.view.listener.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    /**
     * The word of the current search; requestSearchResult reads its keyword for every page, and
     * the text listener sets it back to null whenever the input changes.
     */
    private SearchWord searchWord;
    private SearchSortAdapter sortAdapter;
    private SearchResultAdapter resultAdapter;

    /**
     * These lists are changed in place and then handed to adapters, and the adapters are notified
     * after each change.
     */
    private List<SearchWord> historyWords = new ArrayList<>();
    private List<Recommend> recommends = new ArrayList<>();
    private List<Book> sortBooks = new ArrayList<>();

    @BindView(R.id.EditText) PowerEditText mEditText;
    @BindView(R.id.search) TextView mSearch;
    @BindView(R.id.AdContainer) NightModeBannerView mAdContainer;

    @BindView(R.id.scrollView) NestedScrollView mScrollView;

    @BindView(R.id.hotSearchPanel) LinearLayout mHotSearchPanel;
    @BindView(R.id.hotSearchFlow) FlowLayout mHotSearchFlow;
    @BindView(R.id.hotSearchRefresh) TextView mHotSearchRefresh;

    @BindView(R.id.searchSortPanel) LinearLayout mSearchSortPanel;
    @BindView(R.id.searchSortListView) RecyclerView mSearchSortListView;
    @BindView(R.id.searchSortMore) TextView mSearchSortMore;

    @BindView(R.id.searchHistoryPanel) LinearLayout mSearchHistoryPanel;
    @BindView(R.id.searchHistoryFlow) FlowLayout mSearchHistoryFlow;
    @BindView(R.id.searchHistoryClear) View mSearchHistoryClear;

    @BindView(R.id.RefreshLayout) SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.searchResultRecyclerView) RecyclerView mSearchResultRecyclerView;

    /**
     * page is the result page to request, starting at 1; previousPage keeps the page from before a
     * load-more so a failed load can roll back; totalPages is set from the first page's total.
     */
    private int page = 1;
    private int previousPage = page;
    private int totalPages;
    private List<Book> resultBooks = new ArrayList<>();
    /**
     * The current banner ad, if any; refreshAd and onDestroy destroy it before dropping the
     * reference.
     */
    private AdView adView;

    /**
     * Starts the screen with an empty hint, which initData skips, leaving the field's hint
     * unchanged.
     */
    public static Intent createIntent(Context context) {
        return createIntent(context, "");
    }

    /**
     * The hint travels as the "hint" extra and is shown in the edit field only when it is not
     * empty.
     */
    public static Intent createIntent(Context context, String hint) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("hint", hint);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        showTitleBar(false);
        setupStatusBar();
        setLightStatusBar(false);
        addTopPaddingToViewWithStatusBarHeight(rootView);

        // Only load-more is used; pulling down to refresh is turned off.
        mRefreshLayout.setEnableRefresh(false);
        mSearchResultRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Keep the page from before the increment; if this request fails, onError sets
                // page back to it, e.g. a failed load of page 3 leaves page at 2.
                previousPage = page;
                page++;
                requestSearchResult();
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false and fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        mEditText.setOnTextChangeListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any edit ends the current search: the result list is hidden and emptied, and the
                // button label goes back to "搜索", which is the label search() checks to tell a
                // search from a cancel.
                searchWord = null;
                mRefreshLayout.setVisibility(View.GONE);
                mSearch.setText("搜索");
                resultBooks.clear();
                resultAdapter.notifyDataSetChanged();
            }
        });

        // Sort books are laid out five per row.
        mSearchSortListView.setLayoutManager(new GridLayoutManager(context, 5));
    }

    @Override
    public void initData() {
        // Registered here and unregistered in onDestroy; onEventBus runs on the main thread.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            String hint = intent.getStringExtra("hint");
            if (!TextUtils.isEmpty(hint)) {
                mEditText.setHint(hint);
            }
        }

        // The adapters must exist before loadSearchRecommend runs, because a cached recommend is
        // applied at once and parseSortList calls sortAdapter.notifyDataSetChanged.
        sortAdapter = new SearchSortAdapter(context, sortBooks);
        mSearchSortListView.setAdapter(sortAdapter);
        resultAdapter = new SearchResultAdapter(context, resultBooks);
        mSearchResultRecyclerView.setAdapter(resultAdapter);

        loadSearchRecommend();
        loadHistory();

        refreshAd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message message) {
        // A search word picked elsewhere starts a new search
        if (message.what == MessageCodes.MSG_SEARCH_WORD) {
            SearchWord searchWord = (SearchWord) message.obj;
            // Setting the text fires the text listener, which nulls searchWord and clears
            // resultBooks, so this has to come before startSearch; the cursor is then moved to the
            // end.
            mEditText.setText(searchWord.keyword);
            mEditText.setSelection(searchWord.keyword.length());
            saveHistory(searchWord);
            startSearch(searchWord);
        } else if (message.what == MessageCodes.MSG_SHELF_CHANGED) {
            // Both messages refresh only result position 0.
            resultAdapter.notifyItemChanged(0);
        } else if (message.what == MessageCodes.MSG_HISTORY_CHANGED) {
            resultAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onBackPressed() {
        // While results are visible, back clears the query instead of leaving the screen, and the
        // text listener then hides the results.
        if (mRefreshLayout.getVisibility() == View.VISIBLE) {
            mEditText.setText("");
        } else {
            super.onBackPressed();
        }
    }

    private void loadSearchRecommend() {
        // A cached recommend reply saves a network call; an empty string or JSON that fails to
        // parse falls back to fetchRecommend.
        String json = PrefsUtils.getString(AppConstants.cachePrefs, "search_rec_120");
        if (TextUtils.isEmpty(json)) {
            fetchRecommend();
        } else {
            JSONObject jsonObject = JsonUtils.parseJsonObject(json);
            if (jsonObject != null) {
                applyRecommend(jsonObject);
            } else {
                fetchRecommend();
            }
        }
    }

    @OnClick(R.id.searchHistoryClear) public void searchHistoryClear() {
        // Clears the stored words and then reloads them, so showHistory hides the panel and
        // disables the clear button.
        DatabaseManager.getSearchDb().clearWords();
        loadHistory();
    }

    @OnClick(R.id.back) public void back() {
        // The on-screen back button behaves the same as onBackPressed.
        if (mRefreshLayout.getVisibility() == View.VISIBLE) {
            mEditText.setText("");
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.search) public void search() {
        // While a search is shown the button reads "取消" and acts as cancel: clearing the text lets
        // the text listener hide the results and restore the label.
        if (mSearch.getText().toString().equals("取消")) {
            mEditText.setText("");
            return;
        }

        CharSequence hint = mEditText.getHint();
        Editable editableText = mEditText.getText();
        // Typed text takes precedence; the hint, for example a server hot word, is searched only
        // when the trimmed text is empty.
        if (editableText != null && !TextUtils.isEmpty(editableText.toString().trim())) {
            SearchWord searchWord = new SearchWord();
            // Each new word gets the current time in seconds as its sourceId.
            searchWord.sourceId = TimeUtils.currentSeconds();
            searchWord.keyword = editableText.toString().trim();
            saveHistory(searchWord);
            startSearch(searchWord);
        } else if (hint != null && !TextUtils.isEmpty(hint.toString().trim())) {
            SearchWord searchWord = new SearchWord();
            searchWord.sourceId = TimeUtils.currentSeconds();
            searchWord.keyword = hint.toString().trim();
            saveHistory(searchWord);
            startSearch(searchWord);
        } else {
            // Neither the text nor the hint has content, so no search starts.
            ToastUtils.showToast("请输入搜索关键字");
        }
    }

    @OnClick(R.id.hotSearchRefresh) public void hotSearchRefresh() {
        // Shuffles the shared recommends list in place and rebuilds the flow from it, showing the
        // same words in a new order.
        Collections.shuffle(recommends);
        refreshHotSearchView();
    }

    @OnClick(R.id.searchSortMore) public void searchSortMore() {
        // The dialog's height limit is the root view's height minus the scroll view's y on screen,
        // e.g. 1920 - 300 = 1620.
        int[] locations = new int[2];
        mScrollView.getLocationOnScreen(locations);
        int maxHeight = rootView.getHeight() - locations[1];
        MoreSearchSortDialog dialog = new MoreSearchSortDialog(context, maxHeight);
        dialog.show();
    }

    private void loadHistory() {
        // Reads the recent words on an io thread and shows them on the main thread; the stream
        // completes after one list.
        Observable.create(new ObservableOnSubscribe<List<SearchWord>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<SearchWord>> emitter) throws Exception {
                emitter.onNext(DatabaseManager.getSearchDb().getRecentWords());
                emitter.onComplete();
            }
        }).compose(new ObservableTransformer<List<SearchWord>, List<SearchWord>>() {
            @Override
            public ObservableSource<List<SearchWord>> apply(@NonNull Observable<List<SearchWord>> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        }).subscribe(new EmptyObserver() {
            @Override
            public void onNext(Object o) {
                showHistory(((List<SearchWord>) o));
            }
        });
    }

    private void fetchRecommend() {
        // The recommend request sends no post body, only the params ApiClient builds for the path.
        Map<String, String> params = ApiClient.buildParams("/index/recommend_v0120/search", "");
        ApiClient.getInstance().request("/index/recommend_v0120/search", params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver() {
                    @Override
                    public void onNext(Object o) {
                        parseResponse((String) o);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        // The subscription goes to addDisposable, as the load-more search
                        // request's subscription also does.
                        addDisposable(disposable);
                    }
                });
    }

    private void showHistory(List<SearchWord> searchWords) {
        // historyWords is refilled in place and a new flow adapter is built each time; an empty
        // list hides the panel and disables the clear button.
        historyWords.clear();
        historyWords.addAll(searchWords);

        mSearchHistoryClear.setEnabled(!historyWords.isEmpty());
        mSearchHistoryFlow.setFlowAdapter(new SearchFlowAdapter(context, historyWords));
        mSearchHistoryPanel.setVisibility(historyWords.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void parseResponse(String json) {
        JSONObject jsonObject = JsonUtils.parseJsonObject(json);
        String ServerNo = JsonUtils.getString(jsonObject, "ServerNo");
        // Only "SN000" counts as success, and any other code goes to ApiClient.handleServerError.
        // On success the ResultData object is cached under the key loadSearchRecommend reads, so
        // later opens skip the request.
        if ("SN000".equals(ServerNo)) {
            JSONObject resultData = JsonUtils.getJsonObject(jsonObject, "ResultData");
            if (resultData != null) {
                PrefsUtils.putString(AppConstants.cachePrefs, "search_rec_120", resultData.toString());
            }

            applyRecommend(resultData);
        } else {
            ApiClient.handleServerError(ServerNo);
        }
    }

    private void applyRecommend(JSONObject resultData) {
        // The hint is set first, then the hot-search flow, then the sort grid; each step reads its
        // own key from the same object.
        setHotWordHint(resultData);
        parseHotSearch(resultData);
        parseSortList(resultData);
    }

    private void setHotWordHint(JSONObject jsonObject) {
        // Any hint already present is kept; only a missing hint is filled with a hot word.
        if (mEditText.getHint() != null) return;
        String hotWords = JsonUtils.getString(jsonObject, "hot_words");
        // hot_words is a ";"-separated list whose items may carry a "#" suffix. For example, "a#1;
        // ;b" gives the hints a and b, because blank items are skipped, and one of them is then
        // picked at random.
        String[] splits = hotWords.split(";");
        if (splits.length <= 0) return;
        List<String> hints = new ArrayList<>();
        for (String hint : splits) {
            if (hint == null || TextUtils.isEmpty(hint.trim())) continue;
            String substring = hint.trim().split("#")[0];
            hints.add(substring);
        }

        if (hints.size() > 0) {
            int index = new Random().nextInt(hints.size());
            String hint = hints.get(index);
            mEditText.setHint(hint);
        }
    }

    private void parseHotSearch(JSONObject resultData) {
        JSONArray jsonArray = JsonUtils.getJsonArray(resultData, "search");
        // Parsed recommends are appended to the shared list, and entries the parser returns null
        // for are dropped; a missing "search" array adds nothing.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject jsonObject = JsonUtils.getJsonObjectAt(jsonArray, i);
            Recommend recommend = JsonEntityParser.parseRecommend(jsonObject);
            if (recommend != null) {
                recommends.add(recommend);
            }
        }

        refreshHotSearchView();
    }

    private void refreshHotSearchView() {
        // With no recommends the panel is hidden and the old flow views are removed; otherwise the
        // flow gets a fresh adapter over the list's current order.
        if (recommends.isEmpty()) {
            mHotSearchPanel.setVisibility(View.GONE);
            mHotSearchFlow.removeAllViews();
        } else {
            mHotSearchPanel.setVisibility(View.VISIBLE);
            mHotSearchFlow.setFlowAdapter(new RecommendFlowAdapter(context, recommends));
        }
    }

    private void parseSortList(JSONObject resultData) {
        JSONArray jsonArray = JsonUtils.getJsonArray(resultData, "sort_list");
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject jsonObject = JsonUtils.getJsonObjectAt(jsonArray, i);
            if (jsonObject != null) {
                Book book = JsonEntityParser.parseBook(jsonObject);
                // Null items and books with an id of zero or less are left out, and the panel is
                // shown only if at least one book remains.
                if (book.id > 0) {
                    sortBooks.add(book);
                }
            }
        }
        sortAdapter.notifyDataSetChanged();

        mSearchSortPanel.setVisibility(sortBooks.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void saveHistory(final SearchWord word) {
        // Saves the word and reads the updated recent list on an io thread, then redraws the
        // history on the main thread, so a new search shows its own word in the history.
        Observable.create(new ObservableOnSubscribe<List<SearchWord>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<SearchWord>> emitter) throws Exception {
                DatabaseManager.getSearchDb().saveWord(word);
                emitter.onNext(DatabaseManager.getSearchDb().getRecentWords());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver() {
            @Override
            public void onNext(Object o) {
                showHistory(((List<SearchWord>) o));
            }
        });
    }

    private void startSearch(@NonNull SearchWord searchWord) {
        // Resets paging for a new word: the request starts at page 1, totalPages stays 0 until the
        // first reply sets it, and the button switches to "取消".
        KeyboardUtils.hideKeyboard(mEditText, context);
        mSearch.setText("取消");
        totalPages = 0;
        page = 1;
        previousPage = 1;

        // The word is stored before the request because requestSearchResult reads its keyword.
        this.searchWord = searchWord;
        requestSearchResult();
    }

    private void requestSearchResult() {
        String url = "/index/search/result";
        // Each request asks for one page of 20 books with sort 1; this page size matches the 20
        // used by pageCount.
        JSONObject content = JsonUtils.createJsonObject();
        JsonUtils.putValue(content, "keyword", searchWord.keyword);
        JsonUtils.putValue(content, "sort", 1);
        JsonUtils.putValue(content, "page", page);
        JsonUtils.putValue(content, "size", 20);

        String postData = ApiClient.encodeParams(content);
        Map<String, String> params = ApiClient.buildParams(url, postData);
        ApiClient.post(url, params).subscribe(new EmptyObserver() {
            @Override
            public void onNext(Object o) {
                parseResponse((String) o);
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed load-more restores the page recorded before the increment and ends the
                // load; a failed first page closes the loading dialog and resets the label.
                if (mRefreshLayout.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.Loading) {
                    page = previousPage;
                    mRefreshLayout.finishLoadMore();
                } else {
                    hideLoading();
                    mSearch.setText("搜索");
                }
            }

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
                // A first page shows a loading dialog that receives the subscription; a load-more
                // relies on the footer and only records the disposable.
                if (mRefreshLayout.getState() != com.scwang.smartrefresh.layout.constant.RefreshState.Loading) {
                    showLoading("搜索中···", disposable);
                } else {
                    addDisposable(disposable);
                }
            }

            private void parseResponse(String json) {
                JSONObject jsonObject = JsonUtils.parseJsonObject(json);
                String ServerNo = JsonUtils.getString(jsonObject, "ServerNo");
                if ("SN000".equals(ServerNo)) {
                    JSONObject resultData = JsonUtils.getJsonObject(jsonObject, "ResultData");
                    int status = JsonUtils.getInt(resultData, "status");
                    // status 1 means results. Any other status shows the server's msg as a toast,
                    // and every path other than success ends in onError, so the loading state is
                    // undone.
                    if (status == 1) {
                        int total = JsonUtils.getInt(resultData, "total");
                        List<Book> books = new ArrayList<>();
                        // Only the first page sets totalPages, so later pages keep the count from
                        // the first reply.
                        if (page == 1) {
                            totalPages = pageCount(total);
                        }

                        JSONArray jsonArray = JsonUtils.getJsonArray(resultData, "lists");
                        // Every listed item is kept, unlike the sort list, which drops ids of zero
                        // or less.
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            JSONObject item = JsonUtils.getJsonObjectAt(jsonArray, i);
                            Book book = JsonEntityParser.parseBook(item);
                            books.add(book);
                        }

                        showResults(books);
                        return;
                    } else {
                        String msg = JsonUtils.getString(resultData, "msg");
                        ToastUtils.showIconToast(2, msg);
                    }
                } else {
                    ApiClient.handleServerError(ServerNo);
                }

                // Reached on every path except success; a bare Throwable reuses the rollback in
                // onError.
                onError(new Throwable());
            }
        });
    }

    /**
     * Rounds total up to whole pages of 20: 40 gives 2, 45 gives 45 / 20 + 1 = 3, and 0 gives 0.
     */
    private int pageCount(int total) {
        int page = 0;
        if (total % 20 == 0) {
            page = total / 20;
        } else {
            page = total / 20 + 1;
        }
        return page;
    }

    private void showResults(List<Book> books) {
        // During a load-more the footer is closed, and it is marked as having no more data once
        // page reaches totalPages, e.g. page 3 of 3. For a first page the dialog is closed, the
        // results are shown, and no-more-data is set at once when all results fit on that page,
        // e.g. a total of 15 gives one page.
        if (mRefreshLayout.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.Loading) {
            if (page >= totalPages) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        } else {
            hideLoading();
            mRefreshLayout.setVisibility(View.VISIBLE);
            mRefreshLayout.setNoMoreData(page >= totalPages);
        }

        // New books are appended, so pages accumulate; only the text listener empties this list.
        resultBooks.addAll(books);
        resultAdapter.notifyDataSetChanged();
    }

    private void refreshAd() {
        // Any previous ad is destroyed and removed before a new one is created, so the container
        // holds at most one ad view.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        mAdContainer.getViewContainer().removeAllViews();
        // An ad for "3" is created only when AdManager allows it; otherwise the container is
        // hidden.
        if (AdManager.canShowAd(context, "3")) {
            mAdContainer.setVisibility(View.VISIBLE);
            adView = AdView.create(this, "3");
            mAdContainer.getViewContainer().addView(adView);
        } else {
            mAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity's resume and pause are passed on to the ad, when one exists.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and destroys the ad before the base class tears down.
        EventBus.getDefault().unregister(this);
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }
}
