/*
 * Shows an optional update dialog with the version, size and release notes, plus a skip button and
 * an update button. Skipping stores the current time in globalPrefs under the version string.
 * Updating installs an APK already in the cache, or downloads it while a progress bar replaces the
 * buttons and then opens the installer. The downloader, downloading, exitToast and
 * lastBackPressTime fields are shared by yes(), the download callbacks and onBackPressed. Together
 * they make a back press during a download need a second press within two seconds to cancel.
 * getApkFile defines the cache path that ForceUpdateAlertDialog also uses.
 */
package com.pelsatra.reader.version;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelsatra.reader.R;
import com.pelsatra.reader.api.ApiClient;
import com.pelsatra.reader.common.AppConstants;
import com.pelsatra.reader.util.Downloader;
import com.pelsatra.reader.util.PrefsUtils;
import com.pelsatra.reader.util.TimeUtils;
import com.pelsatra.reader.util.ToastUtils;

import java.io.File;

public class NormalUpdateAlertDialog extends AlertDialog implements AppConstants {

    public static void showDialog(Context context, String apkUrl, String version, String apkSize, String desc) {
        new NormalUpdateAlertDialog(context, apkUrl, version, apkSize, desc).show();
    }

    private final String apkUrl;
    private final String version;
    private final View contentView;
    private final LinearLayout bottomLayout;
    private final NumberProgressBar progressBar;
    private final TextView noButton;
    private final TextView yesButton;

    private NormalUpdateAlertDialog(Context context, String apkUrl, String version, String apkSize, String messages) {
        super(context);
        // Back can close the dialog (see onBackPressed), but a touch outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        this.apkUrl = apkUrl;
        this.version = version;

        contentView = LayoutInflater.from(context).inflate(R.layout.layout_version_update_normal_dialog, null, false);
        ButterKnife.bind(this, contentView);
        TextView descButton = contentView.findViewById(R.id.desc);// 描述信息
        bottomLayout = contentView.findViewById(R.id.bottom);// 底部布局
        progressBar = contentView.findViewById(R.id.progressBar);

        noButton = contentView.findViewById(R.id.no);
        yesButton = contentView.findViewById(R.id.yes);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("最新版本：v");
        stringBuilder.append(version);
        stringBuilder.append("　大小：");
        stringBuilder.append(apkSize);
        stringBuilder.append("\n");
        stringBuilder.append(messages);
        String desc = stringBuilder.toString();

        descButton.setText(desc);

        // With the APK already cached there is nothing left to skip, so only an install button is
        // shown.
        if (getApkFile(apkUrl).exists()) {
            noButton.setVisibility(View.GONE);
            yesButton.setText("安装");
        }
    }

    @Override
    public void show() {
        super.show();

        Window window = getWindow();
        window.setContentView(contentView);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onBackPressed() {
        // When no download is running, control falls through to the default back handling, which
        // cancels the dialog.
        if (downloading) {
            long currentTime = System.currentTimeMillis();
            // lastBackPressTime starts at 0, so the first press always shows the hint. For
            // example, a press at 10000 ms records 10000. A press at 11500 gives 1500, which is
            // below 2000, so the download is cancelled. A press at 13000 instead would show the
            // hint again.
            if ((currentTime - lastBackPressTime) >= 2000) {
                exitToast = ToastUtils.showIconToast(2, "下载更新中，再按一次取消更新！");
                lastBackPressTime = currentTime;
                return;
            } else {
                // The partial file is removed so that a later dialog does not offer to install it.
                File apkFile = getApkFile(apkUrl);
                if (apkFile.exists()) {
                    apkFile.delete();
                }

                if (downloader != null) {
                    downloader.cancel();
                }
                if (exitToast != null) {
                    exitToast.cancel();
                }
            }

        }
        super.onBackPressed();
    }

    @OnClick(R.id.no)
    public void no() {
        PrefsUtils.putLong(globalPrefs, version, TimeUtils.currentSeconds());
        dismiss();
    }

    /**
     * downloader stays null until the first download starts. downloading is true from yes() until
     * success or failure. exitToast is kept so the hint can be cancelled on the second press.
     */
    private Downloader downloader;
    private boolean downloading;
    private Toast exitToast;
    private long lastBackPressTime;

    @OnClick(R.id.yes)
    public void yes() {
        File apkFile = getApkFile(apkUrl);

        if (apkFile.exists()) {
            installApk(apkFile);
            return;
        }

        // Both buttons are hidden during the download, so no second download or skip can start.
        bottomLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        downloader = new Downloader();
        downloading = true;
        downloader.download(apkUrl, new Downloader.DownloadListener() {
            @Override
            public void onTotalLength(long totalLength) {
                progressBar.setMax((int) totalLength);
            }

            @Override
            public void onProgress(long currentLength) {
                progressBar.setProgress((int) currentLength);
            }

            @Override
            public void onSuccess(@NonNull File file) {
                // On success only the now-relabelled install button is shown again, so a click
                // reinstalls from the cached file.
                downloading = false;
                bottomLayout.setVisibility(View.VISIBLE);
                noButton.setVisibility(View.GONE);
                yesButton.setText("安装");
                progressBar.setVisibility(View.GONE);
                progressBar.setMax(100);
                progressBar.setProgress(100);

                installApk(file);
            }

            @Override
            public void onFailure() {
                // On failure the partial file is deleted and both buttons return, so the user can
                // retry or skip.
                ToastUtils.showIconToast(3, "更新下载失败！");
                downloading = false;

                File apkFile = getApkFile(apkUrl);
                if (apkFile.exists()) {
                    apkFile.delete();
                }

                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Uses the same intent steps as ForceUpdateAlertDialog.installApk. setFlags must come before
     * addFlags, and above API 23 a FileProvider content Uri with a read grant is used.
     */
    private void installApk(@NonNull File file) {

        Intent intents = new Intent("android.intent.action.VIEW");
        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.addCategory("android.intent.category.DEFAULT");
        Uri data;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            data = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file);
            intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//对目标应用临时授权该Uri所代表的文件
        } else {
            data = Uri.fromFile(file);
        }
        intents.setDataAndType(data, "application/vnd.android.package-archive");
        getContext().startActivity(intents);
    }

    public static File getApkFile(String apkUrl) {
        // The same URL always maps to the same file name in the app's external cache directory.
        // That is how the existence checks find an earlier download. The app value comes from
        // AppConstants.
        return new File(app.getExternalCacheDir(), ApiClient.toFileName(apkUrl) + ".apk");
    }
}
