/*
 * Hosts the app's main screen: a four-tab pager (shelf, store, rank, finder) driven by radio
 * buttons, with a sliding side menu for profile, cache clearing, update checks and night mode.
 * onCreate binds the views, builds the sliding menu, registers for EventBus messages and then
 * picks the starting tab from the last stored access date. The menu's scroll callbacks feed
 * animateContent, which scales and shifts the content and two background layers. checkForUpdate
 * runs silently at startup and with a loading dialog and toasts when the user asks from the menu.
 * EventBus and NetworkMonitor registrations made while creating are undone in onDestroy.
 */
package com.pelsatra.reader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.api.ReportUploader;
import com.pelsatra.reader.bookshelf.BookShelfFragment;
import com.pelsatra.reader.bookstore.BookStoreFragment;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.BaseFragment;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.common.observer.EmptyObserver;
import com.pelsatra.reader.common.view.FreshUserTipDialog;
import com.pelsatra.reader.common.view.LoadingDialog;
import com.pelsatra.reader.common.view.SettingItemView;
import com.pelsatra.reader.entity.Book;
import com.pelsatra.reader.entity.Recommend;
import com.pelsatra.reader.entity.UserManager;
import com.pelsatra.reader.finder.FinderFragment;
import com.pelsatra.reader.lib.SlidingMenu;
import com.pelsatra.reader.lib.app.SlidingFragmentActivity;
import com.pelsatra.reader.rank.RankFragment;
import com.pelsatra.reader.read.ReadActivity;
import com.pelsatra.reader.read.view.ReaderSettings;
import com.pelsatra.reader.user.AboutUsActivity;
import com.pelsatra.reader.user.CoinRechargeActivity;
import com.pelsatra.reader.user.LoginActivity;
import com.pelsatra.reader.user.NoAdReadActivity;
import com.pelsatra.reader.user.PreferSexActivity;
import com.pelsatra.reader.user.UpdateInfoActivity;
import com.pelsatra.reader.user.cache.CacheManager;
import com.pelsatra.reader.AppConfig;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.DisplayUtils;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.util.JsonUtils;
import com.pelsatra.reader.util.NetworkMonitor;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.util.StatusBarUtils;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.util.ToastUtils;
import com.pelsatra.reader.version.ForceUpdateAlertDialog;
import com.pelsatra.reader.version.NormalUpdateAlertDialog;
import com.pelsatra.reader.view.RadiusImageView;
import com.pelsatra.reader.view.ThemeManager;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The sliding menu comes from the SlidingFragmentActivity base class: getSlidingMenu and
 * setBehindContentView both belong to it.
 */
public class MainActivity extends SlidingFragmentActivity {
    @BindView(R.id.UserHead)
    RadiusImageView mUserHead;
    @BindView(R.id.NickName)
    TextView mNickName;
    @BindView(R.id.Sex)
    ImageView mSex;
    @BindView(R.id.UserId)
    TextView mUserId;
    @BindView(R.id.MoneyItem)
    SettingItemView mMoneyItem;
    @BindView(R.id.ClearItem)
    SettingItemView mClearItem;
    @BindView(R.id.RadioButtonShelf)
    RadioButton mRadioButtonShelf;
    @BindView(R.id.RadioButtonStore)
    RadioButton mRadioButtonStore;
    @BindView(R.id.RadioButtonSort)
    RadioButton mRadioButtonSort;
    @BindView(R.id.RadioButtonFind)
    RadioButton mRadioButtonFind;
    @BindView(R.id.ViewPager)
    ViewPager mViewPager;
    @BindView(R.id.MenuLayout)
    View mMenuLayout;
    @BindView(R.id.overlay_left_content)
    ImageView mOverlay;
    @BindView(R.id.rootLayout)
    View mRootLayout;
    @BindView(R.id.navNightMode)
    TextView mNavNightMode;

