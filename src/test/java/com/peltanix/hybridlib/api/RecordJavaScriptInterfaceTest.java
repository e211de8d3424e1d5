/*
 * Robolectric tests of the recording bridge. recordAndSend grants audio and storage permissions
 * and feeds a fake microphone a fixed number of bytes. It then starts, stops and sends a recording
 * as a page would. The listener's putPathToService records the callback name and the size of the
 * file it gets. A 2-second take must reach upload as a WAV of 44 header bytes plus the sound. A
 * half-second take must not reach upload; instead the page gets a send event that holds its
 * duration.
 */
package com.peltanix.hybridlib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.peltanix.hybridlib.HybridListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class RecordJavaScriptInterfaceTest {

    /**
     * One entry per upload: callback name and file size.
     */
    private final List<String> uploads = new ArrayList<>();
    private WebView webView;

    @After
    public void tearDown() {
        // The fake microphone source is static, so it is cleared after each test to keep tests
        // apart.
        ShadowAudioRecord.clearSource();
    }

    /** The page records `millis` of sound through native_record, stops and sends it. */
    private void recordAndSend(int millis) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 32 bytes per millisecond is 16,000 samples a second at 2 bytes each on one channel; 2000
        // ms gives 64,000 bytes.
        final int total = millis * 32;
        final AtomicInteger given = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                // Hands out at most what remains, rounded down to an even count so no 16-bit
                // sample is split, and 0 once total is reached.
                int n = Math.min(size, total - given.get()) & ~1;
                given.addAndGet(n);
                return n;
            }
        });
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        webView = new WebView(page);
        page.setContentView(webView);
        RecordJavaScriptInterface bridge = new RecordJavaScriptInterface(page, webView, new HybridListener() {
            @Override
            public void manageraudioFocus(Boolean isacquire, String callBack) {
            }

            @Override
            public void putPathToService(String callBack, String resultPath, int duration) {
                uploads.add(callBack + " " + new File(resultPath).length());
            }

            @Override
            public void loginData(String callBack, String json) {
            }

            @Override
            public void webViewBack(boolean isReleaseResource) {
            }

            @Override
            public void onOpenALbum(boolean radio, int selectionLimit, boolean compress, int width, int height, String callBack) {
            }
        });

        bridge.start("{\"cb\":\"onRecord\",\"duration\":\"60\"}");
        // Idling the main looper lets the posted start work run before the loop waits on the
        // microphone.
        shadowOf(Looper.getMainLooper()).idle();
        while (given.get() < total) Thread.sleep(5);
        bridge.stop("{}");
        // The send metadata asks for upload; the outcome shows up either as putPathToService or as
        // JavaScript sent to the page.
        bridge.send("{\"resourceType\":\"voice\",\"platform\":\"android\",\"purpose\":\"homework\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordedVoiceIsSentForUpload() throws Exception {
        recordAndSend(2000);

        // 44 header bytes plus 2000 × 32 = 64,000 sound bytes gives a 64,044-byte file.
        assertEquals("[onRecord " + (44 + 2000 * 32) + "]", uploads.toString());
    }

    @Test
    public void recordingUnderASecondIsNotSent() throws Exception {
        // 500 ms is 16,000 bytes, under one second of sound.
        recordAndSend(500);

        assertEquals(0, uploads.size());
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The reply to the page names the send event and the 500 ms length.
        assertTrue(js.contains("\"eventType\":\"send\"") && js.contains("\"duration\":\"500\""));
    }
}
