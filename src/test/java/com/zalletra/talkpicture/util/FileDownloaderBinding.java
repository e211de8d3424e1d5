package com.zalletra.talkpicture.util;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;

/**
 * FileDownloader 绑定它的下载服务；Robolectric 不会自己建服务，绑定只拿到 null（registerCallback 处的 NPE），
 * 这里建出真的 FileDownloadService，把它的 binder 交给绑定
 */
public final class FileDownloaderBinding {
    private FileDownloaderBinding() {
    }

    public static void bind(Application app) {
        FileDownloader.setupOnApplicationOnCreate(app);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                Robolectric.setupService(FileDownloadService.SeparateProcessService.class).onBind(null));
    }
}
