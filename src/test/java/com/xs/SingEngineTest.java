/*
 * Drives the speech engine end to end under Robolectric, feeding it synthetic audio through the
 * shadowed AudioRecord and checking the scores it returns. The score helper installs an audio
 * source and registers a listener whose latches mark the begin and end callbacks. It then
 * configures and starts the engine, waits until every byte of audio has been read, stops the
 * engine and parses the result. The second test starts an engine whose authorization has already
 * expired and checks which callbacks arrive, in order. The audio source is static Robolectric
 * state, so tearDown clears it after each test.
 */
package com.xs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.constraint.ResultBody;
import com.xs.impl.OnRealTimeResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class SingEngineTest {

    @After
    public void tearDown() {
        // Without this the source installed by one score call would still feed audio to later
        // tests.
        ShadowAudioRecord.clearSource();
    }

    /** Scores 2 s of audio of which the first `voicedMillis` are a loud tone and the rest silence. */
    private JSONObject score(final int voicedMillis, List<Integer> volumes) throws Exception {
        // 64000 bytes of 16-bit mono samples at 16000 Hz is 32000 samples, that is 2 s.
        final int total = 64000;
        // 16 samples per millisecond times 2 bytes gives 32 bytes per millisecond, so voicedMillis
        // 1000 voices the first 32000 bytes, exactly half.
        final int voiced = voicedMillis * 32;
        // A one-element array so the anonymous source can advance the byte count and the waiting
        // loop below can read it.
        final int[] given = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                // Clearing the low bit keeps every read a whole number of samples. Once all 64000
                // bytes are given this returns 0.
                int n = Math.min(size, total - given[0]) & ~1;
                for (int i = 0; i < n; i += 2) {
                    // Index of the sample, counted over the whole stream rather than this read, so
                    // the sine stays continuous across reads.
                    int at = (given[0] + i) / 2;
                    // A 440 Hz tone at amplitude 8000 of 32767, sampled at 16000 Hz; bytes past
                    // the voiced count are zero, which is silence.
                    short s = given[0] + i < voiced ? (short) (8000 * Math.sin(at * 2 * Math.PI * 440 / 16000)) : 0;
                    // Little-endian: the low byte comes first, then the high byte.
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                given[0] += n;
                return n;
            }
        });
        final CountDownLatch begun = new CountDownLatch(1);
        final CountDownLatch ended = new CountDownLatch(1);
        final JSONObject[] result = new JSONObject[1];
        SingEngine engine = SingEngine.newInstance(RuntimeEnvironment.getApplication());
        engine.setListener(new Listener() {
            @Override public void onBegin() { begun.countDown(); }
            @Override public void onUpdateVolume(int volume) { volumes.add(volume); }
            @Override public void onResult(JSONObject msg) { result[0] = msg; }
            @Override public void onEnd(ResultBody msg) { ended.countDown(); }
        });
        engine.createEngine();
        // The expiry is in seconds, one hour ahead, so the engine treats this authorization as
        // still valid.
        engine.setAuthInfo("warrant", System.currentTimeMillis() / 1000 + 3600);
        JSONObject request = new JSONObject();
        request.put("coreType", "cn.sent.score");
        request.put("refText", "你好世界");
        request.put("rank", 100);
        engine.setStartCfg(engine.buildStartJson("42", request));
        engine.start();
        assertTrue(begun.await(5, TimeUnit.SECONDS));
        while (given[0] < total) Thread.sleep(5);
        engine.stop();
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        // The result callback carries the score as a JSON string under "result", so it is parsed a
        // second time.
        return new JSONObject(result[0].getString("result"));
    }

    @Test
    public void scoreFollowsHowMuchOfTheTextWasSpoken() throws Exception {
        List<Integer> loud = new ArrayList<>();
        // Only this fully voiced run collects volume updates; the other two runs pass lists that
        // are then discarded.
        JSONObject all = score(2000, loud);
        JSONObject half = score(1000, new ArrayList<Integer>());
        JSONObject none = score(0, new ArrayList<Integer>());

        assertEquals(100, all.getInt("overall"));
        assertEquals(50, half.getInt("overall"));
        assertEquals(0, none.getInt("overall"));
        // wavetime counts the whole 2 s that was recorded, silence included, not only the voiced
        // part.
        assertEquals(2000, half.getInt("wavetime"));
        // one detail per character, the spoken first half scored, the silent second half not
        assertEquals(4, half.getJSONArray("details").length());
        assertEquals("你", half.getJSONArray("details").getJSONObject(0).getString("char"));
        // Four characters spread over 2 s give each about 500 ms, so the first 1000 ms voice
        // characters 0 and 1 and leave 2 and 3 silent.
        assertEquals(100, half.getJSONArray("details").getJSONObject(1).getInt("score"));
        assertEquals(0, half.getJSONArray("details").getJSONObject(2).getInt("score"));
        // The tone starts at the first sample, so the first volume reported already exceeds 50.
        assertTrue(loud.get(0) > 50);
    }

    @Test
    public void startWithoutAValidWarrantAsksForOneAndEndsWithAnError() throws Exception {
        final List<String> events = new ArrayList<>();
        // No createEngine call is made here; the test only needs start to reject the expired
        // authorization.
        SingEngine engine = SingEngine.newInstance(RuntimeEnvironment.getApplication());
        engine.setListener(new Listener() {
            @Override public void onBegin() { events.add("begin"); }
            @Override public void onEnd(ResultBody msg) { events.add("end " + msg.a().optInt("errId")); }
        });
        engine.setWarrantIdNeedUpdateCallback(() -> events.add("warrant"));
        // The expiry is one second in the past, so the authorization is already expired when start
        // runs.
        engine.setAuthInfo("old", System.currentTimeMillis() / 1000 - 1);
        engine.start();

        // The assertion follows start with no waiting, so both callbacks are expected before start
        // returns, the warrant request first, then onEnd with errId 70017, and onBegin never.
        assertEquals("[warrant, end 70017]", events.toString());
    }

    /**
     * Empty implementations of every listener callback, so each test overrides only the ones it
     * checks.
     */
    private static class Listener implements OnRealTimeResultListener {
        @Override public void onRealTimeEval(JSONObject msg) { }
        @Override public void onBegin() { }
        @Override public void onResult(JSONObject msg) { }
        @Override public void onEnd(ResultBody msg) { }
        @Override public void onUpdateVolume(int volume) { }
        @Override public void onFrontVadTimeOut() { }
        @Override public void onBackVadTimeOut() { }
        @Override public void onRecordingBuffer(byte[] readBytes, int iBufSize) { }
        @Override public void onRecordLengthOut() { }
        @Override public void onReady() { }
        @Override public void onPlayCompeleted() { }
        @Override public void onRecordStop() { }
    }
}
