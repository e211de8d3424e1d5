/*
 * Checks that an uncaught exception on a worker thread is written under the app's files/crash
 * directory and does not end the test process. The worker throws, join waits until it has died,
 * and then every file in that directory is read and searched for the exception's type and message.
 */
package com.zalletra.talkpicture.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 应用启动时装好的崩溃保护：子线程未捕获的异常写入 crash 日志，进程不退出
 */
@RunWith(RobolectricTestRunner.class)
public class CrashSafeTest {

    @Test
    public void workerCrashIsSavedToCrashLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("worker failed");
            }
        });
        worker.start();
        worker.join();

        // listFiles returns null if the directory was never created, so the null check shows that
        // something wrote there.
        File[] logs = new File(app.getFilesDir(), "crash").listFiles();
        assertNotNull(logs);
        // the stats SDK's own threads may log a crash of theirs too
        StringBuilder text = new StringBuilder();
        for (File log : logs) {
            text.append(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(text.toString().contains("IllegalStateException: worker failed"));
    }
}
