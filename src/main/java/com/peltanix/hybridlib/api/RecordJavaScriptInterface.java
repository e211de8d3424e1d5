/*
 * Lets a web page record, pause, play back, query, send and discard a voice clip through
 * JavaScript-exposed methods. start asks for storage and audio permissions on the main thread.
 * startRecording then begins capture through the AudioRecordUtil singleton and arms two Handler
 * tasks. One is a one-second ticker that counts elapsedSeconds, and the other is a stop task that
 * ends recording after maxDuration. pause, resume, stop, delete and release cancel or re-post
 * those same two tasks and share callbackName, the counters and the flags. Playback uses one
 * static MediaPlayer shared by all instances, and each outcome is pushed to the page by calling
 * the stored callback with a JSON event.
 */
package com.peltanix.hybridlib.api;

import android.Manifest;
import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.format.Time;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.peltanix.hybridlib.HybridListener;
import com.peltanix.hybridlib.recorder.RecordHelper;
import com.peltanix.hybridlib.utils.AudioRecordUtil;
import com.peltanix.hybridlib.utils.FileUtils;
import com.zalletra.talkpicture.util.VoiceUtil;
import com.zalletra.library.base.BaseApplication;
import com.zalletra.library.utils.FileUtil;

import io.reactivex.functions.Consumer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordJavaScriptInterface {
    private WebView webView;
    private HybridListener listener;
    /**
     * Set only inside start's permission callback. Every event helper builds its JavaScript call
     * from this name.
     */
    private String callbackName;
    /**
     * One object reused by every method, which overwrites code and data before returning its text.
     */
    private JSONObject result = new JSONObject();
    private static final String AMR_SUFFIX = ".amr";
    private MediaRecorder mediaRecorder = null;
    private String recordPath = null;
    private RxPermissions rxPermissions;


    //开始录音相关的
    private int elapsedSeconds = 0;
    /**
     * Handler() binds to the Looper of the thread that constructs this object, so that thread must
     * have one. release nulls both handlers, and startRecording recreates them.
     */
    private Handler stopHandler = new Handler();
    private Handler timerHandler = new Handler();
    /**
     * Milliseconds before the stop task fires. start replaces this value: a duration of "60" gives
     * 60 * 1000 + 1000 = 61000.
     */
    private int maxDuration = 6001000;
    private Runnable timerRunnable;
    private Runnable stopRunnable;
    /**
     * True from a successful startRecording until stop, delete or release. startRecording checks
     * it to cancel an earlier capture before starting another.
     */
    private boolean recording = false;
    /**
     * Starts true, so pauseRecording does nothing until a recording has begun.
     */
    private boolean paused = true;

    //播放录音相关的
    private static MediaPlayer mediaPlayer = null;
    /**
     * voicePlay stores the page's currentTime here and multiplies it by 1000 when seeking.
     * voicePause stores MediaPlayer's position in milliseconds and divides it by 1000 when
     * reporting.
     */
    private int playPosition;
    /**
     * Holds either play or pause. voiceInfo reports it, and voicePause acts only when it is play.
     */
    private String status = "pause";
    private Handler mainHandler;

    public RecordJavaScriptInterface(FragmentActivity activity, WebView webView, HybridListener listener){
        this.webView = webView;
        this.listener = listener;
        rxPermissions = new RxPermissions(activity);

    }

    @JavascriptInterface
    @SuppressLint("CheckResult")
    public String start(final String data){
        // The permission request is posted to the main thread, so this method returns before the
        // request finishes. The string it returns is therefore read before the posted block writes
        // result.
        mainHandler = new Handler(Looper.getMainLooper());// 使用主线程的Looper,来创建Hander
        mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (rxPermissions != null) {
                        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO
                        )
                                .subscribe(
                                        new Consumer<Boolean>() {

                                            @Override
                                            public void accept(Boolean granted) throws Exception {
                                                // If permission is denied, nothing happens: no event
                                                // is sent and result is left unchanged.
                                                if (granted) {
                                                    try {
                                                        JSONObject dataObj = new JSONObject(data);
                                                        callbackName = dataObj.getString("cb");
                                                        String time = dataObj.getString("duration");
                                                        // A duration that is not a number throws
                                                        // NumberFormatException before recording starts, and
                                                        // the fail event reports it.
                                                        maxDuration = Integer.parseInt(time);
                                                        maxDuration = maxDuration * 1000 + 1000;
                                                        startRecording();
                                                        result.put("code", "200");
                                                        result.put("data", "");
                                                    } catch (Exception e) {
                                                        // A setAudioSource failure gets a fixed message
                                                        // asking the user to check the recording permission.
                                                        // Any other exception is sent as its string form.
                                                        if(e.toString().contains("setAudioSource failed")){
                                                            sendEvent("start","fail","请检查录音权限是否开启");
                                                        }else {
                                                            sendEvent("start","fail",""+e);
                                                        }
                                                        try {
                                                            result.put("code", "500");
                                                            result.put("data", "" + e);
                                                        } catch (JSONException e1) {
                                                            e1.printStackTrace();
                                                        }
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                });
                    }
                }
        });
        return result.toString();
    }

    /**
     * Joins memberId with the first 15 characters of Time.toString(), which in that format are the
     * date and the time to the second. Two recordings started in the same second by the same
     * member therefore get the same name.
     */
    private String buildFileName(String memberId){
        String fileName = null;
        Time time = new Time();
        time.setToNow();
        fileName = memberId + time.toString().substring(0, 15);
        return fileName;
    }

    private void startRecording(){
        // The counter is reset first so the new recording's ticks start from zero.
        elapsedSeconds = 0;
        paused = false;
        String path = buildFileName(BaseApplication.memberId);
        try {
            // Restarting while a recording is active first cancels both tasks and stops the
            // helper. It then blocks the calling thread for one second before the new capture
            // starts.
            if (recording){
                if (timerRunnable != null && timerHandler != null) {
                    timerHandler.removeCallbacks(timerRunnable);
                }
                if (stopHandler != null && stopRunnable != null) {
                    stopHandler.removeCallbacks(stopRunnable);
                }
                try {
                    AudioRecordUtil.getInstance().stop();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            // Each recording gets its own directory under FileUtil.initPath(), and delete later
            // removes this path.
            recordPath = FileUtil.initPath()+"/"+path + File.separator;
            AudioRecordUtil.getInstance().setRecordDir(recordPath);
            AudioRecordUtil.getInstance().start();
        } catch (Exception e) {
            e.printStackTrace();
            paused = true;
            recording = false;
            // Any failure resets both flags and is rethrown as an unchecked exception, so start's
            // catch block can report it to the page.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }

        recording = true;

        // release may have nulled the handlers, so they are recreated here so that a recording can
        // run after release.
        if (stopHandler == null) {
            stopHandler = new Handler();
        }
        if (timerHandler == null) {
            timerHandler = new Handler();
        }
        // Runs once after maxDuration. It stops the capture, cancels the ticker and tells the page
        // that stop succeeded.
        stopRunnable = new Runnable() {
            @Override
            public void run() {
                AudioRecordUtil.getInstance().stop();
                if (timerHandler != null) {
                    timerHandler.removeCallbacks(timerRunnable);
                }
                sendEvent("stop","success","ok");
            }
        };
        stopHandler.postDelayed(stopRunnable, maxDuration);
        // Reposts itself every second, so elapsedSeconds counts whole seconds of active recording.
        // Removing the task freezes the count.
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                elapsedSeconds++;
                if (timerHandler != null) {
                    timerHandler.postDelayed(this, 1000);
                }
            }
        };
        timerHandler.postDelayed(timerRunnable, 1000);
        sendEvent("start","success","ok");
    }

    @JavascriptInterface
    public String pause(String data){
        try {
            paused = true;
            AudioRecordUtil.getInstance().pause();
            sendEvent("pause","success","ok");
            result.put("code", "200");
            result.put("data", "");
            // Cancelling both tasks freezes elapsedSeconds and keeps the stop task from firing
            // while paused. resume posts them again.
            if (stopHandler != null) {
                stopHandler.removeCallbacks(stopRunnable);
            }
            if (timerHandler != null) {
                timerHandler.removeCallbacks(timerRunnable);
            }
        }catch (Exception e){
            sendEvent("pause","fail",e.getMessage());
            try {
                result.put("code", "500");
                result.put("data", "" +e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return result.toString();
    }

    @JavascriptInterface
    public String resume(String data){
        try {
            paused = false;
            AudioRecordUtil.getInstance().resume();
            if (timerHandler != null) {
                // Re-posts the same ticker object, so counting continues from the frozen value.
                timerHandler.postDelayed(timerRunnable, 1000);
            }

            if (stopHandler != null) {
                // The stop task is re-armed for the time left. With maxDuration 61000 and 20
                // ticks, it fires 61000 - 20 * 1000 = 41000 ms later.
                stopHandler.postDelayed(stopRunnable, maxDuration - elapsedSeconds * 1000);
            }

            sendEvent("resume","success","ok");
            result.put("code", "200");
            result.put("data", "");
        }catch (Exception e){
            sendEvent("resume","fail",e.getMessage());
            try {
                result.put("code", "500");
                result.put("data", "" +e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return result.toString();
    }

    @JavascriptInterface
    public String stop(String data){
        try {
            paused = true;
            AudioRecordUtil.getInstance().stop();

            if (stopHandler != null) {
                stopHandler.removeCallbacks(stopRunnable);
            }
            if (timerHandler != null) {
                timerHandler.removeCallbacks(timerRunnable);
            }
            recording = false;

            sendEvent("stop","success","ok");
            result.put("code", "200");
            result.put("data", "");
        }catch (Exception e){
            sendEvent("stop","fail",""+e);
            try {
                result.put("code", "500");
                result.put("data", "" +e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return result.toString();
    }

    @JavascriptInterface
    public String send(String data){
        try {
            JSONObject dataObj = new JSONObject(data);
            // getString throws when resourceType, platform or purpose is missing, which takes the
            // 500 path before the clip is checked.
            String resourceType = dataObj.getString("resourceType");
            String platform = dataObj.getString("platform");
            String purpose = dataObj.getString("purpose");
            // Only a clip whose helper duration is at least 1000 goes to the listener, together
            // with its path and elapsedSeconds. A shorter clip gets a send fail event with an
            // empty url and its duration.
            if(AudioRecordUtil.getInstance().getDuration()>=1000){
                if (listener != null) {
                    listener.putPathToService(callbackName,AudioRecordUtil.getInstance().getFilePath(),elapsedSeconds);
                }
            }else {
                sendEventWithFile("send","fail","文件时长不够","", AudioRecordUtil.getInstance().getDuration());
            }
            result.put("code", "200");
            result.put("data", "");
        }catch (Exception e){
            try {
                result.put("code", "500");
                result.put("data", "" +e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return result.toString();
    }

    @JavascriptInterface
    public String delete(String data){
        try {
            elapsedSeconds = 0;
            // Stops any playback first. Capture is then stopped only in the RECORDING or PAUSE
            // state, so deleting a finished or idle clip skips that call.
            if (mediaPlayer != null) {
                VoiceUtil.stopPlaying(mediaPlayer);
                mediaPlayer = null;
            }
            if (AudioRecordUtil.getInstance().getState().equals(RecordHelper.RecordState.RECORDING.name()) ||
                    AudioRecordUtil.getInstance().getState().equals(RecordHelper.RecordState.PAUSE.name())) {
                AudioRecordUtil.getInstance().stop();

            }
            if (stopHandler != null) {
                stopHandler.removeCallbacks(stopRunnable);
            }
            if (timerHandler != null) {
                timerHandler.removeCallbacks(timerRunnable);
            }
            // Resetting status means a later voicePause does nothing until playback starts again.
            status = "pause";
            recording = false;
            // Removes the directory built by the last startRecording on this instance.
            FileUtils.deleteFile(recordPath);

            sendEvent("delete","success","ok");
            result.put("code", "200");
            result.put("data", "");
        }catch (Exception e){
            sendEvent("delete","fail",""+e);
            try {
                result.put("code", "500");
                result.put("data", "" +e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return result.toString();
    }

    @JavascriptInterface
    public String voicePlay(String data){
        try {
                status = "play";
                JSONObject dataObj = new JSONObject(data);
                String time = dataObj.getString("currentTime");
                // currentTime is read as whole seconds. A value above 0 seeks to that value times
                // 1000, so "5" starts at 5000 ms, while 0 plays from the beginning.
                playPosition = Integer.parseInt(time);
                int elapsedSeconds1=elapsedSeconds;
                int playPosition1 = playPosition;
                if (mediaPlayer == null){
                    mediaPlayer = new MediaPlayer();
                }
                boolean isPlaying = false;
                // isPlaying throws IllegalStateException when the player is in an invalid state,
                // and in that case the player is replaced with a new one.
                try {
                    isPlaying = mediaPlayer.isPlaying();
                } catch (IllegalStateException e) {
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                }
                // A clip that is already playing is stopped and released, so the new request
                // starts on a fresh player.
                if(isPlaying){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                }
                if (playPosition>0) {
                    VoiceUtil.playAudioFrom(AudioRecordUtil.getInstance().getFilePath(), mediaPlayer, playPosition * 1000);
                } else {

                    VoiceUtil.playAudio(AudioRecordUtil.getInstance().getFilePath(), mediaPlayer);
                }
                // When the clip ends, the player is released and cleared and playPosition is
                // reset, so the next voicePlay creates a new player.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        status = "pause";
                        if (mediaPlayer!=null){
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        sendEvent("voicePlayEnd","success","ok");
                        playPosition = 0;
                    }
                });
            sendEvent("voicePlay","success","ok");
            result.put("code", "200");
            result.put("data", "");
        }catch (Exception e){
            sendEvent("voicePlay","fail",""+e);
            try {
                result.put("code", "500");
                result.put("data", "" +e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return result.toString();
    }
    @JavascriptInterface
    public String voicePause(String data){
        try {
            // Acts only while status is play. Otherwise it returns 200 without sending any event.
            if ("play".equals(status)){
                status = "pause";
                // MediaPlayer reports milliseconds, so a position of 12500 is sent to the page as
                // 12.
                playPosition = mediaPlayer.getCurrentPosition();
                VoiceUtil.stopPlaying(mediaPlayer);
                if (stopHandler != null) {
                    stopHandler.removeCallbacks(stopRunnable);
                }
                if (timerHandler != null) {
                    timerHandler.removeCallbacks(timerRunnable);
                }
                sendEventWithTime("voicePause","success","ok",playPosition/1000);
            }

            result.put("code", "200");
            result.put("data", "");
        }catch (Exception e){
            sendEventWithTime("voicePause","fail",""+e,playPosition/1000);
            try {
                result.put("code", "500");
                result.put("data", "" +e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return result.toString();
    }
    @JavascriptInterface
    public String voiceInfo(String data){
        try {
            try {
                JSONObject jo = new JSONObject();
                jo.put("eventType", "voiceInfo");
                jo.put("status", status);
                jo.put("result", "success");
                // Reports the static player's position in whole seconds. When no player exists,
                // the call throws, the outer catch skips the callback, and the method returns 500.
                jo.put("currentTime", mediaPlayer.getCurrentPosition()/1000+"");
                evaluateJs(callbackName + "('" + jo.toString() + "')");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            result.put("code", "200");
            result.put("data", "");
        }catch (Exception e){
            try {
                result.put("code", "500");
                result.put("data", "" +e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return result.toString();
    }

    @JavascriptInterface
    public String info(String data){
        try {
            // For a finished recording, the helper's duration is reported. In any other state the
            // live elapsedSeconds counter is reported.
            if(AudioRecordUtil.getInstance().getState().equals(RecordHelper.RecordState.FINISH.name())){
                sendEventWithTime("info","success","ok", Integer.parseInt(String.valueOf(AudioRecordUtil.getInstance().getDuration())));
            }else {
                sendEventWithTime("info","success","ok",elapsedSeconds);
            }
            result.put("code", "200");
            result.put("data", "");
        }catch (Exception e){
            try {
                result.put("code", "500");
                result.put("data", "" +e);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * The JSON is wrapped in single quotes, so the page receives it as a string, for example
     * cb('{"eventType":"stop","result":"success","message":"ok"}').
     */
    private void sendEvent(String eventType,String result, String message) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("eventType", eventType);
            jo.put("result", result);
            jo.put("message", message);
            evaluateJs(callbackName + "('" + jo.toString() + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void sendEventWithTime(String eventType,String result, String message,int time) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("eventType", eventType);
            jo.put("result", result);
            jo.put("message", message);
            // currentTime is sent as a string, not a number.
            jo.put("currentTime", time+"");
            evaluateJs(callbackName + "('" + jo.toString() + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendEventWithFile(String eventType,String result, String message,String url,long time) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("eventType", eventType);
            jo.put("result", result);
            jo.put("message", message);
            jo.put("url", url);
            // duration is sent as a string, like currentTime in sendEventWithTime.
            jo.put("duration", time+"");
            evaluateJs(callbackName + "('" + jo.toString() + "')");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void evaluateJs(final String s){
        // Posting to the WebView moves evaluateJavascript onto its UI thread, away from the bridge
        // thread and from the handler threads.
        webView.post(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            public void run() {
                webView.evaluateJavascript("javascript:" + s, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        String result = (String) value;
                        this.handleResult(result);
                    }

                    public void handleResult(String result){

                    }
                });
            }
        });
    }

    /**
     * Tears down everything: it cancels and nulls both handlers, stops playback and any active
     * capture, and deletes the helper's current file. After that it tells the page about any
     * playback or recording that was interrupted.
     */
    public void release() {
        paused = true;
        if (stopHandler != null) {
            stopHandler.removeCallbacks(stopRunnable);
            stopHandler = null;
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
            timerHandler = null;
        }
        if (mediaPlayer != null) {
            VoiceUtil.stopPlaying(mediaPlayer);
            mediaPlayer = null;
        }
        if (AudioRecordUtil.getInstance().getState().equals(RecordHelper.RecordState.RECORDING.name()) ||
                AudioRecordUtil.getInstance().getState().equals(RecordHelper.RecordState.PAUSE.name())) {
            AudioRecordUtil.getInstance().stop();

        }
        // Deletes the helper's file path, whereas delete removes recordPath.
        FileUtils.deleteFile(AudioRecordUtil.getInstance().getFilePath());
        if ("play".equals(status)){
            // status is not reset here, so the pause event goes out whenever playback was last
            // marked as playing.
            sendEventWithTime("voicePause","success","ok",playPosition/1000);
        }
        if (recording){
            sendEvent("stop","success","ok");
            recording = false;
        }
    }

    /**
     * Pauses only an active recording that is not already paused, so repeated calls send a single
     * pause event. When nothing is paused, it returns the shared result text unchanged.
     */
    public String pauseRecording() {
        if (!paused){
            try {
                AudioRecordUtil.getInstance().pause();
                sendEvent("pause","success","ok");
                result.put("code", "200");
                result.put("data", "");
                if (stopHandler != null) {
                    stopHandler.removeCallbacks(stopRunnable);
                }
                if (timerHandler != null) {
                    timerHandler.removeCallbacks(timerRunnable);
                }
            }catch (Exception e){
                sendEvent("pause","fail",e.getMessage());
                try {
                    result.put("code", "500");
                    result.put("data", "" +e);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
            // paused is set even if the helper's pause threw, so the next call does nothing.
            paused = true;
        }
        return result.toString();
    }
}
