/*
 * Starts background downloads through the FileDownloader library and reports the outcome through
 * OnLoadListener callbacks. downloadToAppDir names the file after the last URL path segment and
 * reports nothing back. downloadImage writes either to shared external storage or to the app's
 * external files directory, and can publish the finished image to the gallery. downloadWithSession
 * sends a User-Agent and cookie header built from AppAppaction's static fields. Every error
 * callback deletes whatever file exists at the task path before reporting, and each method returns
 * at once while callbacks arrive later from the library.
 */
package com.zalletra.talkpicture.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalletra.library.utils.FileUtil;
import com.zalletra.talkpicture.AppAppaction;

import java.io.File;
import java.io.FileNotFoundException;

public class FileDownLoadUtils {

    /**
     * The context argument is not used; the target directory comes from FileUtil.initPath().
     */
    public static void downloadToAppDir(Context context, String url){
        String fileName = "";
        // The name is everything after the last slash, so a URL ending in /img/a.png gives a.png.
        // When fewer than two characters follow that slash, fileName stays empty and the path
        // becomes the directory plus a separator.
        int lastPos = url.lastIndexOf("/") + 1;
        if (lastPos > -1 && lastPos < url.length() - 1) {//下载的文件名出来
            fileName = url.substring(lastPos);
        }
        String filePath = FileUtil.initPath() + File.separator + fileName;
        // The task's tag is the file name, and the library retries a failing download up to five
        // times before error fires; no success or progress reaches the caller.
        FileDownloader.getImpl().create(url).setTag((Object) fileName).setPath(filePath)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        // Deletes the partial file left at the task path.
                        File file = new File(task.getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                        e.printStackTrace();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).setAutoRetryTimes(5).start();
    }

    //saveToAlbum为true时下载到相册，否则下载到APP目录
    public static void downloadImage(Context context, String url, boolean saveToAlbum, OnLoadListener listener) {
        // With saveToAlbum the file goes under TalkPicture in the root of shared external storage,
        // otherwise under TalkPicture in the app-specific external files directory.
        String saveDir = saveToAlbum ? Environment.getExternalStorageDirectory().getAbsolutePath() + "/TalkPicture/" : context.getExternalFilesDir("") + "/TalkPicture/";
        // The name is the current time in milliseconds plus .jpg, so two calls within the same
        // millisecond target the same path.
        String fileName = System.currentTimeMillis()+".jpg";
        String filePath = saveDir + "/" +fileName;
        FileDownloader.getImpl().create(url)
                .setTag((Object) fileName)
                .setPath(filePath)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if(saveToAlbum){
                            try {
                                // Registers a copy in the MediaStore images collection before the
                                // scan request below. A FileNotFoundException is only printed, and
                                // onLoadSuccess is still called afterwards.
                                MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName + ".jpg", null);
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));//发送系统广播更新指定文件或文件夹
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        if(listener != null){
                            listener.onLoadSuccess(url, filePath);
                        }
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        File file = new File(task.getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                        e.printStackTrace();
                        if(listener != null){
                            // The listener receives only the exception message, which can be null.
                            listener.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }

                    @Override
                    protected void pending(BaseDownloadTask baseDownloadTask, int i, int i1) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask baseDownloadTask, int i, int i1) {

                    }

                    @Override
                    protected void paused(BaseDownloadTask baseDownloadTask, int i, int i1) {

                    }

                    @Override
                    protected void retry(BaseDownloadTask baseDownloadTask, Throwable throwable, int i, int i1) {

                    }
                }).setAutoRetryTimes(5).start();

    }

    //带session 的下载方式
    public static void downloadWithSession(final String url, final String filePath, final OnLoadListener listener){
        // The User-Agent falls back to Mozilla/5.0 when AppAppaction.userAgent is empty. The
        // cookie is AppAppaction.cookis alone without a session key, otherwise the key is
        // appended: cookis a=1 and sessionKey xyz give a=1; SessionKey=xyz. setForceReDownload
        // makes the library fetch again even if a finished file already sits at filePath, and only
        // one automatic retry is allowed.
        FileDownloader.getImpl().create(url).setPath(filePath).addHeader("User-Agent", TextUtils.isEmpty(AppAppaction.userAgent) ? "Mozilla/5.0" : AppAppaction.userAgent)
                .addHeader("cookie", TextUtils.isEmpty(AppAppaction.sessionKey) ? AppAppaction.cookis :(AppAppaction.cookis + "; SessionKey=" + AppAppaction.sessionKey)).setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void completed(BaseDownloadTask task) {
                        if(listener != null){
                            listener.onLoadSuccess(url,filePath);
                        }
                    }

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        if(listener != null){
                            // Only this method forwards progress; the other downloads never call
                            // onProgress.
                            listener.onProgress(soFarBytes, totalBytes);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void retry(BaseDownloadTask task, Throwable e, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        File file = new File(task.getPath());
                        if (file.exists()) {
                            file.delete();
                        }
                        e.printStackTrace();
                        if(listener != null){
                            listener.onLoadFail(e.getMessage());
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {

                    }
                }).setAutoRetryTimes(1).start();
    }

    /**
     * Every method that takes a listener accepts null and then skips the callbacks. onLoadSuccess
     * gets the requested URL and the local path that was written.
     */
    public interface OnLoadListener{
        void onLoadSuccess(String url, String localPath);
        void onLoadFail(String msg);
        void onProgress(int progress, int sum);
    }
}
