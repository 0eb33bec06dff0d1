/*
 * Hosts a three-page book store pager under a title bar with an avatar and a search button.
 * initData registers with EventBus and fills the parallel titles and fragments arrays from the
 * stored KEY_PREFER_SEX value. It then builds the tab indicator and the ViewPager adapter, and
 * both read those arrays each time they are asked. Bus messages recolour the title bar, reload the
 * avatar, or rebuild the arrays and refresh both indicator and pager. The back key and avatar taps
 * become bus messages rather than being handled here, and visibility calls are forwarded to the
 * page currently shown.
 */
package com.pelsatra.reader.bookstore;

import android.content.Context;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.library.indicator.MagicIndicator;
import com.library.indicator.ViewPagerHelper;
import com.library.indicator.abs.IPagerNavigator;
import com.library.indicator.buildins.commonnavigator.CommonNavigator;
import com.library.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.library.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.library.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.library.indicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.library.indicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.pelsatra.reader.R;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.common.BaseFragment;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.search.SearchActivity;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.ImageLoader;
import com.pelsatra.reader.util.Logger;
import com.pelsatra.reader.util.PrefsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookStoreFragment extends BaseFragment {

    @BindView(R.id.storeTitleBar)
    View mStoreTitleBar;
    @BindView(R.id.head)
    ImageView mHead;
    @BindView(R.id.MagicIndicator)
    MagicIndicator mMagicIndicator;
    @BindView(R.id.ViewPager)
    ViewPager mViewPager;

    /**
     * Filled by setupFragments, where titles[i] labels fragments[i]; because both adapters read
     * these arrays on demand, refilling them and notifying both is enough to change the pages.
     */
    private final String[] titles = new String[3];
    private final BaseFragment[] fragments = new BaseFragment[titles.length];

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_store;
    }

    @Override
    public void initViews() {
        setupStatusBar();
        showEmpty(false);
        addTopPaddingToViewWithStatusBarHeight(mStoreTitleBar);
        setupBackKey();
    }

    private void setupBackKey() {
        // Returns without installing a key listener if the fragment's view has not been created
        // yet.
        final View rootView = getView();
        if (rootView == null) {
            return;
        }
        // A view only receives key events while it holds focus, so the root is made focusable in
        // both touch and non-touch mode and asked for focus.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both the down and up events of the back key are consumed, so the default back
                // handling never runs; the shelf message is posted only on the up event, giving
                // one message per press.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        Message message = Message.obtain();
                        message.what = MessageCodes.MSG_SHOW_SHELF;
                        EventBus.getDefault().post(message);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // Registered here and unregistered in onDestroy; onEventBus receives nothing before this
        // call.
        EventBus.getDefault().register(this);
        ImageLoader.loadUrlWithPlaceholder(context, GlobalApp.getSettings().avatar, R.drawable.default_head, mHead);
        // The arrays must be filled before the indicator and pager are built, since both size
        // themselves from them.
        setupFragments();
        setupIndicator();
        setupViewPager();
        int prefer_sex = PrefsUtils.getInt(globalPrefs, "KEY_PREFER_SEX");
        // A stored value of 0 opens the first page and any other value opens the second, which
        // setupFragments filled with the boy page when the value is 1 and the girl page when it is
        // 2.
        mViewPager.setCurrentItem(prefer_sex == 0 ? 0 : 1);
    }

    private void setupFragments() {
        int prefer_sex = PrefsUtils.getInt(globalPrefs, "KEY_PREFER_SEX");
        // Only a value of 2 puts the girl page second; 0, 1 and any other value put the boy page
        // second. Every call creates fresh page instances.
        if (prefer_sex == 2) {
            titles[0] = "精选";
            titles[1] = "女生";
            titles[2] = "男生";
            fragments[0] = new HotBookStoreFragment();
            fragments[1] = new GirlBookStoreFragment();
            fragments[2] = new BoyBookStoreFragment();
        } else {
            titles[0] = "精选";
            titles[1] = "男生";
            titles[2] = "女生";
            fragments[0] = new HotBookStoreFragment();
            fragments[1] = new BoyBookStoreFragment();
            fragments[2] = new GirlBookStoreFragment();
        }
    }

    private void setupIndicator() {
        CommonNavigator navigator = new CommonNavigator(context);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setSelectedColor(0xFFFFFFFF);
                titleView.setNormalColor(0xFFBBBBBB);
                titleView.setTypeface(AppConstants.typeface);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                titleView.setText(titles[index]);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps straight to the tapped page without the smooth scroll animation.
                        mViewPager.setCurrentItem(index, false);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Draws a fixed 10dp line instead of one sized to the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(0xFFFFFFFF);
                indicator.setLineWidth(DensityUtil.dpToPx(10));
                indicator.setLineHeight(DensityUtil.dpToPx(2));
                indicator.setRoundRadius(DensityUtil.dpToPx(2));
                indicator.setYOffset(DensityUtil.dpToPx(1));
                return indicator;
            }
        });
        mMagicIndicator.setNavigator(navigator);
        // Links the pager to the indicator so the line and the title colours follow page swipes
        // and selection.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    private void setupViewPager() {
        // A limit of length minus one (2 here) keeps every page attached while off screen, so
        // switching tabs does not recreate page views.
        mViewPager.setOffscreenPageLimit(fragments.length - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments[i];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public long getItemId(int position) {
                // Ids come from the page instance's hash rather than its position, so once
                // setupFragments creates new instances the adapter looks them up under new ids
                // instead of reattaching the old fragments.
                return getItem(position).hashCode();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Reporting every page as gone makes notifyDataSetChanged drop and re-request all
                // pages, which the preference change relies on to swap in the new instances.
                return PagerAdapter.POSITION_NONE;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message message) {
        if (message.what == MessageCodes.MSG_STORE_SCROLLED) {
            // The payload is the boolean posted by the page fragments' scroll handling: true
            // paints the bar opaque white and false makes it fully transparent.
            boolean isWhite = (boolean) message.obj;
            mStoreTitleBar.setBackgroundColor(isWhite ? 0xFFFFFFFF : 0x00000000);
        } else if (message.what == MessageCodes.MSG_PROFILE_SAVED) {
            ImageLoader.loadUrlWithPlaceholder(context, GlobalApp.getSettings().avatar, R.drawable.default_head, mHead);
        } else if (message.what == MessageCodes.MSG_PREFER_SEX_SET) {
            Logger.info("prefer_sex = " + PrefsUtils.getInt(globalPrefs, "KEY_PREFER_SEX"));
            // Refills both arrays with new instances, then notifies the navigator so titles are
            // re-read and the pager so the new pages attach, and finally selects the second page.
            setupFragments();
            IPagerNavigator navigator = mMagicIndicator.getNavigator();
            if (navigator != null) {
                navigator.notifyDataSetChanged();
            }
            PagerAdapter adapter = mViewPager.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                mViewPager.setCurrentItem(1);
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick(R.id.head)
    public void head() {
        // The avatar tap only posts a menu toggle, and the subscriber of MSG_TOGGLE_MENU acts on
        // it.
        Message message = Message.obtain();
        message.what = MessageCodes.MSG_TOGGLE_MENU;
        EventBus.getDefault().post(message);
    }

    @OnClick(R.id.search)
    public void search() {
        startActivity(SearchActivity.createIntent(context));
    }

    @Override
    public void onVisible() {
        // Before initData sets the adapter there is no page to forward to.
        if (mViewPager.getAdapter() == null) {
            return;
        }
        int position = mViewPager.getCurrentItem();
        // Only the page currently shown is told it became visible; the other two pages are not
        // told.
        fragments[position].onVisible();
    }

    @Override
    public void onInvisible() {
        int position = mViewPager.getCurrentItem();
        fragments[position].onInvisible();
    }

}
