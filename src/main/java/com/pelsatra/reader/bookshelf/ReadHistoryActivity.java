/*
 * Lists the user's reading history from the server 20 books at a time, appending each page to one
 * list shown by ReadHistoryAdapter. page, lastPage and totalPages are shared between the load-more
 * listener, loadHistory and appendBooks: load-more saves the current page and advances it, and
 * errors restore it. Each fetched page is also written to the record database on an io thread. The
 * title bar's right action asks for confirmation, then clears history on the server and in
 * BookShelfHelper.
 */
package com.pelsatra.reader.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.bookshelf.adapter.ReadHistoryAdapter;
import com.pelsatra.reader.bookshelf.store.BookShelfHelper;
import com.pelsatra.reader.cache.DatabaseManager;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.BaseRecyclerActivity;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.common.view.ConfirmDialog;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.ToastUtils;
import com.pelsatra.reader.entity.Book;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReadHistoryActivity extends BaseRecyclerActivity {

    private ReadHistoryAdapter adapter;
    private List<Book> books = new ArrayList<>();
    /**
     * One-based page to request next; lastPage is the value restored when a request fails.
     */
    private int page = 1;
    private int lastPage = page;
    /**
     * Set only from the first page's total count and used to stop further loading.
     */
    private int totalPages;

    public static Intent newIntent(Context context) {
        return new Intent(context, ReadHistoryActivity.class);
    }

    @Override
    public void initViews() {
        mTitleBar.getMiddleTextView().setTypeface(AppConstants.typeface);
        mRecyclerView.setPadding(0, 0, 0, DensityUtil.dpToPx(15));
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The current page is saved before advancing so a failed load rolls back to it.
                lastPage = page;
                page++;
                loadHistory();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {
        mTitleBar.setMiddleText("");
        mTitleBar.setRightText("");
        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightImageView().setVisibility(View.GONE);
        mTitleBar.setRightTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.showConfirm(context, "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearHistory();
                    }
                });
            }
        });
        mRecyclerView.setAdapter(adapter = new ReadHistoryAdapter(context, books));
        loadHistory();
    }

    @Override
    public void onReload() {
        // Retries the current page; page is left as it is and the list is not cleared.
        showLoading(true);
        showEmpty(false);
        loadHistory();
    }

    private void setRightActionVisible(boolean visible) {
        // Hiding also hides the right image, so no right-side control is left when the list is
        // empty.
        if (visible) {
            mTitleBar.setRightTextHidden(false);
        } else {
            mTitleBar.setRightTextHidden(true);
            mTitleBar.getRightImageView().setVisibility(View.GONE);
        }
    }

    private void loadHistory() {
        JSONObject body = JsonUtils.createJsonObject();
        JsonUtils.putValue(body, "page", page);
        // The size of 20 must match the divisor in pageCount or the last-page detection drifts.
        JsonUtils.putValue(body, "size", 20);
        Map<String, String> params = ApiClient.buildParams("/index/user/user_history", ApiClient.encodeParams(body));
        ApiClient.getInstance().request("/index/user/user_history", params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onNext(String responseBody) {
                JSONObject jsonObject = JsonUtils.parseJsonObject(responseBody);
                String serverNo = JsonUtils.getString(jsonObject, "ServerNo");
                if (AppConstants.snCode.equals(serverNo)) {
                    JSONObject resultData = JsonUtils.getJsonObject(jsonObject, "ResultData");
                    int nums = JsonUtils.getInt(resultData, "nums");
                    // The total comes only from the first response; later pages reuse it.
                    if (page == 1) {
                        totalPages = pageCount(nums);
                    }
                    JSONArray list = JsonUtils.getJsonArray(resultData, "booklist");

                    List<Book> tempList = new ArrayList<>();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject object = JsonUtils.getJsonObjectAt(list, i);
                        // Entries that are not objects are skipped, not turned into empty books.
                        if (object == null) {
                            continue;
                        }
                        int bookId = JsonUtils.getInt(object, "wid");
                        Book book = new Book();
                        book.id = bookId;
                        book.title = JsonUtils.getString(object, "title");
                        book.cover = JsonUtils.getString(object, "h_url");
                        book.author = JsonUtils.getString(object, "author");
                        book.desc = JsonUtils.getString(object, "description");
                        book.sort = JsonUtils.getString(object, "sort");
                        book.wordCount = JsonUtils.getInt(object, "word_total");
                        book.counts = JsonUtils.getInt(object, "counts");
                        book.lastId = JsonUtils.getInt(object, "cid");
                        // The server's order is one-based and lastOrder zero-based; order 5 gives
                        // 4, and order 0 gives -1, clamped to 0.
                        book.lastOrder = JsonUtils.getInt(object, "order") - 1;
                        book.lastOrder = Math.max(0, book.lastOrder);
                        book.lastDate = JsonUtils.getInt(object, "readtime");
                        tempList.add(book);
                    }
                    appendBooks(tempList);
                } else {
                    ApiClient.handleServerError(serverNo);
                    // Server errors are routed through onError with the message "custom" so the
                    // page rollback and UI reset run but the generic toast is skipped.
                    onError(new Throwable("custom"));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!"custom".equals(e.getMessage())) {
                    ToastUtils.showIconToast(3, "");
                }
                // The page restore runs for every failure, including the first load.
                page = lastPage;
                // A Loading state means this was a load-more, so only the footer is closed;
                // otherwise it was the first load and the empty view is shown.
                if (mRefreshLayout.getState() == RefreshState.Loading) {
                    mRefreshLayout.finishLoadMore();
                } else {
                    showLoading(false);
                    showEmpty(true);
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private int pageCount(int nums) {
        // Rounds up and never returns less than 1; 45 gives 3, 40 gives 2, 0 gives 1.
        int pages = nums % 20 == 0 ? nums / 20 : nums / 20 + 1;
        return Math.max(1, pages);
    }

    private void appendBooks(final List<Book> books) {
        this.books.addAll(books);
        if (mRefreshLayout.getState() == RefreshState.Loading) {
            // With 45 books totalPages is 3, so the footer switches to no-more-data once page 3
            // arrives.
            if (page >= totalPages) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        } else {
            showLoading(false);
            // On the first load the no-more-data flag is set directly, since no load-more is
            // pending.
            mRefreshLayout.setNoMoreData(page >= totalPages);
        }
        adapter.notifyDataSetChanged();
        // The clear action is offered only when the list holds at least one book.
        setRightActionVisible(!this.books.isEmpty());
        Observable.create(new ObservableOnSubscribe<Void>() {
            @Override
            public void subscribe(ObservableEmitter<Void> emitter) throws Exception {
                // This books is the parameter, so only the page just fetched is written, off the
                // main thread, with no result handled.
                DatabaseManager.getRecordDb().saveBooks(books);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new EmptyObserver<Void>());
    }

    private void clearHistory() {
        String path = "/index/user/delete_read_history";
        Map<String, String> params = ApiClient.buildParams(path, "");
        ApiClient.post(path, params).subscribe(new EmptyObserver<String>() {
            @Override
            public void onNext(String responseBody) {
                // The progress dialog opened in onSubscribe is closed on every outcome, both here
                // and in onError.
                hideLoading();
                JSONObject jsonObject = JsonUtils.parseJsonObject(responseBody);
                String serverNo = JsonUtils.getString(jsonObject, "ServerNo");
                if (AppConstants.snCode.equals(serverNo)) {
                    JSONObject resultData = JsonUtils.getJsonObject(jsonObject, "ResultData");
                    int status = JsonUtils.getInt(resultData, "status");
                    // Only status 1 clears the local shelf store and the visible list; any other
                    // status shows the server's msg.
                    if (status == 1) {
                        BookShelfHelper.clearBooks();
                        ToastUtils.showIconToast(1, "");
                        books.clear();
                        adapter.notifyDataSetChanged();
                        setRightActionVisible(!books.isEmpty());
                    } else {
                        ToastUtils.showIconToast(2, JsonUtils.getString(resultData, "msg"));
                    }
                } else {
                    ApiClient.handleServerError(serverNo);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                showLoading("正在清空···", disposable);
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                ToastUtils.showIconToast(3, "");
            }
        });
    }
}
