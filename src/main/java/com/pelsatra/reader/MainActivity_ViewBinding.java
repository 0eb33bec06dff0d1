/*
 * Wires MainActivity's view fields and its click and check handlers to the views in its layout,
 * then undoes all of it in unbind. The constructor looks up each required view by id, casts it
 * when a typed field needs it, and keeps its own reference to each of the thirteen views that get
 * a listener so unbind can detach that listener later. Click handlers go through ButterKnife's
 * debouncing listener, while the four radio buttons use checked-change listeners that pass on the
 * new checked state. Bind once on the UI thread and unbind once; a second unbind throws.
 */
package com.pelsatra.reader;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.common.view.SettingItemView;
import com.pelsatra.reader.view.RadiusImageView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind knows the bindings
   * are already gone.
   */
  private MainActivity target;

  private View clearItemView;

  private View moneyItemView;

  private View navNightModeView;

  private View shelfView;

  private View storeView;

  private View sortView;

  private View findView;

  private View overlayView;

  /**
   * This view and the four below it get a click handler but no MainActivity field, so these fields
   * are the binding's only handles on them when unbinding.
   */
  private View infoItemView;

  private View preferItemView;

  private View noAdItemView;

  private View updateItemView;

  private View usItemView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the lookup root, so ids are searched across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each findRequiredView call throws if the id is absent from source, quoting the given
   * description, so a layout missing any of these views fails at bind time rather than on first
   * use.
   */
  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each view that takes a listener: it is looked up once, cast for the target field,
    // stored for unbind, then given its listener.
    View view;
    target.mRootLayout = Utils.findRequiredView(source, R.id.rootLayout, "field 'mRootLayout'");
    target.mMenuLayout = Utils.findRequiredView(source, R.id.MenuLayout, "field 'mMenuLayout'");
    target.mUserHead = Utils.findRequiredViewAsType(source, R.id.UserHead, "field 'mUserHead'", RadiusImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.NickName, "field 'mNickName'", TextView.class);
    target.mSex = Utils.findRequiredViewAsType(source, R.id.Sex, "field 'mSex'", ImageView.class);
    target.mUserId = Utils.findRequiredViewAsType(source, R.id.UserId, "field 'mUserId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ClearItem, "field 'mClearItem' and method 'ClearItem'");
    // castView checks the found view against SettingItemView for the field, while the untyped
    // reference is the one that receives the listener.
    target.mClearItem = Utils.castView(view, R.id.ClearItem, "field 'mClearItem'", SettingItemView.class);
    clearItemView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so rapid repeat taps produce a single ClearItem call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ClearItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.MoneyItem, "field 'mMoneyItem' and method 'MoneyItem'");
    target.mMoneyItem = Utils.castView(view, R.id.MoneyItem, "field 'mMoneyItem'", SettingItemView.class);
    moneyItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.MoneyItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.navNightMode, "field 'mNavNightMode' and method 'navNightMode'");
    target.mNavNightMode = Utils.castView(view, R.id.navNightMode, "field 'mNavNightMode'", TextView.class);
    navNightModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.navNightMode();
      }
    });
    // A checked-change listener instead of a click listener, so checkShelf runs on both checking
    // and unchecking, with p1 telling which.
    view = Utils.findRequiredView(source, R.id.RadioButtonShelf, "field 'mRadioButtonShelf' and method 'checkShelf'");
    target.mRadioButtonShelf = Utils.castView(view, R.id.RadioButtonShelf, "field 'mRadioButtonShelf'", RadioButton.class);
    shelfView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkShelf(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.RadioButtonStore, "field 'mRadioButtonStore' and method 'checkStore'");
    target.mRadioButtonStore = Utils.castView(view, R.id.RadioButtonStore, "field 'mRadioButtonStore'", RadioButton.class);
    storeView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkStore(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.RadioButtonSort, "field 'mRadioButtonSort' and method 'checkSort'");
    target.mRadioButtonSort = Utils.castView(view, R.id.RadioButtonSort, "field 'mRadioButtonSort'", RadioButton.class);
    sortView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkSort(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.RadioButtonFind, "field 'mRadioButtonFind' and method 'checkFind'");
    target.mRadioButtonFind = Utils.castView(view, R.id.RadioButtonFind, "field 'mRadioButtonFind'", RadioButton.class);
    findView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.checkFind(p1);
      }
    });
    // Bound as a field only; the pager gets no listener here.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ViewPager, "field 'mViewPager'", ViewPager.class);
    // The overlay image both fills mOverlay and forwards its clicks to onOverlayClick.
    view = Utils.findRequiredView(source, R.id.overlay_left_content, "field 'mOverlay' and method 'onOverlayClick'");
    target.mOverlay = Utils.castView(view, R.id.overlay_left_content, "field 'mOverlay'", ImageView.class);
    overlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOverlayClick();
      }
    });
    // From here on, views are looked up only to attach a click handler, so the description names
    // just the method.
    view = Utils.findRequiredView(source, R.id.InfoItem, "method 'InfoItem'");
    infoItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.InfoItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.PreferItem, "method 'PreferItem'");
    preferItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.PreferItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.NoAdItem, "method 'NoAdItem'");
    noAdItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.NoAdItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.UpdateItem, "method 'UpdateItem'");
    updateItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.UpdateItem();
      }
    });
    view = Utils.findRequiredView(source, R.id.UsItem, "method 'UsItem'");
    usItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.UsItem();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mMenuLayout = null;
    target.mUserHead = null;
    target.mNickName = null;
    target.mSex = null;
    target.mUserId = null;
    target.mClearItem = null;
    target.mMoneyItem = null;
    target.mNavNightMode = null;
    target.mRadioButtonShelf = null;
    target.mRadioButtonStore = null;
    target.mRadioButtonSort = null;
    target.mRadioButtonFind = null;
    target.mViewPager = null;
    target.mOverlay = null;

    clearItemView.setOnClickListener(null);
    clearItemView = null;
    moneyItemView.setOnClickListener(null);
    moneyItemView = null;
    navNightModeView.setOnClickListener(null);
    navNightModeView = null;
    ((CompoundButton) shelfView).setOnCheckedChangeListener(null);
    shelfView = null;
    ((CompoundButton) storeView).setOnCheckedChangeListener(null);
    storeView = null;
    ((CompoundButton) sortView).setOnCheckedChangeListener(null);
    sortView = null;
    ((CompoundButton) findView).setOnCheckedChangeListener(null);
    findView = null;
    overlayView.setOnClickListener(null);
    overlayView = null;
    infoItemView.setOnClickListener(null);
    infoItemView = null;
    preferItemView.setOnClickListener(null);
    preferItemView = null;
    noAdItemView.setOnClickListener(null);
    noAdItemView = null;
    updateItemView.setOnClickListener(null);
    updateItemView = null;
    usItemView.setOnClickListener(null);
    usItemView = null;
  }
}
