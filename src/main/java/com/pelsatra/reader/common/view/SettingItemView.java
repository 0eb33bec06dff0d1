/*
 * Settings row that inflates its layout into itself, binds the title and tip views, and fills them
 * from the SettingItemView styleable attributes. setTip hides the tip when it is empty.
 */
package com.pelsatra.reader.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelsatra.reader.R;

/**
 * @apiNote 描述: 设置项视图
 */
public class SettingItemView extends FrameLayout {


	@BindView(R.id.root)
	View root;
	@BindView(R.id.title)
	TextView mItemTitle;
	@BindView(R.id.tip)
	TextView mTip;

	public SettingItemView(Context context){
		this(context, null);
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.item_setting_view, this, true);
		ButterKnife.bind(this);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);

		// The title is read from styleable index 1 and the tip from index 0. A missing attribute
		// gives null, which leaves the title blank and hides the tip.
		String title = typedArray.getString(1);
		mItemTitle.setText(title);

		String tip = typedArray.getString(0);
		setTip(tip);

		typedArray.recycle();
	}

	public TextView getTip() {
		return mTip;
	}

	public void setTip(String tip) {
		mTip.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
		mTip.setText(tip);
	}
}
