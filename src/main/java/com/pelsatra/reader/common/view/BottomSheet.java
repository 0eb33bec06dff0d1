/*
 * Bottom-anchored dialog that lists views supplied by the caller. The constructor inflates and
 * binds the layout, setAdapter fills the item group from an ItemProvider, and show puts that
 * layout into the window. Each setAdapter call appends to the group, so calling it twice lists the
 * items twice.
 */
package com.pelsatra.reader.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.library.radiusview.RadiusLinearLayout;
import com.pelsatra.reader.R;
import com.pelsatra.reader.util.DensityUtil;
import com.pelsatra.reader.util.DisplayUtils;

public class BottomSheet extends AlertDialog {

	@BindView(R.id.ItemGroup)
	RadiusLinearLayout mItemGroup;
	@BindView(R.id.cancel)
	TextView mCancel;

	private View contentView;


	public BottomSheet(Context context) {
		super(context, R.style.BottomSheetDialogStyle);

		// Inflated here rather than in show, so mItemGroup is bound and ready for setAdapter
		// before the dialog is displayed.
		contentView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_sheet, null);
		ButterKnife.bind(this, contentView);
		setCanceledOnTouchOutside(false);
	}


	@Override
	@OnClick(R.id.cancel)
	public void cancel() {
		dismiss();
	}

	@Override
	public void show() {
		super.show();

		Window window = getWindow();
		// Set after super.show() so this view replaces the layout the dialog builds when it is
		// first shown.
		window.setContentView(contentView);
		window.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams lp = window.getAttributes();
		// Width is 90% of the screen, e.g. 1080 px gives 972.
		lp.width = (int) (DisplayUtils.getScreenWidth() * 0.9f);
		window.setAttributes(lp);
	}



	public BottomSheet setAdapter(@NonNull ItemProvider provider) {

		for (int i = 0; i < provider.getCount(); i++) {
			View view = provider.getView(i);

			final int fPosition = i;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					provider.onItemClick(fPosition);
				}
			});
			mItemGroup.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			// Dividers go only between items: a count of 3 adds 3 items and 2 one-dp dividers, and
			// a count of 0 adds nothing.
			if (i != provider.getCount() - 1) {
				View dl = new View(getContext());
				dl.setBackgroundColor(0xFFF2F2F2);
				mItemGroup.addView(dl, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						DensityUtil.dpToPx(1.0F)));
			}

		}

		return this;
	}


	public interface ItemProvider {

		int getCount();

		View getView(int position);

		void onItemClick(int position);
	}

}
