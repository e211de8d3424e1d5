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

    @Test
    public void downloadWritesTheFileAndReportsProgressToTheEnd() throws Exception {
        // Each byte is i mod 256, so a truncated, shifted or reordered file fails the comparison.
        final byte[] zip = new byte[5000];
        for (int i = 0; i < zip.length; i++) {
            zip[i] = (byte) i;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/h5/dist.zip", exchange -> {
            // The declared length lets the listener report a contentLength of 5000.
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        server.start();
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dist.zip");
        final List<String> events = new ArrayList<>();
        // Holds bytesRead, contentLength and done (as 1 or 0) from the latest update.
        final long[] last = new long[3];
        try {
            RetrofitClientDown.getInstance(new DownloadProgressListener() {
                @Override
                public void update(long bytesRead, long contentLength, boolean done) {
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
            }).download("http://127.0.0.1:" + server.getAddress().getPort() + "/h5/dist.zip", target.getPath());

            // Polls for up to 250 × 20 ms = 5 s, idling the main looper so work posted there can
            // deliver onSuccess or onFail.
            for (int i = 0; i < 250 && events.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Stops the server even if the download or the wait throws.
            server.stop(0);
        }

        assertEquals("[success]", events.toString());
        assertArrayEquals(zip, Files.readAllBytes(target.toPath()));
        // The last update must report the full 5000 of 5000 bytes with done set.
        assertArrayEquals(new long[]{5000, 5000, 1}, last);
    }
}
