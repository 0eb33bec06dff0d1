/*
 * Tip dialog whose trial settings live in static fields shared by all instances. The setters
 * record them, isExperienceEnabled is true only when the flag is on and the hours are nonzero, and
 * show clears both. The description is built once in the constructor, so it uses the hours set
 * before construction.
 */
package com.pelsatra.reader.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelsatra.reader.R;

public class FreshUserTipDialog extends AlertDialog {


	private static boolean experienceEnabled = false;
	private static int experienceHours = 0;


	private final View contentView;

	public FreshUserTipDialog(Context context) {
		super(context);
		setCancelable(true);

		contentView = LayoutInflater.from(context).inflate(R.layout.layout_fresh_user_tip_dialog, null, false);
		TextView mDesc = contentView.findViewById(R.id.desc);
		// The figure shown is experienceHours times 24, e.g. 2 gives 48.
		mDesc.setText("特权" + experienceHours * 24 + "小时体验资格\n阅读页面自动关闭广告");

		contentView.findViewById(R.id.frame).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// Clearing here means isExperienceEnabled returns false after any tip is shown, until both
		// setters run again.
		reset();//先清除掉

		Window window = getWindow();
		window.setContentView(contentView);
		window.setDimAmount(0.4f);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}


	public static void setExperienceEnabled(boolean experienceEnabled) {
		FreshUserTipDialog.experienceEnabled = experienceEnabled;
	}


	public static void setExperienceHours(int experienceHours) {
		FreshUserTipDialog.experienceHours = experienceHours;
	}

	public static boolean isExperienceEnabled() {
		return experienceEnabled && experienceHours != 0;
	}

	public static void reset() {
		experienceEnabled = false;
		experienceHours = 0;
	}
}
