/*
 * Bottom share panel for a web media item backed by a URL. One button shares to the WEIXIN
 * platform, one to WEIXIN_CIRCLE, and one copies the URL to the clipboard. A share button stores
 * the channel code and platform in fields, dismisses the panel and starts a Umeng ShareAction. The
 * share listener toasts the outcome and, on success, reports the source type, item id, channel and
 * URL through ReportUploader.
 */
package com.pelsatra.reader.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ReportUploader;
import com.pelsatra.reader.read.view.ReaderSettings;
import com.pelsatra.reader.util.DisplayUtils;
import com.pelsatra.reader.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class SharePanelDialog extends AlertDialog {


	private View contentView;
	private Activity activity;
	private int itemId;
	private int sourceType;
	/**
	 * A share button sets this just before share2 runs, and the listener reads it when the result
	 * arrives: 2 for WEIXIN, 3 for WEIXIN_CIRCLE.
	 */
	private int shareChannel;
	private UMWeb media;

	private SHARE_MEDIA platform;


	private UMShareListener shareListener = new UMShareListener() {


		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtils.showToast("分享成功！");
			// Only success is reported; errors and cancels just show a toast.
			ReportUploader.uploadShare(sourceType, itemId, shareChannel, media.toUrl());
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtils.showToast("分享失败！");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtils.showToast("分享取消！");
		}


		@Override
		public void onStart(SHARE_MEDIA platform) {
		}
	};



	public static void showShare(Activity activity, int sourceType, int itemId, UMWeb media) {
		// The arguments are reordered to match the constructor, which takes itemId before
		// sourceType.
		new SharePanelDialog(activity, itemId, sourceType, media).show();
	}



	private SharePanelDialog(final Activity activity, int itemId, int sourceType, UMWeb media) {
		super(activity);

		this.activity = activity;
		this.itemId = itemId;
		this.sourceType = sourceType;
		this.media = media;

		setCancelable(true);
		contentView = LayoutInflater.from(activity).inflate(R.layout.layout_share_panel, null);

		contentView.findViewById(R.id.wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean installed = UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);

				if (installed) { //微信已经安装
					dismiss();

					shareChannel = 2;
					platform = SHARE_MEDIA.WEIXIN;
					share2();

				} else {
					ToastUtils.showIconToast(2, "您未安装微信！");
				}
			}
		});

		contentView.findViewById(R.id.wxc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both share buttons check for the WEIXIN app, including the circle target.
				boolean installed = UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);

				if (installed) {//微信已经安装
					dismiss();

					shareChannel = 3;
					platform = SHARE_MEDIA.WEIXIN_CIRCLE;
					share2();

				} else {
					ToastUtils.showIconToast(2, "您未安装微信！");
				}
			}
		});

		contentView.findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes first; if no clipboard service is returned, nothing is copied and no
				// toast appears.
				dismiss();

				ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
				if (cmb == null) return;
				cmb.setPrimaryClip(ClipData.newPlainText(null, media.toUrl()));

				ToastUtils.showIconToast(1, "复制链接成功！");
			}
		});


		// The night cover view is shown only when ReaderSettings reports night mode.
		contentView.findViewById(R.id.night_cover_view_id).setVisibility(ReaderSettings.isNightMode() ? View.VISIBLE : View.GONE);
	}

	private void share2() {
		// Reads platform from the field, so callers must assign it first.
		new ShareAction(activity).setPlatform(platform).withMedia(media).setCallback(shareListener).share();
	}

	@Override
	public void show() {
		super.show();

		Window window = getWindow();
		// Set after super.show() so the panel replaces the alert layout; it is pinned to the
		// bottom at full screen width.
		window.setContentView(contentView);
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = DisplayUtils.getScreenWidth();
		window.setAttributes(lp);
	}

}
