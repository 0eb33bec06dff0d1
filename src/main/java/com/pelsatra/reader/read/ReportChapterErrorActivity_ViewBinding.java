/*
 * Connects ReportChapterErrorActivity to its layout. Four views are looked up and assigned to the
 * activity's fields, the five option checkboxes forward their checked state to the matching
 * onOptionNChanged method, and the submit view forwards clicks to submit. Each wired view is kept
 * in a field, so unbind can detach its listener before clearing everything and handing off to the
 * base binding.
 */
package com.pelsatra.reader.read;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.library.radiusview.RadiusEditText;
import com.pelsatra.reader.R;
import com.pelsatra.reader.common.BaseActivity_ViewBinding;

public class ReportChapterErrorActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ReportChapterErrorActivity target;

  private View option1View;
  private View option2View;
  private View option3View;
  private View option4View;
  private View option5View;
  private View submitView;

  @UiThread
  public ReportChapterErrorActivity_ViewBinding(ReportChapterErrorActivity target) {
    // Without an explicit source, the window's decor view is searched, so the layout must be
    // inflated before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportChapterErrorActivity_ViewBinding(final ReportChapterErrorActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type; the quoted
    // text names the field in that error.
    target.mBookTitle = Utils.findRequiredViewAsType(source, R.id.bookTitle, "field 'mBookTitle'", TextView.class);
    target.mChapterSort = Utils.findRequiredViewAsType(source, R.id.chapterSort, "field 'mChapterSort'", TextView.class);
    target.mSuggest = Utils.findRequiredViewAsType(source, R.id.suggest, "field 'mSuggest'", RadiusEditText.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
    View view;
    // Each option view is cast to CompoundButton, so these ids must be checkable widgets; the one
    // local variable is reused for every lookup.
    option1View = view = Utils.findRequiredView(source, R.id.option1, "method 'onOption1Changed'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onOption1Changed(isChecked);
      }
    });
    option2View = view = Utils.findRequiredView(source, R.id.option2, "method 'onOption2Changed'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onOption2Changed(isChecked);
      }
    });
    option3View = view = Utils.findRequiredView(source, R.id.option3, "method 'onOption3Changed'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onOption3Changed(isChecked);
      }
    });
    option4View = view = Utils.findRequiredView(source, R.id.option4, "method 'onOption4Changed'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onOption4Changed(isChecked);
      }
    });
    option5View = view = Utils.findRequiredView(source, R.id.option5, "method 'onOption5Changed'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onOption5Changed(isChecked);
      }
    });
    submitView = view = Utils.findRequiredView(source, R.id.submit, "method 'submit'");
    // ButterKnife's debouncing listener keeps a burst of quick taps from calling submit repeatedly
    // and sending several reports.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    ReportChapterErrorActivity target = this.target;
    // Calling unbind twice throws rather than clearing already-null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these drops the activity's references to views of the layout being torn down.
    target.mBookTitle = null;
    target.mChapterSort = null;
    target.mSuggest = null;
    target.mPhone = null;

    ((CompoundButton) option1View).setOnCheckedChangeListener(null);
    // Listeners are removed before the view fields are nulled, since only these fields still point
    // to the widgets.
    option1View = null;
    ((CompoundButton) option2View).setOnCheckedChangeListener(null);
    option2View = null;
    ((CompoundButton) option3View).setOnCheckedChangeListener(null);
    option3View = null;
    ((CompoundButton) option4View).setOnCheckedChangeListener(null);
    option4View = null;
    ((CompoundButton) option5View).setOnCheckedChangeListener(null);
    option5View = null;
    submitView.setOnClickListener(null);
    submitView = null;

    // The base binding is cleared last, after this class's own views.
    super.unbind();
  }
}
