/*
 * Shows the detail page for one book. It reads the book and recommendation ids from its launch
 * intent, then starts two server requests at once: one for the book info and one for a
 * recommendation block. When the info arrives it fills the header, the cover, the description and
 * the latest chapter. The parsed Book held in the book field is shared state that the read, shelf,
 * catalog and share handlers all use, so those handlers depend on the info request having
 * succeeded. Shelf and reading-history state are read off the main thread and read again whenever
 * EventBus delivers a shelf or history change message. A banner ad is created after the info loads
 * and follows the activity's resume, pause and destroy calls.
 */
package com.pelsatra.reader.bookdetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.extextview.ExpandTextView;
import com.library.radiusview.RadiusTextView;
import com.fenbetec.ad.AdView;
import com.pelsatra.reader.MainActivity;
import com.pelsatra.reader.R;
import com.pelsatra.reader.ad.view.NightModeBannerView;
import com.pelsatra.reader.bookshelf.store.BookShelfHelper;
import com.pelsatra.reader.bookshelf.store.BookShelfSaver;
import com.pelsatra.reader.bookstore.view.RecommendBlock;
import com.pelsatra.reader.common.BaseActivity;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.common.blur.BlurTransformation;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.common.view.SharePanelDialog;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.AppConfig;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.NumberFormatUtil;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.util.ToastUtils;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.entity.FullRec;
import com.pelsatra.reader.read.ReadActivity;
import com.pelsatra.reader.view.RadiusImageView;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BookDetailActivity extends BaseActivity {
    @BindView(R.id.nav)
    View mNav;
    @BindView(R.id.navTitle)
    TextView mNavTitle;
    @BindView(R.id.scrollView)
    NestedScrollView mScrollView;
    @BindView(R.id.blurCover)
    ImageView mBlurCover;
    @BindView(R.id.cover)
    RadiusImageView mCover;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.author)
    TextView mAuthor;
    @BindView(R.id.wordCount)
    TextView mWordCount;
    @BindView(R.id.sort)
    TextView mSort;
    @BindView(R.id.finish)
    RadiusTextView mFinish;
    @BindView(R.id.desc)
    ExpandTextView mDesc;
    @BindView(R.id.lastChapterOrder)
    TextView mLastChapterOrder;

    @BindView(R.id.recommendContainer)
    FrameLayout mRecommendContainer;

    @BindView(R.id.addShelf)
    TextView mAddShelf;
    @BindView(R.id.read)
    TextView mRead;

    @BindView(R.id.AdContainer)
    NightModeBannerView mAdContainer;

    /**
     * Current banner ad. It is null until the first successful info load and is replaced on each
     * later one, which is why every lifecycle hook checks it for null.
     */
    private AdView adView;

    /**
     * Taken from the "id" extra, and 0 when the extra is absent. It is the key for the shelf
     * lookups and is sent as "wid" in both requests.
     */
    private int bookId;
    /**
     * Taken from the "rec_id" extra and sent only with the info request.
     */
    private int recId;

    /**
     * Null until showBook runs. It is then replaced by each successful info load and mutated by
     * read() and addShelf() when they copy reading progress into it.
     */
    private Book book;

    /**
     * Both factories write the same two extra keys that initData reads back; this one takes raw
     * ids, the next copies them from an existing Book.
     */
    public static Intent createIntent(Context context, int bookId, int recId) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("id", bookId);
        intent.putExtra("rec_id", recId);
        return intent;
    }

    public static Intent createIntentForBook(Context context, Book book) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("id", book.id);
        intent.putExtra("rec_id", book.recId);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_book_detail;
    }

    @Override
    public void initViews() {
        showTitleBar(false);
        addTopPaddingToViewWithStatusBarHeight(mNav);

        mScrollView.setOnScrollChangeListener(scrollListener);

        findViewById(R.id.navShare).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);

        Intent intent = this.getIntent();
        bookId = intent.getIntExtra("id", 0);
        recId = intent.getIntExtra("rec_id", 0);

        // All four calls are asynchronous, and their results can reach the main thread in any
        // order.
        refreshReadState();
        refreshAddShelfState();
        loadBookInfo();
        loadRecommend();
    }

    @Override
    public void onReload() {
        showLoading(true);
        showError(false);

        loadBookInfo();
        loadRecommend();
    }

    private NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // fade in the nav bar background and title while scrolling down
            float alpha = Math.min((view.getScrollY() * 1.0f / mNav.getBottom()), 1.0f);
            // The fade scales with how far the content has scrolled relative to the nav's bottom
            // edge. For example, with the nav bottom at 200 px, a scrollY of 50 gives an alpha of
            // 0.25 and a background alpha of 63; from 200 px on it stays at 1, fully opaque white.
            mNav.setBackgroundColor(Color.argb((int) (alpha * 255), 0xFF, 0xFF, 0xFF));
            mNavTitle.setAlpha(alpha);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBus(Message msg) {
        if (msg.what == MessageCodes.MSG_SHELF_CHANGED) {
            refreshAddShelfState();
        } else if (msg.what == MessageCodes.MSG_HISTORY_CHANGED) {
            refreshReadState();
        }
    }

    @OnClick(R.id.navBack)
    public void back() {
        finish();
    }

    @OnClick(R.id.navShare)
    public void navShare() {
        String url = "http://share.example" + String.format(Locale.getDefault(),
                "/sc/share/content/wid/%d/cid/%d/pack/%d/cl/%s",
                book.id, 0, 10, AppConfig.CHANNEL);

        UMWeb web = new UMWeb(url);
        web.setTitle("《" + book.title + "》好书分享");
        UMImage thumb = new UMImage(context, book.cover);
        web.setThumb(thumb);
        web.setDescription("我发现了一本有趣的小说，快来陪我一起看哇~");

        SharePanelDialog.showShare(this, 1, book.id, web);
    }

    @OnClick(R.id.navHome)
    public void home() {
        Message message = Message.obtain();
        message.what = MessageCodes.MSG_SHOW_STORE;
        EventBus.getDefault().post(message);

        startActivity(MainActivity.newIntent(context));
    }

    @OnClick({R.id.catalog, R.id.lastChapter})
    public void catalog() {
        context.startActivity(CatalogActivity.createIntent(context, book));
    }

    @OnClick(R.id.read)
    public void read() {
        Observable.create(new ObservableOnSubscribe<Book>() {
            @Override
            public void subscribe(ObservableEmitter<Book> emitter) throws Exception {
                // The emitter never calls onComplete. A null lookup result is rejected by RxJava 2
                // and arrives as onError, which opens the reader with the detail book unchanged.
                emitter.onNext(BookShelfHelper.getBook(bookId));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        onBookLoaded((Book) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        startActivity(ReadActivity.createIntent(context, book));
                    }

                    @Override
                    public void onComplete() {
                    }

                    // Copies only the three reading-position fields, so the title, cover and
                    // chapter data from the server are kept.
                    public void onBookLoaded(Book book) {
                        if (book != null) {
                            BookDetailActivity.this.book.lastId = book.lastId;
                            BookDetailActivity.this.book.lastOrder = book.lastOrder;
                            BookDetailActivity.this.book.lastPos = book.lastPos;
                        }

                        startActivity(ReadActivity.createIntent(context, BookDetailActivity.this.book));
                    }
                });
    }

    @OnClick(R.id.addShelf)
    public void addShelf() {
        Book shelfBook = BookShelfHelper.getBook(bookId);
        if (shelfBook != null) {
            book.lastId = shelfBook.lastId;
            book.lastOrder = shelfBook.lastOrder;
            book.lastPos = shelfBook.lastPos;
        }
        book.lastDate = TimeUtils.currentSeconds();

        BookShelfSaver.saveBook(book);

        ToastUtils.showIconToast(1, "加入书架成功！");
    }

    private void loadBookInfo() {
        // The body holds "wid" and "rec_id". buildParams receives the same path that is requested,
        // together with the encoded body.
        JSONObject obj = JsonUtils.createJsonObject();
        JsonUtils.putValue(obj, "wid", bookId);
        JsonUtils.putValue(obj, "rec_id", recId);

        Map<String, String> map = ApiClient.buildParams("/index/work/info", ApiClient.encodeParams(obj));

        ApiClient.getInstance().request("/index/work/info", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        String result = (String) o;
                        onInfoLoaded(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        showError(true);
                    }

                    @Override
                    public void onComplete() {
                    }

                    private void onInfoLoaded(String result) {
                        JSONObject resultObj = JsonUtils.parseJsonObject(result);
                        String serverNo = JsonUtils.getString(resultObj, "ServerNo");

                        // "SN000" marks success. Any other code goes to handleServerError and then
                        // into this observer's onError, which shows the error view that onReload
                        // recovers from.
                        if ("SN000".equals(serverNo)) {
                            JSONObject data = JsonUtils.getJsonObject(resultObj, "ResultData");

                            int status = JsonUtils.getInt(data, "status");
                            // A status of 1 means the book info is present; otherwise the server's
                            // "msg" is shown as a toast and the page closes.
                            if (status == 1) {
                                JSONObject obj = JsonUtils.getJsonObject(data, "info");
                                Book.LastChapter lastChapter = com.pelsatra.reader.common.JsonEntityParser
                                        .parseLastChapter(JsonUtils.getJsonObject(data, "latest"));

                                Book book = com.pelsatra.reader.common.JsonEntityParser.parseBook(obj);
                                // The latest chapter must be attached before showBook, because
                                // showBook reads book.chapter.title.
                                book.chapter = lastChapter;
                                showBook(book);

                                // The ad is loaded only after a successful info load, so a failed
                                // load shows no banner.
                                loadAd();
                            } else {
                                ToastUtils.showIconToast(2, JsonUtils.getString(data, "msg"));
                                finish();
                            }
                        } else {
                            ApiClient.handleServerError(serverNo);
                            this.onError(new Throwable());
                        }
                    }
                });
    }

    private void showBook(Book book) {
        // Stores the book first, because the click handlers read it from this field. It also hides
        // the loading view and fills every header view from it.
        this.book = book;

        showLoading(false);

        mNavTitle.setText(book.title);

        ImageLoader.loadUrlWithTransform(context, book.cover, R.drawable.default_cover, mBlurCover, new BlurTransformation(context));
        ImageLoader.loadUrlWithPlaceholder(context, book.cover, R.drawable.default_cover, mCover);

        mTitle.setText(book.title);
        mAuthor.setText(book.author);
        String wordCountDesc = NumberFormatUtil.format(book.wordCount) + "字";
        mWordCount.setText(wordCountDesc);
        mSort.setText(book.sort);
        // An isfinish value of 0 picks the serializing label and the first color; any other value
        // picks the finished label and the second color. The same color is applied to stroke and
        // text in both the normal and pressed states before the background is rebuilt.
        mFinish.setText(book.isfinish == 0 ? "连载中" : "已完结");
        mFinish.getDelegate()
                .setStrokeColor(book.isfinish == 0 ? -164317 : -6173347)
                .setPressedStrokeColor(book.isfinish == 0 ? -164317 : -6173347)
                .setTextColor(book.isfinish == 0 ? -164317 : -6173347)
                .setPressedTextColor(book.isfinish == 0 ? -164317 : -6173347)
                .updateBackground();
        mDesc.setText(book.desc);
        mLastChapterOrder.setText(book.chapter.title);
    }

    /**
     * Uses EmptyObserver, so request failures are silent and leave the recommendation area as it
     * was. A non-success server code is passed to handleServerError, and a status other than 1
     * shows nothing.
     */
    private void loadRecommend() {
        JSONObject obj = JsonUtils.createJsonObject();
        JsonUtils.putValue(obj, "wid", bookId);

        Map<String, String> map = ApiClient.buildParams("/index/recommend_v0200/detail", ApiClient.encodeParams(obj));

        ApiClient.getInstance().request("/index/recommend_v0200/detail", map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EmptyObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        String result = (String) o;

                        onRecommendLoaded(result);
                    }

                    private void onRecommendLoaded(String result) {
                        JSONObject resultObj = JsonUtils.parseJsonObject(result);
                        String serverNo = JsonUtils.getString(resultObj, "ServerNo");
                        if ("SN000".equals(serverNo)) {
                            JSONObject data = JsonUtils.getJsonObject(resultObj, "ResultData");
                            int status = JsonUtils.getInt(data, "status");
                            if (status == 1) {
                                JSONObject obj = JsonUtils.getJsonObject(data, "sort_rec");
                                FullRec rec = com.pelsatra.reader.common.JsonEntityParser.parseFullRec(obj);
                                showRecommend(rec);
                            }
                        } else {
                            ApiClient.handleServerError(serverNo);
                        }
                    }
                });
    }

    private void showRecommend(FullRec rec) {
        // Clearing the container first means a reload replaces the block instead of stacking a
        // second one. The block must be initialised before its view is taken and added.
        mRecommendContainer.removeAllViews();

        RecommendBlock block = FullRec.createRecView(this, rec, -33280);

        block.init();
        mRecommendContainer.addView(block.getRecView());
    }

    private void refreshAddShelfState() {
        // Reads whether the book is on the shelf on an io thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(BookShelfSaver.isOnShelf(bookId));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        onShelfState((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a failed lookup the button falls back to the enabled add state.
                        mAddShelf.setText("加入书架");
                        mAddShelf.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void onShelfState(Boolean res) {
                        // For example, true gives the "已" prefix and a disabled button, so the
                        // book cannot be added twice; false gives the plain label with the button
                        // enabled.
                        String text = (res ? "已" : "") + "加入书架";
                        mAddShelf.setText(text);
                        mAddShelf.setEnabled(!res);
                    }
                });
    }

    private void refreshReadState() {
        // Uses BookShelfHelper's shelf check to pick between the continue-reading and
        // start-reading labels; an error falls back to start reading.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitter.onNext(BookShelfHelper.isOnShelf(bookId));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        onReadState((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mRead.setText("开始阅读");
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void onReadState(Boolean res) {
                        mRead.setText(res ? "继续阅读" : "开始阅读");
                    }
                });
    }

    private void loadAd() {
        // Destroys and removes any previous banner before creating the new one, so repeated info
        // loads (for example after onReload) keep a single ad in the container.
        if (adView != null) {
            adView.destroy();
        }
        mAdContainer.getViewContainer().removeAllViews();

        adView = AdView.create(this, "5");

        mAdContainer.getViewContainer().addView(adView);
        // Created after onResume, so it is resumed here.
        adView.resume();
    }

    @Override
    protected void onResume() {
        super.onResume();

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
        // The ad is destroyed before the activity is unregistered from EventBus and before
        // super.onDestroy runs.
        if (adView != null) {
            adView.destroy();
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
