/*
 * Connects the reading screen's activity to its layout. The constructor looks up each required
 * view in the given source view and stores it in a field of ReadActivity. Where a view needs one,
 * it also attaches a click or checked-change listener that forwards to a ReadActivity handler
 * method. Views that carry a listener are kept in this object's own fields as well, so that
 * unbind() can detach their listeners. The base class binds its own views before this class does,
 * and it releases them after this class's unbind() work is done. unbind() may run only once, and a
 * second call throws.
 */
package com.pelsatra.reader.read;

import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.library.radiusview.RadiusRadioButton;
import com.library.radiusview.RadiusTextView;
import com.pelsatra.reader.R;
import com.pelsatra.reader.ad.view.NightModeBannerView;
import com.pelsatra.reader.ad.view.NightmodeableView;
import com.pelsatra.reader.common.BaseActivity_ViewBinding;
import com.pelsatra.reader.read.view.ChapterEndRecView;
import com.pelsatra.reader.read.view.PageView;

/**
 * An instance is fully bound as soon as its constructor returns, and it stays that way until
 * unbind() is called.
 */
public class ReadActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the activity until unbind(). A null value marks the binding as already released.
   */
  private ReadActivity target;

  // Views holding listeners, kept so unbind() can detach them
  private View navMenuView;
  private View navNightModeView;
  private View navLineLView;
  private View navLineMView;
  private View navLineSView;
  private View navFlipModeView;
  private View navBgColor0View;
  private View navBgColor1View;
  private View navBgColor2View;
  private View navBgColor3View;
  private View navBgColor4View;
  private View catalogSortView;
  private View navCatalogView;
  private View navSettingsView;
  private View navDetailView;
  private View clickToDismissView;
  private View navBackView;
  private View navErrorView;
  private View navNoAdView;
  private View navPreView;
  private View navNextView;
  private View navSmallerView;
  private View navLargerView;

  @UiThread
  public ReadActivity_ViewBinding(ReadActivity target) {
    // Uses the window's decor view as the search root, so every id in the activity's layout can be
    // found. It must therefore be called after the content view is set, or the first required
    // lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadActivity_ViewBinding(final ReadActivity target, View source) {
    // The base binding runs first, so its views are already assigned on target before the lookups
    // below start.
    super(target, source);

    this.target = target;

    // Reused for each view that receives a listener. The view is assigned to the activity field,
    // cast where a specific type is needed, and then copied into the matching field of this object
    // for unbind().
    View view;
    // findRequiredView throws IllegalStateException when the id is absent from source, and the
    // quoted field description appears in the message. The AsType variant also throws when the
    // view is not of the given class. A layout change therefore fails here at bind time rather
    // than later as a null field.
    target.mDrawLayout = Utils.findRequiredViewAsType(source, R.id.DrawLayout, "field 'mDrawLayout'", DrawerLayout.class);
    target.mBannerAdBox = Utils.findRequiredViewAsType(source, R.id.read_banner_ad_box, "field 'mBannerAdBox'", NightModeBannerView.class);
    // Fields bound with plain findRequiredView are typed as View on the activity, so no class
    // check is made for them.
    target.readCategoryRootCoverView = Utils.findRequiredView(source, R.id.read_category_view_night_coverview, "field 'readCategoryRootCoverView'");
    target.mInsertAdPage = Utils.findRequiredView(source, R.id.read_insert_ad_page, "field 'mInsertAdPage'");
    target.mBookTitle = Utils.findRequiredViewAsType(source, R.id.bookTitle, "field 'mBookTitle'", TextView.class);
    target.mAuthor = Utils.findRequiredViewAsType(source, R.id.author, "field 'mAuthor'", TextView.class);
    target.mNextChapterName = Utils.findRequiredViewAsType(source, R.id.NextChapterName, "field 'mNextChapterName'", TextView.class);
    target.mInsertAdBox = Utils.findRequiredViewAsType(source, R.id.read_insert_ad_box, "field 'mInsertAdBox'", NightmodeableView.class);
    target.mBlankAdBox = Utils.findRequiredViewAsType(source, R.id.read_blank_ad_box, "field 'mBlankAdBox'", NightmodeableView.class);
    target.mChapterEndRecViewBox = Utils.findRequiredViewAsType(source, R.id.chapter_end_rec_view, "field 'mChapterEndRecViewBox'", ChapterEndRecView.class);
    target.readEndAdBox = Utils.findRequiredViewAsType(source, R.id.v_read_ending_ad_box, "field 'readEndAdBox'", LinearLayout.class);
    target.mRewardAdBox = Utils.findRequiredViewAsType(source, R.id.reward_ad_box, "field 'mRewardAdBox'", NightmodeableView.class);
    target.mReadGuide = Utils.findRequiredView(source, R.id.ReadGuide, "field 'mReadGuide'");
    target.mPageView = Utils.findRequiredViewAsType(source, R.id.PageView, "field 'mPageView'", PageView.class);
    target.txtMenuTitle = Utils.findRequiredViewAsType(source, R.id.txt_menu_title, "field 'txtMenuTitle'", TextView.class);
    target.mSettingsMenu = Utils.findRequiredView(source, R.id.SettingsMenu, "field 'mSettingsMenu'");
    target.mTopNavPanel = Utils.findRequiredView(source, R.id.TopNavPanel, "field 'mTopNavPanel'");
    // The description names both the field and the handler method, so a missing navMenu id reports
    // everything that depends on it.
    view = Utils.findRequiredView(source, R.id.navMenu, "field 'mNavMenu' and method 'navMenu'");
    target.mNavMenu = view;
    navMenuView = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap reaches navMenu once. Every click listener below works this way, but the checked-change
    // listeners do not.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navMenu();
      }
    });
    target.mNavPanel = Utils.findRequiredView(source, R.id.NavPanel, "field 'mNavPanel'");
    target.mSettingsPanel = Utils.findRequiredView(source, R.id.SettingsPanel, "field 'mSettingsPanel'");
    target.mNavPageSeek = Utils.findRequiredViewAsType(source, R.id.navPageSeek, "field 'mNavPageSeek'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.navNightMode, "field 'mNavNightMode' and method 'navNightMode'");
    // The view is looked up once and then type-checked by castView. The same instance serves as
    // both the activity field and the listener holder.
    target.mNavNightMode = Utils.castView(view, R.id.navNightMode, "field 'mNavNightMode'", TextView.class);
    navNightModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navNightMode();
      }
    });
    target.mNavBrightSeek = Utils.findRequiredViewAsType(source, R.id.navBrightSeek, "field 'mNavBrightSeek'", SeekBar.class);
    target.mNavFontSize = Utils.findRequiredViewAsType(source, R.id.navFontSize, "field 'mNavFontSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.navLineL, "field 'mNavLineL' and method 'navLineL'");
    target.mNavLineL = Utils.castView(view, R.id.navLineL, "field 'mNavLineL'", RadiusRadioButton.class);
    navLineLView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Called on every checked-state change, both to true and to false, including changes made
        // from code with setChecked. Handlers must read isChecked and not assume that each call is
        // a selection.
        target.navLineL(isChecked);
      }
    });
    // The three line-spacing buttons each report their own state separately, and nothing here
    // coordinates them with one another.
    view = Utils.findRequiredView(source, R.id.navLineM, "field 'mNavLineM' and method 'navLineM'");
    target.mNavLineM = Utils.castView(view, R.id.navLineM, "field 'mNavLineM'", RadiusRadioButton.class);
    navLineMView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.navLineM(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.navLineS, "field 'mNavLineS' and method 'navLineS'");
    target.mNavLineS = Utils.castView(view, R.id.navLineS, "field 'mNavLineS'", RadiusRadioButton.class);
    navLineSView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.navLineS(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.navFlipMode, "field 'mNavFlipMode' and method 'navFlipMode'");
    target.mNavFlipMode = Utils.castView(view, R.id.navFlipMode, "field 'mNavFlipMode'", RadiusTextView.class);
    navFlipModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navFlipMode();
      }
    });
    // The suffixes 0 to 4 pair each background button with the handler of the same suffix. Only
    // the ids and method names keep that pairing consistent.
    view = Utils.findRequiredView(source, R.id.navBgColor0, "field 'mNavBgColor0' and method 'navBgColor0'");
    target.mNavBgColor0 = Utils.castView(view, R.id.navBgColor0, "field 'mNavBgColor0'", RadiusRadioButton.class);
    navBgColor0View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.navBgColor0(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.navBgColor1, "field 'mNavBgColor1' and method 'navBgColor1'");
    target.mNavBgColor1 = Utils.castView(view, R.id.navBgColor1, "field 'mNavBgColor1'", RadiusRadioButton.class);
    navBgColor1View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.navBgColor1(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.navBgColor2, "field 'mNavBgColor2' and method 'navBgColor2'");
    target.mNavBgColor2 = Utils.castView(view, R.id.navBgColor2, "field 'mNavBgColor2'", RadiusRadioButton.class);
    navBgColor2View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.navBgColor2(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.navBgColor3, "field 'mNavBgColor3' and method 'navBgColor3'");
    target.mNavBgColor3 = Utils.castView(view, R.id.navBgColor3, "field 'mNavBgColor3'", RadiusRadioButton.class);
    navBgColor3View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.navBgColor3(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.navBgColor4, "field 'mNavBgColor4' and method 'navBgColor4'");
    target.mNavBgColor4 = Utils.castView(view, R.id.navBgColor4, "field 'mNavBgColor4'", RadiusRadioButton.class);
    navBgColor4View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.navBgColor4(isChecked);
      }
    });
    target.mCatalogCount = Utils.findRequiredViewAsType(source, R.id.catalogCount, "field 'mCatalogCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.catalogSort, "field 'mCatalogSort' and method 'catalogSort'");
    target.mCatalogSort = Utils.castView(view, R.id.catalogSort, "field 'mCatalogSort'", TextView.class);
    catalogSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.catalogSort();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // Only parts 1 and 4 are typed as RadiusTextView. The other setting parts and all four divider
    // lines are bound as plain View.
    target.mSettingPart1 = Utils.findRequiredViewAsType(source, R.id.read_setting_part1, "field 'mSettingPart1'", RadiusTextView.class);
    target.mSettingPart2 = Utils.findRequiredView(source, R.id.read_setting_part2, "field 'mSettingPart2'");
    target.mSettingPart3 = Utils.findRequiredView(source, R.id.read_setting_part3, "field 'mSettingPart3'");
    target.mSettingPart4 = Utils.findRequiredViewAsType(source, R.id.read_setting_part4, "field 'mSettingPart4'", RadiusTextView.class);
    target.mSettingPart5 = Utils.findRequiredView(source, R.id.read_setting_part5, "field 'mSettingPart5'");
    target.mSettingPart6 = Utils.findRequiredView(source, R.id.read_setting_part6, "field 'mSettingPart6'");
    target.mSettingPart7 = Utils.findRequiredView(source, R.id.read_setting_part7, "field 'mSettingPart7'");
    target.mSettingPart8 = Utils.findRequiredView(source, R.id.read_setting_part8, "field 'mSettingPart8'");
    target.mSettingDivideLine1 = Utils.findRequiredView(source, R.id.read_setting_line1, "field 'mSettingDivideLine1'");
    target.mSettingDivideLine2 = Utils.findRequiredView(source, R.id.read_setting_line2, "field 'mSettingDivideLine2'");
    target.mSettingDivideLine3 = Utils.findRequiredView(source, R.id.read_setting_line3, "field 'mSettingDivideLine3'");
    target.mSettingDivideLine4 = Utils.findRequiredView(source, R.id.read_setting_line4, "field 'mSettingDivideLine4'");
    view = Utils.findRequiredView(source, R.id.navCatalog, "field 'mNavCatalog' and method 'navCatalog'");
    target.mNavCatalog = Utils.castView(view, R.id.navCatalog, "field 'mNavCatalog'", TextView.class);
    navCatalogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navCatalog();
      }
    });
    // The field and the handler names differ here: a click on navSettings calls showSettingsPanel.
    view = Utils.findRequiredView(source, R.id.navSettings, "field 'mNavSettings' and method 'showSettingsPanel'");
    target.mNavSettings = Utils.castView(view, R.id.navSettings, "field 'mNavSettings'", TextView.class);
    navSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showSettingsPanel();
      }
    });
    view = Utils.findRequiredView(source, R.id.navDetail, "field 'mNavDetail' and method 'navDetail'");
    target.mNavDetail = Utils.castView(view, R.id.navDetail, "field 'mNavDetail'", TextView.class);
    navDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navDetail();
      }
    });
    target.mReadNext = Utils.findRequiredViewAsType(source, R.id.ReadNext, "field 'mReadNext'", NightmodeableView.class);
    // clickToDismiss and the six views after it are bound only for their click handlers and have
    // no field on the activity. For these seven views, unbind() has no target field to clear and
    // only detaches the listener.
    view = Utils.findRequiredView(source, R.id.clickToDismiss, "method 'dismissMenu'");
    clickToDismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismissMenu();
      }
    });
    view = Utils.findRequiredView(source, R.id.navBack, "method 'navBack'");
    navBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.navError, "method 'navError'");
    navErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navError();
      }
    });
    view = Utils.findRequiredView(source, R.id.navNoAd, "method 'navNoAd'");
    navNoAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navNoAd();
      }
    });
    view = Utils.findRequiredView(source, R.id.navPre, "method 'navPre'");
    navPreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navPre();
      }
    });
    view = Utils.findRequiredView(source, R.id.navNext, "method 'navNext'");
    navNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.navSmaller, "method 'navSmaller'");
    navSmallerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navSmaller();
      }
    });
    view = Utils.findRequiredView(source, R.id.navLarger, "method 'navLarger'");
    navLargerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navLarger();
      }
    });
  }

  @Override
  public void unbind() {
    ReadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before any other teardown, so a repeated call stops at the null check
    // above and throws instead of running the teardown again.
    this.target = null;

    // Clearing every activity field drops the activity's references to the view tree. Code in
    // ReadActivity that reads these fields after unbind() will get null.
    target.mDrawLayout = null;
    target.mBannerAdBox = null;
    target.readCategoryRootCoverView = null;
    target.mInsertAdPage = null;
    target.mBookTitle = null;
    target.mAuthor = null;
    target.mNextChapterName = null;
    target.mInsertAdBox = null;
    target.mBlankAdBox = null;
    target.mChapterEndRecViewBox = null;
    target.readEndAdBox = null;
    target.mRewardAdBox = null;
    target.mReadGuide = null;
    target.mPageView = null;
    target.txtMenuTitle = null;
    target.mSettingsMenu = null;
    target.mTopNavPanel = null;
    target.mNavMenu = null;
    target.mNavPanel = null;
    target.mSettingsPanel = null;
    target.mNavPageSeek = null;
    target.mNavNightMode = null;
    target.mNavBrightSeek = null;
    target.mNavFontSize = null;
    target.mNavLineL = null;
    target.mNavLineM = null;
    target.mNavLineS = null;
    target.mNavFlipMode = null;
    target.mNavBgColor0 = null;
    target.mNavBgColor1 = null;
    target.mNavBgColor2 = null;
    target.mNavBgColor3 = null;
    target.mNavBgColor4 = null;
    target.mCatalogCount = null;
    target.mCatalogSort = null;
    target.mRecyclerView = null;
    target.mSettingPart1 = null;
    target.mSettingPart2 = null;
    target.mSettingPart3 = null;
    target.mSettingPart4 = null;
    target.mSettingPart5 = null;
    target.mSettingPart6 = null;
    target.mSettingPart7 = null;
    target.mSettingPart8 = null;
    target.mSettingDivideLine1 = null;
    target.mSettingDivideLine2 = null;
    target.mSettingDivideLine3 = null;
    target.mSettingDivideLine4 = null;
    target.mNavCatalog = null;
    target.mNavSettings = null;
    target.mNavDetail = null;
    target.mReadNext = null;

    // Listeners are detached through this object's fields, since the activity fields were just
    // cleared and seven of these views never had one. Checked-change listeners are removed through
    // a CompoundButton cast, because setOnCheckedChangeListener is declared there. Calling
    // setOnClickListener(null) on those views would leave them attached.
    navMenuView.setOnClickListener(null);
    navMenuView = null;
    navNightModeView.setOnClickListener(null);
    navNightModeView = null;
    ((CompoundButton) navLineLView).setOnCheckedChangeListener(null);
    navLineLView = null;
    ((CompoundButton) navLineMView).setOnCheckedChangeListener(null);
    navLineMView = null;
    ((CompoundButton) navLineSView).setOnCheckedChangeListener(null);
    navLineSView = null;
    navFlipModeView.setOnClickListener(null);
    navFlipModeView = null;
    ((CompoundButton) navBgColor0View).setOnCheckedChangeListener(null);
    navBgColor0View = null;
    ((CompoundButton) navBgColor1View).setOnCheckedChangeListener(null);
    navBgColor1View = null;
    ((CompoundButton) navBgColor2View).setOnCheckedChangeListener(null);
    navBgColor2View = null;
    ((CompoundButton) navBgColor3View).setOnCheckedChangeListener(null);
    navBgColor3View = null;
    ((CompoundButton) navBgColor4View).setOnCheckedChangeListener(null);
    navBgColor4View = null;
    catalogSortView.setOnClickListener(null);
    catalogSortView = null;
    navCatalogView.setOnClickListener(null);
    navCatalogView = null;
    navSettingsView.setOnClickListener(null);
    navSettingsView = null;
    navDetailView.setOnClickListener(null);
    navDetailView = null;
    clickToDismissView.setOnClickListener(null);
    clickToDismissView = null;
    navBackView.setOnClickListener(null);
    navBackView = null;
    navErrorView.setOnClickListener(null);
    navErrorView = null;
    navNoAdView.setOnClickListener(null);
    navNoAdView = null;
    navPreView.setOnClickListener(null);
    navPreView = null;
    navNextView.setOnClickListener(null);
    navNextView = null;
    navSmallerView.setOnClickListener(null);
    navSmallerView = null;
    navLargerView.setOnClickListener(null);
    navLargerView = null;

    // The base binding is released after this class's own, in the reverse of the construction
    // order.
    super.unbind();
  }
}
