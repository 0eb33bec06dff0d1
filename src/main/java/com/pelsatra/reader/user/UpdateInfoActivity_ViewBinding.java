/*
 * Wires UpdateInfoActivity to its layout. The constructor finds the avatar, nickname and sex views
 * and writes them into the activity's fields. It then attaches debouncing click listeners to the
 * head, nickname, sex and submit item views, and each listener calls the matching activity method.
 * Those four views are kept here so that unbind can detach their listeners. unbind clears the
 * activity's fields and this object's references, and it throws if it is called a second time.
 */
package com.pelsatra.reader.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelsatra.reader.R;
import com.pelsatra.reader.common.BaseActivity_ViewBinding;
import com.pelsatra.reader.view.RadiusImageView;

public class UpdateInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private UpdateInfoActivity target;

  private View headItemView;

  private View nickNameItemView;

  private View sexItemView;

  private View submitView;

  @UiThread
  public UpdateInfoActivity_ViewBinding(UpdateInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateInfoActivity_ViewBinding(final UpdateInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each of these lookups fails with the quoted description if the id is missing or the view has
    // the wrong type.
    target.mHead = Utils.findRequiredViewAsType(source, R.id.head, "field 'mHead'", RadiusImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'mNickName'", TextView.class);
    target.mSex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'mSex'", TextView.class);
    View view;
    // The item rows only get a listener; they are not stored in an activity field, just here for
    // unbind.
    view = Utils.findRequiredView(source, R.id.headItem, "method 'onHeadItemClick'");
    headItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeadItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nickNameItem, "method 'onNickNameItemClick'");
    nickNameItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNickNameItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.sexItem, "method 'onSexItemClick'");
    sexItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSexItemClick();
      }
    });
    // Submit is bound like the item rows, so each tap calls onSubmitClick once, subject to
    // debouncing.
    view = Utils.findRequiredView(source, R.id.submit, "method 'onSubmitClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  public void unbind() {
    UpdateInfoActivity target = this.target;
    // Setting target to null next makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHead = null;
    target.mNickName = null;
    target.mSex = null;

    // Each listener is removed before its reference is dropped, so the views no longer call into
    // the activity.
    headItemView.setOnClickListener(null);
    headItemView = null;
    nickNameItemView.setOnClickListener(null);
    nickNameItemView = null;
    sexItemView.setOnClickListener(null);
    sexItemView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    super.unbind();
  }
}
