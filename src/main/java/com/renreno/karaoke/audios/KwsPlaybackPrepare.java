/*
 * Runs a native preparation step. prepare stores the listener and keeps the instance returned by
 * the native prepare, and destroy closes it. Only the created, seeking, seek-finish and error
 * events are relayed, each as a Runnable posted to a Handler on the constructing thread and mapped
 * onto KwsPrepareCallbacks. Position, pitch, finish and seek-start events are ignored.
 */
package com.renreno.karaoke.audios;

import android.os.Handler;

public class KwsPlaybackPrepare implements KwsKaraokeCallbacks {
    /**
     * Bound to the Looper of the thread that constructs this object; all listener calls run there.
     */
    private final Handler handler = new Handler();
    private KwsPrepareCallbacks callbacks = null;
    private long instance = 0;

    public KwsPlaybackPrepare() {

    }

    public void destroy() {
        // close is called only when prepare produced a nonzero instance.
        if (instance != 0) close(instance);
    }

    public void prepare(String musicFile, String soundFile, String lyricFile, long msOff, long msLen, KwsPrepareCallbacks callback) {
        // Set before the native call. The posted Runnables read callbacks when they run, so any
        // later event reaches this listener.
        this.callbacks = callback;
        instance = prepare(musicFile, soundFile, lyricFile, msOff, msLen);
    }

    @Override
    public void onKaraokeCreated(long duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The (int) cast keeps only the low 32 bits of the duration, so values beyond int
                // range change.
                if (callbacks != null) callbacks.onPrepareStatus((int) duration);
            }
        });
    }

    @Override
    public void onKaraokePosition(long ms) {

    }

    @Override
    public void onKaraokePitch(int pitch) {

    }

    @Override
    public void onKaraokeFinish(int completed, int aborted, long length) {

    }

    @Override
    public void onKaraokeSeekStarted() {

    }

    @Override
    public void onKaraokeSeeking(double ratio) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The ratio is passed through unchanged, but seek-finish and error drop their
                // arguments.
                if (callbacks != null) callbacks.onPrepareProgress(ratio);
            }
        });
    }

    @Override
    public void onKaraokeSeekFinish(long length) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) callbacks.onPrepareSucceeded();
            }
        });
    }

    @Override
    public void onError(int errno) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callbacks != null) callbacks.onPrepareFailed();
            }
        });
    }

    /**
     * Returns the instance handle that destroy later passes to close.
     */
    private native long prepare(String musFile, String reslFile, String soundFile, long ofsMs, long offBytes);
    private native void close(long instance);
}
