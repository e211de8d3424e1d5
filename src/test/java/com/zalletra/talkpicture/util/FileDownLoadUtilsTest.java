package com.zalletra.talkpicture.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalletra.talkpicture.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import backend.BackendServer;

/**
 * 图片经 FileDownloader 存到 App 目录，回调拿到本地路径
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownLoadUtilsTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = TestBackend.start();
        com.liulishuo.filedownloader.util.FileDownloadLog.NEED_LOG = true; org.robolectric.shadows.ShadowLog.stream = System.out;
        FileDownloaderBinding.bind(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void savedImageLandsInTheAppDirectory() throws Exception {
        final String[] saved = new String[2];
        FileDownLoadUtils.downloadImage(RuntimeEnvironment.getApplication(), server.baseUrl() + "files/qr.png", false,
                new FileDownLoadUtils.OnLoadListener() {
                    @Override
                    public void onLoadSuccess(String url, String localPath) {
                        saved[0] = localPath;
                    }

                    @Override
                    public void onLoadFail(String msg) {
                        saved[1] = msg;
                    }

                    @Override
                    public void onProgress(int progress, int sum) {
                    }
                });
        for (int i = 0; i < 1500 && saved[0] == null && saved[1] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(null, saved[1]);
        assertTrue(new File(saved[0]).length() > 0);
    }
}
