/*
 * Runs the book reading screen. It takes a Book from the launching Intent, fetches the chapter
 * catalog and, when needed, the book's info, then hands both to the PageLoader owned by the
 * PageView, whose data and touch callbacks drive the rest of the screen. Those callbacks log page
 * and chapter statistics, track reading time, and fill the empty space below a page's last lines
 * with either a recommended book from the RecommendManager in catalogLoader or one of several
 * sized ad views picked by leftover height. insertAdCounter is the shared state that alternates
 * the two. A menu, a settings panel and a catalog drawer handle jumps, text styling and the day or
 * night theme stored in the static ReaderSettings, while lifecycle methods pause, save and release
 * everything.
 */
package com.pelsatra.reader.read;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.library.radiusview.RadiusRadioButton;
import com.library.radiusview.RadiusTextView;
import com.fenbetec.ad.AdManager;
import com.fenbetec.ad.AdView;
import com.fenbetec.ad.RewardVideoAdView;
import com.pelsatra.reader.AppConfig;
import com.pelsatra.reader.R;
import com.pelsatra.reader.WeeklyReadCounter;
import com.pelsatra.reader.ad.AdStatReporter;
import com.pelsatra.reader.ad.view.NightModeBannerView;
import com.pelsatra.reader.ad.view.NightmodeableView;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.api.ReportUploader;
import com.pelsatra.reader.bookdetail.BookDetailActivity;
import com.pelsatra.reader.bookshelf.store.BookShelfHelper;
import com.pelsatra.reader.bookshelf.store.BookShelfSaver;
import com.pelsatra.reader.cache.CacheBook;
import com.pelsatra.reader.cache.DatabaseManager;
import com.pelsatra.reader.catalog.CatalogLoader;
import com.pelsatra.reader.catalog.CatalogResult;
import com.pelsatra.reader.catalog.RecommendManager;
import com.pelsatra.reader.common.BaseActivity;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.JsonEntityParser;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.common.view.SharePanelDialog;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.read.adapter.CatalogAdapter;
import com.pelsatra.reader.read.exception.ReadException;
import com.pelsatra.reader.read.chapter.CatalogItem;
import com.pelsatra.reader.read.page.PageLoader;
import com.pelsatra.reader.read.view.ChapterEndRecView;
import com.pelsatra.reader.read.view.AddShelfTipDialog;
import com.pelsatra.reader.read.view.PageView;
import com.pelsatra.reader.read.view.ReaderSettings;
import com.pelsatra.reader.user.NoAdReadActivity;
import com.pelsatra.reader.util.BrightnessUtil;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.DisplayUtils;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.Logger;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.util.StatusBarUtils;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.util.ToastUtils;
import com.pelsatra.reader.util.notch.RomDetector;
import com.pelsatra.reader.view.listener.OnItemCheckListener;
import com.pelsatra.reader.view.listener.SimpleSeekListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Registered as the PageLoader's data listener in initData and as the PageView's touch listener in
 * initViews, so page, chapter and tap events reach this activity through the overridden callbacks
 * below.
 */
public class ReadActivity extends BaseActivity implements PageLoader.DataLoadListener, PageView.PageTouchListener {

    @BindView(R.id.navMenu)
    View mNavMenu;
    @BindView(R.id.bookTitle)
    TextView mBookTitle;
    @BindView(R.id.author)
    TextView mAuthor;

    @BindView(R.id.PageView)
    PageView mPageView;

    /**
     * Container for the slot "8" insert ad view; showInsertAd adds the view here only when it has
     * no parent, and loadInsertAd empties it before creating a replacement.
     */
    @BindView(R.id.read_insert_ad_box)
    NightmodeableView mInsertAdBox;
    /**
     * Overlay shown between chapters with the insert ad. Its visibility is the only test in
     * isInsertAdShowing, and while it is visible canShowEndAd returns false, so no end-of-page
     * content is placed.
     */
    @BindView(R.id.read_insert_ad_page)
    View mInsertAdPage;

    /**
     * Receives the button inflated in initViews; tapping that button dismisses the insert ad
     * overlay through onContentTap.
     */
    @BindView(R.id.ReadNext)
    NightmodeableView mReadNext;
    @BindView(R.id.NextChapterName)
    TextView mNextChapterName;

    /**
     * Holds the slot "4" banner created by loadBannerAd; its background follows the current
     * reading background in applyReadSettings and in both theme methods.
     */
    @BindView(R.id.read_banner_ad_box)
    NightModeBannerView mBannerAdBox;

    @BindView(R.id.TopNavPanel)
    View mTopNavPanel;

    @BindView(R.id.NavPanel)
    View mNavPanel;
    @BindView(R.id.navCatalog)
    TextView mNavCatalog;
    @BindView(R.id.navNightMode)
    TextView mNavNightMode;
    @BindView(R.id.navSettings)
    TextView mNavSettings;
    @BindView(R.id.navDetail)
    TextView mNavDetail;

    @BindView(R.id.SettingsMenu)
    View mSettingsMenu;
    @BindView(R.id.SettingsPanel)
    View mSettingsPanel;

    /*设置*/
    @BindView(R.id.navFontSize)
    TextView mNavFontSize;
    @BindView(R.id.navFlipMode)
    RadiusTextView mNavFlipMode;
    @BindView(R.id.navPageSeek)
    SeekBar mNavPageSeek;
    @BindView(R.id.navBrightSeek)
    SeekBar mNavBrightSeek;
    @BindView(R.id.navLineL)
    RadiusRadioButton mNavLineL;
    @BindView(R.id.navLineM)
    RadiusRadioButton mNavLineM;
    @BindView(R.id.navLineS)
    RadiusRadioButton mNavLineS;
    @BindView(R.id.navBgColor0)
    RadiusRadioButton mNavBgColor0;
    @BindView(R.id.navBgColor1)
    RadiusRadioButton mNavBgColor1;
    @BindView(R.id.navBgColor2)
    RadiusRadioButton mNavBgColor2;
    @BindView(R.id.navBgColor3)
    RadiusRadioButton mNavBgColor3;
    @BindView(R.id.navBgColor4)
    RadiusRadioButton mNavBgColor4;

