/*
 * Checks the app-update flow: UpdateUtils.downloadApk fetches an apk from the local test backend
 * and hands it to the installer. The listener keeps the last soFarBytes it was given and sets -1
 * on failure. The test waits until the activity is finishing, then inspects the next activity
 * started for result. It must be a VIEW intent of the apk MIME type, with a file-provider content
 * URI and the read-permission flag, and progress must have been reported.
 */
package com.zalletra.talkpicture.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.liulishuo.filedownloader.FileDownloader;
import com.zalletra.talkpicture.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * 版本更新：下载 apk 后经 FileProvider7 给出 content:// 地址发安装 Intent，更新页关闭
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateUtilsTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = TestBackend.start();
        // FileDownloader is bound to the application before downloadApk runs, as in the image
        // download test.
        FileDownloader.setupOnApplicationOnCreate(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void downloadedApkIsHandedToTheInstallerThroughTheFileProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds the last reported byte count, or -1 after fail. A value above 0 at the end
        // therefore needs progress and no later failure.
        final int[] progress = new int[1];
        new UpdateUtils(new UpdateUtils.OnProgressListener() {
            @Override
            public void prepare(int soFarBytes, int totalBytes) {
            }

            @Override
            public void getProgress(int soFarBytes, int totalBytes) {
                progress[0] = soFarBytes;
            }

            @Override
            public void success() {
            }

            @Override
            public void fail() {
                progress[0] = -1;
            }

            @Override
            public void paused(int soFarBytes, int totalBytes) {
            }
        }).downloadApk(server.baseUrl() + "files/app.apk", activity);
        // The activity finishing signals that the flow is done. The shared waitFor steps the main
        // looper while the download thread runs.
        FileDownLoadUtilsTest.waitFor(activity::isFinishing);

        Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The authority com.zalletra.talkpicture.fileprovider and the path
        // external/Download/app.apk mean the apk was saved as app.apk in the external Download
        // folder and exposed as a content URI, not a file URI.
        assertEquals("content://com.zalletra.talkpicture.fileprovider/external/Download/app.apk", install.getData().toString());
        // Checks the bit, not the whole flags value, so other flags on the intent do not matter.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(progress[0] > 0);
    }
}
