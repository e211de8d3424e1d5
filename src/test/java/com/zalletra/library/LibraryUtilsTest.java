/*
 * Exercises four utility paths with the application context: list caching through
 * FileStoreObjectUtils, single-field lookup with JsonUtil, readable sizes and deletion with
 * FileUtil, and ImageLoader fetching a PNG from a JDK HttpServer on an ephemeral loopback port.
 * The image test polls the main looper until the placeholder is replaced.
 */
package com.zalletra.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.zalletra.library.imageloader.loader.ImageLoader;
import com.zalletra.library.utils.FileStoreObjectUtils;
import com.zalletra.library.utils.FileUtil;
import com.zalletra.library.utils.JsonUtil;
import com.zalletra.talkpicture.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 文件缓存、JSON取值、文件大小和图片加载（图片来自本机端口）
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cachedListComesBackAfterSaveAndMissingCacheIsEmpty() {
        // The last argument is the key the list is stored under; loading with the same key is
        // expected to return the same elements in the same order.
        FileStoreObjectUtils.saveListCacheList(context, new ArrayList<>(Arrays.asList("banner1", "banner2")), "42home_banner_data");

        ArrayList<String> loaded = FileStoreObjectUtils.loadListCacheList(context, "42home_banner_data");
        assertEquals(Arrays.asList("banner1", "banner2"), loaded);
        // A key that was never saved must give an empty list rather than null, since isEmpty is
        // called on the result directly.
        assertTrue(FileStoreObjectUtils.loadListCacheList(context, "7home_banner_data").isEmpty());
    }

    @Test
    public void fieldValueTellsMissingFieldFromBadInput() {
        // overall is a JSON number and wavetime is a string; the first assertion expects the
        // number to come back as its text, "87".
        String result = "{\"overall\":87,\"wavetime\":\"3200\"}";
        assertEquals("87", JsonUtil.getFieldValue(result, "overall"));
        // A missing field gives "", while empty or unparseable input gives null, so callers can
        // tell the two cases apart.
        assertEquals("", JsonUtil.getFieldValue(result, "fluency"));
        assertNull(JsonUtil.getFieldValue("", "overall"));
        assertNull(JsonUtil.getFieldValue("overall: not json", "overall"));
    }

    @Test
    public void readableFileSizeUsesBinaryUnits() throws Exception {
        File file = new File(context.getCacheDir(), "voice.mp3");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // setLength creates a 1536-byte file without writing any data; 1536 / 1024 = 1.5, so
            // "1.5 KB" shows that sizes are divided by 1024.
            raf.setLength(1536);
        }
        assertEquals("1.5 KB", FileUtil.getReadableFileSize(file.getPath()));
        FileUtil.delPathFile(file.getPath());
        // Once the file is deleted, the size of a path that does not exist is reported as "0" and
        // no exception is thrown.
        assertEquals("0", FileUtil.getReadableFileSize(file.getPath()));
    }

    @Test
    public void imageLoaderShowsPlaceholderThenTheDownloadedImage() throws Exception {
        Bitmap source = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] bytes = png.toByteArray();
        // Port 0 lets the OS choose a free port, which is read back with getAddress().getPort(); a
        // backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        ImageView imageView = new ImageView(context);
        // Before loading, the view gets a non-zero 16x16 size, matching the served bitmap.
        imageView.layout(0, 0, 16, 16);
        try {
            ImageLoader.init(context);
            ImageLoader.with(context).url("http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png")
                    .placeHolder(R.drawable.bg_iv_placeholder).dontAnimate().into(imageView);
            // The placeholder is expected to be set synchronously inside into(), before any
            // network result arrives.
            Drawable placeholder = imageView.getDrawable();
            assertTrue(placeholder != null);

            // Polls up to 150 times at 20 ms (about 3 s). The download runs on other threads, and
            // idling the main looper lets its result reach the view. The loop stops as soon as the
            // drawable changes.
            for (int i = 0; i < 150 && imageView.getDrawable() == placeholder; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotSame(placeholder, imageView.getDrawable());
            // An intrinsic width of 16 matches the 16x16 source bitmap, which confirms that the
            // downloaded image is the one shown.
            assertEquals(16, imageView.getDrawable().getIntrinsicWidth());
        } finally {
            // Stopping with a delay of 0 releases the port even when an assertion above fails.
            server.stop(0);
        }
    }
}
