/*
 * Plays a recording served by the test server through ExoplayerControl and records each listener
 * callback as a string, in order. The test builds a silent WAV, stores it under files/answer.wav,
 * points the control at that URL and plays it with index 3. It then steps the main looper until
 * playback ends or reports an error, and expects exactly: play started, one duration of 1500, and
 * the end for index 3.
 */
package com.zalletra.talkpicture.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.zalletra.talkpicture.controll.ExoplayerControl;
import com.zalletra.talkpicture.kt.BackendTest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ExoplayerControl 播放后端替身上的一段录音，报告时长与播放结束
 */
@RunWith(RobolectricTestRunner.class)
public class ExoplayerControlTest extends BackendTest {

    @Test
    public void playsAServedRecordingToTheEnd() throws Exception {
        // 16k 单声道 16 位、1.5 秒的 wav
        byte[] pcm = new byte[1500 * 32];
        ByteBuffer wav = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        // Writes the standard 44-byte header: RIFF size 36 + data length, a 16-byte fmt chunk, PCM
        // format 1, one channel, 16000 Hz, byte rate 32000, block align 2 and 16 bits, then the
        // data chunk.
        wav.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes()).putInt(pcm.length).put(pcm);
        server.uploads.put("files/answer.wav", wav.array());
        final List<String> heard = new ArrayList<>();
        ExoplayerControl control = new ExoplayerControl(RuntimeEnvironment.getApplication());
        control.setListener(new ExoplayerControl.AutioControlListener() {
            @Override public void onPosition(int index, long position) { }
            @Override public void onPlayWhenReadyChanged(int index, boolean playWhenReady) { heard.add("play " + playWhenReady); }
            @Override public void onError(ExoPlaybackException e) { heard.add("error " + e); }
            @Override public void onDuration(int index, long duration) {
                // Duration may be reported more than once; only distinct values are kept, so the
                // expected list stays fixed.
                if (!heard.contains("duration " + duration)) heard.add("duration " + duration);
            }
            @Override public void onPlaybackEnded(int index, boolean playbackEnded) { heard.add("ended " + index); }
        });

        control.setSourceUrl(server.baseUrl() + "files/answer.wav");
        control.play(3);
        // 主线程与播放线程都按 Robolectric 的时钟走：一点点往前拨
        for (int i = 0; i < 1000 && !heard.contains("ended 3") && !heard.toString().contains("error"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        // Released before asserting, so no later callback can change the list.
        control.release();

        assertEquals("[play true, duration 1500, ended 3]", heard.toString());
    }
}