    /**
     * Holds this activity itself, passed to dialogs, loaders and intent builders.
     */
    private Context mContext;
    private ThemeManager mThemeManager;
    private SlidingMenu mSlidingMenu;
    /**
     * Fixed tab order: index 0 shelf, 1 store, 2 rank, 3 finder; the checked-change handlers and
     * onResume index into it by these positions.
     */
    private List<BaseFragment> mFragments = new ArrayList<>();
    private Toast mExitToast;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; zero until then.
     */
    private long mLastBackPressTime;
    /**
     * Bound to the main looper so the delayed layer animations in animateLayers run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only the most recently shown loading dialog; dismissLoadingDialog clears it again.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of this activity back to the top and
     * finishes the activities above it, rather than stacking a second main screen.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Views must be bound before initViews and initData, since both touch the bound fields
        // right away.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setLightStatusBar(this, true);
        mThemeManager = ThemeManager.create(this);
        NetworkMonitor.register(this);
        initViews();
        initData();
    }

    /**
     * setupSlidingMenu must run before the padding step, because it moves mMenuLayout into the
     * menu's behind view, and the status bar height is then added to whatever top padding that
     * layout already has.
     */
    private void initViews() {
        mRadioButtonShelf.setTypeface(AppConstants.typeface);
        mRadioButtonStore.setTypeface(AppConstants.typeface);
        mRadioButtonSort.setTypeface(AppConstants.typeface);
        mRadioButtonFind.setTypeface(AppConstants.typeface);

        setupSlidingMenu();
        applyStatusBarPadding(mMenuLayout);
        mMoneyItem.getTip().setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    }

    /**
     * Registration comes first so sticky messages are delivered while the tabs are being set up;
     * the pager adapter has to be set before any radio button is checked, because checking one
     * triggers a handler that calls setCurrentItem.
     */
    private void initData() {
        EventBus.getDefault().register(this);
        mFragments.add(new BookShelfFragment());
        mFragments.add(new BookStoreFragment());
        mFragments.add(new RankFragment());
        mFragments.add(new FinderFragment());

        // With four fragments the limit is 3, so every page stays alive and the tabs are never
        // rebuilt when switching.
        mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
        // The adapter hands out the instances kept in mFragments, which is why onResume can reach
        // the current page through that list.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });

        // Startup check runs with showDialog false, so it shows no loading dialog and no toasts
        // unless an update dialog is due.
        refreshUserInfo();
        checkForUpdate(false);

        if (FreshUserTipDialog.isExperienceEnabled()) {
            new FreshUserTipDialog(mContext).show();
        }
        // On the very first launch, open the book preset for this build, if any
        String lastAccessDate = PrefsUtils.getString(AppConstants.globalPrefs, "LAST_ACCESS_DATE");
        // An empty stored date marks the first launch; the digit check keeps Integer.valueOf from
        // being fed a non-numeric book id.
        if (TextUtils.isEmpty(lastAccessDate) && !TextUtils.isEmpty(AppConfig.BOOK_ID) && TextUtils.isDigitsOnly(AppConfig.BOOK_ID)) {
            Book book = new Book();
            book.id = Integer.valueOf(AppConfig.BOOK_ID);
            book.title = AppConfig.BOOK_NAME;
            // The chapter id is optional; without a valid numeric value, lastId keeps its default.
            if (!TextUtils.isEmpty(AppConfig.CHAPTER_ID) && TextUtils.isDigitsOnly(AppConfig.CHAPTER_ID)) {
                book.lastId = Integer.valueOf(AppConfig.CHAPTER_ID);
            }
            startActivity(ReadActivity.createIntent(mContext, book));
        }
        // The date has to be compared before it is overwritten, so the read above and the write
        // below must stay in this order.
        String currentDate = TimeUtils.formatCurrentTime("yyyy-MM-dd");
        // A second launch on the same day opens the shelf; the first launch of a day, or a first
        // launch ever where lastAccessDate is empty, opens the store and resets the daily state.
        // For example, last stored 2-digit-day date differing from today's "yyyy-MM-dd" string
        // leads to the store branch.
        if (currentDate.equals(lastAccessDate)) {
            mRadioButtonShelf.setChecked(true);
        } else {
            mRadioButtonStore.setChecked(true);
            resetDailyState();
        }
        // Stored on every launch, so only the first start of each calendar day runs
        // resetDailyState.
        PrefsUtils.putString(AppConstants.globalPrefs, "LAST_ACCESS_DATE", currentDate);
    }

