/*
 * Presents a bottom-anchored sheet listing ranked books fetched page by page from a sort endpoint.
 * On show it renders a cached first page from cachePrefs if one parses, and otherwise starts a
 * refresh. Pull-to-refresh resets to page 1 and load-more advances the page; both go through
 * requestSortList. A successful response flows through showSortResult, which parses books, into
 * appendBooks, which settles the refresh or load-more indicator and updates the shared list the
 * adapter reads. The fields page, previousPage, pageCount and books are shared across these steps,
 * and previousPage lets a failed request restore the page number.
 */
package com.pelsatra.reader.search;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.library.radiusview.RadiusTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.pelsatra.reader.R;
import com.pelsatra.reader.cache.DatabaseManager;
import com.pelsatra.reader.bookdetail.BookDetailActivity;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.bookshelf.store.BookShelfHelper;
import com.pelsatra.reader.bookshelf.store.BookShelfSaver;
import com.pelsatra.reader.common.JsonEntityParser;
import com.pelsatra.reader.common.NoneResultVH;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.util.DisplayUtils;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.NumberFormatUtil;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.util.ToastUtils;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.view.RadiusImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreSearchSortDialog extends AlertDialog implements AppConstants {

    @BindView(R.id.RefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.backTop)
    ImageView mBackTop;


    /**
     * Serves both as the window height in show() and as the scroll distance after which the
     * back-to-top button may appear.
     */
    private int dialogHeight;

    private View contentView;

    /**
     * The 1-based page that is being or was last requested. previousPage is set just before each
     * change so onError can roll back.
     */
    private int page = 1;
    /**
     * Set only when page 1 arrives, whether from the network or from the cache. Later pages
     * compare against it to decide whether more data exists.
     */
    private int pageCount;

    private int previousPage = page;
    /**
     * Backs the adapter. It is cleared only when a refresh finishes and is otherwise appended to.
     */
    private List<Book> books = new ArrayList<>();

    private SortAdapter adapter;

    MoreSearchSortDialog(Context context, int height) {
        super(context, R.style.ShelfManageDialogStyle);
        dialogHeight = height;
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_search_sort_dialog, null);
        // Binding has to happen before the listeners below, which use mRefreshLayout,
        // mRecyclerView and mBackTop.
        ButterKnife.bind(this, contentView);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The page is saved before being reset so that a failed refresh returns to where
                // the list was.
                previousPage = page;
                page = 1;
                requestSortList();
            }
        }).setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                previousPage = page;
                // The page advances before the request so requestSortList sends the next page
                // number. onError undoes the increment if the request fails.
                page ++;
                requestSortList();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SortAdapter();
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // The button shows only when scrolling has stopped at least dialogHeight pixels
                // down. Any other state change, such as a new drag starting, hides it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mRecyclerView.computeVerticalScrollOffset() >= height) {
                    mBackTop.setVisibility(View.VISIBLE);
                } else {
                    mBackTop.setVisibility(View.GONE);
                }
            }
        });

        mBackTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRecyclerView.scrollToPosition(0);
                mBackTop.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void show() {
        // super.show() runs first so that the setContentView below replaces the dialog's default
        // layout. The window then becomes a full-width sheet at the bottom with the height given
        // to the constructor.
        super.show();
        Window window = getWindow();
        window.setContentView(contentView);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.getScreenWidth();
        lp.height = dialogHeight;
        window.setAttributes(lp);

        // Holds the ResultData of the last successful page-1 response. An empty value means
        // nothing is cached yet.
        String s = PrefsUtils.getString(cachePrefs, "search_sort_120");

        if (TextUtils.isEmpty(s)) {
            mRefreshLayout.autoRefresh();
        } else {
            JSONObject jsonObject = JsonUtils.parseJsonObject(s);
            if (jsonObject != null) {
                showSortResult(jsonObject);
            } else {
                mRefreshLayout.autoRefresh();
            }
        }
    }

    private void requestSortList() {
        JSONObject object = JsonUtils.createJsonObject();
        // The request body carries only the page number.
        JsonUtils.putValue(object, "page", page);

        String url = "/index/recommend_v0120/sort_search";
        Map<String, String> headers = ApiClient.buildParams(url, ApiClient.encodeParams(object));

        ApiClient.getInstance().request(url, headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver<String>() {
                    @Override
                    public void onNext(String response) {
                        JSONObject jsonObject = JsonUtils.parseJsonObject(response);
                        String code = JsonUtils.getString(jsonObject, "ServerNo");
                        // Only this code counts as success. Any other code goes to
                        // handleServerError and is then routed through onError, so the page
                        // rollback and indicator cleanup run in the same way as for a network
                        // failure.
                        if ("SN000".equals(code)) {
                            JSONObject result = JsonUtils.getJsonObject(jsonObject, "ResultData");
                            // Only the first page is cached, so reopening the dialog starts from
                            // the top of the ranking.
                            if (page == 1 && result != null) {
                                PrefsUtils.putString(cachePrefs, "search_sort_120", result.toString());
                            }
                            showSortResult(result);
                        } else {
                            ApiClient.handleServerError(code);
                            onError(new Throwable());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        com.scwang.smartrefresh.layout.constant.RefreshState refreshState = mRefreshLayout.getState();
                        // Restores the page number saved before the request, so a failed load-more
                        // from page 2 to 3 leaves page at 2.
                        page = previousPage;
                        // Closes whichever indicator is active. In any other state, such as a
                        // request not started from a gesture, there is nothing to finish.
                        if (refreshState == com.scwang.smartrefresh.layout.constant.RefreshState.Refreshing) {
                            mRefreshLayout.finishRefresh();
                        } else if (refreshState == com.scwang.smartrefresh.layout.constant.RefreshState.Loading) {
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    private void showSortResult(JSONObject result) {
        // The page count is updated only from the first page's total, and later pages rely on that
        // value.
        if (page == 1)
            updatePageCount(JsonUtils.getInt(result, "total"));

        JSONArray array = JsonUtils.getJsonArray(result, "sort_list");
        List<Book> list = new ArrayList<>();
        // A missing array yields an empty list. Entries that are not objects, or whose parsed id
        // is not positive, are dropped.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = JsonUtils.getJsonObjectAt(array, i);
            if (o != null) {
                Book book = JsonEntityParser.parseBook(o);
                if (book.id > 0) {
                    list.add(book);
                }
            }
        }
        appendBooks(list);
    }

    private void updatePageCount(int total) {
        final int pageSize = 25;
        // Rounds up to whole pages of 25. A total of 60 gives 3 pages, 50 gives 2 and 0 gives 0.
        pageCount = (total % pageSize == 0) ? total / pageSize : total / pageSize + 1;
    }

    private void appendBooks(List<Book> books) {
        // The refresh state decides how the new rows combine with the existing ones. Results shown
        // from the cache in show() arrive in neither state and are simply appended.
        final com.scwang.smartrefresh.layout.constant.RefreshState refreshState = mRefreshLayout.getState();
        if (refreshState == com.scwang.smartrefresh.layout.constant.RefreshState.Loading) {
            // When the page just loaded is the last one or beyond it, load-more is closed and
            // disabled. With pageCount 3, loading page 3 ends paging.
            if (page >= pageCount) {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        } else if (refreshState == com.scwang.smartrefresh.layout.constant.RefreshState.Refreshing) {
            // A refresh replaces the list rather than extending it, and it re-enables or disables
            // load-more according to the page count.
            this.books.clear();
            mRefreshLayout.finishRefresh();
            mRefreshLayout.setNoMoreData(page >= pageCount);
        }

        // The parameter shadows the field, so this.books refers to the list the adapter reads.
        this.books.addAll(books);
        adapter.notifyDataSetChanged();
    }

    class SortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 1 is used only for the single placeholder row shown while the list is
            // empty.
            if (viewType == 1)
                return new NoneResultVH(getContext(), parent);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_search_sort_more, parent, false);
            return new SortItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof SortItemHolder) {
                final SortItemHolder itemHolder = (SortItemHolder) holder;

                final Book book = books.get(position);

                ImageLoader.loadUrlWithPlaceholder(getContext(), book.cover, R.drawable.default_cover, itemHolder.coverView);

                // The first three rows get their own badge backgrounds and every later row shares
                // the fourth.
                if (position == 0) {
                    itemHolder.orderView.setBackgroundResource(R.drawable.search_sort_1);
                } else if (position == 1) {
                    itemHolder.orderView.setBackgroundResource(R.drawable.search_sort_2);
                } else if (position == 2) {
                    itemHolder.orderView.setBackgroundResource(R.drawable.search_sort_3);
                } else {
                    itemHolder.orderView.setBackgroundResource(R.drawable.search_sort_4);
                }

                // The badge label is 1-based, so position 0 shows 1.
                itemHolder.orderView.setText(String.valueOf(position + 1));
                itemHolder.titleView.setText(book.title);
                itemHolder.descView.setText(book.desc);
                itemHolder.authorView.setText(book.author);
                itemHolder.sortView.setText(book.sort);
                itemHolder.wordsView.setText(NumberFormatUtil.format(book.wordCount) + "字");

                // Check off the UI thread whether the book is already on the shelf
                Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                        Boolean bool = DatabaseManager.getShelfDb().isOnShelf(book.id);
                        e.onNext(bool);
                        e.onComplete();
                    }
                }).compose(new ObservableTransformer<Boolean, Boolean>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NonNull Observable<Boolean> upstream) {
                        return upstream.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread());
                    }
                }).subscribe(new EmptyObserver<Boolean>() {
                    @Override
                    public void onNext(Boolean bool) {
                        // The button is hidden when the book is already on the shelf and shown
                        // otherwise. The result arrives asynchronously on the main thread.
                        itemHolder.shelfButton.setVisibility(bool ? View.GONE : View.VISIBLE);
                    }
                });

                itemHolder.shelfButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If a local copy exists, its reading position is copied onto this book so
                        // that saving does not reset the reader's progress.
                        Book localBook = BookShelfHelper.getBook(book.id);
                        if (localBook != null) {
                            book.lastId = localBook.lastId;
                            book.lastOrder = localBook.lastOrder;
                            book.lastPos = localBook.lastPos;
                        }

                        // Records the time of adding in seconds before the save.
                        book.lastDate = TimeUtils.currentSeconds();

                        BookShelfSaver.saveBook(book);

                        itemHolder.shelfButton.setVisibility(View.GONE);

                        ToastUtils.showIconToast(1, "加入书架成功！");
                    }
                });
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen for this row's book. The flag lets startActivity
                        // work even when the dialog's context is not an Activity.
                        getContext().startActivity(BookDetailActivity.createIntentForBook(getContext(), book)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                });
            } else {
                NoneResultVH itemHolder = (NoneResultVH) holder;
                itemHolder.setDescText("");
            }
        }

        @Override
        public int getItemCount() {
            // An empty list still reports one row, the placeholder, so the count is never 0.
            return books.isEmpty() ? 1 : books.size();
        }

        @Override
        public int getItemViewType(int position) {
            return books.isEmpty() ? 1 : 0;
        }
    }

    /**
     * Looks up each child view once, when a row view is inflated, so that binding only sets
     * values.
     */
    class SortItemHolder extends RecyclerView.ViewHolder {
        RadiusImageView coverView;
        TextView orderView;
        TextView titleView;
        TextView descView;
        TextView authorView;
        RadiusTextView sortView;
        RadiusTextView wordsView;
        RadiusTextView shelfButton;

        SortItemHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.cover);
            orderView = itemView.findViewById(R.id.order);
            titleView = itemView.findViewById(R.id.title);
            descView = itemView.findViewById(R.id.desc);
            authorView = itemView.findViewById(R.id.author);
            sortView = itemView.findViewById(R.id.sort);
            wordsView = itemView.findViewById(R.id.words);
            shelfButton = itemView.findViewById(R.id.shelf);
        }
    }
}
