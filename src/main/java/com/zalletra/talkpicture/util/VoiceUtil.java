/*
 * Static helpers around a MediaRecorder and MediaPlayer owned by the caller. They start, pause,
 * resume and stop AMR recording to a file, play a file from the start or from an offset, and
 * switch a recording panel to its playback view. The stop methods return null so the caller can
 * overwrite its own reference. The recorder passed to startRecording must be new or reset, since
 * its setters run in the order the MediaRecorder state machine requires.
 */
package com.zalletra.talkpicture.util;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * 播放录音的工具类
 */
public class VoiceUtil {

    /*根据路径加载录音文件，如果没有录音文件，那么可以根据其他条件新建录音文件*/
    public static String startRecording(MediaRecorder mRecorder, File mFile, String path) {
        // A non-empty path is recorded to directly. Otherwise a new file with a "002" plus
        // current-millis prefix and an .amr suffix is created in mFile, creating that directory
        // first if needed.
        String path1 = null;
        if (path != null && !"".equals(path)) {
            path1 = new File(path).getAbsolutePath();
        } else {
            if (!mFile.exists()) mFile.mkdirs();
            File file = null;
            try {
                file = File.createTempFile("002" + new Date().getTime(), ".amr", mFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            path1 = file.getAbsolutePath();
        }

        /* ②setAudioSource/setVedioSource */
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置麦克风

        /* ③设置输出格式*/
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

        /* ④设置音频文件的编码:AAC/AMR_NB/AMR_MB/Default 声音的（波形）的采样 */
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Narrowband AMR runs at 8000 Hz, and 12200 bps is its highest bit-rate mode.
        mRecorder.setAudioSamplingRate(8000);

        mRecorder.setAudioEncodingBitRate(12200);

        // The output file must be set after the output format and before prepare.
        mRecorder.setOutputFile(path1);
        try {
            /* ⑥准备 */
            mRecorder.prepare();
            /* ⑦开始 */
            mRecorder.start();
        } catch (Exception e) {
            // A failed prepare or start is only logged and the path is still returned, so a
            // returned path does not prove that recording began.
            e.printStackTrace();
        }
        return path1;
    }

    public static void pauseRecording(MediaRecorder mRecorder){
        try {
            // MediaRecorder.pause exists only from API 24 (N); on older releases this does nothing
            // and recording carries on.
            if (mRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                mRecorder.pause();
            } catch(
            Exception e)
            {
                e.printStackTrace();
            }

    }
    public static void resumeRecording(MediaRecorder mRecorder){
        try {
            // resume has the same API 24 limit; below it the call is skipped.
            if (mRecorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                mRecorder.resume();
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    public static void playAudio(String path, MediaPlayer mediaPlayer) {
        if (path == null || "".equals(path)) return;
        try {
            // setDataSource needs an idle player, so a reused MediaPlayer must be reset first.
            // IOException is ignored, while state errors propagate to the caller.
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
        }

    }
    public static void playAudioFrom(String path, MediaPlayer mediaPlayer,int msec) {
        if (path == null || "".equals(path)) return;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            // The seek happens after prepare and before start, so playback begins msec
            // milliseconds into the file.
            mediaPlayer.seekTo(msec);
            mediaPlayer.start();
        } catch (IOException e) {
        }

    }

    /*根据录音的结尾，返回一个空的播放器对象*/
    public static MediaRecorder stopRecording(MediaRecorder mRecorder) {
        // stop can throw when no audio was captured; the catch then resets and releases the
        // recorder instead. On either path the local reference becomes null and null is returned.
        if (mRecorder != null) {
            try {
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            } catch (Exception e) {
                e.printStackTrace();
                mRecorder.reset();
                mRecorder.release();
                mRecorder = null;
            }
        }
        return mRecorder;
    }

    /*根据录音的结尾，返回一个空的播放器对象*/
    public static MediaPlayer stopPlaying(MediaPlayer mMediaPlayer) {
        try {
            // Only a player that is currently playing is released. Null is returned in every case,
            // including after an exception.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /*结束录音，并显示录制信息*/
    public static MediaRecorder stopRecordingAndShow(MediaRecorder mRecorder, String voicePath, Chronometer chronometer, RelativeLayout layoutRecording, LinearLayout layoutPlayback, TextView voiceState, TextView chronometerView,String stateInfo, int voicePassTxtColor) {
        // Stops the recorder and the chronometer, hides the recording layout and shows the
        // playback layout. It then shows chronometerView with voicePath as its text and returns
        // the null from stopRecording.
        mRecorder = stopRecording(mRecorder);
        chronometer.stop();
        layoutRecording.setVisibility(View.GONE);
        layoutPlayback.setVisibility(View.VISIBLE);
        voiceState.setTextColor(voicePassTxtColor);
        voiceState.setText(stateInfo);
        chronometerView.setVisibility(View.VISIBLE);
        chronometerView.setText(voicePath);
        return mRecorder;
    }

    /*页面加载的时候，显示图标，播放时间视图*/
    public static void showViews(TextView voiceState, TextView chronometer, ImageView audioVoice, int imgAudio) {
        voiceState.setVisibility(View.VISIBLE);
        chronometer.setVisibility(View.VISIBLE);
        audioVoice.setImageResource(imgAudio);
    }

}
