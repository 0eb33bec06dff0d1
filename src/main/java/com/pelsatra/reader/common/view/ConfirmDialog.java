/*
 * Modal yes/no confirmation. Every showConfirm overload fills the missing arguments with null and
 * calls the six-argument form, which builds the dialog and shows it at once. Texts and click
 * handling are fixed in the private constructor, and show installs the inflated view at full width
 * over a lightly dimmed background.
 */
package com.pelsatra.reader.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.util.DisplayUtils;

public class ConfirmDialog extends AlertDialog {


	private final View contentView;

	/**
	 * Null texts keep the labels from the layout, and the no button only dismisses.
	 */
	public static void showConfirm(Context context, String message,  @Nullable View.OnClickListener yesListener) {

		showConfirm(context, message, null, null, null, yesListener);
	}


	public static void showConfirm(Context context, String message, String noText, String yesText, @Nullable View.OnClickListener yesListener) {

		showConfirm(context, message, noText, yesText, null, yesListener);
	}


	public static void showConfirm(Context context, String message, String noText, String yesText, @Nullable View.OnClickListener noListener, @Nullable View.OnClickListener yesListener) {

		ConfirmDialog dialog = new ConfirmDialog(context, message, noText, yesText, noListener, yesListener);
		dialog.show();
	}


	private ConfirmDialog(Context context, String message, String noText, String yesText, @Nullable View.OnClickListener noListener, @Nullable View.OnClickListener yesListener) {
		super(context);

		setCanceledOnTouchOutside(false);

		contentView = LayoutInflater.from(context).inflate(R.layout.layout_common_confirm_dialog, null);
		TextView mMessage = contentView.findViewById(R.id.message);
		TextView mNo = contentView.findViewById(R.id.no);
		TextView mYes = contentView.findViewById(R.id.yes);

		// Empty or null strings leave the layout's default text in place instead of blanking it.
		if (!TextUtils.isEmpty(message)){
			mMessage.setText(message);
		}

		if (!TextUtils.isEmpty(noText)){
			mNo.setText(noText);
		}

		if (!TextUtils.isEmpty(yesText)){
			mYes.setText(yesText);
		}


		mNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The caller's listener runs before dismiss; a null listener just closes the
				// dialog.
				if (noListener != null) {
					noListener.onClick(v);
				}

				dismiss();
			}
		});


		mYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (yesListener != null) {
					yesListener.onClick(v);
				}

				dismiss();
			}
		});
	}


	@Override
	public void show() {
		super.show();

		Window window = getWindow();
		// Applied after super.show() so the inflated view replaces the alert layout. The
		// transparent background lets only the layout's own background show, and dim 0.35 darkens
		// what is behind the dialog.
		window.setContentView(contentView);
		window.setDimAmount(0.35f);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = DisplayUtils.getScreenWidth();
		window.setAttributes(layoutParams);
	}

}
