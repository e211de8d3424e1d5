/*
 * Robolectric test that records from a fake microphone through the AudioRecordUtil singleton and
 * checks the WAV it writes. The source hands out 48,000 bytes of patterned data, and the test
 * waits until all of it is taken before it stops. It then checks the state, duration, file size
 * and two header fields.
 */
package com.peltanix.hybridlib.utils;

import static org.junit.Assert.assertEquals;

import com.peltanix.hybridlib.recorder.RecordHelper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordUtilTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsTheMicrophoneIntoAWavFileOfItsLength() throws Exception {
        // the microphone gives 1.5 s of 16 kHz 16-bit mono sound, then nothing more
        final int total = 48000;
        final AtomicInteger given = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean isBlocking) {
                int n = Math.min(size, total - given.get()) & ~1;
                // A repeating 0..6 byte pattern, so the recorded bytes are not all silence.
                for (int i = 0; i < n; i++) audioData[offset + i] = (byte) (i % 7);
                given.addAndGet(n);
                return n;
            }
        });
        AudioRecordUtil util = AudioRecordUtil.getInstance();
        // Sends output to a rec folder under the cache dir; the path given ends in a separator.
        util.setRecordDir(new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec").getPath() + File.separator);
        util.start();
        // State is already RECORDING when start returns.
        assertEquals(RecordHelper.RecordState.RECORDING.name(), util.getState());
        while (given.get() < total) Thread.sleep(5);
        util.stop();

        assertEquals(RecordHelper.RecordState.FINISH.name(), util.getState());
        // 48,000 bytes at 32 bytes per ms (16 kHz, 2 bytes a sample) is 1,500 ms.
        assertEquals(1500, AudioRecordUtil.getInstance().getDuration());
        RandomAccessFile wav = new RandomAccessFile(util.getFilePath(), "r");
        // A 44-byte WAV header plus 48,000 data bytes gives 48,044.
        assertEquals(44 + total, wav.length());
        byte[] riff = new byte[4];
        wav.readFully(riff);
        assertEquals("RIFF", new String(riff));
        wav.seek(40);
        // Offset 40 holds the data chunk size, stored little-endian, so the big-endian readInt
        // result is reversed.
        assertEquals(total, Integer.reverseBytes(wav.readInt()));
        wav.close();
    }
}