    /**
     * Measures the cache off the main thread and shows the formatted size on the menu's clear
     * item; called when the menu finishes opening and after a clear.
     */
    private void refreshCacheSize() {
        Observable.create(new ObservableOnSubscribe<Long>() {
            @Override
            public void subscribe(ObservableEmitter<Long> e) throws Exception {
                e.onNext(CacheManager.getCacheSize());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver() {
            @Override
            public void onNext(Object o) {
                // The observer receives the value as Object, so it is cast back to the Long
                // emitted above.
                showCacheSize((Long) o);
            }

            public void showCacheSize(Long cacheSize) {
                mClearItem.setTip(CacheManager.formatSize(cacheSize));
            }
        });
    }

    /**
     * Configures the side menu taken from the base activity: both decorative layers become visible
     * and the menu content is moved behind the main content.
     */
    private void setupSlidingMenu() {
        mSlidingMenu = getSlidingMenu();
        mSlidingMenu.getLayerFirst().setVisibility(View.VISIBLE);
        mSlidingMenu.getLayerSecond().setVisibility(View.VISIBLE);
        ((ViewGroup)mMenuLayout.getParent()).removeView(mMenuLayout);
        // mMenuLayout was detached from its inflated parent just above, because Android refuses to
        // add a view that still has a parent.
        setBehindContentView(mMenuLayout);

        // Touch mode above starts at 0 and is switched to 1 only while the menu is open, then back
        // to 0 in onClosed via disableSlidingTouch.
        mSlidingMenu.setMode(0);
        mSlidingMenu.setTouchModeAbove(0);
        mSlidingMenu.setTouchModeBehind(1);
        // The menu covers 88 percent of the screen width; on a 1080 px wide screen that is 950 px,
        // since the cast truncates 950.4.
        mSlidingMenu.setBehindWidth((int) (DisplayUtils.getScreenWidth() * 0.88));

        // Gradient from the top-left to the bottom-right corner behind the whole sliding menu,
        // drawn with the two colors listed.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        drawable.setColors(new int[]{0xfffda028, 0xfffd8023});
        mSlidingMenu.getRootView().setBackground(drawable);

        // While the menu opens, the overlay covers the content so a tap on it closes the menu
        // through onOverlayClick.
        mSlidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                mOverlay.setBackgroundColor(Color.TRANSPARENT);
                mOverlay.setVisibility(View.VISIBLE);
                mSlidingMenu.setTouchModeAbove(1);
            }
        });
        // Once fully opened the content is pinned at the final offset of -0.88, matching the 88
        // percent behind width, and the cache size shown in the menu is refreshed.
        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                animateContent(-0.88f);
                refreshCacheSize();
            }
        });
        // Closing hides the overlay again and restores touch mode 0 above, undoing what onOpen
        // set.
        mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                mOverlay.setBackgroundColor(Color.TRANSPARENT);
                mOverlay.setVisibility(View.GONE);
                disableSlidingTouch();
            }
        });
        // Every scroll step forwards its offset to animateContent, so the content and layers
        // follow the finger; positive offsets are ignored there.
        mSlidingMenu.setStartScrollListener(new SlidingMenu.OnScrollListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int offsetPixels, boolean leftEdge) {
                animateContent(positionOffset);
            }
        });

        // These two menu entries are hidden, so their click handlers MoneyItem and NoAdItem cannot
        // be reached from this layout.
        mMenuLayout.findViewById(R.id.MoneyItem).setVisibility(View.GONE);
        mMenuLayout.findViewById(R.id.NoAdItem).setVisibility(View.GONE);
    }

    @OnClick(R.id.overlay_left_content)
    public void onOverlayClick() {
        closeSlidingMenu();
    }

    /**
     * toggle flips the current state, so this only closes the menu when it is open; callers rely
     * on that.
     */
    private void closeSlidingMenu() {
        if (null != mSlidingMenu) {
            mSlidingMenu.toggle();
        }
    }

    private void disableSlidingTouch() {
        if (null != mSlidingMenu) {
            mSlidingMenu.setTouchModeAbove(0);
        }
    }

    /**
     * Sticky delivery means a message posted before this activity registered is handed over at
     * registration time, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventBus(Message msg) {
        if (msg.what == MessageCodes.MSG_TOGGLE_MENU) {
            closeSlidingMenu();
        } else if (msg.what == MessageCodes.MSG_SHOW_STORE) {
            mRadioButtonStore.setChecked(true);
        } else if (msg.what == MessageCodes.MSG_SHOW_SHELF) {
            mRadioButtonShelf.setChecked(true);
        } else if (msg.what == MessageCodes.MSG_PROFILE_SAVED) {
            refreshUserInfo();
        } else if (msg.what == MessageCodes.MSG_OPEN_RECOMMEND) {
            // Only this message is removed as sticky, so the recommendation opens once and is not
            // redelivered on a later registration; the other messages are not removed here.
            EventBus.getDefault().removeStickyEvent(msg);
            Recommend recommend = (Recommend) msg.obj;
            Recommend.openRecommend(mContext, recommend);
        }
    }

    /**
     * Reads the current user from GlobalApp and fills the menu header; called at startup and again
     * when a profile-saved message arrives.
     */
    private void refreshUserInfo() {
        UserManager userManager = GlobalApp.getSettings();
        ImageLoader.loadUrlWithPlaceholder(mContext, userManager.avatar, R.drawable.default_head, mUserHead);
        mNickName.setText(userManager.nickname);
        mUserId.setText("我的ID：" + userManager.userId);
        // Sex 1 and 2 pick the two icons; any other value passes resource id 0 to the loader.
        if (userManager.sex == 1) {
            ImageLoader.loadResource(mContext, R.drawable.sex_boy, mSex);
        } else if (userManager.sex == 2) {
            ImageLoader.loadResource(mContext, R.drawable.sex_girl, mSex);
        } else {
            ImageLoader.loadResource(mContext, 0, mSex);
        }
        // Negative balances are shown as 0; a money value of -5 displays "0".
        mMoneyItem.setTip(String.valueOf(Math.max(userManager.money, 0)));
    }

    @Override
    public void onBackPressed() {
        // An open menu takes the back press first and is closed instead of leaving the screen.
        if (mSlidingMenu != null && mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.toggle();
        } else if (System.currentTimeMillis() - mLastBackPressTime < 2000) {
            // The second press within 2000 ms exits; the pending exit toast is cancelled so it
            // does not linger after the activity finishes.
            if (null != mExitToast) {
                mExitToast.cancel();
            }
            super.onBackPressed();
        } else {
            // The first press, or a press more than two seconds after the previous one, only shows
            // the toast and restarts the two-second window.
            mExitToast = ToastUtils.showToast("再按一次退出应用");
            mLastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Each of the four tab handlers moves the pager to its fixed index without smooth scrolling
     * and swaps the text color and top icon between the checked and unchecked look; the
     * RadioButton group unchecks the previous tab, so its handler runs with checked false.
     */
    @OnCheckedChanged(R.id.RadioButtonShelf)
    public void checkShelf(boolean checked) {
        if (checked) {
            mViewPager.setCurrentItem(0, false);
            mRadioButtonShelf.setTextColor(0xffff7e00);
            mRadioButtonShelf.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nav_book_shelf_checked, 0, 0);
        } else {
            mRadioButtonShelf.setTextColor(0xffc3c3c3);
            mRadioButtonShelf.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nav_book_shelf, 0, 0);
        }
    }

    @OnCheckedChanged(R.id.RadioButtonStore)
    public void checkStore(boolean checked) {
        if (checked) {
            mViewPager.setCurrentItem(1, false);
            mRadioButtonStore.setTextColor(0xffff7e00);
            mRadioButtonStore.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nav_book_store_checked, 0, 0);
        } else {
            mRadioButtonStore.setTextColor(0xffc3c3c3);
            mRadioButtonStore.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nav_book_store, 0, 0);
        }
    }

    @OnCheckedChanged(R.id.RadioButtonSort)
    public void checkSort(boolean checked) {
        if (checked) {
            mViewPager.setCurrentItem(2, false);
            mRadioButtonSort.setTextColor(0xffff7e00);
            mRadioButtonSort.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nav_sort_checked, 0, 0);
        } else {
            mRadioButtonSort.setTextColor(0xffc3c3c3);
            mRadioButtonSort.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nav_sort, 0, 0);
        }
    }

    @OnCheckedChanged(R.id.RadioButtonFind)
    public void checkFind(boolean checked) {
        if (checked) {
            mViewPager.setCurrentItem(3, false);
            mRadioButtonFind.setTextColor(0xffff7e00);
            mRadioButtonFind.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nav_finder_checked, 0, 0);
        } else {
            mRadioButtonFind.setTextColor(0xffc3c3c3);
            mRadioButtonFind.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nav_finder, 0, 0);
        }
    }

    /**
     * Guests are logged in on this device, visitors go to the login screen, and any other user
     * opens the profile editor.
     */
    @OnClick(R.id.InfoItem)
    public void InfoItem() {
        if (GlobalApp.getSettings().isGuest()) {
            GlobalApp.getSettings().loginDevice(true);
        } else if (GlobalApp.getSettings().isVisitor) {
            startActivity(LoginActivity.newIntent(mContext));
        } else {
            startActivity(UpdateInfoActivity.newIntent(mContext));
        }
    }

    @OnClick(R.id.PreferItem)
    public void PreferItem() {
        startActivity(PreferSexActivity.newIntent(mContext));
        // Closes the menu so returning from the preference screen shows the main content.
        closeSlidingMenu();
    }

    @OnClick(R.id.NoAdItem)
    public void NoAdItem() {
        startActivity(NoAdReadActivity.newIntent(mContext));
    }

    @OnClick(R.id.MoneyItem)
    public void MoneyItem() {
        startActivity(CoinRechargeActivity.newIntent(mContext));
    }

    @OnClick(R.id.ClearItem)
    public void ClearItem() {
        // The dialog is shown with no subscription attached, so nothing cancels the clear from the
        // dialog.
        showLoadingDialog("正在清理···", null);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Clearing runs on an io thread; onNext fires only after clearCache returns.
                CacheManager.clearCache();
                e.onNext(true);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver() {
            @Override
            public void onNext(Object o) {
                handleCleared((Boolean) o);
            }

            public void handleCleared(Boolean result) {
                dismissLoadingDialog();
                ToastUtils.showIconToast(1, "清理完成！");
                // Re-measures the cache so the menu shows the size left after clearing.
                refreshCacheSize();
            }
        });
    }

    @OnClick(R.id.UpdateItem)
    public void UpdateItem() {
        checkForUpdate(true);
    }

    @OnClick(R.id.UsItem)
    public void UsItem() {
        startActivity(AboutUsActivity.newIntent(mContext));
    }

    /**
     * Toggles the stored night mode; the label shows the mode the next tap switches to, so in
     * night mode it reads the day-mode text.
     */
    @OnClick(R.id.navNightMode)
    public void navNightMode() {
        ReaderSettings.setNightMode(!ReaderSettings.isNightMode());
        mNavNightMode.setText(ReaderSettings.isNightMode() ? "日间模式" : "夜间模式");
        mThemeManager.applyTheme();
    }

    /**
     * With showDialog true, as from the menu's update item, the check shows a loading dialog and
     * reports every outcome with a toast; with false, as at startup, it stays silent unless an
     * update dialog is due.
     */
    private void checkForUpdate(final boolean showDialog) {
        // The same path is passed to buildParams as to post.
        ApiClient.post("/index/system_v1100/version_param", ApiClient.buildParams("/index/system_v1100/version_param", ""))
                .subscribe(new EmptyObserver() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // The dialog is given the subscription, so it is created as soon as the
                        // request starts.
                        if (showDialog) {
                            showLoadingDialog("检查更新中···", disposable);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String response) {
                        if (showDialog) {
                            dismissLoadingDialog();
                        }
                        // A dialog is offered only when ServerNo is "SN000", status is 1,
                        // version_check is non-zero, the channel equals AppConfig.CHANNEL, package
                        // is 10, is_upgrade is 1, a link is present and the server version is
                        // newer.
                        JSONObject json = JsonUtils.parseJsonObject(response);
                        String serverNo = JsonUtils.getString(json, "ServerNo");
                        if ("SN000".equals(serverNo)) {
                            JSONObject resultData = JsonUtils.getJsonObject(json, "ResultData");
                            int status = JsonUtils.getInt(resultData, "status");
                            // A status other than 1 skips straight to the "latest version" toast
                            // for a manual check.
                            if (status == 1) {
                                int versionCheck = JsonUtils.getInt(resultData, "version_check");
                                if (versionCheck != 0) {
                                    JSONObject versionInfo = JsonUtils.getJsonObject(resultData, "version_info");
                                    int isForce = JsonUtils.getInt(versionInfo, "is_force");
                                    int isUpgrade = JsonUtils.getInt(versionInfo, "is_upgrade");
                                    String version = JsonUtils.getString(versionInfo, "version");
                                    String unit = JsonUtils.getString(versionInfo, "size");
                                    String url = JsonUtils.getString(versionInfo, "link");
                                    String content = JsonUtils.getString(versionInfo, "introduction");
                                    int days = JsonUtils.getInt(versionInfo, "days");
                                    String channel = JsonUtils.getString(versionInfo, "channel");
                                    int packageType = JsonUtils.getInt(versionInfo, "package");
                                    // Updates for other channels or package types fall through to
                                    // the "latest version" toast.
                                    if (channel.equals(AppConfig.CHANNEL) && packageType == 10) {
                                        if (isUpgrade == 1 && !TextUtils.isEmpty(url) && isNewerVersion(version)) {
                                            // A forced update is shown whether or not the check
                                            // was manual; an ordinary one only when the user asked
                                            // or the reminder interval has passed.
                                            if (isForce == 1) {
                                                ForceUpdateAlertDialog.showDialog(mContext, url, version, unit);
                                            } else if (showDialog || isUpdateReminderDue(version, days)) {
                                                NormalUpdateAlertDialog.showDialog(mContext, url, version, unit, content);
                                            }
                                            // Returning here skips the "latest version" toast even
                                            // when an ordinary update was found but its reminder
                                            // was not yet due.
                                            return;
                                        }
                                    }
                                } else {
                                    // A zero version_check clears the cache preferences, the same
                                    // store resetDailyState clears.
                                    PrefsUtils.clear(AppConstants.cachePrefs);
                                }
                            }
                            if (showDialog) {
                                ToastUtils.showIconToast(2, "已是最新版本！");
                            }
                        } else if (showDialog) {
                            // Any ServerNo other than "SN000" goes to the shared error handler,
                            // but only for a manual check.
                            ApiClient.handleServerError(serverNo);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Network failures are silent at startup and reported only for a manual
                        // check.
                        if (showDialog) {
                            dismissLoadingDialog();
                            ToastUtils.showIconToast(3, "网络罢工啦！");
                        }
                    }
                });
    }

    // Compares the numeric parts of the version before any "-" or "_" suffix
    private boolean isNewerVersion(String version) {
        // Only the part before the first "-" or "_" is split on dots; "2.3.1-beta" becomes 2, 3
        // and 1.
        String localVersion = AppConfig.VERSION_NAME;
        String[] localVersions = localVersion.split("[-_]")[0].split("\\.");
        String[] remoteVersions = version.split("[-_]")[0].split("\\.");
        // Parts are compared from the left up to the shorter length; local 2.3.1 against remote
        // 2.4.0 returns true at the second part, and against 2.3 it returns false because no
        // compared part differs.
        for (int i = 0; i < Math.min(localVersions.length, remoteVersions.length); ++i) {
            // A part containing non-digits, in either version, is skipped and comparison moves on
            // to the next part.
            if (TextUtils.isDigitsOnly(localVersions[i]) && TextUtils.isDigitsOnly(remoteVersions[i])) {
                int localVersionValue = Integer.parseInt(localVersions[i]);
                int remoteVersionValue = Integer.parseInt(remoteVersions[i]);
                if (remoteVersionValue > localVersionValue) {
                    return true;
                }
                if (remoteVersionValue < localVersionValue) {
                    return false;
                }
            }
        }
        // Equal versions, or versions that differ only beyond the shorter length, count as not
        // newer.
        return false;
    }

    /**
     * Reads the last notice time stored under the version string itself as key; this method only
     * reads that value.
     */
    private boolean isUpdateReminderDue(String version, int days) {
        long lastNoticeTime = PrefsUtils.getLong(AppConstants.globalPrefs, version);
        long currentTime = TimeUtils.currentSeconds();
        // Times are in seconds; with days set to 7 the reminder is due once more than 604800
        // seconds have passed since the stored time.
        return currentTime - lastNoticeTime > days * 24 * 60 * 60;
    }

    /**
     * Runs on the first launch of each day: empties the cache preferences and triggers an upload
     * from ReportUploader.
     */
    private void resetDailyState() {
        PrefsUtils.clear(AppConstants.cachePrefs);
        ReportUploader.uploadRootStatus();
    }

    private void applyStatusBarPadding(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat the status bar is transparent, so the menu layout is pushed down by the
            // bar height added to its current top padding.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtils.getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    /**
     * Each call builds a new dialog and replaces the stored reference; the previous one is not
     * dismissed here.
     */
    private void showLoadingDialog(String tip, Disposable disposable) {
        mLoadingDialog = new LoadingDialog(mContext, tip);
        mLoadingDialog.setDisposable(disposable);
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // The reference is cleared even if the dialog was not showing, so a second call does
        // nothing.
        mLoadingDialog = null;
    }

    /**
     * Undoes the registrations made in onCreate and initData before the base class tears the
     * activity down.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        NetworkMonitor.unregister(this);
        mThemeManager.release();
        super.onDestroy();
    }

    /**
     * Theme and night-mode label are reapplied on every resume, so a change made on another screen
     * shows up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mThemeManager.applyTheme();
        mNavNightMode.setText(ReaderSettings.isNightMode() ? "日间模式" : "夜间模式");
        MobclickAgent.onResume(mContext);
        // Marks the current tab as visible again on return, using the same index as the pager.
        if (mViewPager.getAdapter() != null) {
            int currentPage = mViewPager.getCurrentItem();
            mFragments.get(currentPage).setUserVisibleHint(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any font scale other than 1.0 is reset by calling getResources, which rewrites the
        // configuration.
        if (newConfig.fontScale != 1.0f) {
            getResources();
        }
    }

    // Keeps the system font scale from changing the app's text sizes
    @Override
    public Resources getResources() {
        // Forcing fontScale to 1.0 and updating the configuration on every call means text is laid
        // out at the base size whatever the system setting.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    // Scales and shifts the content while the menu slides in
    private void animateContent(float positionOffset) {
        // Positive offsets return early; only zero or negative offsets scale and shift the
        // content.
        if (positionOffset > 0) {
            return;
        }
        // The content scale goes 1 + 0.2 × offset: 1.0 at 0 and 0.824 at the fully open -0.88,
        // while the shift is -0.88 × 63.64 dp.
        final float scale = interpolate(positionOffset, 1.0f, 1.20f);
        float translation = interpolate(positionOffset, 0, DensityUtil.dpToPx(63.64f));
        mSlidingMenu.getContent().setScaleY(scale);
        mSlidingMenu.getContent().setScaleX(scale);
        mSlidingMenu.getContent().setTranslationX(translation);
        animateLayers(positionOffset);
    }

    /**
     * Shrinks and shifts the two background layers with the same offset, the first to 1 + 0.25 ×
     * offset and the second to 1 + 0.3 × offset; at -0.88 that is 0.78 and 0.736.
     */
    private void animateLayers(float positionOffset) {
        final float scaleFirstLayer = interpolate(positionOffset, 1.0f, 1.25f);
        final float scaleSecondLayer = interpolate(positionOffset, 1.0f, 1.30f);
        final float translationFirstLayer = interpolate(positionOffset, 0, DensityUtil.dpToPx(46));
        final float translationSecondLayer = interpolate(positionOffset, 0, DensityUtil.dpToPx(38));
        // Ratio of the space left of a layer's visible strip to the strip width: on a 1080 px
        // screen where 46 dp is 138 px it is (1080 - 138) / 138, about 6.83.
        final float scaleFirstLayerOffset = (DisplayUtils.getScreenWidth() - DensityUtil.dpToPx(46)) * 1.0f / DensityUtil.dpToPx(46);
        final float scaleSecondLayerOffset = (DisplayUtils.getScreenWidth() - DensityUtil.dpToPx(38)) * 1.0f / DensityUtil.dpToPx(38);
        // The first layer follows 20 ms behind the content and the second 50 ms behind, which
        // makes them trail during the slide. In the example above at -0.88, the first layer moves
        // by 121.44 × 6.83 - 0.78 × 138, about 721 px.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSlidingMenu.getLayerFirst().setScaleX(scaleFirstLayer);
                mSlidingMenu.getLayerFirst().setScaleY(scaleFirstLayer);
                mSlidingMenu.getLayerFirst().setTranslationX(-translationFirstLayer * scaleFirstLayerOffset - scaleFirstLayer * DensityUtil.dpToPx(46));
            }
        }, 20);

        // The second layer's shift also subtracts the first layer's scaled 46 dp width, so it sits
        // behind the first layer.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSlidingMenu.getLayerSecond().setScaleX(scaleSecondLayer);
                mSlidingMenu.getLayerSecond().setScaleY(scaleSecondLayer);
                mSlidingMenu.getLayerSecond().setTranslationX(-translationSecondLayer * scaleSecondLayerOffset - scaleFirstLayer * DensityUtil.dpToPx(46) - scaleSecondLayer * DensityUtil.dpToPx(38));
            }
        }, 50);
    }

    // Linear interpolation between start and end by fraction f
    private float interpolate(float f, Number start, Number end) {
        // With a negative fraction the value moves past start away from end; interpolate(-0.88,
        // 1.0, 1.25) gives 1.0 - 0.22 = 0.78.
        return start.floatValue() + f * (end.floatValue() - start.floatValue());
    }
}
