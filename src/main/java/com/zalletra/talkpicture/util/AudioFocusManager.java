/*
 * Requests short-lived audio focus for music playback and passes focus changes on to one listener:
 * a gain calls start, and any loss calls pause. The AudioManager is looked up on the first request
 * and reused. abandonAudioFocus does nothing until a request has been made.
 */
package com.zalletra.talkpicture.util;

import android.content.Context;
import android.media.AudioManager;

import com.zalletra.talkpicture.AppAppaction;

/**
 * 音频焦点：获得焦点回调 start，失去焦点回调 pause
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    private AudioManager audioManager;
    private AudioListener audioListener;

    /**
     * Each call replaces the previous listener; the return value is AudioManager's result code,
     * such as AUDIOFOCUS_REQUEST_GRANTED.
     */
    public int requestAudioFocus(AudioListener listener) {
        audioListener = listener;
        if (audioManager == null) {
            audioManager = (AudioManager) AppAppaction.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }
        // AUDIOFOCUS_GAIN_TRANSIENT asks for focus for a short time, so other players can resume
        // once it is abandoned.
        return audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Changes that arrive before any listener is set are dropped.
        if (audioListener == null) return;
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            audioListener.start();
        } else if (focusChange < 0) {
            audioListener.pause();
        }
    }

    public interface AudioListener {
        void start();

        void pause();
    }
}
