/*
 * Records microphone audio as 16 kHz mono 16-bit PCM straight into a .wav file. start reserves a
 * 44-byte header, opens an AudioRecord and runs a thread that appends each buffer while the shared
 * volatile state is RECORDING. pause and resume stop and restart the recorder while that thread
 * idles, and stop ends the loop, joins the thread and writes the header with the final size. The
 * single instance comes from getInstance, and setRecordDir must be called before start.
 */
package com.peltanix.hybridlib.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.peltanix.hybridlib.recorder.RecordHelper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 用 AudioRecord 录音（16k 单声道 16 位），可暂停、继续，停止后得到 wav 文件
 */
public class AudioRecordUtil {

    private static final int SAMPLE_RATE = 16000;
    private static final int HEADER_SIZE = 44;
    /**
     * Created lazily under the class lock in getInstance, so all callers share one recorder.
     */
    private static AudioRecordUtil instance;

    /**
     * Volatile because the recording thread polls it while the caller's thread changes it; the
     * loop keeps running only while it is RECORDING or PAUSE.
     */
    private volatile RecordHelper.RecordState state = RecordHelper.RecordState.IDLE;
    private String dir;
    private String filePath;
    private long dataSize;
    private AudioRecord audioRecord;
    private RandomAccessFile output;
    private Thread recordThread;

    public static synchronized AudioRecordUtil getInstance() {
        if (instance == null) {
            instance = new AudioRecordUtil();
        }
        return instance;
    }

    /**
     * 设置录音文件存放的文件夹
     */
    public void setRecordDir(String dir) {
        this.dir = dir;
    }

    /**
     * 开始录音
     */
    public void start() {
        // A second start during a running or paused take is ignored; from IDLE or FINISH a new
        // file is begun.
        if (state == RecordHelper.RecordState.RECORDING || state == RecordHelper.RecordState.PAUSE) {
            return;
        }
        File folder = new File(dir);
        folder.mkdirs();
        // Each take gets a new file named by the current time in milliseconds, so earlier
        // recordings are kept.
        filePath = new File(folder, System.currentTimeMillis() + ".wav").getAbsolutePath();
        dataSize = 0;
        try {
            output = new RandomAccessFile(filePath, "rw");
            // Truncates the file and writes 44 zero bytes so audio starts at offset 44; stop later
            // overwrites them with the real header. If opening fails, start returns with the state
            // unchanged and no recorder created.
            output.setLength(0);
            output.write(new byte[HEADER_SIZE]);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 3200));
        audioRecord.startRecording();
        state = RecordHelper.RecordState.RECORDING;
        final byte[] buffer = new byte[Math.max(bufferSize, 3200)];
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (state == RecordHelper.RecordState.RECORDING || state == RecordHelper.RecordState.PAUSE) {
                    if (state == RecordHelper.RecordState.PAUSE) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            return;
                        }
                        continue;
                    }
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    // The state is checked again after the blocking read, so a buffer that
                    // completes after pause or stop is dropped instead of written.
                    if (read > 0 && state == RecordHelper.RecordState.RECORDING) {
                        try {
                            output.write(buffer, 0, read);
                            dataSize += read;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, "AudioRecordUtil");
        recordThread.start();
    }

    /**
     * 暂停
     */
    public void pause() {
        if (state == RecordHelper.RecordState.RECORDING) {
            state = RecordHelper.RecordState.PAUSE;
            // The state changes before the recorder stops, which is what lets the loop discard a
            // read caught mid-pause.
            audioRecord.stop();
        }
    }

    /**
     * 继续
     */
    public void resume() {
        if (state == RecordHelper.RecordState.PAUSE) {
            audioRecord.startRecording();
            state = RecordHelper.RecordState.RECORDING;
        }
    }

    /**
     * 停止，写好 wav 头
     */
    public void stop() {
        if (state != RecordHelper.RecordState.RECORDING && state != RecordHelper.RecordState.PAUSE) {
            return;
        }
        state = RecordHelper.RecordState.STOP;
        try {
            // Waiting for the thread ensures no further writes to the file and a final dataSize
            // before the header uses it.
            recordThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        try {
            ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            // Standard little-endian RIFF/WAVE PCM header: RIFF size 36 + dataSize, fmt size 16,
            // format 1 (PCM), 1 channel, 16000 Hz, byte rate 32000, block align 2, 16 bits, then
            // the data size. One second of audio (dataSize 32000) gives a RIFF size of 32036.
            header.put("RIFF".getBytes()).putInt((int) (36 + dataSize)).put("WAVEfmt ".getBytes())
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
                    .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes()).putInt((int) dataSize);
            output.seek(0);
            output.write(header.array());
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        state = RecordHelper.RecordState.FINISH;
    }

    /**
     * 当前状态名（RecordHelper.RecordState）
     */
    public String getState() {
        return state.name();
    }

    /**
     * 录音文件路径
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * 录音时长（毫秒）
     */
    public long getDuration() {
        // Bytes over 32 bytes per millisecond: 64000 bytes gives 64000 × 1000 / 32000 = 2000 ms;
        // integer division drops any fraction.
        return dataSize * 1000 / (SAMPLE_RATE * 2);
    }
}
