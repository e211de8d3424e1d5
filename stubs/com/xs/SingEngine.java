// Stand-in for the SingEngine speech-scoring SDK (com.xs.SingEngine): records from the microphone and scores the recording against the reference text here instead of in the cloud.
package com.xs;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.constraint.ResultBody;
import com.xs.impl.ResultListener;
import com.xs.impl.WarrantIdNeedUpdateCallback;
import com.xs.utils.AiUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingEngine {
    private static final int SAMPLE_RATE = 16000;
    private static final int FRAME = SAMPLE_RATE / 50; // 20 ms
    private static final int VOICE_LEVEL = 500; // frame RMS above this counts as voice
    private static final int WARRANT_EXPIRED = 70017;

    private final Context context;
    private ResultListener listener;
    private CoreProvideTypeEnum serverType;
    private OffLineSourceEnum offLineSource;
    private long serverTimeout;
    private String wavPath;
    private JSONObject initCfg;
    private JSONObject startCfg;
    private WarrantIdNeedUpdateCallback warrantCallback;
    private String warrantId;
    private long expireAt;
    private volatile boolean recording;
    private File lastWav;
    private MediaPlayer player;

    private SingEngine(Context context) {
        this.context = context;
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context.getApplicationContext());
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * The engine type is stored but never read; every run scores on the device, where the SDK uses
     * it to choose cloud or offline scoring.
     */
    public void setServerType(CoreProvideTypeEnum serverType) {
        this.serverType = serverType;
    }

    public void setWavPath(String wavPath) {
        this.wavPath = wavPath;
    }

    public void setOffLineSource(OffLineSourceEnum offLineSource) {
        this.offLineSource = offLineSource;
    }

    /**
     * The timeout is stored but no step waits on a server, so it has no effect here.
     */
    public void setServerTimeout(long seconds) {
        this.serverTimeout = seconds;
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appKey", appKey);
        json.put("secretKey", secretKey);
        return json;
    }

    public void setNewCfg(JSONObject cfg) {
        this.initCfg = cfg;
    }

    public void setWarrantIdNeedUpdateCallback(WarrantIdNeedUpdateCallback callback) {
        this.warrantCallback = callback;
    }

    /**
     * onReady is called at once, with the init config unread and no engine set up, where the SDK
     * first builds its engine from that config.
     */
    public void createEngine() {
        if (listener != null) {
            listener.onReady();
        }
    }

    /** expireAt is in seconds since the epoch. */
    public void setAuthInfo(String warrantId, long expireAt) {
        this.warrantId = warrantId;
        this.expireAt = expireAt;
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        JSONObject app = new JSONObject();
        app.put("userId", userId);
        JSONObject audio = new JSONObject();
        audio.put("audioType", "wav");
        audio.put("sampleRate", SAMPLE_RATE);
        audio.put("channel", 1);
        audio.put("sampleBytes", 2);
        JSONObject json = new JSONObject();
        json.put("app", app);
        json.put("audio", audio);
        json.put("request", request);
        return json;
    }

    public void setStartCfg(JSONObject cfg) {
        this.startCfg = cfg;
    }

    /** Starts recording; the result comes through the listener once stop() is called. */
    public void start() {
        // The cloud service refuses a run without a valid warrant.
        if (warrantId == null || expireAt < System.currentTimeMillis() / 1000) {
            if (warrantCallback != null) {
                warrantCallback.onWarrantIdNeedUpdate();
            }
            listener.onEnd(new ResultBody(WARRANT_EXPIRED, "warrant id is invalid", null));
            return;
        }
        final JSONObject request = startCfg == null ? new JSONObject() : startCfg.optJSONObject("request");
        recording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(request);
            }
        }, "SingEngine-record").start();
    }

    public void stop() {
        recording = false;
    }

    private void record(JSONObject request) {
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), FRAME * 2 * 5);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        byte[] buffer = new byte[FRAME * 2 * 5];
        audioRecord.startRecording();
        listener.onBegin();
        // No voice-activity timeout or length limit is checked, so onFrontVadTimeOut,
        // onBackVadTimeOut and onRecordLengthOut are never called; recording runs until stop() or
        // deleteSafe() clears the flag.
        while (recording) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read <= 0) {
                continue;
            }
            pcm.write(buffer, 0, read);
            listener.onRecordingBuffer(buffer, read);
            listener.onUpdateVolume(volume(toSamples(buffer, read)));
        }
        audioRecord.stop();
        audioRecord.release();
        listener.onRecordStop();
        try {
            short[] samples = toSamples(pcm.toByteArray(), pcm.size());
            lastWav = writeWav(pcm.toByteArray());
            JSONObject msg = new JSONObject();
            msg.put("tokenId", lastWav.getName());
            msg.put("result", score(samples, request));
            msg.put("audioUrl", lastWav.getAbsolutePath());
            listener.onResult(msg);
            listener.onEnd(new ResultBody(0, "", msg));
        } catch (Exception e) {
            listener.onEnd(new ResultBody(-1, String.valueOf(e), null));
        }
    }

    /**
     * Splits the recording evenly over the units of the reference text (characters for Chinese,
     * words otherwise, or one-second parts when there is no text) and gives each unit the share
     * of its part that holds voice, scaled to rank.
     */
    private JSONObject score(short[] samples, JSONObject request) throws JSONException {
        // The score measures only how much of each part holds sound above VOICE_LEVEL, not
        // pronunciation, which the SDK's engine rates.
        String coreType = request.optString("coreType");
        String refText = request.optString("refText").trim();
        int rank = request.optInt("rank", 100);
        int frames = samples.length / FRAME;
        boolean[] voiced = new boolean[frames];
        for (int i = 0; i < frames; i++) {
            voiced[i] = rms(samples, i * FRAME, FRAME) > VOICE_LEVEL;
        }
        String[] units;
        if (refText.isEmpty()) {
            units = new String[Math.max(1, frames / 50)];
        } else if (coreType.startsWith("cn.")) {
            units = refText.replaceAll("[\\s\\p{P}]", "").split("");
        } else {
            units = refText.split("[\\s\\p{P}]+");
        }
        JSONArray details = new JSONArray();
        int total = 0;
        for (int u = 0; u < units.length; u++) {
            int from = u * frames / units.length;
            int to = (u + 1) * frames / units.length;
            int count = 0;
            for (int i = from; i < to; i++) {
                if (voiced[i]) count++;
            }
            int unitScore = to > from ? Math.round((float) rank * count / (to - from)) : 0;
            total += unitScore;
            JSONObject detail = new JSONObject();
            if (units[u] != null) detail.put("char", units[u]);
            detail.put("score", unitScore);
            detail.put("start", from * 20);
            detail.put("end", to * 20);
            details.put(detail);
        }
        JSONObject result = new JSONObject();
        result.put("overall", Math.round((float) total / units.length));
        result.put("wavetime", samples.length * 1000L / SAMPLE_RATE);
        result.put("rank", rank);
        result.put(coreType.contains("longsent") ? "wrd_details" : "details", details);
        return result;
    }

    private static short[] toSamples(byte[] bytes, int length) {
        short[] samples = new short[length / 2];
        ByteBuffer.wrap(bytes, 0, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    private static double rms(short[] samples, int from, int count) {
        double sum = 0;
        for (int i = from; i < from + count; i++) {
            sum += (double) samples[i] * samples[i];
        }
        return count == 0 ? 0 : Math.sqrt(sum / count);
    }

    /** 0..100, from the level in decibels over full scale (-60 dB and below is 0). */
    private static int volume(short[] samples) {
        double level = rms(samples, 0, samples.length);
        if (level < 1) return 0;
        double db = 20 * Math.log10(level / 32768.0);
        return (int) Math.max(0, Math.min(100, (db + 60) * 100 / 60));
    }

    private File writeWav(byte[] pcm) throws IOException {
        File dir = new File(wavPath != null ? wavPath : AiUtil.getFilesDir(context).getPath() + "/record/");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".wav");
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE)
                .putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm.length);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(header.array());
            out.write(pcm);
        } finally {
            out.close();
        }
        return file;
    }

    public void playback() {
        if (lastWav == null) return;
        stopPlayBack();
        try {
            player = new MediaPlayer();
            player.setDataSource(lastWav.getAbsolutePath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayBack();
                    listener.onPlayCompeleted();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopPlayBack() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * A fixed string rather than the SDK's version number.
     */
    public String getVersionName() {
        return "stand-in";
    }

    public void clearWavWithDefaultPath(Context context) {
        File[] files = new File(AiUtil.getFilesDir(context).getPath() + "/record/").listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.getName().endsWith(".wav")) file.delete();
        }
    }

    public void deleteSafe() {
        recording = false;
        stopPlayBack();
    }
}
