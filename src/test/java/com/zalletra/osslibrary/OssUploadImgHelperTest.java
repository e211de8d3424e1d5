/*
 * Uploads a picture file through OssUploadImgHelper against a local backend. It checks the
 * reported events and that the returned address serves the same bytes. The backend starts before
 * each test and stops after it. RetrofitClient's base URL points at it, so the helper's requests
 * reach it. Listener events are collected as strings and polled while the main looper is idled.
 */
package com.zalletra.osslibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.zalletra.osslibrary.net.RetrofitClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OssUploadImgHelperTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        // Set before the helper makes any request, so those requests go to the local backend.
        RetrofitClient.baseUrl = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void avatarIsUploadedWithTheGrantedKeyAndItsAddressReturned() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        File avatar = new File(page.getCacheDir(), "cropped.jpg");
        byte[] bytes = new byte[2048];
        // One non-zero byte at index 7 makes the content differ from a zero-filled file of the
        // same size.
        bytes[7] = 42;
        FileOutputStream out = new FileOutputStream(avatar);
        out.write(bytes);
        out.close();
        final List<String> events = new ArrayList<>();
        final List<List<String>> delivered = new ArrayList<>();
        OssUploadImgHelper helper = OssUploadImgHelper.getIntent().setContext(page).setMemberId("7")
                .setPurposeType(ImgUploadPurposType.HEAD_PIC);
        helper.setOssUploadListener(new OssUploadImgHelper.OssUploadListener() {
            @Override public void ossKeyFail() { events.add("keyFail"); }
            // Progress is ignored; only outcome events are recorded.
            @Override public void ossProgress(PutObjectRequest request, long currentSize, long totalSize) { }
            @Override public void ossSuccess(int pos) { events.add("success " + pos); }
            @Override public void ossFailure() { events.add("failure"); }
            // The list handed over is kept as is, so its contents can be checked after release.
            @Override public void allUploadSuccess(List<String> paths) { events.addAll(paths); delivered.add(paths); }
        });

        helper.setUploadImgPath(avatar.getPath()).runUpload();
        // Waits up to 400 rounds of 25 ms, about ten seconds, for both the success event and the
        // address.
        for (int i = 0; i < 400 && events.size() < 2; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The single picture is reported at position 1.
        assertEquals("success 1", events.get(0));
        // the returned address serves the uploaded picture
        try (java.io.InputStream in = new java.net.URL(events.get(1)).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // the page keeps its addresses after the helper is released
        helper.release();
        // Releasing the helper leaves the list already handed to the listener with its one
        // address.
        assertEquals(1, delivered.get(0).size());
    }
}
