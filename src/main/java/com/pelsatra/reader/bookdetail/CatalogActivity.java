/*
 * Shows a book's chapter list and opens the reader at the chosen chapter. The book arrives as a
 * Parcelable extra; initData reads it, installs an adapter over the shared chapters list and calls
 * loadCatalog, whose success callback refills that list and refreshes the adapter and the count
 * label. The adapter, the sort toggle and the row click handler all read the same list, so it is
 * cleared and refilled in place. EventBus registration in initViews pairs with unregistration in
 * onDestroy, and a catalog-expired message starts another load.
 */
package com.pelsatra.reader.bookdetail;

import io.reactivex.functions.Consumer;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.catalog.CatalogLoader;
import com.pelsatra.reader.catalog.CatalogResult;
import com.pelsatra.reader.common.BaseActivity;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.util.ToastUtils;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.ReadActivity;
import com.pelsatra.reader.read.chapter.CatalogItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CatalogActivity extends BaseActivity {
    @BindView(R.id.catalogCount)
    TextView mCatalogCount;
    @BindView(R.id.catalogSort)
    TextView mCatalogSort;
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;

    private Book book;
    private CatalogAdapter adapter;
    /**
     * Shared by the adapter, the count label, catalogSort and the click handler; it is cleared and
     * refilled, never reassigned, so the adapter always sees the current contents.
     */
    private List<CatalogItem> chapters = new ArrayList<>();

    /**
     * The book must implement Parcelable or this cast throws ClassCastException; initData reads it
     * back under the same "book" key.
     */
    public static Intent createIntent(Context context, @NonNull Book book){
        Intent intent = new Intent(context,CatalogActivity.class);
        intent.putExtra("book",(Parcelable) book);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_catalog;
    }

    @Override
    public void initViews() {
        // Registered so onBus receives catalog-expired messages; onDestroy unregisters it.
        EventBus.getDefault().register(this); //注册 EventBus
        mTitleBar.getRightImageView().setVisibility(View.GONE);
        mTitleBar.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // catalogSort casts this manager to LinearLayoutManager, so it has to stay one.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initData() {
        book = getIntent().getParcelableExtra("book");
        // Without a book extra the activity just finishes, and no adapter or load is set up.
        if (book == null) {
            finish();
        }else {
            mTitleBar.setMiddleText(book.title); //显示书本标题
            // A fresh adapter is created on each call, including from onNewIntent, but it still
            // reads the same chapters list.
            mRecyclerView.setAdapter(adapter = new CatalogAdapter());
            loadCatalog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so initData reads the new intent's book rather than the one that
        // started the activity.
        setIntent(intent);
        initData();
    }

    /**
     * Requests the current book's chapters, with its id passed as a string, and keeps the
     * subscription through addDisposable.
     */
    private void loadCatalog() {
        //加载书本目录
        addDisposable(CatalogLoader.loadCatalog("" + book.id, 0, -1, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleResult((CatalogResult) o);
            }

            public void handleResult(CatalogResult result) throws Exception {
                if (result != null) {
                    // A result without a catalog goes to ApiClient.handleServerError with its
                    // message, and a null result only shows a toast; only the success branch hides
                    // the loading state.
                    if (result.hasCatalog()) {
                        showLoading(false);
                        // Clearing and adding in place keeps the list object the adapter reads.
                        chapters.clear();
                        chapters.addAll(result.getChapters());
                        refreshCatalogView();
                    } else {
                        String message = result.getMessage();
                        ApiClient.handleServerError(message);
                    }
                } else {
                    ToastUtils.showCenteredToast("目录加载失败...");
                }
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                handleError((Throwable) o);
            }

            public void handleError(Throwable error) throws Exception {
                ToastUtils.showCenteredToast("目录加载失败...");
            }
        }));
        // Called on every load, right after the catalog request is handed to addDisposable and
        // without waiting for its callbacks.
        CatalogLoader.checkAppUpdate(book.id, book.recId);
    }

    private void refreshCatalogView() {
        // The whole list is replaced, so a full notifyDataSetChanged is used; the label shows the
        // list size, for example 0 right after onReload clears it.
        adapter.notifyDataSetChanged();
        mCatalogCount.setText(String.valueOf(chapters.size()));
    }

    @OnClick(R.id.catalogSort)
    public void catalogSort() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        // Reversing the layout leaves the adapter order unchanged; only drawing starts from the
        // bottom, so position 0 is still the first chapter.
        linearLayoutManager.setReverseLayout(!linearLayoutManager.getReverseLayout());
        boolean reverse = linearLayoutManager.getReverseLayout();
        mCatalogSort.setText(reverse ? "倒序":"正序");
        mCatalogSort.setCompoundDrawablesWithIntrinsicBounds(reverse ? R.drawable.list_close_icon_gray:R.drawable.list_open_icon_gray,0,0,0);
        // With reverse on, the last index sits at the top, so for 120 chapters the view scrolls to
        // position 119; otherwise it scrolls to 0.
        mRecyclerView.scrollToPosition(reverse ? chapters.size() - 1:0);
    }

    @Override
    public void onReload() {
        // Clears the error, shows loading and empties the list before reloading, so the old
        // chapters and count disappear while the new load runs.
        showError(false);
        showLoading(true);
        //清除目录
        chapters.clear();
        refreshCatalogView();
        loadCatalog();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registration in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //接收 EventBus 消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus(Message event){
        // Only MSG_CATALOG_EXPIRED is handled, on the main thread; the reload repeats
        // loadCatalog's callbacks but does not call checkAppUpdate.
        if (event.what == MessageCodes.MSG_CATALOG_EXPIRED){
            //重新加载目录
            addDisposable(CatalogLoader.loadCatalog("" + book.id, 0, -1, new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    handleResult((CatalogResult) o);
                }

                public void handleResult(CatalogResult result) throws Exception {
                    if (result != null) {
                        if (result.hasCatalog()) {
                            showLoading(false);
                            chapters.clear();
                            chapters.addAll(result.getChapters());
                            refreshCatalogView();
                        } else {
                            String message = result.getMessage();
                            ApiClient.handleServerError(message);
                        }
                    } else {
                        ToastUtils.showCenteredToast("目录加载失败...");
                    }
                }
            }, new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    handleError((Throwable) o);
                }

                public void handleError(Throwable error) throws Exception {
                    ToastUtils.showCenteredToast("目录加载失败...");
                }
            }));
        }
    }

    /**
     * ButterKnife.bind fills title through the matching CatalogViewHolder binding class.
     */
    class CatalogViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;

        CatalogViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Declared with the raw adapter type, so onBindViewHolder casts each holder back to
     * CatalogViewHolder.
     */
    public class CatalogAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public CatalogViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new CatalogViewHolder(LayoutInflater.from(context).inflate(R.layout.item_catalog,viewGroup,false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            final CatalogViewHolder holder = (CatalogViewHolder) viewHolder;
            // The index comes from getAdapterPosition rather than the i argument.
            CatalogItem item = chapters.get(holder.getAdapterPosition());
            holder.title.setText(item.title);
            // Holders are recycled, so the text color is set again on every bind.
            holder.title.setTextColor(0xff222222);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override //实现跳转到阅读界面，并载入对应章节
                public void onClick(View v) {
                    // The position is read at click time and equals the chapter's list index even
                    // when the layout is reversed. It becomes book.lastOrder, and the chapter's id
                    // book.lastId at its start, so the reader opens that chapter.
                    book.lastOrder = holder.getAdapterPosition();
                    book.lastId = chapters.get(book.lastOrder).id;
                    book.lastPos = 0;
                    startActivity(ReadActivity.createIntent(context,book));
                    // Finishing removes the catalog from the back stack, so leaving the reader
                    // does not return here.
                    finish();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so clearing it in onReload empties the view on
            // the next refresh.
            return chapters.size();
        }
    }
}
