/*
 * Transparent, undimmed loading dialog that can hold an RxJava Disposable and an OkHttp Call. Any
 * close that reaches dismiss cancels whichever of them is still pending, then drops both
 * references.
 */
package com.pelsatra.reader.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelsatra.reader.R;
import com.pelsatra.reader.util.Logger;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;

public class LoadingDialog extends AlertDialog {


	private final View contentView;

	private Disposable disposable;
	private Call call;

	public LoadingDialog(Context context, String tip) {
		super(context);

		// Back press may cancel the dialog, and Dialog.cancel ends in dismiss, so pending work is
		// cancelled then too; outside touches are ignored.
		setCancelable(true);
		setCanceledOnTouchOutside(false);

		contentView = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null, false);
		TextView mTip = contentView.findViewById(R.id.tip);
		mTip.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
		mTip.setText(tip);
	}



	@Override
	public void show() {
		super.show();

		Window window = getWindow();
		window.setDimAmount(0f);
		window.setContentView(contentView);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void dismiss() {
		cancelPendingRequests();
		super.dismiss();
	}

	public void setDisposable(Disposable disposable) {
		this.disposable = disposable;
	}

	public void setCall(Call call) {
		this.call = call;
	}


	
	private void cancelPendingRequests() {
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
			Logger.info("关闭联网等待对话框时，取消网络请求！");
		}

		// Only a call that has started and is not yet cancelled gets cancelled.
		if (call != null && call.isExecuted() && !call.isCanceled()) {
			call.cancel();
			Logger.info("关闭联网等待对话框时，取消网络请求！");
		}

		// Nulling both makes a repeated dismiss do nothing.
		disposable = null;
		call = null;
	}

}
