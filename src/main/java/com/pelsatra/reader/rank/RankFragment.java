/*
 * Hosts the two category tabs in a pager, switched by a pair of radio buttons, under a title bar
 * that shows the user's avatar. initData registers on the event bus, fills the pager with the
 * first and second tab fragments in that order, and checks the radio for the stored preferred sex.
 * That radio's change handler moves the pager. The event bus carries messages both ways: profile
 * saves refresh the avatar, and the back key is posted out as MSG_SHOW_SHELF. Visibility calls are
 * forwarded to whichever child fragment is current.
 */
package com.pelsatra.reader.rank;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.pelsatra.reader.ADTestActivity;
import com.pelsatra.reader.R;
import com.pelsatra.reader.common.BaseFragment;
import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.common.MessageCodes;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.view.CantSlideViewPager;
import com.pelsatra.reader.view.MainTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RankFragment extends BaseFragment {
    @BindView(R.id.MainTitleBar)
    MainTitleBar mMainTitleBar;
    @BindView(R.id.ViewPager)
    CantSlideViewPager mViewPager;
    @BindView(R.id.boy)
    RadioButton mRadioButtonBoy;
    @BindView(R.id.girl)
    RadioButton mRadioButtonGirl;
    /**
     * The list index equals the pager position, 0 for the first tab and 1 for the second, matching
     * setCurrentItem in the two check handlers.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    @Override
    public void initViews() {
        setupBaseViews();
        showLoading(false);
        mMainTitleBar.setTitle("排行");
        setupTitleBar(mMainTitleBar);
        // setupBackKeyListener does nothing when getView is null, so it depends on the fragment's
        // view already existing.
        setupBackKeyListener();
    }

    private void setupBackKeyListener() {
        final View view = getView();
        if (view == null) {
            return;
        }
        // A view's OnKeyListener only receives key events while it has focus, so the root is made
        // focusable, including in touch mode, and focused first.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The back key is handed to the host screen over the event bus.
                    Message message = Message.obtain();
                    message.what = MessageCodes.MSG_SHOW_SHELF;
                    EventBus.getDefault().post(message);
                    // Returning true consumes the back press, so the default back handling does
                    // not run; every other key falls through with false.
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // Paired with unregister in onDestroy. EventBus throws if the same instance registers
        // twice, so initData must run only once per instance.
        EventBus.getDefault().register(this);
        mMainTitleBar.setHeadUrl(GlobalApp.getSettings().avatar);
        fragments.add(new BoyFragment());
        fragments.add(new GirlFragment());
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        int preferSex = PrefsUtils.getInt(globalPrefs, "KEY_PREFER_SEX");
        // A stored 2 selects the second tab and any other value selects the first. setChecked
        // triggers the bound check handler when the state changes, and that handler moves the
        // pager without animation.
        if (preferSex == 2) {
            mRadioButtonGirl.setChecked(true);
        } else {
            mRadioButtonBoy.setChecked(true);
        }
    }

    /**
     * Delivered on the main thread, so the title bar can be updated directly; any message other
     * than MSG_PROFILE_SAVED is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Message message) {
        int messageWhat = message.what;
        if (messageWhat == MessageCodes.MSG_PROFILE_SAVED) {
            mMainTitleBar.setHeadUrl(GlobalApp.getSettings().avatar);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rank;
    }

    @OnCheckedChanged(R.id.boy)
    public void onBoyChecked(boolean checked) {
        // Checked shows the first page with the highlighted style; unchecked only restores the
        // plain style and leaves paging to the other button's handler.
        if (checked) {
            mViewPager.setCurrentItem(0, false);
            mRadioButtonBoy.setTextColor(0xFFFF7E00);
            mRadioButtonBoy.setBackgroundColor(0XFFFFFFFF);
        } else {
            mRadioButtonBoy.setTextColor(0xFF272727);
            mRadioButtonBoy.setBackgroundColor(0X00000000);
        }
    }

    @OnCheckedChanged(R.id.girl)
    public void onGirlChecked(boolean checked) {
        if (checked) {
            mViewPager.setCurrentItem(1, false);
            mRadioButtonGirl.setTextColor(0xFFFF7E00);
            mRadioButtonGirl.setBackgroundColor(0XFFFFFFFF);
        } else {
            mRadioButtonGirl.setTextColor(0xFF272727);
            mRadioButtonGirl.setBackgroundColor(0X00000000);
        }
    }

    @Override
    public void onInvisible() {
        // Skipped until initData has set the adapter, since fragments is still empty before that.
        if (mViewPager.getAdapter() != null) {
            final int item = mViewPager.getCurrentItem();
            final BaseFragment fragment = fragments.get(item);
            fragment.onInvisible();
        }
    }

    @Override
    public void onVisible() {
        final int item = mViewPager.getCurrentItem();
        final BaseFragment fragment = fragments.get(item);
        fragment.onVisible();
    }

    private long lastClickTime;
    private int clickCount;

    // Five quick taps on the title bar open the ad test screen.
    @OnClick(R.id.MainTitleBar)
    public void onTitleBarClick() {
        final long tempTime = System.currentTimeMillis();
        // A tap within 800 ms of the previous one adds one, and a slower tap resets to 0. The
        // first tap after a pause therefore counts as 0, and the screen opens once the count
        // reaches 5, after which counting starts again from 0.
        if (tempTime - lastClickTime <= 800) {
            clickCount++;
        } else {
            clickCount = 0;
        }
        lastClickTime = tempTime;
        if (clickCount == 5) {
            startActivity(new Intent(context, ADTestActivity.class));
            clickCount = 0;
        }
    }
}
