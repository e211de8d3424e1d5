/*
 * Downloads a file from a local HTTP server through RetrofitClientDown, then checks the bytes
 * written and the last progress reported. Each download gets its own listener. Progress lands in a
 * three-slot array, while success or failure goes into an event list that the helper polls while
 * idling the main looper. Two downloads in a row check that the later listener receives the later
 * progress.
 */
package com.zalletra.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.zalletra.library.network.download.DownloadProgressListener;
import com.zalletra.library.network.download.RetrofitClientDown;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 下载到文件并报告进度，服务在本机端口
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrofitClientDownTest {

    /** Downloads url to target with a listener of its own; gives the events and the last progress. */
    private static List<String> download(String url, File target, final long[] last) throws Exception {
        // Only onSuccess and onFail add events, so the list stays empty until the download ends.
        final List<String> events = new ArrayList<>();
        RetrofitClientDown.getInstance(new DownloadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // Slot 0 is bytes read, slot 1 is content length and slot 2 is done as 1 or 0;
                // each update overwrites all three, so the array holds the last call.
                last[0] = bytesRead;
                last[1] = contentLength;
                last[2] = done ? 1 : 0;
            }

            @Override
            public void onFail(String error) {
                events.add("fail " + error);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onSuccess() {
                events.add("success");
            }
        }).download(url, target.getPath());

        // Up to 250 rounds of 20 ms, about five seconds; each idle delivers callbacks posted to
        // the main thread.
        for (int i = 0; i < 250 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return events;
    }

    @Test
    public void downloadWritesTheFileAndReportsProgressToTheEnd() throws Exception {
        final byte[] zip = new byte[5000];
        for (int i = 0; i < zip.length; i++) {
            // Each byte is i cut to eight bits, so values cycle every 256 positions and a
            // misplaced chunk would change the file.
            zip[i] = (byte) i;
        }
        // Port 0 lets the system pick a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/h5/dist.zip", exchange -> {
            // A fixed length sends Content-Length 5000, which is why the expected content length
            // is 5000 and not -1.
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/h5/dist.zip";
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dist.zip");
        long[] first = new long[3];
        long[] second = new long[3];
        try {
            assertEquals("[success]", download(url, target, first).toString());
            assertArrayEquals(zip, Files.readAllBytes(target.toPath()));
            // The last update is 5000 of 5000 with done set.
            assertArrayEquals(new long[]{5000, 5000, 1}, first);

            // a later download reports its progress to its own listener
            assertEquals("[success]", download(url, target, second).toString());
            assertArrayEquals(new long[]{5000, 5000, 1}, second);
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}
