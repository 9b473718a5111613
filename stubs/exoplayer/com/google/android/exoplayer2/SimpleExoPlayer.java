// Stand-in for ExoPlayer 2.9 (not served here): no decoding; keeps the state the app drives and reports
// buffering then ready after prepare, on the main thread.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private int generation; // bumped by prepare/stop/release so stale posted reports are dropped

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Here the player always reaches READY and never errors or ends, unlike ExoPlayer, which plays
     * the source.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        int gen = ++generation;
        main.post(() -> report(gen, STATE_BUFFERING));
        main.post(() -> report(gen, STATE_READY));
    }

    private void report(int gen, int newState) {
        if (gen != generation) return;
        state = newState;
        for (EventListener l : new ArrayList<>(listeners)) l.onPlayerStateChanged(playWhenReady, newState);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    /** Nothing plays, so repeating and seeking change nothing. */
    public void setRepeatMode(int repeatMode) {
    }

    public void seekTo(int windowIndex, long positionMs) {
    }

    public void stop() {
        generation++;
        if (state != STATE_IDLE) report(generation, STATE_IDLE);
    }

    public void release() {
        generation++;
        listeners.clear();
        state = STATE_IDLE;
    }
}