    /**
     * Catalog list inside the drawer; catalogSort flips its LinearLayoutManager between forward
     * and reversed layout.
     */
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.catalogSort)
    TextView mCatalogSort;
    @BindView(R.id.catalogCount)
    TextView mCatalogCount;
    @BindView(R.id.DrawLayout)
    DrawerLayout mDrawLayout;

    /**
     * Shown by startReading while the READ_GUIDE preference is true; hideReadGuide hides it and
     * stores false, so startReading does not show it again.
     */
    @BindView(R.id.ReadGuide)
    View mReadGuide;

    /**
     * Made visible by showChapterEndRec when a recommended book fits in the leftover page space,
     * and hidden again by hideChapterEndRec.
     */
    @BindView(R.id.chapter_end_rec_view)
    ChapterEndRecView mChapterEndRecViewBox;//章节阅读精准推荐

    /**
     * Hosts whichever slot view showBlankAd picks; clearBlankAd detaches that view and empties the
     * container.
     */
    @BindView(R.id.read_blank_ad_box)
    NightmodeableView mBlankAdBox;
    /**
     * Both the recommendation and the blank ad set this box's top margin to
     * pageLoader.getTitleBottom() before showing, so their content starts at that offset.
     */
    @BindView(R.id.v_read_ending_ad_box)
    LinearLayout readEndAdBox;


    /*夜间模式的灰色蒙层*/
    @BindView(R.id.read_category_view_night_coverview)
    View readCategoryRootCoverView;

    //设置
    @BindView(R.id.read_setting_part1)
    RadiusTextView mSettingPart1;
    @BindView(R.id.read_setting_part2)
    View mSettingPart2;
    @BindView(R.id.read_setting_part3)
    View mSettingPart3;
    @BindView(R.id.read_setting_part4)
    RadiusTextView mSettingPart4;
    @BindView(R.id.read_setting_part5)
    View mSettingPart5;
    @BindView(R.id.read_setting_part6)
    View mSettingPart6;
    @BindView(R.id.read_setting_part7)
    View mSettingPart7;
    @BindView(R.id.read_setting_part8)
    View mSettingPart8;
    @BindView(R.id.read_setting_line1)
    View mSettingDivideLine1;
    @BindView(R.id.read_setting_line2)
    View mSettingDivideLine2;
    @BindView(R.id.read_setting_line3)
    View mSettingDivideLine3;
    @BindView(R.id.read_setting_line4)
    View mSettingDivideLine4;

    @BindView(R.id.txt_menu_title)
    TextView txtMenuTitle;

    /**
     * Shown only when the chosen blank-ad slot is a reward entry and the reward video reports it
     * is ready.
     */
    @BindView(R.id.reward_ad_box)
    NightmodeableView mRewardAdBox;




    /**
     * Built on the catalogItems list itself, so every clear and addAll on that list is followed by
     * notifyDataSetChanged, either through refreshCatalog or directly in onNewIntent.
     */
    private CatalogAdapter catalogAdapter;

    /**
     * RecommendManager keyed by book id and parent_sortid; it supplies getRecommendBook2, getMax
     * and getNum for the end-of-chapter decision. It stays null while the sort id is unknown, and
     * is persisted and replaced whenever a different sort id arrives.
     */
    RecommendManager catalogLoader;
    /**
     * Obtained from mPageView in initData and set back to null in onDestroy, which is why almost
     * every use is guarded by a null check.
     */
    private PageLoader pageLoader;

    /**
     * Read from the launching Intent in loadBookData; once it is set, setBook merges fetched
     * metadata into this same instance rather than replacing it.
     */
    private Book book;
    /**
     * Chapter list shared with catalogAdapter and passed to pageLoader.openBook; the shown code
     * only mutates it with clear and addAll and never reassigns the field.
     */
    private List<CatalogItem> catalogItems = new ArrayList<>();

    /**
     * Registered in initData for battery and minute-tick broadcasts and unregistered in onDestroy.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // Stores the battery level as a fraction in ReaderSettings.scaleFactor: a level
                // extra of 85 gives 0.85, and a missing extra gives 0. The loader's onShow is then
                // called.
                ReaderSettings.scaleFactor = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) / 100.0f;
                if (pageLoader != null) {
                    pageLoader.onShow();
                }
            } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                // Each minute tick calls the loader's onHide.
                if (pageLoader != null) pageLoader.onHide();
            }
        }
    };

    /**
     * Counts blank-ad displays since the last recommendation; shouldShowEndAd treats values at or
     * above catalogLoader.getNum() as due for a recommendation. Integer.MAX_VALUE is the reset
     * state and is always due. Every increment site checks for it first, so the counter never
     * overflows. showChapterEndRec sets it to 0 when it shows a counted recommendation.
     */
    private int insertAdCounter = Integer.MAX_VALUE;

    /**
     * Minimum leftover height, in dp, that each blank-ad slot needs; showBlankAd picks a slot only
     * when its priority is strictly below the leftover dp.
     */
    static final int SLOT14_PRIORITY = 372;
    static final int SLOT13_PRIORITY = 355;
    static final int SLOT12_PRIORITY = 300;
    static final int SLOT11_PRIORITY = 260;
    static final int SLOT10_PRIORITY = 200;
    static final int SLOT9_PRIORITY = 147;
    /**
     * Added to a slot's threshold in its reward entry, so the reward entry needs more leftover
     * space than the plain entry using the same view. For example, slot 11 needs more than 260 dp
     * as a plain entry and more than 332 dp as a reward entry.
     */
    static final int REWARD_PRIORITY_BOOST = 72;

    /**
     * Leftover height in dp, compared after px2dp conversion, below which showChapterEndRec never
     * shows a recommendation.
     */
    static final int MIN_CHAPTER_LENGTH = 200;

    /**
     * Insert ad view for slot "8", created by loadInsertAd and attached only when showInsertAd
     * runs.
     */
    private AdView insertAdView;
    private AdView bannerAdView;
    /**
     * The slot view showBlankAd currently shows, or null; it only ever refers to one of the six
     * slot views below.
     */
    private AdView blankAdView;

    /**
     * Six sized views created together in loadBlankAds; each one backs two AdSlot entries, a
     * reward entry and a plain entry.
     */
    private AdView slot9AdView;
    private AdView slot10AdView;
    private AdView slot11AdView;
    private AdView slot12AdView;
    private AdView slot13AdView;
    private AdView slot14AdView;

    /**
     * Twelve entries, rebuilt and sorted by sortAdSlots each time loadBlankAds creates new slot
     * views.
     */
    private final List<AdSlot> adSlots = new ArrayList<>();
    /**
     * Created only on the first loadBlankAds call, then kept across later ad reloads until
     * onDestroy.
     */
    private RewardVideoAdView rewardAdView;


    /**
     * loadBookData reads the same "book" extra back with getParcelableExtra, so the key must stay
     * in step with it.
     */
    public static Intent createIntent(Context context, Book book) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra("book", (Parcelable) book);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_read;
    }

    /**
     * Sets up views only; pageLoader is still null at this point, so every listener created here
     * checks it before use.
     */
    @Override
    public void initViews() {
        showTitleBar(false);
        setupStatusBar();
        setSwipeBackEnabled(false);

        // On notched screens with the system notch display enabled, only a 15 dp horizontal text
        // padding is applied. Otherwise the status bar height becomes the text padding, the top
        // panel is padded down by the same height, and notch mode is switched on for the window.
        if (RomDetector.hasNotch(getWindow())) {
            if (RomDetector.isNotchDisplayEnabled()) {
                ReaderSettings.textPaddingX = DensityUtil.dpToPx(15.0F);//圆角刘海
            } else {
                ReaderSettings.textPaddingX = StatusBarUtils.getStatusBarHeight();
                mTopNavPanel.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
                RomDetector.setNotchMode(getWindow(), true);
            }
        }

        mPageView.setTouchListener(this);

        // The drawer starts locked closed so an edge swipe cannot open it; navCatalog opens it,
        // the listener unlocks it while it is open so it can be swiped shut, and relocks it once
        // it closes.
        mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                if (pageLoader != null) {
                    // Scrolls the catalog to the chapter being read each time the drawer opens.
                    mRecyclerView.scrollToPosition(pageLoader.getChapterIndex());
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        });

        mNavPageSeek.setOnSeekBarChangeListener(new SimpleSeekListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (pageLoader != null) {
                    // Jumps only when the finger is lifted, not on every progress step while
                    // dragging; the bar's maximum is set by onChapterChanged.
                    pageLoader.jumpToPage(seekBar.getProgress());
                }
                // Any jump from the bar leaves the insert ad overlay hidden.
                mInsertAdPage.setVisibility(View.GONE);
            }
        });

        mNavBrightSeek.setOnSeekBarChangeListener(new SimpleSeekListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brightness is likewise applied once the drag ends; the bar's starting position
                // is set from the current brightness further down in this method.
                BrightnessUtil.setBrightness(ReadActivity.this, seekBar.getProgress());
            }
        });

        // The overlay consumes every touch event, and each one it receives dismisses it through
        // onContentTap.
        mInsertAdPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onContentTap();
                return true;
            }
        });

        // Touches on the guide are consumed and hide it, which also stores that the guide was
        // seen.
        mReadGuide.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideReadGuide();
                return true;
            }
        });

        mNavBrightSeek.setProgress(BrightnessUtil.getBrightness(this));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Inflated with a null parent and then added to the container, so no layout parameters
        // from the container are applied during inflation.
        View buttonNew = LayoutInflater.from(context).inflate(R.layout.layout_read_insertad_next_button, null);
        mReadNext.getViewContainer().addView(buttonNew);
        buttonNew.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onContentTap();
                return true;
            }
        });

        /*禁用掉页面中的阅读器按钮*/
        mTopNavPanel.findViewById(R.id.navMenu).setVisibility(View.GONE);
        // Both top-panel buttons are hidden here; setBook later makes mNavMenu visible once
        // fetched book info is merged.
        mTopNavPanel.findViewById(R.id.navNoAd).setVisibility(View.GONE);
    }

    /**
     * Order matters: settings are applied before pageLoader exists, and the loader and adapter are
     * set up before loadBookData, whose catalog callback notifies the adapter and opens the book
     * in the loader.
     */
    @Override
    public void initData() {
        EventBus.getDefault().register(this);

        // Restores saved settings into the controls; any checked-change handlers this fires find
        // pageLoader still null, so they update ReaderSettings and colors without repaginating.
        applyReadSettings();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as
        // soon as it is registered; ACTION_TIME_TICK then arrives once a minute.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(batteryReceiver, filter);

        pageLoader = mPageView.getPageLoader();
        pageLoader.setOnDataLoadListener(this);

        catalogAdapter = new CatalogAdapter(context, catalogItems);
        // Tapping a catalog entry closes the drawer and jumps to that position, which the loader
        // receives as a chapter index.
        catalogAdapter.setOnItemClickListener(new OnItemCheckListener() {
            @Override
            public void onItemCheck(int position) {
                mDrawLayout.closeDrawers();
                if (pageLoader != null) {
                    pageLoader.jumpToChapter(position);
                }
            }
        });
        mRecyclerView.setAdapter(catalogAdapter);

        loadBookData();

        RecommendManager.syncUpdateTime();
    }

    /**
     * Immersive mode is applied again on every gain of window focus, not only once at startup.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            DisplayUtils.setImmersive(getWindow(), false);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first because loadBookData reads the new book through getIntent().
        setIntent(intent);

        if (pageLoader != null) {
            pageLoader.release();
        }
        // Clearing the list also makes loadBookData request the catalog from index 0.
        catalogItems.clear();
        catalogAdapter.notifyDataSetChanged();

        Runtime.getRuntime().gc();

        mPageView.refreshPage();

        // Resetting the counter makes the first end-of-page decision for the new book due for a
        // recommendation.
        clearAllAds();
        hideChapterEndRec();
        resetInsertAdCounter();

        loadBookData();
    }

    /**
     * Error-retry path: redraws, hides the error state, and reloads either the catalog or the
     * current chapter through reloadCurrentPage.
     */
    @Override
    public void onReload() {
        mPageView.refreshPage();
        showError(false);
        reloadCurrentPage();
    }


    /**
     * Receives app-wide Message events on the main thread; registration starts in initData and
     * ends in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message msg) {
        if (msg.what == MessageCodes.MSG_AD_FREE_GRANTED) {
            // When ad-free is granted, every ad is removed and the recommendation counter is
            // reset.
            clearAllAds();
            hideChapterEndRec();
            resetInsertAdCounter();
        } else if (msg.what == MessageCodes.MSG_AD_FREE_EXPIRED) {
            ToastUtils.showToast("免广告已到期");
        } else if (msg.what == MessageCodes.MSG_CATALOG_EXPIRED) {
            // Catalog expired: reloads it with the same start 0 and size -1 that setBook uses,
            // then resets lastOrder to 0 if it no longer falls inside the new list. For example,
            // 130 in a 120-item list becomes 0.
            loadCatalog(0, -1, new Consumer<CatalogResult>() {
                @Override
                public void accept(CatalogResult result) throws Exception {
                    if (result != null) {
                        if (result.hasCatalog()) {
                            catalogItems.clear();
                            catalogItems.addAll(result.getChapters());
                            if (book.lastOrder < 0 || book.lastOrder >= catalogItems.size()) {
                                book.lastOrder = 0;
                            }
                            refreshCatalog();
                        } else {
                            ApiClient.handleServerError(result.getMessage());
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.fillInStackTrace().printStackTrace();
                    Logger.info("loadBookDir error2 ...");
                }
            });
        } else if (msg.what == MessageCodes.MSG_AD_REFRESH) {
            // The elapsed session is reported under its start day, then a new session starts from
            // now, so a later recordReadTime does not report the same seconds again.
            flushReadTime();
            sessionStartTime = TimeUtils.currentSeconds();
            WeeklyReadCounter.resetWeeklyReadTimesOnMonday();
        }
    }

    /**
     * The first call stores the book as is. Later calls, from loadBookInfo, copy display fields
     * into the existing instance, so position fields such as lastOrder and lastId are kept; they
     * also update the title views and show mNavMenu.
     */
    public void setBook(@NonNull Book book) {
        if (this.book == null) {
            this.book = book;
        } else {
            if (this.book.counts != book.counts) {
                this.book.counts = book.counts;
                // A changed chapter count triggers a full catalog reload only when the loaded list
                // size also differs. With counts going from 120 to 121 and 120 items loaded, it
                // reloads; with 121 items already loaded, it does not.
                if (catalogItems.size() != this.book.counts) {
                    //章节数有变化
                    loadCatalog(0, -1, new Consumer<CatalogResult>() {
                        @Override
                        public void accept(CatalogResult result) throws Exception {
                            if (result != null) {
                                if (result.hasCatalog()) {
                                    catalogItems.clear();
                                    catalogItems.addAll(result.getChapters());
                                    refreshCatalog();
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.fillInStackTrace().printStackTrace();
                            Logger.info("loadBookDir error1 ...");
                        }
                    });
                }
            }

            this.book.title = book.title;
            this.book.cover = book.cover;
            this.book.author = book.author;
            this.book.desc = book.desc;
            this.book.sort = book.sort;
            this.book.isfinish = book.isfinish;

            mNavMenu.setVisibility(View.VISIBLE);

            mBookTitle.setText(this.book.title);
            mAuthor.setText("作者：" + this.book.author);
        }
    }

    /**
     * Seconds timestamp of the last counted chapter change; 0 means not started, and onPageChanged
     * then records nothing.
     */
    private int lastFlipTime;
    /**
     * Seconds timestamp at which the current reading session began; 0 makes both recordReadTime
     * and flushReadTime return without reporting.
     */
    private int sessionStartTime;

    /**
     * oldIndex and newIndex are used as positions in catalogItems. An oldIndex of -1 marks the
     * first load and only starts both timers; an unchanged index or an unstarted timer records
     * nothing.
     */
    @Override
    public void onPageChanged(int oldIndex, int newIndex) {
        AdManager.log("onFlipChapter==");
        if (pageLoader != null) {
            catalogAdapter.setSelectedPosition(pageLoader.getChapterIndex());
        }
        if (oldIndex == -1) {
            sessionStartTime = lastFlipTime = TimeUtils.currentSeconds();
        } else if (oldIndex == newIndex) {
            // do nothing
        } else if (lastFlipTime == 0) {
            // do nothing
        } else {
            // Time since the previous change is charged to the chapter being left. With
            // lastFlipTime 1000 and now 1090, 90 seconds are logged against the old chapter's id,
            // with the new chapter's id stored beside it, and lastFlipTime moves to 1090.
            int now = TimeUtils.currentSeconds();
            int duration = now - lastFlipTime;

            lastFlipTime = now;

            int catalogIdA = 0;
            int catalogIdB = 0;

            // An index outside the list leaves its id at 0. An old id of 0, or a duration of 0
            // from two changes in the same second, skips the database write and the upload.
            if (catalogItems.size() > 0) {
                if (oldIndex >= 0 && oldIndex < catalogItems.size()) {
                    catalogIdA = catalogItems.get(oldIndex).id;
                }
                if (newIndex >= 0 && newIndex < catalogItems.size()) {
                    catalogIdB = catalogItems.get(newIndex).id;
                }
            }
            if (duration > 0 && catalogIdA != 0) {
                DatabaseManager.getAppLogDb().insertChapterFlipState(book.recId, book.id, catalogIdA, catalogIdB, duration);
                ReportUploader.uploadBookStats(false);
            }
        }
    }

    /**
     * Sets the page seek bar's range from the loader's count; onPageSelected then moves the bar's
     * progress to each selected position.
     */
    @Override
    public void onChapterChanged(int chapterAll) {
        mNavPageSeek.setMax(chapterAll);
    }

    /**
     * Called for each newly shown page: logs it, syncs the seek bar, then decides what fills the
     * end of the page.
     */
    @Override
    public void onPageSelected(int position) {

        // The page-state write and upload run on the io scheduler. The emitter never emits, so
        // EmptyObserver only subscribes. A missing loader or a chapter id of 0 or less skips the
        // write, and position + 1 stores a 1-based page number.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            int chapterId = pageLoader != null ? pageLoader.getChapterId() : -1;
            if (chapterId <= 0) {
                return;
            }
            DatabaseManager.getPageStateDb().insertPageState(book.id, book.recId, chapterId, position + 1);
            ReportUploader.uploadPages(false);
        }).subscribeOn(Schedulers.io()).subscribe(new EmptyObserver<>());

        mNavPageSeek.setProgress(position);
        // With ad-free active, all ads are removed but the recommendation cycle still runs: a due
        // recommendation is shown through refreshEndAd, and otherwise the counter advances as if a
        // blank ad had been shown.
        if (AdStatReporter.isAdFreeActive()) {
            clearAllAds();
            if (canShowEndAd()) {
                if (shouldShowEndAd()) {
                    refreshEndAd(false);
                } else {
                    hideChapterEndRec();
                    // Integer.MAX_VALUE is left untouched, so the counter cannot overflow and
                    // stays due.
                    if (insertAdCounter == Integer.MAX_VALUE) {
                        return;
                    }
                    insertAdCounter++;
                }
            } else {
                hideChapterEndRec();
            }
        } else {
            // Normal mode: whenever the page is ready and no insert ad is showing, refreshEndAd
            // picks a recommendation or a blank ad; otherwise both are cleared.
            if (canShowEndAd()) {
                refreshEndAd(false);
            } else {
                clearBlankAd();
                hideChapterEndRec();
            }
        }
    }

    /**
     * When a recommendation is due but none is available or it does not fit, a blank ad is shown
     * with newPage true, so this fallback does not advance insertAdCounter. When none is due,
     * showBlankAd(false) counts the display if it places an ad. compensated is passed only to
     * showChapterEndRec, where true keeps the counter from being reset to 0.
     */
    private void refreshEndAd(boolean compensated) {
        if (shouldShowEndAd()) {
            if (showChapterEndRec(compensated)) {
                clearBlankAd();
            } else {
                hideChapterEndRec();
                showBlankAd(true);
            }
        } else {
            hideChapterEndRec();
            showBlankAd(false);
        }
    }


    /**
     * The insert ad appears only when the loader asks for it, ad-free is off, and AdManager allows
     * slot "8"; otherwise the overlay is hidden. insertAfter chooses the next- or previous-chapter
     * label in showInsertAd.
     */
    @Override
    public void onContentReady(String chapterName, boolean insertAfter, boolean loadInsertAd) {
        if (AdStatReporter.isAdFreeActive()) {
            clearAllAds();
            hideChapterEndRec();
        } else if (loadInsertAd && AdManager.canShowAd(context, "8")) {
            showInsertAd(chapterName, insertAfter);
        } else {
            hideInsertAd();
        }
    }

    /**
     * Starts ReadEndActivity with the current book whenever the loader calls this.
     */
    @Override
    public void onLoadNeeded() {
        Intent intent = new Intent(context, ReadEndActivity.class);
        intent.putExtra("book", (Parcelable) book);
        startActivity(intent);
    }

    /**
     * A center tap opens the menu and reapplies the theme through updateSettingsMenu.
     */
    @Override
    public void onCenterTap() {
        updateSettingsMenu();
    }

    /**
     * The loader's menu-tap callback reloads the catalog or the current chapter through
     * reloadCurrentPage.
     */
    @Override
    public void onMenuTap() {
        reloadCurrentPage();
    }

    /**
     * Any touch down on the page removes the blank ad at once; the next onPageSelected or
     * onContentTap may place a new one.
     */
    @Override
    public void onTouchDown() {
        clearBlankAd();
    }

    /**
     * Dismisses the insert ad overlay, after which canShowEndAd can pass and the end of the page
     * is refilled.
     */
    public void onContentTap() {
        hideInsertAd();
        if (canShowEndAd()) {
            refreshEndAd(false);
        }
    }

    /**
     * Toggles reverse layout, then scrolls to the last index when reversed or to index 0
     * otherwise, which is the entry at the top in the new order; the label and icon follow the new
     * state.
     */
    @OnClick(R.id.catalogSort)
    public void catalogSort() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        linearLayoutManager.setReverseLayout(!linearLayoutManager.getReverseLayout());
        boolean reverse = linearLayoutManager.getReverseLayout();
        mCatalogSort.setText(reverse ? "倒序" : "正序");
        mCatalogSort.setCompoundDrawablesWithIntrinsicBounds(reverse ? R.drawable.list_close_icon_gray : R.drawable.list_open_icon_gray, 0, 0, 0);
        mRecyclerView.scrollToPosition(reverse ? catalogItems.size() - 1 : 0);
    }

    /**
     * Closes the menu and resets it to the main nav panel, so the next open starts there. The end
     * of the page is then refilled with compensated set: a due recommendation does not reset
     * insertAdCounter, but a blank ad shown because none is due is still counted.
     */
    @OnClick(R.id.clickToDismiss)
    public void dismissMenu() {
        mSettingsMenu.setVisibility(View.GONE);
        mNavPanel.setVisibility(View.VISIBLE);
        mSettingsPanel.setVisibility(View.GONE);
        if (AdStatReporter.isAdFreeActive()) {
            clearAllAds();
            // In ad-free mode only a due recommendation is put back, again without resetting the
            // counter.
            if (canShowEndAd() && shouldShowEndAd()) {
                showChapterEndRec(true);
            }
        } else {
            if (canShowEndAd()) {
                refreshEndAd(true);
            } else {
                clearBlankAd();
                hideChapterEndRec();
            }
        }
    }

    @OnClick(R.id.navBack)
    public void navBack() {
        dismissMenu();
        exitReader();
    }

    @OnClick(R.id.navError)
    public void navError() {
        dismissMenu();
        if (pageLoader != null) {
            // The report screen gets both the chapter id and its index from the loader; without a
            // loader, a toast is shown instead.
            startActivity(ReportChapterErrorActivity.createIntent(context, book, pageLoader.getChapterId(), pageLoader.getChapterIndex()));
        } else {
            ToastUtils.showIconToast(3, "参数错误！");
        }
    }

    @OnClick(R.id.navNoAd)
    public void navNoAd() {
        dismissMenu();
        startActivity(NoAdReadActivity.createIntent(context));
    }

    @OnClick(R.id.navMenu)
    public void navMenu() {
        dismissMenu();

        // The share link is built from the book id, the current chapter id (or -1 without a
        // loader), a fixed 10 and the app channel, formatted with Locale.getDefault().
        String url = "http://share.example"
                + String.format(Locale.getDefault(), "/sc/share/content/wid/%d/cid/%d/pack/%d/cl/%s", book.id, pageLoader != null ? pageLoader.getChapterId() : -1, 10, AppConfig.CHANNEL);
        UMWeb media = new UMWeb(url);
        media.setTitle("《" + book.title + "》好书分享");
        media.setThumb(new UMImage(context, book.cover));
        media.setDescription("我发现了一本有趣的小说，快来陪我一起看哇~");
        SharePanelDialog.showShare(this, 2, book.id, media);
    }

    @OnClick(R.id.navPre)
    public void navPre() {
        dismissMenu();
        if (pageLoader != null) {
            pageLoader.shiftFirstPage();
        }
    }

    @OnClick(R.id.navNext)
    public void navNext() {
        dismissMenu();
        if (pageLoader != null) {
            pageLoader.gotoNextChapter();
        }
    }

    @OnClick(R.id.navCatalog)
    public void navCatalog() {
        dismissMenu();
        // Opening the drawer triggers onDrawerOpened, which unlocks it and scrolls to the current
        // chapter.
        mDrawLayout.openDrawer(Gravity.START);
    }

    /**
     * Toggles night mode and checks background button 0 or 4 to match. Checking a button that was
     * unchecked fires its navBgColor handler, which also stores that background and recolors, so
     * the theme calls that follow repeat the same settings.
     */
    @OnClick(R.id.navNightMode)
    public void navNightMode() {
        if (ReaderSettings.isNightMode()) {
            ReaderSettings.setNightMode(false);
            mNavBgColor0.setChecked(true);
            applyDayTheme();
            mInsertAdPage.setBackgroundColor(ReaderSettings.background.getBackgroundColor());
            mNextChapterName.setTextColor(ReaderSettings.background.getTextColor());
            if (pageLoader != null && pageLoader.isLoaded()) {
                mPageView.refreshPage();
            }
        } else {
            ReaderSettings.setNightMode(true);
            mNavBgColor4.setChecked(true);
            applyNightTheme();
            mInsertAdPage.setBackgroundColor(ReaderSettings.background.getBackgroundColor());
            mNextChapterName.setTextColor(ReaderSettings.background.getTextColor());
            if (pageLoader != null && pageLoader.isLoaded()) {
                mPageView.refreshPage();
            }
        }
        // The label names the mode a tap would switch to, so while night mode is on it shows the
        // day-mode text.
        mNavNightMode.setText(ReaderSettings.isNightMode() ? "日间模式" : "夜间模式");
    }

    /**
     * Swaps the nav panel for the settings panel; dismissMenu swaps them back.
     */
    @OnClick(R.id.navSettings)
    public void showSettingsPanel() {
        mNavPanel.setVisibility(View.GONE);
        mSettingsPanel.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.navDetail)
    public void navDetail() {
        dismissMenu();
        startActivity(BookDetailActivity.createIntentForBook(context, book).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * When decreaseTextSize returns false, the label and layout are left untouched; otherwise the
     * new size is shown and the page is repaginated through reloadCurrentPage.
     */
    @OnClick(R.id.navSmaller)
    public void navSmaller() {
        if (ReaderSettings.decreaseTextSize()) {
            mNavFontSize.setText(String.valueOf(ReaderSettings.textSize));
            if (pageLoader == null) {
                return;
            }
            reloadCurrentPage();
        }
    }

    /**
     * Repaginates only once the loader has loaded content, because a new text size changes where
     * pages break.
     */
    @OnClick(R.id.navLarger)
    public void navLarger() {
        if (ReaderSettings.increaseTextSize()) {
            mNavFontSize.setText(String.valueOf(ReaderSettings.textSize));
            if (pageLoader != null && pageLoader.isLoaded()) {
                reloadCurrentPage();
            }
        }
    }

    /**
     * Advances the flip mode index by one and relabels it; a loaded reader rebuilds the page
     * renderer before redrawing, so the new animation is used.
     */
    @OnClick(R.id.navFlipMode)
    public void navFlipMode() {
        ReaderSettings.setFlipMode(ReaderSettings.flipMode.getIndex() + 1);
        updateFlipModeText();

        if (pageLoader != null && pageLoader.isLoaded()) {
            mPageView.rebuildRenderer();
            mPageView.refreshPage();
        }
    }

    /**
     * Line spacing indices match applyReadSettings: 0 for L, 1 for M, 2 for S. Each change
     * repaginates a loaded book; unchecking the previous button also fires its handler, which the
     * checked test ignores.
     */
    @OnCheckedChanged(R.id.navLineL)
    public void navLineL(boolean checked) {
        if (checked) {
            ReaderSettings.setLineSpacing(0);
            if (pageLoader != null && pageLoader.isLoaded()) {
                reloadCurrentPage();
            }
        }
    }

    @OnCheckedChanged(R.id.navLineM)
    public void navLineM(boolean checked) {
        if (checked) {
            ReaderSettings.setLineSpacing(1);
            if (pageLoader != null && pageLoader.isLoaded()) {
                reloadCurrentPage();
            }
        }
    }

    @OnCheckedChanged(R.id.navLineS)
    public void navLineS(boolean checked) {
        if (checked) {
            ReaderSettings.setLineSpacing(2);
            if (pageLoader != null && pageLoader.isLoaded()) {
                reloadCurrentPage();
            }
        }
    }

    /**
     * Background indices 0 to 3 pair with the day theme and 4 with the night theme, matching
     * navNightMode and applyReadSettings. Each handler ignores the uncheck event from the previous
     * button, stores mode and background, recolors the menu, insert page and next-chapter text,
     * and redraws a loaded page without repaginating.
     */
    @OnCheckedChanged(R.id.navBgColor0)
    public void navBgColor0(boolean checked) {
        if (!checked) return;
        ReaderSettings.setNightMode(false);
        ReaderSettings.setBackground(0);

        applyDayTheme();

        mInsertAdPage.setBackgroundColor(ReaderSettings.background.getBackgroundColor());
        mNextChapterName.setTextColor(ReaderSettings.background.getTextColor());
        if (pageLoader != null && pageLoader.isLoaded()) {
            mPageView.refreshPage();
        }
    }

    @OnCheckedChanged(R.id.navBgColor1)
    public void navBgColor1(boolean checked) {
        if (!checked) return;
        ReaderSettings.setNightMode(false);
        ReaderSettings.setBackground(1);
        applyDayTheme();

        mInsertAdPage.setBackgroundColor(ReaderSettings.background.getBackgroundColor());
        mNextChapterName.setTextColor(ReaderSettings.background.getTextColor());
        if (pageLoader != null && pageLoader.isLoaded()) {
            mPageView.refreshPage();
        }
    }

    @OnCheckedChanged(R.id.navBgColor2)
    public void navBgColor2(boolean checked) {
        if (!checked) return;
        ReaderSettings.setNightMode(false);
        ReaderSettings.setBackground(2);
        applyDayTheme();

        mInsertAdPage.setBackgroundColor(ReaderSettings.background.getBackgroundColor());
        mNextChapterName.setTextColor(ReaderSettings.background.getTextColor());
        if (pageLoader != null && pageLoader.isLoaded()) {
            mPageView.refreshPage();
        }
    }

    @OnCheckedChanged(R.id.navBgColor3)
    public void navBgColor3(boolean checked) {
        if (!checked) return;
        ReaderSettings.setNightMode(false);
        ReaderSettings.setBackground(3);
        applyDayTheme();

        mInsertAdPage.setBackgroundColor(ReaderSettings.background.getBackgroundColor());
        mNextChapterName.setTextColor(ReaderSettings.background.getTextColor());
        if (pageLoader != null && pageLoader.isLoaded()) {
            mPageView.refreshPage();
        }
    }

    /**
     * The only background handler that turns night mode on and applies the night theme.
     */
    @OnCheckedChanged(R.id.navBgColor4)
    public void navBgColor4(boolean checked) {
        if (!checked) return;
        ReaderSettings.setNightMode(true);
        ReaderSettings.setBackground(4);
        applyNightTheme();

        mInsertAdPage.setBackgroundColor(ReaderSettings.background.getBackgroundColor());
        mNextChapterName.setTextColor(ReaderSettings.background.getTextColor());
        if (pageLoader != null && pageLoader.isLoaded()) {
            mPageView.refreshPage();
        }
    }

    /**
     * Before content loads, back leaves immediately without the shelf prompt. Afterwards each
     * press closes one layer, in the order drawer, guide, settings menu, and exits through
     * exitReader only when none of them is open.
     */
    @Override
    public void onBackPressed() {
        if (pageLoader != null && pageLoader.isLoaded()) {
            if (mDrawLayout.isDrawerOpen(Gravity.START)) {
                mDrawLayout.closeDrawers();
            } else if (mReadGuide.getVisibility() == View.VISIBLE) {
                hideReadGuide();
            } else if (mSettingsMenu.getVisibility() == View.VISIBLE) {
                mSettingsMenu.setVisibility(View.GONE);
            } else {
                exitReader();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void hideReadGuide() {
        mReadGuide.setVisibility(View.GONE);
        PrefsUtils.putBoolean(globalPrefs, "READ_GUIDE", false);
    }


    /**
     * Reads the book from the current Intent, resolves its sort id, starts the catalog request and
     * reloads all ads; with no extra, it shows a toast and finishes.
     */
    private void loadBookData() {
        book = (Book) getIntent().getParcelableExtra("book");
        if (book == null) {
            ToastUtils.showToast("参数错误");
            finish();
            return;
        }
        // A negative saved chapter index is clamped, so -1 becomes 0.
        book.lastOrder = Math.max(0, book.lastOrder);

        catalogAdapter.setBook(book);

        mBookTitle.setText(TextUtils.isEmpty(book.title) ? "" : book.title);
        mAuthor.setText(TextUtils.isEmpty(book.author) ? "" : "作者：" + book.author);

        // A sort id below 0 is taken from the local cache when the book was seen before. If it is
        // still unknown, loadBookInfo fetches it and creates the RecommendManager when it arrives,
        // and no manager exists until then.
        CacheBook cacheBook = GlobalApp.getInstance().getDatabase().findBook("" + book.id);
        if (cacheBook != null && book.parent_sortid < 0) {
            book.parent_sortid = cacheBook.getParent_sortid();
        }

        if (book.parent_sortid < 0) {
            catalogLoader = null;
            loadBookInfo();
        } else {
            // With a known sort id, book info is still fetched when the book reports itself empty,
            // and the manager is set up here right away.
            if (book.isEmpty()) {
                loadBookInfo();
            }

            // A manager for a different sort id is persisted and dropped, so a new one for this
            // sort id is created just below.
            if (catalogLoader != null && catalogLoader.sortId != book.parent_sortid) {
                //sort has changed
                catalogLoader.persist();
                catalogLoader = null;
            }
            if (catalogLoader == null) {
                catalogLoader = new RecommendManager("" + book.id, book.parent_sortid);
                catalogLoader.load();
            }
        }

        // Requests the catalog starting from the number of items already held (0 after a fresh
        // start or onNewIntent), sized by the known chapter count, or -1 when that count is 0 or
        // less.
        loadCatalog(catalogItems.size(), book.counts <= 0 ? -1 : book.counts, new Consumer<CatalogResult>() {
            @Override
            public void accept(CatalogResult result) throws Exception {
                if (result != null && result.hasCatalog()) {
                    catalogItems.clear();
                    catalogItems.addAll(result.getChapters());
                    // The loaded list size becomes the book's chapter count, so later setBook
                    // comparisons use the real size.
                    book.counts = catalogItems.size();

                    // For example, a saved index of 130 with 120 chapters falls back to 0 before
                    // the id lookup below.
                    if (book.lastOrder < 0 || book.lastOrder >= catalogItems.size()) {
                        book.lastOrder = 0;
                    }
                    // A saved chapter id takes precedence over the saved index when it is found in
                    // the list; indexOf compares through CatalogItem.equals, using a probe item
                    // that carries only the id.
                    if (book.lastId > 0) {
                        CatalogItem item = new CatalogItem();
                        item.id = book.lastId;
                        int index = catalogItems.indexOf(item);
                        if (index >= 0) {
                            book.lastOrder = index;
                        }
                    }

                    refreshCatalog();
                    startReading();
                } else {
                    // Only the success path opens the book; empty results and errors only pass the
                    // book to the loader with setBook.
                    if (pageLoader != null) {
                        pageLoader.setBook(book);
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.fillInStackTrace().printStackTrace();
                if (pageLoader != null) {
                    pageLoader.setBook(book);
                }
            }
        });

        CatalogLoader.checkAppUpdate(book.id, book.recId);

        // All three ad loaders return at once when ad-free is active.
        loadBannerAd();
        loadBlankAds();
        loadInsertAd();
    }

    /**
     * Called after every replacement of catalogItems, so the adapter and the chapter count label
     * match the list.
     */
    private void refreshCatalog() {
        catalogAdapter.notifyDataSetChanged();
        mCatalogCount.setText(String.valueOf(catalogItems.size()));
    }

    /**
     * Called only from catalog success callbacks: shows the guide when the preference allows,
     * opens the book with the current list, then hides the loading state.
     */
    private void startReading() throws ReadException {
        mReadGuide.setVisibility(globalPrefs.getBoolean("READ_GUIDE", true) ? View.VISIBLE : View.GONE);
        if (pageLoader != null) {
            pageLoader.openBook(book, catalogItems);
        }
        showLoading(false);
    }

    /**
     * Indices 1 to 3 get their own labels; 0 and any other value get the default label.
     */
    private void updateFlipModeText() {
        switch (ReaderSettings.flipMode.getIndex()) {
            case 1:
                mNavFlipMode.setText("平滑翻页");
                break;
            case 2:
                mNavFlipMode.setText("仿真翻页");
                break;
            case 3:
                mNavFlipMode.setText("无动画");
                break;
            default:
                mNavFlipMode.setText("覆盖翻页");
                break;
        }
    }

    /**
     * Copies ReaderSettings into the controls: mask visibility, night-mode label, banner
     * background, font size, and the checked line-spacing and background buttons, where any
     * unmatched index falls back to the first button.
     */
    private void applyReadSettings() {
        mNightMask.setVisibility(ReaderSettings.isNightMode() ? View.VISIBLE : View.GONE);
        mNavNightMode.setText(ReaderSettings.isNightMode() ? "日间模式" : "夜间模式");
        mBannerAdBox.setBackgroundColor(ReaderSettings.background.getBackgroundColor());
        mNavFontSize.setText(String.valueOf(ReaderSettings.textSize));
        switch (ReaderSettings.lineSpacing.getIndex()) {
            case 1:
                mNavLineM.setChecked(true);
                break;
            case 2:
                mNavLineS.setChecked(true);
                break;
            default:
                mNavLineL.setChecked(true);
                break;
        }

        switch (ReaderSettings.background.getIndex()) {
            case 1:
                mNavBgColor1.setChecked(true);
                break;
            case 2:
                mNavBgColor2.setChecked(true);
                break;
            case 3:
                mNavBgColor3.setChecked(true);
                break;
            case 4:
                mNavBgColor4.setChecked(true);
                break;
            default:
                mNavBgColor0.setChecked(true);
                break;
        }

        updateFlipModeText();
    }

    /**
     * Skips saving until the loader has loaded a non-empty chapter list, so a failed or partial
     * open does not overwrite the saved position. Otherwise it writes the current chapter index
     * and id, the loader's page count as lastPos, and the current time into book.
     */
    private void saveReadProgress() {
        if (pageLoader == null || !pageLoader.isLoaded() || pageLoader.isChapterListEmpty()) {
            return;
        }

        book.lastOrder = pageLoader.getChapterIndex();
        book.lastId = pageLoader.getChapterId();
        book.lastPos = pageLoader.getPageCount();
        book.lastDate = TimeUtils.currentSeconds();

        // The shelf copy is updated only for books already on the shelf, while
        // BookShelfHelper.addBook and the upload run for every book that reaches this point.
        if (BookShelfSaver.isOnShelf(book.id)) {
            BookShelfSaver.saveBook(book);
        }

        BookShelfHelper.addBook(book);
        ReportUploader.uploadReadUpdate(book);
    }

    /**
     * Every pending report is uploaded whenever the activity stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ReportUploader.uploadAll();
    }


    /**
     * Resumes the ads that may be on screen and restarts both timers, so time spent paused counts
     * neither as reading time nor toward the next chapter-change duration.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (insertAdView != null) insertAdView.resume();
        if (bannerAdView != null) bannerAdView.resume();
        if (rewardAdView != null) rewardAdView.resume();
        if (blankAdView != null) blankAdView.resume();
        mNightMask.setVisibility(View.GONE);
        lastFlipTime = sessionStartTime = TimeUtils.currentSeconds();
    }

    /**
     * Pauses every ad view, then saves the position and reports this session's reading time;
     * onResume starts a new session afterwards.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (insertAdView != null) insertAdView.pause();
        if (bannerAdView != null) bannerAdView.pause();
        if (slot9AdView != null) slot9AdView.pause();
        if (slot10AdView != null) slot10AdView.pause();
        if (slot11AdView != null) slot11AdView.pause();
        if (slot12AdView != null) slot12AdView.pause();
        if (slot13AdView != null) slot13AdView.pause();
        if (slot14AdView != null) slot14AdView.pause();
        if (rewardAdView != null) rewardAdView.pause();

        saveReadProgress();
        recordReadTime();
    }

    /**
     * Adds the session's seconds to the stored weekly total, then uploads today's time. When the
     * stored READ_DATE is today, the stored READ_TIME is added to the upload only. A 600-second
     * session with READ_TIME 1200 stored for today uploads 1800 and raises WEEK_READ_TIMES by 600.
     */
    private void recordReadTime() {
        if (sessionStartTime == 0) {
            return;
        }

        String now = TimeUtils.formatCurrentTime("yyyyMMdd");
        int duration = TimeUtils.currentSeconds() - sessionStartTime;
        int WEEK_READ_TIMES = PrefsUtils.getInt(globalPrefs, "WEEK_READ_TIMES") + duration;
        PrefsUtils.putInt(globalPrefs, "WEEK_READ_TIMES", WEEK_READ_TIMES);
        String READ_DATE = PrefsUtils.getString(globalPrefs, "READ_DATE");
        int READ_TIME = PrefsUtils.getInt(globalPrefs, "READ_TIME");
        duration += now.equals(READ_DATE) ? READ_TIME : 0;
        ReportUploader.uploadReadTime(book.id, book.recId, now, duration);
    }

    /**
     * Like recordReadTime, but dated by the day the session started rather than today, and
     * WEEK_READ_TIMES is left unchanged.
     */
    private void flushReadTime() {
        if (sessionStartTime == 0) {
            return;
        }
        // A session begun before midnight and flushed after it is therefore reported under the
        // earlier day.
        String time = TimeUtils.formatTimestamp(sessionStartTime, "yyyyMMdd");
        int duration = TimeUtils.currentSeconds() - sessionStartTime;
        String READ_DATE = PrefsUtils.getString(globalPrefs, "READ_DATE");
        int READ_TIME = PrefsUtils.getInt(globalPrefs, "READ_TIME");

        duration += time.equals(READ_DATE) ? READ_TIME : 0;
        ReportUploader.uploadReadTime(book.id, book.recId, time, duration);

    }


    /**
     * Leaves at once for books already on the shelf and for empty books or books without chapters;
     * otherwise a dialog is shown whose first listener just leaves and whose second saves the book
     * to the shelf before leaving.
     */
    private void exitReader() {
        if (BookShelfSaver.isOnShelf(book.id) || book.isEmpty() || book.counts <= 0) {
            super.onBackPressed();
        } else {
            new AddShelfTipDialog(context, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ReadActivity.super.onBackPressed skips this class's override, so the layered
                    // back handling and this prompt are not entered again.
                    ReadActivity.super.onBackPressed();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookShelfSaver.saveBook(book);
                    ReadActivity.super.onBackPressed();
                }
            }).show();
        }
    }

    /**
     * Unregisters the receiver and EventBus, destroys the ad views, releases the loader and
     * persists the recommendation manager before nulling both, so any guarded callback arriving
     * later finds null.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryReceiver);
        EventBus.getDefault().unregister(this);
        if (bannerAdView != null) bannerAdView.destroy();
        if (rewardAdView != null) rewardAdView.destroy();
        if (insertAdView != null) insertAdView.destroy();
        if (slot9AdView != null) slot9AdView.destroy();
        if (slot10AdView != null) slot10AdView.destroy();
        if (slot11AdView != null) slot11AdView.destroy();
        if (slot12AdView != null) slot12AdView.destroy();
        if (slot13AdView != null) slot13AdView.destroy();
        if (slot14AdView != null) slot14AdView.destroy();
        if (pageLoader != null) {
            pageLoader.release();
        }
        if (catalogLoader != null) {
            catalogLoader.persist();
        }
        catalogLoader = null;
        pageLoader = null;
        mPageView.release();
        catalogItems.clear();
        super.onDestroy();
    }

    /**
     * Destroys the banner and hides its emptied box; called through clearAllAds.
     */
    private void releaseBannerAd() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        mBannerAdBox.getViewContainer().removeAllViews();
        mBannerAdBox.setVisibility(View.GONE);
    }

    /**
     * Replaces any previous banner with a new slot "4" view, which is added to its box and shown
     * at once.
     */
    private void loadBannerAd() {
        if (AdStatReporter.isAdFreeActive()) {
            return;
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        mBannerAdBox.getViewContainer().removeAllViews();
        mBannerAdBox.setVisibility(View.VISIBLE);

        bannerAdView = AdView.create(this, "4");
        mBannerAdBox.getViewContainer().addView(bannerAdView);

        bannerAdView.resume();
        bannerAdView.show();
    }

    /**
     * Recreates all six sized slot views, destroying the old ones, and drops the current blank ad;
     * the reward video view is created only if it is missing. sortAdSlots runs last because each
     * AdSlot keeps the view reference that existed when the entry was created.
     */
    private void loadBlankAds() {
        if (AdStatReporter.isAdFreeActive()) {
            return;
        }

        if (slot9AdView != null) {
            slot9AdView.destroy();
        }
        if (slot10AdView != null) {
            slot10AdView.destroy();
        }
        if (slot11AdView != null) {
            slot11AdView.destroy();
        }
        if (slot12AdView != null) {
            slot12AdView.destroy();
        }
        if (slot13AdView != null) {
            slot13AdView.destroy();
        }
        if (slot14AdView != null) {
            slot14AdView.destroy();
        }

        blankAdView = null;
        mBlankAdBox.getViewContainer().removeAllViews();

        slot9AdView = AdView.create(this, "9");
        slot10AdView = AdView.create(this, "10");
        slot11AdView = AdView.create(this, "11");
        slot12AdView = AdView.create(this, "12");
        slot13AdView = AdView.create(this, "13");
        slot14AdView = AdView.create(this, "14");

        if (rewardAdView == null) {
            rewardAdView = RewardVideoAdView.createRewardVideo(this, "15");
        }


        sortAdSlots();

    }

    /**
     * Destroys any previous insert ad and prepares a new slot "8" view without attaching it;
     * showInsertAd adds it to its box on first display.
     */
    private void loadInsertAd() {
        if (AdStatReporter.isAdFreeActive()) {
            return;
        }
        if (insertAdView != null) {
            Logger.logError("MiserAD", "onDestroy InsertAdView");
            insertAdView.destroy();
        }
        mInsertAdBox.getViewContainer().removeAllViews();

        insertAdView = AdView.create(this, "8");
    }

    /**
     * End-of-page content needs a loader, no visible insert ad overlay, and a page the loader
     * reports as ready.
     */
    private boolean canShowEndAd() {
        if (pageLoader == null) {
            return false;
        }
        return !isInsertAdShowing() && pageLoader.isPageReady();
    }

    /**
     * Returns true only when a recommendation is shown. It needs at least MIN_CHAPTER_LENGTH dp
     * below the text (240 dp passes, 180 dp does not) and a book from the manager. With newPage
     * false, as from onPageSelected, it resets insertAdCounter to 0 and starts a new cycle.
     */
    private boolean showChapterEndRec(boolean newPage) {
        if (pageLoader == null) {
            return false;
        }

        int pixels = pageLoader.getLeftoverSpace();
        int dp = DensityUtil.px2dp(pixels);
        if (dp >= MIN_CHAPTER_LENGTH) {
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) readEndAdBox.getLayoutParams();
            p.topMargin = pageLoader.getTitleBottom();
            readEndAdBox.setLayoutParams(p);

            if (catalogLoader != null) {
                Book recommendBook = catalogLoader.getRecommendBook2();
                if (recommendBook != null) {
                    mBlankAdBox.setVisibility(View.GONE);
                    mRewardAdBox.setVisibility(View.GONE);
                    mChapterEndRecViewBox.setVisibility(View.VISIBLE);

                    mChapterEndRecViewBox.bindBook(recommendBook);

                    if (!newPage) {
                        insertAdCounter = 0;
                    }
                    return true;
                } else {
                    // No book is ready yet, so the manager is asked to reload and a later page can
                    // show one; this call still returns false, and refreshEndAd falls back to a
                    // blank ad.
                    catalogLoader.reload();
                }
            } else if (book != null && book.parent_sortid >= 0) {
                // A missing manager is created here once the sort id is known, which covers the
                // period before loadBookInfo returns.
                catalogLoader = new RecommendManager("" + book.id, book.parent_sortid);
                catalogLoader.load();
            }
        }
        return false;
    }

    /**
     * Places the first fitting ad below the text. newPage true is a compensating display that
     * leaves insertAdCounter alone, while false counts the display. In ad-free mode only the
     * counting happens and the box is cleared.
     */
    private void showBlankAd(boolean newPage) {
        if (!AdStatReporter.isAdFreeActive()) {
            // The previous view is detached first because the same slot views are reused across
            // entries and pages, and adding a view that still has a parent throws
            // IllegalStateException.
            if (blankAdView != null) {
                blankAdView.pause();
                ViewParent parent = blankAdView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(blankAdView);
                }
            }
            blankAdView = null;

            if (pageLoader != null && pageLoader.isPageReady()) {
                int remains = pageLoader.getLeftoverSpace();
                int dp = DensityUtil.px2dp(remains);
                // slots are sorted reward first, then from large to small; take the first that fits
                AdSlot slot = null;
                // Priority must be strictly below the leftover dp, and the first match wins. At
                // 300 dp this is slot 10's reward entry at 272; at 200 dp it is slot 9's plain
                // entry at 147, since 200 is not below 200; at 147 dp or less nothing fits.
                for (AdSlot s : adSlots) {
                    if (s.priority < dp) {
                        slot = s;
                        break;
                    }
                }
                if (slot != null) {
                    blankAdView = slot.adView;
                }

                // A fitting slot is shown only while bannerAdView is set; otherwise the blank box
                // is cleared.
                if (slot != null && bannerAdView != null) {
                    FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) readEndAdBox.getLayoutParams();
                    p.topMargin = pageLoader.getTitleBottom();
                    readEndAdBox.setLayoutParams(p);

                    mBlankAdBox.setVisibility(View.VISIBLE);
                    mBlankAdBox.getViewContainer().addView(blankAdView);

                    blankAdView.resume();
                    blankAdView.show();

                    // When insertAdCounter holds Integer.MAX_VALUE, the method returns here, so
                    // the reward box is not updated for that display.
                    if (!newPage) {
                        if (insertAdCounter == Integer.MAX_VALUE) {
                            return;
                        }
                        insertAdCounter++;
                        AdManager.log(" 展示末页广告-次数：" + insertAdCounter);
                    } else {
                        AdManager.log(" 补偿展示末页广告：");
                    }
                    // The reward video joins only reward entries, and only when it is loaded; both
                    // outcomes are sent as analytics events.
                    if (slot.isReward && rewardAdView != null && isRewardVideoReady()) {
                        AdManager.log(" 展示视频激励广告");
                        // Removing before adding keeps the view from being added while it is still
                        // attached to this container.
                        mRewardAdBox.getViewContainer().removeView(rewardAdView);
                        mRewardAdBox.getViewContainer().addView(rewardAdView);
                        mRewardAdBox.setVisibility(View.VISIBLE);
                        rewardAdView.resume();
                        rewardAdView.show();
                        MobclickAgent.onEvent(GlobalApp.getInstance(), "umevt_tt_reward_video_view_show");
                    } else {
                        MobclickAgent.onEvent(GlobalApp.getInstance(), "umevt_tt_reward_video_view_hide");
                        AdManager.log("空间不够|视频未加载成功-不展示视频激励广告");
                        mRewardAdBox.setVisibility(View.GONE);
                    }
                } else {
                    // No slot fits or no banner is set, so nothing is shown.
                    blankAdView = null;
                    clearBlankAd();
                }
            } else {
                AdManager.log("  loader == null");
            }
        } else {
            // Ad-free mode still counts non-compensating displays, so shouldShowEndAd still
            // becomes due after getNum() counted displays.
            if (!newPage) {
                if (insertAdCounter == Integer.MAX_VALUE) {
                    return;
                }
                insertAdCounter++;
            }
            clearBlankAd();
        }
    }

    private boolean isRewardVideoReady() {
        return rewardAdView != null && rewardAdView.isAdReady();
    }

    /**
     * Hides the blank and reward boxes and detaches the current slot view, so that view can be
     * added to a box again later; the container is emptied as well.
     */
    private void clearBlankAd() {
        mBlankAdBox.setVisibility(View.GONE);
        if (blankAdView != null) {
            blankAdView.pause();
            ViewParent parent = blankAdView.getParent();
            if (parent != null) {
                blankAdView.hide();
                ((ViewGroup) parent).removeView(blankAdView);//已经隐藏了还有个View在，那就手动移除
            }
        }
        blankAdView = null;
        mBlankAdBox.getViewContainer().removeAllViews();

        mRewardAdBox.setVisibility(View.GONE);
    }

    private void hideChapterEndRec() {
        mChapterEndRecViewBox.setVisibility(View.GONE);
    }


    /**
     * InsertAd
     **/

    private boolean isInsertAdShowing() {
        // Only the overlay's visibility counts, and a null overlay reads as not showing.
        return mInsertAdPage != null && mInsertAdPage.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the overlay only when an insert ad view exists, ad-free is off and AdManager allows
     * slot "8"; otherwise it hides it. insertBefore true picks the next-chapter label and false
     * the previous-chapter label.
     */
    private void showInsertAd(String chapterName, boolean insertBefore) {
        if (mInsertAdPage == null) {
            return;
        }
        if (insertAdView == null) {
            return;
        }
        if (!AdStatReporter.isAdFreeActive() && AdManager.canShowAd(context, "8")) {
            mInsertAdPage.setVisibility(View.VISIBLE);
            insertAdView.resume();
            mNextChapterName.setText((insertBefore ? "下一章：" : "上一章：") + chapterName);
            // Attached only on first display, because adding it again while it has a parent would
            // throw.
            if (insertAdView.getParent() == null) {
                mInsertAdBox.getViewContainer().addView(insertAdView);
            }
            insertAdView.show();
        } else {
            hideInsertAd();
        }
    }

    /**
     * The view is hidden and paused but left attached, so a later showInsertAd only resumes and
     * shows it.
     */
    private void hideInsertAd() {
        mInsertAdPage.setVisibility(View.GONE);
        if (insertAdView != null) {
            insertAdView.hide();
            insertAdView.pause();
        }
    }

    /**
     * Removes the insert overlay, destroys the banner and clears the blank and reward boxes; the
     * recommendation view is handled separately by hideChapterEndRec.
     */
    private void clearAllAds() {
        hideInsertAd();
        releaseBannerAd();
        clearBlankAd();
    }

    /*夜间模式设置*/
    private void applyNightTheme() {
        // Colors the menu parts, dividers, labels and seek bar for night mode and shows the night
        // cover over the catalog. applyDayTheme sets the same views with day colors, so a view
        // added to one method needs the other as well.
        readCategoryRootCoverView.setVisibility(View.VISIBLE);
        int mNightModeBg = getResources().getColor(R.color.read_menu_normal_night_mode_color);

        //设置
        mSettingPart1.setBackgroundColorStyle(mNightModeBg);
        mSettingPart2.setBackgroundColor(mNightModeBg);
        mSettingPart3.setBackgroundColor(mNightModeBg);
        mSettingPart4.setBackgroundColorStyle(mNightModeBg);
        mSettingPart5.setBackgroundColor(mNightModeBg);
        mSettingPart6.setBackgroundColor(mNightModeBg);
        mSettingPart7.setBackgroundColor(mNightModeBg);
        mSettingPart8.setBackgroundColor(mNightModeBg);
        mTopNavPanel.setBackgroundColor(mNightModeBg);

        int divideLineColor = getResources().getColor(R.color.read_menu_normal_night_mode_divideline_color);
        mSettingDivideLine1.setBackgroundColor(divideLineColor);
        mSettingDivideLine2.setBackgroundColor(divideLineColor);
        mSettingDivideLine3.setBackgroundColor(divideLineColor);
        mSettingDivideLine4.setBackgroundColor(divideLineColor);

        int core_theme = getResources().getColor(R.color.read_menu_normal_item_highlight_night_mode_text_color);
        mNavFlipMode.setTextSelectedColorStyle(core_theme);
        mNavFontSize.setTextColor(core_theme);

        int textColor = getResources().getColor(R.color.read_menu_normal_item_night_mode_text_color);
        mNavNightMode.setTextColor(textColor);
        mNavSettings.setTextColor(textColor);
        mNavDetail.setTextColor(textColor);
        mNavCatalog.setTextColor(textColor);
        txtMenuTitle.setTextColor(textColor);

        mBlankAdBox.refreshNightCover();
        mInsertAdBox.refreshNightCover();
        mBannerAdBox.refreshNightCover();
        mBannerAdBox.setBackgroundColor(ReaderSettings.background.getBackgroundColor());
        mReadNext.refreshNightCover();

        // The second layer of the progress drawable is tinted with SRC mode, which replaces its
        // colors with the fixed color.
        LayerDrawable drawable = (LayerDrawable) mNavPageSeek.getProgressDrawable();
        Drawable progress = drawable.getDrawable(1);
        progress.setColorFilter(0xFF402F3E, PorterDuff.Mode.SRC);

        // SeekBar.getThumb exists only from API level 16, so older devices keep the default thumb
        // color.
        if (Build.VERSION.SDK_INT >= 16) {
            mNavPageSeek.getThumb().setColorFilter(0xFF4E4E4E, PorterDuff.Mode.SRC);
        }
        mNavPageSeek.invalidate();
    }

    private void applyDayTheme() {
        readCategoryRootCoverView.setVisibility(View.GONE);

        int common_bg = getResources().getColor(R.color.read_menu_normal_bg_color);
        mSettingPart1.setBackgroundColorStyle(common_bg);
        mSettingPart2.setBackgroundColor(common_bg);
        mSettingPart3.setBackgroundColor(common_bg);
        mSettingPart4.setBackgroundColorStyle(common_bg);
        mSettingPart5.setBackgroundColor(common_bg);
        mSettingPart6.setBackgroundColor(common_bg);
        mSettingPart7.setBackgroundColor(common_bg);
        mSettingPart8.setBackgroundColor(common_bg);
        mTopNavPanel.setBackgroundColor(common_bg);

        int divideLineColor = getResources().getColor(R.color.read_menu_normal_divideline_color);
        mSettingDivideLine1.setBackgroundColor(divideLineColor);
        mSettingDivideLine2.setBackgroundColor(divideLineColor);
        mSettingDivideLine3.setBackgroundColor(divideLineColor);
        mSettingDivideLine4.setBackgroundColor(divideLineColor);


        int core_theme = getResources().getColor(R.color.read_menu_normal_item_highlight_color);
        mNavFlipMode.setTextSelectedColorStyle(core_theme);
        mNavFontSize.setTextColor(core_theme);

        int textColor = getResources().getColor(R.color.read_menu_normal_item_text_color);
        mNavNightMode.setTextColor(textColor);
        mNavSettings.setTextColor(textColor);
        mNavDetail.setTextColor(textColor);
        mNavCatalog.setTextColor(textColor);
        txtMenuTitle.setTextColor(textColor);

        mBlankAdBox.refreshNightCover();
        mInsertAdBox.refreshNightCover();
        mBannerAdBox.refreshNightCover();
        mBannerAdBox.setBackgroundColor(ReaderSettings.background.getBackgroundColor());
        mReadNext.refreshNightCover();

        LayerDrawable drawable = (LayerDrawable) mNavPageSeek.getProgressDrawable();
        Drawable progress = drawable.getDrawable(1);
        progress.setColorFilter(0xFFFF7E00, PorterDuff.Mode.SRC);

        if (Build.VERSION.SDK_INT >= 16) {
            mNavPageSeek.getThumb().setColorFilter(0xFFFF7E00, PorterDuff.Mode.SRC);
        }
        mNavPageSeek.invalidate();
    }


    /**
     * Shows the menu with the theme reapplied and the book title, or an empty title when the book
     * or its title is null.
     */
    private void updateSettingsMenu() {
        mSettingsMenu.setVisibility(View.VISIBLE);
        if (ReaderSettings.isNightMode()) {
            applyNightTheme();
        } else {
            applyDayTheme();
        }
        if (book != null && book.title != null) {
            txtMenuTitle.setText(book.title);
        } else {
            txtMenuTitle.setText("");
        }

    }

    /**
     * Fetches the book's info by id and recommendation id, registering the subscription through
     * addDisposable. Only a ServerNo of "SN000" with status 1 and a parsable info object is used;
     * anything else is ignored without feedback.
     */
    public void loadBookInfo() {
        JSONObject jsonObject = JsonUtils.createJsonObject();
        JsonUtils.putValue(jsonObject, "wid", book.id);
        JsonUtils.putValue(jsonObject, "rec_id", book.recId);
        String encode = ApiClient.encodeParams(jsonObject);
        Map<String, String> params = ApiClient.buildParams("/index/work/info", encode);

        ApiClient.getInstance().request("/index/work/info", params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver<String>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                ReadActivity.this.addDisposable(disposable);
            }

            @Override
            public void onNext(String response) {
                JSONObject json = JsonUtils.parseJsonObject(response);
                if ("SN000".equals(JsonUtils.getString(json, "ServerNo"))) {
                    JSONObject data = JsonUtils.getJsonObject(json, "ResultData");
                    if (JsonUtils.getInt(data, "status") == 1) {
                        Book mBookInfo = JsonEntityParser.parseBook(JsonUtils.getJsonObject(data, "info"));
                        if (mBookInfo != null) {
                            // The fetched sort id is cached locally, updating or creating the
                            // record, so the next loadBookData finds it without this request.
                            CacheBook cacheBook = GlobalApp.getInstance().getDatabase().findBook("" + mBookInfo.id);
                            if (cacheBook != null) {
                                cacheBook.setParent_sortid(mBookInfo.parent_sortid);
                            } else {
                                cacheBook = CacheBook.create("" + mBookInfo.id, -1L, mBookInfo.parent_sortid);
                            }
                            GlobalApp.getInstance().getDatabase().saveBook(cacheBook);

                            // Same manager rule as loadBookData: a changed sort id persists and
                            // drops the old manager, and a missing one is created and loaded.
                            if (catalogLoader != null && catalogLoader.sortId != mBookInfo.parent_sortid) {
                                //sort has changed
                                catalogLoader.persist();
                                catalogLoader = null;
                            }
                            if (catalogLoader == null) {
                                catalogLoader = new RecommendManager("" + mBookInfo.id, mBookInfo.parent_sortid);
                                catalogLoader.load();
                            }

                            // Merges the fetched fields into the current book, which can trigger a
                            // catalog reload when the chapter count has changed.
                            setBook(mBookInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests this book's catalog; the returned Disposable goes to addDisposable.
     */
    private void loadCatalog(int startIndex, int pageSize, @NonNull Consumer<CatalogResult> onSuccess, @NonNull Consumer<Throwable> onError) {
        addDisposable(CatalogLoader.loadCatalog("" + book.id, startIndex, pageSize, onSuccess, onError));
    }

    /**
     * With no chapters yet, it requests the rest of the catalog and opens the book on success;
     * otherwise it repaginates the current chapter and prints any ReadException.
     */
    private void reloadCurrentPage() {
        if (pageLoader == null) {
            return;
        }
        if (pageLoader.isChapterListEmpty()) {
            // Requests from the items already held for the rest of the known count: with counts
            // 120 and 50 items held, it asks for 70 starting at index 50, and a count of 0 or less
            // asks with -1. The result still replaces the whole list.
            loadCatalog(catalogItems.size(), book.counts <= 0 ? -1 : book.counts - catalogItems.size(), new Consumer<CatalogResult>() {
                @Override
                public void accept(CatalogResult result) throws Exception {
                    if (result != null && result.hasCatalog()) {
                        catalogItems.clear();
                        catalogItems.addAll(result.getChapters());

                        if (book.lastOrder < 0 || book.lastOrder >= catalogItems.size()) {
                            book.lastOrder = 0;
                        }
                        if (book.lastId > 0) {
                            CatalogItem item = new CatalogItem();
                            item.id = book.lastId;
                            int index = catalogItems.indexOf(item);
                            if (index >= 0) {
                                book.lastOrder = index;
                            }
                        }

                        refreshCatalog();
                        startReading();
                    } else if (result != null) {
                        // A server-side failure is reported through handleServerError before the
                        // book is passed to the loader without a catalog.
                        ApiClient.handleServerError(result.getMessage());
                        if (pageLoader == null) {
                            return;
                        }
                        pageLoader.setBook(book);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    if (pageLoader == null) {
                        return;
                    }
                    pageLoader.setBook(book);
                }
            });
        } else {
            try {
                if (pageLoader == null) {
                    return;
                }
                pageLoader.reloadCurrent();
            } catch (ReadException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Current chapter index, or 0 without a loader.
     */
    private int getCurrentOrder() {
        return pageLoader != null ? pageLoader.getChapterIndex() : 0;
    }


    /**
     * A recommendation is due only before the manager's getMax chapter index, and only when
     * insertAdCounter is negative or at least getNum. With getNum 3, a recommendation sets the
     * counter to 0, three counted blank ads raise it to 3, and the next page is due again. Without
     * a manager, nothing is due.
     */
    private boolean shouldShowEndAd() {
        int currentOrder = getCurrentOrder();
        if (catalogLoader != null && currentOrder < catalogLoader.getMax()) {
            return insertAdCounter < 0 || insertAdCounter >= catalogLoader.getNum();
        }
        return false;
    }

    /**
     * Integer.MAX_VALUE is at or above any getNum value, so the next check is due.
     */
    private void resetInsertAdCounter() {
        insertAdCounter = Integer.MAX_VALUE;
    }

    /**
     * Builds two entries per slot view, reward entries first, each with its threshold, then sorts
     * them.
     */
    private void sortAdSlots() {
        adSlots.clear();

        adSlots.add(AdSlot.create(SLOT14_PRIORITY, slot14AdView, true));
        adSlots.add(AdSlot.create(SLOT13_PRIORITY, slot13AdView, true));
        adSlots.add(AdSlot.create(SLOT12_PRIORITY, slot12AdView, true));
        adSlots.add(AdSlot.create(SLOT11_PRIORITY, slot11AdView, true));
        adSlots.add(AdSlot.create(SLOT10_PRIORITY, slot10AdView, true));
        adSlots.add(AdSlot.create(SLOT9_PRIORITY, slot9AdView, true));

        adSlots.add(AdSlot.create(SLOT14_PRIORITY, slot14AdView, false));
        adSlots.add(AdSlot.create(SLOT13_PRIORITY, slot13AdView, false));
        adSlots.add(AdSlot.create(SLOT12_PRIORITY, slot12AdView, false));
        adSlots.add(AdSlot.create(SLOT11_PRIORITY, slot11AdView, false));
        adSlots.add(AdSlot.create(SLOT10_PRIORITY, slot10AdView, false));
        adSlots.add(AdSlot.create(SLOT9_PRIORITY, slot9AdView, false));

        // Resulting order: reward 444, 427, 372, 332, 272, 219, then plain 372, 355, 300, 260, 200, 147.
        // showBlankAd depends on this order because it takes the first entry that fits.
        Collections.sort(adSlots, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareSlots((AdSlot) lhs, (AdSlot) rhs);
            }

            // Reward entries come before plain ones, and within each group a larger priority comes
            // first; equal priorities compare as 0.
            public int compareSlots(AdSlot adSlot1, AdSlot adSlot2) {
                // reward slots come before non-reward slots
                if (adSlot1.isReward && !adSlot2.isReward) {
                    return -1;
                }
                if (!adSlot1.isReward && adSlot2.isReward) {
                    return 1;
                }
                // otherwise order is descending hi->lo priority
                if (adSlot1.priority > adSlot2.priority) {
                    return -1;
                }
                if (adSlot1.priority < adSlot2.priority) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * One candidate for the end-of-page space: a slot view, the minimum leftover dp it needs, and
     * whether the reward video may join it.
     */
    private static final class AdSlot {
        private AdView adView;
        int priority;
        boolean isReward;

        public static AdSlot create(int priority, AdView adView, boolean isReward) {
            AdSlot slot = new AdSlot();
            // Reward entries get REWARD_PRIORITY_BOOST on top of the base threshold; for example,
            // slot 9's 147 becomes 219.
            slot.priority = priority + (isReward ? REWARD_PRIORITY_BOOST : 0);
            slot.adView = adView;
            slot.isReward = isReward;
            return slot;
        }
    }

}
