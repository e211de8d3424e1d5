/*
 * Wraps one SimpleExoPlayer that plays a single audio URL at a time and reports playback to an
 * AutioControlListener, tagging every callback with the caller-supplied audioIndex. setSourceUrl
 * prepares a progressive media source, and play, resume and pause then toggle play-when-ready
 * through a DefaultControlDispatcher and start or stop progressRunnable on the handler.
 * progressRunnable polls the player, reports position and duration, and reschedules itself with a
 * delay tied to playback speed until the player is idle or ended, when it reports the end. The
 * handler, listener, audioIndex and playbackEnded are shared by the public methods and the
 * runnable, and release frees the player, so it should be the last call.
 */
package com.zalletra.talkpicture.controll;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class ExoplayerControl {
    private boolean prepared;
    /**
     * Scratch objects refilled by timeline.getWindow and getPeriod in progressRunnable; window
     * also keeps the last window read, which supplies the reported duration.
     */
    private Timeline.Window window;
    private Timeline.Period period;
    private long[] adGroupTimesMs;
    private boolean[] adGroupPlayed;
    private long[] pendingTimesUs;
    private boolean[] pendingFlags;
    List<MediaSource> mediaSources = new ArrayList<>();
    Handler handler;
    /**
     * Set true by play when it rewinds an ended stream, which makes progressRunnable keep polling
     * instead of reporting the end again; reset to false by play, resume and by any poll that
     * finds the player buffering or ready.
     */
    private boolean playbackEnded = false;
    /**
     * Remembers the last URL given to setSourceUrl so that passing the same URL again does not
     * re-prepare the player.
     */
    private String currentUrl;
    private DefaultDataSourceFactory dataSourceFactory;
    private SimpleExoPlayer player;
    private Context context;
    private DefaultControlDispatcher controlDispatcher;
    private AutioControlListener listener;
    /**
     * Index chosen by the caller and echoed back in each listener callback; only play and resume
     * change it.
     */
    private int audioIndex;
    private StringBuilder formatBuilder;
    private Formatter formatter;

    public ExoplayerControl(Context context) {
        this.context = context;
        initPlayer();
    }

    public ExoplayerControl(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        initPlayer();
    }

    /**
     * Called from both constructors after context and the optional handler are set. With no
     * handler, new Handler() binds to the calling thread's Looper, so that thread must have one.
     */
    private void initPlayer() {
        if (handler == null) {
            handler = new Handler();
        }
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Ad buffers start empty; progressRunnable grows them on first use.
        adGroupTimesMs = new long[0];
        adGroupPlayed = new boolean[0];
        pendingTimesUs = new long[0];
        pendingFlags = new boolean[0];
        controlDispatcher = new DefaultControlDispatcher();
// Create a player instance.
        period = new Timeline.Period();
        window = new Timeline.Window();
        // The player must exist before addPlayerListener registers on it.
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector()).build();
// Produces DataSource instances through which media data is loaded.
        dataSourceFactory = new DefaultDataSourceFactory(context, "audio/mpeg");

        addPlayerListener();
    }

    private void addPlayerListener() {
        // Only loading changes and errors are acted on; the other callbacks are left empty.
        player.addListener(new Player.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                // A load starting kicks off progress polling, so position and duration reach the
                // listener once they are known, even before play is called.
                if (isLoading) {
                    handler.post(progressRunnable);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (listener != null) {
                    listener.onError(error);
                }
            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
    }

    /**
     * Both getters hand out the single StringBuilder and Formatter pair made in initPlayer, so
     * every caller writes into the same buffer.
     */
    public StringBuilder getFormatBuilder() {
        return formatBuilder;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    /**
     * If the stream has ended, this first seeks to the default position of the current window
     * (C.TIME_UNSET), so play after the end replays instead of doing nothing. It then sets
     * play-when-ready, tells the listener and restarts polling.
     */
    public void play(int audioIndex) {
        this.audioIndex = audioIndex;
        if (controlDispatcher != null && player != null) {
            playbackEnded = false;
            if (player.getPlaybackState() != Player.STATE_IDLE
                    && player.getPlaybackState() == Player.STATE_ENDED) {
                // Keeps progressRunnable polling while the player may still report ENDED right
                // after the seek, instead of firing onPlaybackEnded again.
                playbackEnded = true;
                int windowIndex = player.getCurrentWindowIndex();
                controlDispatcher.dispatchSeekTo(player, windowIndex, C.TIME_UNSET);
            }
            controlDispatcher.dispatchSetPlayWhenReady(player, true);
            if (listener != null) {
                listener.onPlayWhenReadyChanged(audioIndex, true);
            }

        }
        if (handler != null) {
            handler.post(progressRunnable);
        }

    }

    /**
     * Same as play without the rewind, so on an ended player it only sets play-when-ready and
     * restarts polling.
     */
    public void resume(int audioIndex) {
        this.audioIndex = audioIndex;
        if (controlDispatcher != null && player != null) {
            playbackEnded = false;
            //恢复播放
            controlDispatcher.dispatchSetPlayWhenReady(player, true);
            if (listener != null) {
                listener.onPlayWhenReadyChanged(audioIndex, true);
            }
        }
        if (handler != null) {
            handler.post(progressRunnable);
        }
    }

    /**
     * Removing queued progressRunnable posts stops position updates until play, resume, a new
     * load, or a seekTo whose dispatch returns false posts it again.
     */
    public void pause() {
        if (controlDispatcher != null && player != null) {
            controlDispatcher.dispatchSetPlayWhenReady(player, false);
            if (listener != null) {
                listener.onPlayWhenReadyChanged(audioIndex, false);
            }
        }
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * The URL must be non-null because equals is called on it. Preparing replaces the current
     * media, but play-when-ready is left as it was, so playback starts only if it was already set
     * or play is called.
     */
    public void setSourceUrl(String audioUrl) {
        if (audioUrl.equals(currentUrl)) {
            return;
        }
        currentUrl = audioUrl;
        // This is the MediaSource representing the media to be played.
        MediaSource audioSource = new ProgressiveMediaSource.Factory(
                dataSourceFactory).createMediaSource(Uri.parse(audioUrl));
        if (player != null) {
            player.prepare(audioSource);
        }

    }


    public void setListener(AutioControlListener listener) {
        this.listener = listener;
    }

    public int getAudioIndex() {
        return audioIndex;
    }

    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Seeks within the current window to a position in milliseconds. Polling is posted here only
     * when the dispatcher reports that the seek was not dispatched.
     */
    public void seekTo(long position) {
        if (!controlDispatcher.dispatchSeekTo(player, player.getCurrentWindowIndex(), position)) {
            handler.post(progressRunnable);
        }
    }

    /**
     * Frees the player and drops the handler; afterwards play, resume and pause skip their handler
     * steps.
     */
    public void release() {
        if (player != null) {
            player.release();
        }

        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
            handler = null;
        }
    }

    /**
     * Callbacks carry the audioIndex from the last play or resume; positions and durations are in
     * milliseconds.
     */
    public interface AutioControlListener {
        void onPosition(int index, long position);

        void onPlayWhenReadyChanged(int index, boolean playWhenReady);

        void onError(ExoPlaybackException e);

        void onDuration(int index, long duration);

        void onPlaybackEnded(int index, boolean playbackEnded);
    }


    /**
     * Runs on the handler's thread and reschedules itself. Play, resume and onLoadingChanged may
     * each post it, and a run that reports clears the other queued copies, so a single polling
     * chain continues.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }


        private void updateProgress() {
            // With an empty timeline windowPositionMs stays 0, and window keeps whatever it last
            // held.
            Timeline timeline = player.getCurrentTimeline();
            int windowIndex;

            long windowPositionMs = 0;
            if (!timeline.isEmpty()) {
                long periodDurationUs = 0;
                windowIndex = player.getCurrentWindowIndex();
                int adGroupCount = 0;
                // The loop covers only the current window. periodDurationUs is still 0 when
                // windowPositionMs is read, so the reported position equals the content position.
                for (int i = windowIndex; i <= windowIndex; i++) {
                    if (i == windowIndex) {
                        windowPositionMs = C.usToMs(periodDurationUs);
                    }
                    timeline.getWindow(i, window);
                    // An unknown window duration stops the scan; duration below is then not
                    // positive, so nothing is reported and the run retries in 50 ms.
                    if (window.durationUs == C.TIME_UNSET) {
                        break;
                    }
                    for (int j = window.firstPeriodIndex; j <= window.lastPeriodIndex; j++) {
                        timeline.getPeriod(j, period);
                        int periodAdGroupCount = period.getAdGroupCount();
                        for (int adGroupIndex = 0; adGroupIndex < periodAdGroupCount; adGroupIndex++) {
                            long adGroupTimeUs = period.getAdGroupTimeUs(adGroupIndex);
                            // An ad group at the end of the source is placed at the period's end,
                            // or skipped when that duration is unknown.
                            if (adGroupTimeUs == C.TIME_END_OF_SOURCE) {
                                if (period.durationUs == C.TIME_UNSET) {
                                    continue;
                                }
                                adGroupTimeUs = period.durationUs;
                            }
                            // Converts ad times from period time to window time and keeps only
                            // those inside the window; for example, an ad at 5,000,000 us in a
                            // period starting at window offset 0 is stored as 5000 ms.
                            long adGroupTimeInWindowUs = adGroupTimeUs + period.getPositionInWindowUs();
                            if (adGroupTimeInWindowUs >= 0 && adGroupTimeInWindowUs <= window.durationUs) {
                                // Grows both buffers together, so lengths go 0, 1, 2, 4 as groups
                                // are added.
                                if (adGroupCount == adGroupTimesMs.length) {
                                    int newLength = adGroupTimesMs.length == 0 ? 1 : adGroupTimesMs.length * 2;
                                    adGroupTimesMs = Arrays.copyOf(adGroupTimesMs, newLength);
                                    adGroupPlayed = Arrays.copyOf(adGroupPlayed, newLength);
                                }
                                adGroupTimesMs[adGroupCount] = C.usToMs(periodDurationUs + adGroupTimeInWindowUs);
                                adGroupPlayed[adGroupCount] = period.hasPlayedAdGroup(adGroupIndex);
                                adGroupCount++;
                            }
                        }
                    }
                    periodDurationUs += window.durationUs;
                }
            }
            // Duration in milliseconds of the last window read. An unset or zero duration skips
            // reporting.
            long duration = C.usToMs(window.durationUs);
            long position = windowPositionMs + player.getContentPosition();
            if (listener != null && position >= 0 && duration > 0) {
                listener.onPosition(audioIndex, position);
                listener.onDuration(audioIndex, duration);

                handler.removeCallbacks(this);
                int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
                // While buffering or ready, the runnable keeps polling.
                if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
                    playbackEnded = false;
                    long delayMs;
                    if (player.getPlayWhenReady() && playbackState == Player.STATE_READY) {
                        float playbackSpeed = player.getPlaybackParameters().speed;
                        // At 0.1x speed or slower it polls every 100 ms, and faster than 5x every
                        // 20 ms.
                        if (playbackSpeed <= 0.1f) {
                            delayMs = 100;
                        } else if (playbackSpeed <= 5.0f) {
                            // The tick is 100 ms divided by the rounded slowdown factor. At 1x or
                            // faster, round(1/speed) is 0 or 1, so the tick is 100 ms; at 0.25x it
                            // is 100/4 = 25 ms.
                            long mediaTimeUpdatePeriodMs = 100 / Math.max(1, Math.round(1.0f / playbackSpeed));
                            // Aims the next run at the next multiple of the tick in media time,
                            // pushing it one tick later if that is under a fifth of a tick away.
                            // At position 1990 ms with a 100 ms tick the delay is 10, below 20, so
                            // it becomes 110.
                            long mediaTimeDelayMs = mediaTimeUpdatePeriodMs - (position % mediaTimeUpdatePeriodMs);
                            if (mediaTimeDelayMs < (mediaTimeUpdatePeriodMs / 5)) {
                                mediaTimeDelayMs += mediaTimeUpdatePeriodMs;
                            }
                            // Converts the media-time delay to wall-clock time; for example, 110
                            // ms at 2x waits 55 ms.
                            delayMs = playbackSpeed == 1 ? mediaTimeDelayMs : (long) (mediaTimeDelayMs / playbackSpeed);
                        } else {
                            delayMs = 20;
                        }
                    } else {
                        // Paused or buffering: poll every 100 ms.
                        delayMs = 100;
                    }
                    handler.postDelayed(this, delayMs);
                } else {
                    // Idle or ended: report the end once and stop polling. After play rewinds an
                    // ended stream the flag is set, so polling goes on every 50 ms until the
                    // player leaves the ended state.
                    if (!playbackEnded) {
                        if (listener != null) {
                            listener.onPlaybackEnded(audioIndex, true);
                        }
                    } else {
                        handler.postDelayed(this, 50);
                    }
                }
            } else {
                // Nothing to report yet (no listener, negative position or unknown duration), so
                // it retries in 50 ms without clearing other queued posts.
                handler.postDelayed(this, 50);
            }
        }

    };
}
