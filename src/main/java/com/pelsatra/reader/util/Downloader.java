/*
 * download starts an OkHttp call on GlobalApp's download client and streams the body on OkHttp's
 * callback thread. Each listener call is posted to the main thread through one handler. A
 * successful run reports onTotalLength, then onProgress once for each buffer read, then onSuccess.
 * Any error reports onFailure unless the call was cancelled. The call field holds only the latest
 * download, and both cancel and the cancel check in fail act on that call.
 */
package com.pelsatra.reader.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.pelsatra.reader.common.GlobalApp;
import com.pelsatra.reader.version.NormalUpdateAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an update APK to NormalUpdateAlertDialog.getApkFile(url), the file the update dialogs
 * install. The bytes go to a temp file first, so that file exists only once it is complete.
 * Listener calls arrive on the main thread.
 */
public class Downloader {

    public interface DownloadListener {
        void onTotalLength(long totalLength);

        void onProgress(long currentLength);

        void onSuccess(@NonNull File file);

        void onFailure();
    }

    /**
     * OkHttp runs callbacks on its own threads, so every listener call is posted through this
     * main-looper handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Call call;

    public void download(String url, final DownloadListener listener) {
        final File apkFile = NormalUpdateAlertDialog.getApkFile(url);
        // The temp file sits in the same directory as the APK; for example, "a.apk" streams into
        // "a.apk.tmp" and is then renamed.
        final File tempFile = new File(apkFile.getPath() + ".tmp");
        call = GlobalApp.getDownloadHttpClient().newCall(new Request.Builder().url(url).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream input = null;
                OutputStream output = null;
                try {
                    if (!response.isSuccessful()) {
                        // A non-2xx reply goes through the same catch path as a failed read: the
                        // temp file is deleted and onFailure is reported.
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, and the listener
                    // receives it unchanged.
                    final long total = response.body().contentLength();
                    handler.post(() -> listener.onTotalLength(total));
                    input = response.body().byteStream();
                    output = new FileOutputStream(tempFile);
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    int length;
                    while ((length = input.read(buffer)) != -1) {
                        output.write(buffer, 0, length);
                        current += length;
                        final long progress = current;
                        // Each progress value is the running byte total, captured in a final local
                        // so that each posted lambda keeps its own number.
                        handler.post(() -> listener.onProgress(progress));
                    }
                    // The stream is closed before the rename so every byte is on disk. The later
                    // closeQuietly call does nothing harmful.
                    output.close();
                    if (!tempFile.renameTo(apkFile)) {
                        throw new IOException("rename failed");
                    }
                    handler.post(() -> listener.onSuccess(apkFile));
                } catch (IOException e) {
                    Logger.info(e.getMessage());
                    // A cancel during the read also arrives here as an IOException, so the partial
                    // file is removed.
                    tempFile.delete();
                    fail(listener);
                } finally {
                    IOUtils.closeQuietly(input);
                    IOUtils.closeQuietly(output);
                    // The response is closed on every path, which releases the connection.
                    response.close();
                }
            }
        });
    }

    /**
     * A download stopped by cancel() reports nothing.
     */
    private void fail(final DownloadListener listener) {
        // A cancelled call reports nothing here.
        if (!call.isCanceled()) {
            handler.post(listener::onFailure);
        }
    }

    public void cancel() {
        // Before the first download the call is null, so cancel does nothing.
        if (call != null) {
            call.cancel();
        }
    }
}
