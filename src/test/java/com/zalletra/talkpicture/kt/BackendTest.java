/*
 * Gives each test a new BackendServer: startServer runs before every test and stopServer after it.
 * Subclasses share waitFor to poll for results that arrive asynchronously.
 */
package com.zalletra.talkpicture.kt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalletra.talkpicture.TestBackend;

import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Kotlin 界面的测试共用：本机回环端口上的后端替身，App 的服务地址指向它
 */
public abstract class BackendTest {
    /**
     * The field is protected so subclasses can read what the server recorded, or replace it, as
     * CourseListTest does after stopping it.
     */
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = TestBackend.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** 请求在 io 线程上跑，结果回到主线程：边跑主线程消息边等，最多 15 秒 */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each pass runs the main-thread messages that are already due, then sleeps 10 ms so io
        // threads can move on. If the pass limit runs out the method returns without throwing.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs any messages posted by the step that made the condition true, such as
        // the view updates that follow it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
