/*
 * Opens a one-off text editor at the bottom of the screen. showEditor shows a plain AlertDialog,
 * then puts the editor layout into its window at full screen width with the keyboard forced open.
 * The given text is preloaded and selected on focus. The complete button passes the edited text to
 * the callback and closes the dialog.
 */
package com.pelsatra.reader.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelsatra.reader.R;
import com.pelsatra.reader.util.DisplayUtils;

public class EditDialog {


	public static void showEditor(Context context, String text, InputCallback callback) {

		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_editor_dialog, null);

		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(contentView);

		window.setGravity(Gravity.BOTTOM);
		// AlertDialog sets this flag when its own layout has no text input, which keeps the
		// keyboard away; clearing it lets the EditText receive input.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = DisplayUtils.getScreenWidth();
		window.setAttributes(layoutParams);

		final EditText editText = window.findViewById(R.id.editText);
		editText.setText(text);
		editText.setSelectAllOnFocus(true);

		window.findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (callback != null) {
					String text = editText.getText().toString();
					callback.onConfirm(text);
				}
				// Dismisses even when callback is null.
				dialog.dismiss();
			}
		});

	}


	public interface InputCallback {

		void onConfirm(String text);
	}
}
