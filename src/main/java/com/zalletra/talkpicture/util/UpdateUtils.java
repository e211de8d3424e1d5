/*
 * Downloads an update package from a URL into the shared Download directory and hands the finished
 * file to the system package installer. downloadApk takes the file name from the URL and installs
 * at once if that file already exists. Otherwise it starts a FileDownloader task whose callbacks
 * forward progress to the OnProgressListener given to the constructor. On completion the private
 * installApk builds a view intent for the file, and a calling Activity is then finished.
 * lastClickTime is per-instance state used to drop repeated calls.
 */
package com.zalletra.talkpicture.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class UpdateUtils {
    /**
     * Time of the last accepted downloadApk call in epoch milliseconds; it starts at 0, so the
     * first call always passes the debounce check.
     */
    private long lastClickTime = 0;

    /**
     * May be null; every download callback checks it before use.
     */
    private OnProgressListener progressListener;


    public UpdateUtils(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * 下载apk
     */
    public void downloadApk(@NonNull String url, final Context context) {
        // Debounce: a call within 500 ms of the previous accepted one is ignored. For example,
        // calls at t=1000 and t=1300 start only one download.
        if ((System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        String base = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Download/";
        if (base.length() <= 0)
            return;
        int pos = url.lastIndexOf("/") + 1;
        if (pos <= -1 || pos >= url.length() - 1)
            return;
        final String fileName = url.substring(pos);
        if (fileName.length() <= 0)
            return;
        final String savaFilePath = base + fileName;

        File file = new File(savaFilePath);
        // An existing file with the same name is installed as it is, with no download and no check
        // of its contents.
        if (file.exists()) {
            installApk(savaFilePath, context);
            return;
        }

        FileDownloader.getImpl()
                .create(url)
                .setTag(fileName)
                .setPath(savaFilePath)
                .setListener(new FileDownloadListener() {

                    @Override
                    protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                        if (progressListener != null)
                            progressListener.prepare(soFarBytes, totalBytes);

                    }

                    @Override
                    protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                        if (progressListener != null)
                            progressListener.getProgress(soFarBytes, totalBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask baseDownloadTask) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Installs from the task's own path, which is the savaFilePath set on the
                        // task, then finishes the calling Activity; a non-Activity context is left
                        // as it is.
                        installApk(baseDownloadTask.getPath(), context);
                        if (context instanceof Activity)
                            ((Activity) context).finish();
                    }

                    @Override
                    protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                        // The partial file is removed because a later downloadApk call treats any
                        // existing file at this path as complete and installs it.
                        File file = new File(baseDownloadTask.getPath());
                        if (file.exists())
                            file.delete();
                        throwable.printStackTrace();
                        if (progressListener != null)
                            progressListener.fail();

                    }

                    @Override
                    protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                        if (progressListener != null)
                            progressListener.paused(soFarBytes, totalBytes);

                    }

                    // Retry attempts, up to the five allowed by setAutoRetryTimes, and warnings
                    // are not forwarded to the listener.
                    @Override
                    protected void retry(BaseDownloadTask baseDownloadTask, Throwable throwable, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask baseDownloadTask) {

                    }
                })
                .setAutoRetryTimes(5)
                .start();
    }

    /**
     * 安装apk启动app
     */
    private static void installApk(String filePath, Context context) {
        // The do-while(false) block lets each failed check break straight to the end. The text
        // after the last dot is compared in lower case, so "app.APK" is accepted. A path with no
        // dot gives pos 0 and the whole path as the extension, so nothing is launched.
        do {
            if (filePath == null || filePath.length() <= 0)
                break;
            int pos = filePath.lastIndexOf(".") + 1;
            // A path ending in "." gives pos equal to the length and stops here.
            if (pos <= -1 || pos >= filePath.length())
                break;
            String endfixx = filePath.substring(pos).toLowerCase();
            switch (endfixx) {
                case "apk":
                    Uri uri = null;
                    File apkFile = new File(filePath);
                    uri = Uri.fromFile(apkFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    // NEW_TASK lets the intent start from a non-Activity context such as the
                    // application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From Android 7.0 (API 24) a file URI may not be handed to another app, so
                    // the data is set through FileProvider7 with a read grant; older releases use
                    // the plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        FileProvider7.setIntentDataAndType(context, intent, "application/vnd.android.package-archive", apkFile, true);
                    } else {
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    }
                    // An Activity starts the installer with request code 0; other contexts use
                    // startActivity and rely on the NEW_TASK flag.
                    if (context instanceof Activity)
                        ((Activity) context).startActivityForResult(intent, 0);
                    else
                        context.startActivity(intent);
                    break;
                default:
                    break;
            }
        } while (false);
    }

    /**
     * Receives download events: prepare on pending, getProgress on each progress update, paused on
     * pause and fail after an error. Byte counts are int, as the library reports them.
     */
    public interface OnProgressListener {
        void prepare(int soFarBytes, int totalBytes);

        void getProgress(int soFarBytes, int totalBytes);

        void success();

        void fail();

        void paused(int soFarBytes, int totalBytes);
    }
}
