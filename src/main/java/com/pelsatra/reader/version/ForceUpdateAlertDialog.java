/*
 * Shows an update dialog that cannot be dismissed, with the new version and size and a single
 * button. The button either installs an APK already in the cache or downloads it first while a
 * progress bar replaces the button, then opens the system package installer. The cached file path
 * comes from NormalUpdateAlertDialog.getApkFile, so an APK downloaded by either dialog is found by
 * the other. ButterKnife wires the button's click to yes() through
 * ForceUpdateAlertDialog_ViewBinding when the constructor calls bind.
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
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.pelsatra.reader.R;
import com.pelsatra.reader.util.Downloader;
import com.pelsatra.reader.util.ToastUtils;

import java.io.File;

public class ForceUpdateAlertDialog extends AlertDialog {

    public static void showDialog(Context context, String apkUrl, String version, String apkSize) {
        new ForceUpdateAlertDialog(context, apkUrl, version, apkSize).show();
    }

    private final String apkUrl;
    private final View contentView;
    private final NumberProgressBar progressBar;
    private final TextView yesButton;

    private ForceUpdateAlertDialog(Context context, String apkUrl, String version, String apkSize) {
        super(context);
        // Back presses and outside touches do nothing. Nothing in this class calls dismiss, so the
        // dialog stays up until the installer takes over.
        setCancelable(false);
        this.apkUrl = apkUrl;

        // The view is inflated with no parent and only attached in show(), not through setView.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_version_update_force_dialog, null, false);
        ButterKnife.bind(this, contentView);
        TextView descButton = contentView.findViewById(R.id.desc);
        progressBar = contentView.findViewById(R.id.progressBar);
        yesButton = contentView.findViewById(R.id.yes);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("最新版本：v");
        stringBuilder.append(version);
        stringBuilder.append("　大小：");
        stringBuilder.append(apkSize);
        stringBuilder.append("\n");
        stringBuilder.append("为保障您的体验，请对APP执行升级，在升级完成前将无法继续使用产品。我们为您准备了丰富的新功能，竭诚为您服务。");
        String desc = stringBuilder.toString();

        descButton.setText(desc);

        // If an earlier download left the file in place, the button is relabelled so that a click
        // installs it directly.
        if (NormalUpdateAlertDialog.getApkFile(apkUrl).exists()) {
            yesButton.setText("安装");
        }
    }

    @Override
    public void show() {
        // The content is set after super.show(), so it replaces the layout that AlertDialog
        // installs when first shown. The transparent background lets the custom layout's own shape
        // show.
        super.show();

        Window window = getWindow();
        window.setContentView(contentView);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @OnClick(R.id.yes)
    public void yes() {
        File apkFile = NormalUpdateAlertDialog.getApkFile(apkUrl);

        if (apkFile.exists()) {
            installApk(apkFile);
            return;
        }

        // Hiding the button while downloading stops a second click from starting a second
        // download.
        yesButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        Downloader downloadService = new Downloader();
        downloadService.download(apkUrl, new Downloader.DownloadListener() {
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
                yesButton.setVisibility(View.VISIBLE);
                yesButton.setText("安装");
                progressBar.setVisibility(View.GONE);
                // The bar is left at full before being hidden, though the visible button now
                // carries the install step.
                progressBar.setMax(100);
                progressBar.setProgress(100);

                installApk(file);
            }

            @Override
            public void onFailure() {
                // After a failure the partial file is deleted, so the next click downloads again
                // instead of installing a broken APK. The button comes back with its default label
                // for a retry.
                ToastUtils.showIconToast(3, "更新下载失败，点击重试！");

                File apkFile = NormalUpdateAlertDialog.getApkFile(apkUrl);
                if (apkFile.exists()) {
                    apkFile.delete();
                }

                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                yesButton.setVisibility(View.VISIBLE);
            }
        });

    }

    private void installApk(@NonNull File file) {

        Intent intents = new Intent("android.intent.action.VIEW");
        // setFlags replaces all flags, so it must come before addFlags below, or the URI read
        // grant would be wiped.
        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intents.addCategory("android.intent.category.DEFAULT");
        Uri data;
        // Above API 23 a content Uri from FileProvider is used, with read permission granted to
        // the installer. getUriForFile needs a provider registered under the package name plus
        // ".fileprovider". Older versions pass a plain file Uri.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            data = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", file);
            intents.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//对目标应用临时授权该Uri所代表的文件
        } else {
            data = Uri.fromFile(file);
        }
        intents.setDataAndType(data, "application/vnd.android.package-archive");
        getContext().startActivity(intents);
    }
}
