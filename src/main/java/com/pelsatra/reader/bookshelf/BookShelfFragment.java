/*
 * Shows the user's shelf as a grid, with a rolling recommendation header, a weekly reading figure
 * and a floating ad. initData registers for EventBus messages, builds the adapter over the shared
 * books list, loads the ad and recommendations, then loads the local shelf. reloadBooks relies on
 * layoutManager from initViews and adapter from initData. Pull-to-refresh posts the shelf's ids to
 * the server and merges the returned data back into the same list, saving it when chapter counts
 * changed. Bus messages reload the shelf, refresh the avatar or refetch recommendations, and
 * onDestroy unregisters and releases the ad.
 */
package com.pelsatra.reader.bookshelf;

import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenbetec.ad.AdView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelsatra.reader.AppInfoActivity;
import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.bookshelf.store.BookShelfSaver;
import com.pelsatra.reader.bookshelf.adapter.BookShelfAdapter;
import com.pelsatra.reader.bookshelf.view.ShelfManageDialog;
import com.pelsatra.reader.catalog.CatalogFileStore;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.BaseFragment;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.JsonEntityParser;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.util.StatusBarUtils;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.view.AutoRollRecyclerView;
import com.pelsatra.reader.view.MainTitleBar;
import com.pelsatra.reader.view.NoPaddingTextView;
import com.pelsatra.reader.view.listener.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class BookShelfFragment extends BaseFragment {

    @BindView(R.id.MainTitleBar) MainTitleBar mMainTitleBar;
    @BindView(R.id.RefreshLayout) SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.ScrollView) NestedScrollView mScrollView;
    @BindView(R.id.headerPanel) View mHeaderPanel;
    @BindView(R.id.autoRollRecyclerView) AutoRollRecyclerView mAutoRollRecyclerView;
    @BindView(R.id.weekTimes) NoPaddingTextView mWeekTimes;
    @BindView(R.id.RecyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.FloatAdContainer) FrameLayout mFloatAdContainer;

    private BookShelfAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * Shared by reference with the adapter and the manage dialog, so it is only ever cleared and
     * refilled, never reassigned.
     */
    private List<Book> books = new ArrayList<>();
    /**
     * Tap counter and timestamp used only by onTitleBarClick to detect a rapid run of taps.
     */
    private int clickCount;
    private long lastClickTime;
    private AdView adView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_shelf;
    }

    @Override
    public void initViews() {
        setupStatusBar();
        setLightStatusBar(false);
        setupTitleBar(mMainTitleBar);
        mWeekTimes.setTypeface(AppConstants.typeface);
        // Starts at three columns; reloadBooks drops to one column whenever the shelf is empty.
        layoutManager = new GridLayoutManager(context, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setNestedScrollingEnabled(false);
        // Disabled until reloadBooks finds at least one book, so an empty shelf cannot be pulled.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                updateBookStatus();
            }
        });
    }

    @Override
    public void initData() {
        // Paired with the unregister in onDestroy; onEventBus receives messages on the main
        // thread.
        EventBus.getDefault().register(this);
        mMainTitleBar.setHeadUrl(GlobalApp.getSettings().avatar);
        mMainTitleBar.setReadHistoryVisible(true);
        // The adapter wraps the same books list, so reloadBooks and updateBookStatus only need
        // notifyDataSetChanged after mutating it.
        mRecyclerView.setAdapter(adapter = new BookShelfAdapter(context, books).setLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                // Long-press does nothing on an empty shelf, since the dialog would have no books
                // to manage.
                if (books.isEmpty()) {
                    return;
                }
                // Dialog offset is the fragment view's height minus the status bar plus 50dp; for
                // example 1800px - 60px + 150px (50dp at density 3) gives 1890px.
                int headerHeight = getView().getHeight() - StatusBarUtils.getStatusBarHeight();
                new ShelfManageDialog(getActivity(), headerHeight + DensityUtil.dpToPx(50), books).show();
            }
        }));
        // Cached recommendations are shown first; the network is hit here only when no usable
        // cache exists. The shelf then loads and may start a refresh.
        loadFloatAd();
        loadCachedRecommend();
        refreshBooks();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message message) {
        if (message.what == MessageCodes.MSG_SHELF_CHANGED) {
            reloadBooks();
        } else if (message.what == MessageCodes.MSG_PROFILE_SAVED) {
            mMainTitleBar.setHeadUrl(GlobalApp.getSettings().avatar);
        } else if (message.what == MessageCodes.MSG_PREFER_SEX_SET) {
            // Refetching also overwrites the cached recommendations, so the next cold start shows
            // the new set.
            fetchRecommend();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The ad is destroyed and dropped before super.onDestroy so it is not resumed or paused
        // afterwards.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // View fields are null-checked because the binding's unbind sets them to null.
        if (mWeekTimes != null) {
            int times = PrefsUtils.getInt(AppConstants.globalPrefs, "WEEK_READ_TIMES");
            // Integer division truncates the stored value; 185 displays as 3.
            mWeekTimes.setText(String.valueOf(times / 60));
        }
        // The ad and the rolling header follow the fragment's visibility: resumed and started
        // here, paused and stopped in onInvisible.
        if (adView != null) {
            adView.resume();
        }
        if (mAutoRollRecyclerView != null) {
            mAutoRollRecyclerView.startRoll();
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (adView != null) {
            adView.pause();
        }
        if (mAutoRollRecyclerView != null) {
            mAutoRollRecyclerView.stopRoll();
        }
    }

    private void loadFloatAd() {
        // Any earlier ad is destroyed and the container emptied first, so the container never
        // holds more than one ad view.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        mFloatAdContainer.removeAllViews();
        adView = AdView.create(context, "16");
        mFloatAdContainer.addView(adView);
    }

    private void loadCachedRecommend() {
        // The cache holds the ResultData string written by fetchRecommend; a missing or unparsable
        // entry falls through to a network fetch.
        String value = PrefsUtils.getString(AppConstants.cachePrefs, "book_shelf_rec");
        if (!TextUtils.isEmpty(value)) {
            JSONObject cache = JsonUtils.parseJsonObject(value);
            if (cache != null) {
                showRecommend(cache);
                return;
            }
        }
        fetchRecommend();
    }

    private void refreshBooks() {
        reloadBooks();
        if (!books.isEmpty()) {
            // autoRefresh triggers the refresh listener, which calls updateBookStatus; it is
            // skipped when the shelf is empty.
            mRefreshLayout.autoRefresh();
        }
    }

    private void reloadBooks() {
        List<Book> temp = BookShelfSaver.loadBooks();
        books.clear();
        books.addAll(temp);
        // One column when empty, three otherwise, matching the refresh enable below.
        layoutManager.setSpanCount(books.isEmpty() ? 1 : 3);
        adapter.notifyDataSetChanged();
        mRefreshLayout.setEnableRefresh(!books.isEmpty());
    }

    private void fetchRecommend() {
        Map<String, String> params = ApiClient.buildParams("/index/recommend_v0200/shelf_banner", "");
        ApiClient.getInstance().request("/index/recommend_v0200/shelf_banner", params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(String responseBody) {
                // Only a ServerNo equal to AppConstants.snCode counts as success; anything else
                // goes to handleServerError.
                JSONObject jsonObject = JsonUtils.parseJsonObject(responseBody);
                String serverNo = JsonUtils.getString(jsonObject, "ServerNo");
                if (AppConstants.snCode.equals(serverNo)) {
                    JSONObject resultData = JsonUtils.getJsonObject(jsonObject, "ResultData");
                    if (resultData != null) {
                        // The raw ResultData is cached so loadCachedRecommend can rebuild the
                        // header without the network.
                        PrefsUtils.putString(AppConstants.cachePrefs, "book_shelf_rec", resultData.toString());
                    }
                    showRecommend(resultData);
                } else {
                    ApiClient.handleServerError(serverNo);
                }
            }
        });
    }

    private void showRecommend(JSONObject resultData) {
        JSONObject recommendData = JsonUtils.getJsonObject(resultData, "recommend_data");
        FullRec rec = JsonEntityParser.parseFullRec(recommendData);
        mAutoRollRecyclerView.setRecommends(rec.items);
        // The header panel is hidden when the parsed recommendation has no items.
        mHeaderPanel.setVisibility(rec.items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void updateBookStatus() {
        if (books.isEmpty()) {
            // With nothing to check the refresh is finished at once so the spinner does not stay
            // open.
            mRefreshLayout.finishRefresh();
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Ids are joined with "##" and no trailing separator; ids 12, 7, 30 become "12##7##30".
        for (int i = 0; i < books.size(); i++) {
            builder.append(books.get(i).id);
            builder.append(i == books.size() - 1 ? "" : "##");
        }
        JSONObject jsonObject = JsonUtils.createJsonObject();
        JsonUtils.putValue(jsonObject, "books", builder);
        String path = "/index/shelf/book_update";
        Map<String, String> params = ApiClient.buildParams(path, ApiClient.encodeParams(jsonObject));
        ApiClient.post(path, params).subscribe(new EmptyObserver<String>() {

            @Override
            public void onNext(String responseBody) {
                // The refresh indicator is closed before parsing, so it ends whatever the response
                // holds.
                mRefreshLayout.finishRefresh();
                JSONObject jsonObject = JsonUtils.parseJsonObject(responseBody);
                String serverNo = JsonUtils.getString(jsonObject, "ServerNo");
                if (AppConstants.snCode.equals(serverNo)) {
                    JSONObject resultData = JsonUtils.getJsonObject(jsonObject, "ResultData");
                    JSONArray booklist = JsonUtils.getJsonArray(resultData, "booklist");
                    boolean hasUpdate = false;
                    List<Book> newList = new ArrayList<>();
                    // Each returned book is matched to a shelf entry by id; cover, title and
                    // author are overwritten, and the stored chapter count is replaced only when
                    // it differs.
                    for (int i = 0; booklist != null && i < booklist.length(); i++) {
                        JSONObject jsonObject1 = JsonUtils.getJsonObjectAt(booklist, i);
                        int bookId = JsonUtils.getInt(jsonObject1, "wid");
                        for (int j=0; j < books.size(); j++) {
                            Book temp = books.get(j);
                            if (bookId == temp.id) {
                                temp.cover = JsonUtils.getString(jsonObject1, "h_url");
                                temp.title = JsonUtils.getString(jsonObject1, "title");
                                temp.author = JsonUtils.getString(jsonObject1, "author");
                                int counts = JsonUtils.getInt(jsonObject1, "counts");
                                // A higher count marks the book updated; a lower one deletes its
                                // cached catalog directory. Equal counts leave hasUpdate
                                // unchanged.
                                if (counts > temp.counts) {
                                    temp.counts = counts;
                                    temp.update = 1;
                                    hasUpdate = true;
                                } else if (counts < temp.counts) {
                                    temp.counts = counts;
                                    CatalogFileStore.deleteBookDir(bookId + "");
                                    hasUpdate = true;
                                }
                                // Removing is followed at once by break, so the inner loop never
                                // continues over the shortened list.
                                books.remove(temp);
                                newList.add(temp);
                                break;
                            }
                        }
                    }
                    // Matched books move to the end in server order; shelf [A, B, C] with response
                    // [C, A] becomes [B, C, A].
                    books.addAll(newList);
                    // Saving and redrawing happen only when some chapter count changed; metadata
                    // or order changes alone are kept in memory only.
                    if (hasUpdate) {
                        // The store is cleared before the whole list is saved again.
                        BookShelfSaver.clear();
                        BookShelfSaver.saveBooks(books);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ApiClient.handleServerError(serverNo);
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request still closes the refresh indicator.
                mRefreshLayout.finishRefresh();
            }
        });
    }

    // Five quick taps on the title bar open the app info screen
    @OnClick(R.id.MainTitleBar)
    public void onTitleBarClick() {
        // A gap over 800 ms resets the count to 0, and the first tap of a run also leaves it at 0,
        // so the screen opens on the sixth tap, each within 800 ms of the one before; the count
        // then restarts.
        long now = System.currentTimeMillis();
        if (now - lastClickTime <= 800) {
            ++clickCount;
        } else {
            clickCount = 0;
        }
        lastClickTime = now;
        if (clickCount >= 5) {
            startActivity(AppInfoActivity.newIntent(context));
            clickCount = 0;
        }
    }
}
