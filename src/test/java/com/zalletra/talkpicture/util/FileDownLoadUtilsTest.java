/*
 * Checks that FileDownLoadUtils.downloadImage saves an image from the local test backend into the
 * TalkPicture folder under the app's external files directory. The listener reports the saved
 * path, and the file must start with the PNG signature. The backend is started and FileDownloader
 * is bound to the Robolectric application before each test, and the backend is stopped after it.
 * The static waitFor helper steps the main looper while background threads work, and
 * UpdateUtilsTest reuses it.
 */
package com.zalletra.talkpicture.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.zalletra.talkpicture.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

/**
 * 保存图片：FileDownloader 下到 App 目录的 TalkPicture 下，回调拿到本地路径
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownLoadUtilsTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = TestBackend.start();
        // This must happen before downloadImage is called, because the download goes through
        // FileDownloader bound to this application.
        FileDownloader.setupOnApplicationOnCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void savedImageLandsInTheAppDirectory() throws Exception {
        // Slot 0 receives the local path on success and slot 1 the failure message. An array lets
        // the anonymous listener write results the test can read.
        final String[] result = new String[2];
        FileDownLoadUtils.downloadImage(RuntimeEnvironment.getApplication(), server.baseUrl() + "files/teacher_qr.png", false,
                new FileDownLoadUtils.OnLoadListener() {
                    @Override
                    public void onLoadSuccess(String url, String localPath) {
                        result[0] = localPath;
                    }

                    @Override
                    public void onLoadFail(String msg) {
                        result[1] = msg;
                    }

                    @Override
                    public void onProgress(int progress, int sum) {
                    }
                });
        // If neither callback fires in time, both slots stay null, and new File(null) throws a
        // NullPointerException instead of passing.
        waitFor(() -> result[0] != null || result[1] != null);

        assertNull(result[1]);
        File saved = new File(result[0]);
        // Canonical paths are compared so that symlinks or ".." segments cannot make a correct
        // location fail the prefix check.
        assertTrue(saved.getCanonicalPath().startsWith(
                new File(RuntimeEnvironment.getApplication().getExternalFilesDir(""), "TalkPicture").getCanonicalPath()));
        // Every PNG file starts with byte 0x89 followed by the ASCII letters PNG.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        assertArrayEquals(png, Arrays.copyOf(Files.readAllBytes(saved.toPath()), 4));
    }

    /** 下载在服务的线程里跑，结果经主线程的延时消息回来：边推进主线程时钟边等，最多 5 秒 */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round. idleFor runs main-looper messages due within
        // the next 10 ms, and the sleep gives download threads real time.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
