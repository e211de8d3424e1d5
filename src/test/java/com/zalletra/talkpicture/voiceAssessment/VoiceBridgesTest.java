/*
 * Opens JSWebViewActivity on the test backend's h5 page, which extends BackendTest and so has the
 * server field. Robolectric's AudioRecord is fed a synthetic microphone clip, and the
 * native_record and native_evaluate JavaScript interfaces the activity registers on its WebView
 * are called directly. Every result is read back from the JavaScript the activity evaluates in the
 * WebView: awaitPageCall collects it while stepping the main looper one task at a time. tearDown
 * destroys the activity, clears the audio source and resets RxJava hooks, so no test leaves a
 * microphone or scheduler behind for the next.
 */
package com.zalletra.talkpicture.voiceAssessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.peltanix.hybridlib.api.RecordJavaScriptInterface;
import com.zalletra.talkpicture.R;
import com.zalletra.talkpicture.kt.BackendTest;
import com.zalletra.talkpicture.ui.activity.JSWebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

/**
 * 网页里的录音桥 native_record 与测评桥 native_evaluate，经 JSWebViewActivity 注册
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceBridgesTest extends BackendTest {

    /**
     * Counts the bytes the fake microphone has returned across all reads. The audio source and
     * awaitMicrophoneDrained both read it, and a fresh test instance starts it at 0.
     */
    private final AtomicInteger given = new AtomicInteger();
    private ActivityController<JSWebViewActivity> controller;
    private WebView webView;
    /**
     * Every new evaluated script, in order. It is used to spot fresh calls and to list them in the
     * failure message.
     */
    private final List<String> pageCalls = new ArrayList<>();

    @Before
    public void setUp() {
        // 管理器是进程内单例：前面用例留下的管理器先放掉
        VoiceAssessManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    @After
    public void tearDown() {
        // controller is set by openPage, so every test must open a page before tearDown runs.
        controller.pause().stop().destroy();
        ShadowAudioRecord.clearSource();
        // Removes the computation-scheduler hook installed by the long-dialogue test.
        RxJavaPlugins.reset();
    }

    /** 麦克风给出 millis 毫秒的声音，前 voicedMillis 毫秒是响亮的音，其余静音 */
    private void microphone(final int millis, final int voicedMillis) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // The clip is 16 kHz with 2 bytes per sample, so 32 bytes per millisecond. For
                // example, 1500 ms gives 48000 bytes, after which every read returns 0. The & ~1
                // keeps n even so a sample is never split across reads.
                int n = Math.min(size, millis * 32 - given.get()) & ~1;
                for (int i = 0; i < n; i += 2) {
                    // The sample index counts across all reads, so the sine keeps its phase from
                    // one read to the next.
                    int at = (given.get() + i) / 2;
                    // The first voicedMillis × 16 samples are a 440 Hz tone at amplitude 8000 and
                    // the rest are silent. For example, voicedMillis 1000 voices the first 16000
                    // samples.
                    short s = at < voicedMillis * 16 ? (short) (8000 * Math.sin(at * 2 * Math.PI * 440 / 16000)) : 0;
                    // Little-endian: the low byte comes first, then the high byte.
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                given.addAndGet(n);
                return n;
            }
        });
    }

    private void openPage(String... granted) {
        // Only the listed permissions are granted. With none, the activity has to ask at runtime,
        // as the 70006 test relies on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSWebViewActivity.class)
                .putExtra("url", server.baseUrl() + "h5/index.html");
        controller = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup();
        webView = controller.get().findViewById(R.id.web_view);
    }

    /** 逐条跑主线程消息，记下页面收到的每次回调，直到有一条含 expected（最多 5 秒） */
    private String awaitPageCall(String expected) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000; i++) {
            String last = shadowOf(webView).getLastEvaluatedJavascript();
            // Strings are compared by reference, so the same script returned on later rounds is
            // recorded once, while a new call is recorded even if its text matches.
            if (last != null && (pageCalls.isEmpty() || last != pageCalls.get(pageCalls.size() - 1))) {
                pageCalls.add(last);
                if (last.contains(expected)) return last;
            }
            // Running one task at a time lets each callback be seen before the next one replaces
            // the last evaluated script. When the looper is idle, a short sleep lets background
            // threads queue more work.
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                Thread.sleep(5);
            }
        }
        throw new AssertionError("page never got " + expected + " in " + pageCalls);
    }

    /**
     * This has no timeout. It returns once all millis × 32 bytes have been read, so stop comes
     * only after the recorder has taken the whole clip.
     */
    private void awaitMicrophoneDrained(int millis) throws InterruptedException {
        while (given.get() < millis * 32) Thread.sleep(5);
    }

    @Test
    public void recordStopSendGivesThePageTheUploadedUrl() throws Exception {
        openPage(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        microphone(1500, 1500);
        RecordJavaScriptInterface record = (RecordJavaScriptInterface) shadowOf(webView).getJavascriptInterface("native_record");

        record.start("{\"cb\":\"onRecord\",\"duration\":\"60\"}");
        awaitPageCall("\"eventType\":\"start\"");
        awaitMicrophoneDrained(1500);
        record.stop("{}");
        record.send("{\"resourceType\":\"voice\",\"platform\":\"android\",\"purpose\":\"homework\"}");
        String sent = awaitPageCall("\"eventType\":\"send\"");

        // The callback wraps the event JSON as name('json'), so the text between the first "('"
        // and the last "')" is parsed.
        JSONObject event = new JSONObject(sent.substring(sent.indexOf("('") + 2, sent.lastIndexOf("')")));
        assertEquals("success", event.getString("result"));
        // The returned url is the backend base URL plus an upload path, and server.uploads is
        // keyed by that path.
        String path = event.getString("url").substring(server.baseUrl().length());
        // 44 bytes more than the 1500 × 32 = 48000 bytes of raw samples the microphone gave.
        assertEquals(44 + 1500 * 32, server.uploads.get(path).length);
    }

    private void startEvaluation(String coreType) throws Exception {
        Object evaluate = shadowOf(webView).getJavascriptInterface("native_evaluate");
        ((VoiceAssessJavaScriptInterface) evaluate).startRecord(
                "{\"cb\":\"onEvaluate\",\"coreType\":\"" + coreType + "\",\"refText\":\"小猪佩奇\"}");
    }

    /** 有麦克风权限的页面，等测评引擎拿到后端替身给的授权后开始测评 */
    private VoiceAssessJavaScriptInterface startEvaluationWhenAuthorized(String coreType) throws Exception {
        openPage(Manifest.permission.RECORD_AUDIO);
        // First waits until the evaluation engine has asked the backend for authorization, then
        // lets one more second of wall-clock time pass before starting.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.path.equals("v1/audio/auth/authorize.htm")));
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        startEvaluation(coreType);
        // "成功开始录音测评" is the page message that signals evaluation recording has begun.
        awaitPageCall("成功开始录音测评");
        return (VoiceAssessJavaScriptInterface) shadowOf(webView).getJavascriptInterface("native_evaluate");
    }

    @Test
    public void evaluationScoresWhatWasSpoken() throws Exception {
        // A 2000 ms clip, of which only the first 1000 ms is voiced.
        microphone(2000, 1000);
        VoiceAssessJavaScriptInterface evaluate = startEvaluationWhenAuthorized("1");
        awaitMicrophoneDrained(2000);
        evaluate.stopRecord("{\"cb\":\"onEvaluate\"}");
        String result = awaitPageCall("overAll");

        JSONObject event = new JSONObject(result.substring(result.indexOf("('") + 2, result.lastIndexOf("')")));
        assertEquals("success", event.getString("type"));
        // 前一半有声：前两个字满分，后两个字零分
        assertEquals("50", event.getString("overAll"));
        // One content item for each of the four characters of the refText 小猪佩奇.
        assertEquals(4, event.getJSONArray("content").length());
        // audioTime matches the 2000 ms the microphone provided.
        assertEquals("2000", event.getString("audioTime"));
    }

    @Test
    public void evaluationWithoutTheMicrophoneReports70006() throws Exception {
        // No permissions are granted, so starting the evaluation has to request the microphone.
        openPage();

        startEvaluation("1");
        // Lets the activity raise its permission request before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        // Answers the request with a denial, through the activity's own result handler.
        controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        String error = awaitPageCall("\"type\":\"error\"");
        // The page is expected to get an error event whose content is the code 70006.
        assertTrue(error, error.contains("\"content\":\"70006\""));
    }

    @Test
    public void longDialogueStopsItselfAfter299Seconds() throws Exception {
        // 299 秒的计时放在可拨动的时钟上；计时在别的线程上排定，排好了才拨
        final CountDownLatch timerSet = new CountDownLatch(1);
        final TestScheduler clock = new TestScheduler();
        // Every computation scheduler RxJava asks for is replaced by one whose workers run on the
        // TestScheduler clock. The first createWorker call releases the latch.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new Scheduler() {
            @Override
            public Worker createWorker() {
                timerSet.countDown();
                return clock.createWorker();
            }
        });
        microphone(1000, 1000);
        startEvaluationWhenAuthorized("2");
        awaitMicrophoneDrained(1000);
        assertTrue(timerSet.await(5, TimeUnit.SECONDS));
        // The latch opens when the worker is created, before the timer is placed on it. This
        // real-time pause lets the scheduling finish.
        Thread.sleep(100);

        // 298 s is one second short of the limit, so no result may arrive yet, and the last script
        // must still be the start message.
        clock.advanceTimeBy(298, TimeUnit.SECONDS);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("成功开始录音测评"));
        // The 299th second fires the timer, and the page should then get a result of type
        // timeOutResult.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        String result = awaitPageCall("overAll");

        assertTrue(result, result.contains("\"type\":\"timeOutResult\""));
    }
}
