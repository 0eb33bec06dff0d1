/*
 * Connects RankFragment's annotated fields and handlers to the inflated layout, and disconnects
 * them again. The constructor looks up the title bar, pager and both radio buttons and assigns
 * them to the fragment. It then attaches click and check listeners that call the fragment's
 * handler methods. unbind reverses all of this and can run only once.
 */
package com.pelsatra.reader.rank;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;
import com.pelsatra.reader.common.BaseFragment_ViewBinding;
import com.pelsatra.reader.view.CantSlideViewPager;
import com.pelsatra.reader.view.MainTitleBar;

public class RankFragment_ViewBinding extends BaseFragment_ViewBinding {
  private RankFragment target;

  /**
   * Kept so unbind can remove the listeners after the fragment's own view fields have been nulled.
   */
  private View viewMainTitleBar;

  private View viewBoy;

  private View viewGirl;

  @UiThread
  public RankFragment_ViewBinding(final RankFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws with this description if the source lacks the id, so each bound view
    // must exist in the layout.
    view = Utils.findRequiredView(source, R.id.MainTitleBar, "field 'mMainTitleBar' and method 'onTitleBarClick'");
    target.mMainTitleBar = Utils.castView(view, R.id.MainTitleBar, "field 'mMainTitleBar'", MainTitleBar.class);
    viewMainTitleBar = view;
    // Butter Knife's debouncing listener can drop a click that follows another too closely, so not
    // every rapid tap reaches onTitleBarClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTitleBarClick();
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.ViewPager, "field 'mViewPager'", CantSlideViewPager.class);
    view = Utils.findRequiredView(source, R.id.boy, "field 'mRadioButtonBoy' and method 'onBoyChecked'");
    target.mRadioButtonBoy = Utils.castView(view, R.id.boy, "field 'mRadioButtonBoy'", RadioButton.class);
    viewBoy = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onBoyChecked(checked);
      }
    });
    view = Utils.findRequiredView(source, R.id.girl, "field 'mRadioButtonGirl' and method 'onGirlChecked'");
    target.mRadioButtonGirl = Utils.castView(view, R.id.girl, "field 'mRadioButtonGirl'", RadioButton.class);
    viewGirl = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.onGirlChecked(checked);
      }
    });
  }

  @Override
  public void unbind() {
    RankFragment target = this.target;
    // A second unbind finds target null and throws. Otherwise the fragment's view fields are
    // cleared first, then the stored views lose their listeners before the base class unbinds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainTitleBar = null;
    target.mViewPager = null;
    target.mRadioButtonBoy = null;
    target.mRadioButtonGirl = null;

    viewMainTitleBar.setOnClickListener(null);
    viewMainTitleBar = null;
    ((CompoundButton) viewBoy).setOnCheckedChangeListener(null);
    viewBoy = null;
    ((CompoundButton) viewGirl).setOnCheckedChangeListener(null);
    viewGirl = null;

    super.unbind();
  }
}
