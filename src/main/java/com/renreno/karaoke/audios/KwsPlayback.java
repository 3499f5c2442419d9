/*
 * Wraps a native player built from a music file, sample rate, length, voice file and a playback
 * int, and owns a HandlerThread named nativeThread. Play, pause and resume call native code
 * directly on the caller's thread. Seek, equalizer, reverb, key, volumes and voice offset are
 * posted to the worker Looper, so they run one at a time, in call order, away from the caller.
 * Events received through the callback methods are encoded as Messages with codes 1 to 8 and
 * replayed to the listener on the handler's thread. release destroys the engine and stops the
 * worker after its pending tasks.
 */
package com.renreno.karaoke.audios;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.renreno.karaoke.audios.effects.KwsEqualizer;
import com.renreno.karaoke.audios.effects.KwsReverb;

public class KwsPlayback extends AudioEffectTarget implements KwsKaraokeCallbacks {
    /**
     * Defaults to 0; every native call, direct or posted, is guarded by a nonzero check.
     */
    private long nativeHandle;
    /**
     * Single background thread whose Looper runs the posted native setters in order.
     */
    private HandlerThread workerThread;
    /**
     * Posts Runnables to workerThread's Looper.
     */
    private Handler workerHandler;
    private KwsKaraokeCallbacks callback = null;

    public KwsPlayback(String musicFile, int sampleRate, long lengthMs, String voiceFile, KwsKaraokeCallbacks callback, int playback) {
        // The playback int is passed to native create unchanged.
        nativeHandle = create(musicFile, sampleRate, lengthMs, voiceFile, playback);
        this.callback = callback;
        effectType = 2;
        effectFlags = 8;
        workerThread = new HandlerThread("nativeThread");
        // The thread must be started before getLooper, which waits until the thread's Looper
        // exists.
        workerThread.start();
        // Created only after the Looper is ready, so posted tasks always target the running
        // worker.
        workerHandler = new Handler(workerThread.getLooper());
    }

    @Override
    public void release() {
        // The native engine is destroyed on the worker, after the tasks already queued there.
        if (nativeHandle != 0) {
            final long handle = nativeHandle;
            if (workerHandler != null) {
                workerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        destroy(handle);
                    }
                });
            } else {
                destroy(handle);
            }
        }
        nativeHandle = 0;
        // quitSafely lets tasks that are already due finish, then ends the Looper; later posts to
        // workerHandler are not run.
        if (workerThread != null) workerThread.quitSafely();
    }

    @Override
    public void configure(int sampleRate, int channelCount, int format, int bufferSz, long offset) {

    }

    /**
     * Returns a constant 32767 with no native query, as do the other two queries below.
     */
    @Override
    public int queryMaxMusicLevel() {
        return 32767;
    }

    @Override
    public int queryMaxVoiceLevel() {
        return 32767;
    }

    @Override
    public long queryVoiceOffsetMs() {
        return 0;
    }

    @Override
    public void suspendPlayback() {
        // Pause, play and resume run synchronously on whichever thread calls them.
        if (nativeHandle != 0) pause(nativeHandle);
    }

    @Override
    public void startPlayback() {
        if (nativeHandle != 0) play(nativeHandle);
    }

    @Override
    public void resumePlayback() {
        if (nativeHandle != 0) resume(nativeHandle);
    }

    /**
     * Does nothing here; startPlayback is the method that calls native play.
     */
    @Override
    public void startNow() {

    }

    // the following native calls run on the worker thread
    @Override
    public void seekTo(long startMs) {
        // Both checks run on the caller's thread when the task is posted. nativeHandle is read
        // again when the Runnable runs on the worker.
        if (workerHandler != null && nativeHandle != 0) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    // startMs is a captured parameter, so the value at call time is the one sent.
                    if (nativeHandle != 0) seek(nativeHandle, startMs);
                }
            });
        }
    }

    @Override
    public void applyEqualizer(KwsEqualizer eq) {
        if (workerHandler != null && nativeHandle != 0) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The equalizer object is captured by reference and handed to native code when
                    // the task runs.
                    if (nativeHandle != 0) setEqualizer(nativeHandle, eq);
                }
            });
        }
    }

    @Override
    public void applyReverb(KwsReverb reverb) {
        if (workerHandler != null && nativeHandle != 0) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (nativeHandle != 0) setReverb(nativeHandle, reverb);
                }
            });
        }
    }

    @Override
    public void changeKey(int key) {
        // Key changes queue behind any earlier seek or effect tasks, because one Looper runs them
        // in order.
        if (workerHandler != null && nativeHandle != 0) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (nativeHandle != 0) setKey(nativeHandle, key);
                }
            });
        }
    }

    /**
     * Music mode is ignored by this target.
     */
    @Override
    public void applyMusicMode(boolean autoGain) {

    }

    @Override
    public void applyMusicVolume(double value) {
        if (workerHandler != null && nativeHandle != 0) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The double volume is captured when posted and applied when the worker
                    // reaches the task.
                    if (nativeHandle != 0) setMusicVol(nativeHandle, value);
                }
            });
        }
    }

    @Override
    public void applyVoiceVolume(double value) {
        if (workerHandler != null && nativeHandle != 0) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (nativeHandle != 0) setVoiceVol(nativeHandle, value);
                }
            });
        }
    }

    @Override
    public void applyVoiceOffset(long ms) {
        // Voice offset changes are forwarded, unlike KwsAudioKaraoke and KwsVoiceKaraoke, where
        // this is a no-op.
        if (workerHandler != null && nativeHandle != 0) {
            workerHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (nativeHandle != 0) setVoiceOffset(nativeHandle, ms);
                }
            });
        }
    }

    @Override
    public void onKaraokeCreated(long duration) {
        // Events go to the main handler, not to workerHandler, so listener calls never run on
        // nativeThread.
        handler.obtainMessage(1, Long.valueOf(duration)).sendToTarget();
    }

    @Override
    public void onKaraokePosition(long ms) {
        handler.obtainMessage(2, Long.valueOf(ms)).sendToTarget();
    }

    @Override
    public void onKaraokePitch(int pitch) {
        // forwards the reported pitch
        handler.obtainMessage(3, pitch, 0).sendToTarget();
    }

    @Override
    public void onKaraokeFinish(int aborted, int completed, long ms) {
        // aborted is placed in arg1 and completed in arg2, and case 4 hands them back in the same
        // positions.
        handler.obtainMessage(4, aborted, completed, Long.valueOf(ms)).sendToTarget();
    }

    @Override
    public void onKaraokeSeekStarted() {
        handler.obtainMessage(5).sendToTarget();
    }

    @Override
    public void onKaraokeSeeking(double ratio) {
        handler.obtainMessage(6, Double.valueOf(ratio)).sendToTarget();
    }

    @Override
    public void onKaraokeSeekFinish(long ms) {
        handler.obtainMessage(7, Long.valueOf(ms)).sendToTarget();
    }

    @Override
    public void onError(int errno) {
        // errno is boxed into obj, and case 8 unboxes it with an (int) cast.
        handler.obtainMessage(8, errno).sendToTarget();
    }

    /**
     * Binds to the constructing thread's Looper, which is separate from workerThread's.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The base handleMessage does nothing, so dispatch relies only on the switch below.
            super.handleMessage(msg);
            if (callback != null) {
                // Codes outside 1 to 8 are dropped, and a null listener drops everything.
                switch (msg.what) {
                    case 1:
                        callback.onKaraokeCreated((long) msg.obj);
                        break;
                    case 2:
                        callback.onKaraokePosition((long) msg.obj);
                        break;
                    case 3:
                        callback.onKaraokePitch(msg.arg1);
                        break;
                    case 4:
                        callback.onKaraokeFinish(msg.arg1, msg.arg2, (long) msg.obj);
                        break;
                    case 5:
                        callback.onKaraokeSeekStarted();
                        break;
                    case 6:
                        callback.onKaraokeSeeking((double) msg.obj);
                        break;
                    case 7:
                        callback.onKaraokeSeekFinish((long) msg.obj);
                        break;
                    case 8:
                        callback.onError((int) msg.obj);
                        break;
                    default: break;
                }
            }
        }
    };

    /**
     * Returns the player handle that every other native method takes as its first argument.
     */
    private native long create(String musFile, int sampleRate, long samples, String resFile, int content);
    private native void destroy(long instance);
    private native void setEqualizer(long instance, KwsEqualizer eq);
    private native void setReverb(long instance, KwsReverb reverb);
    private native void setKey(long instance, int key);
    private native void setMusicVol(long instance, double vol);
    private native void setVoiceOffset(long instance, long ms);
    private native void setVoiceVol(long instance, double vol);
    /**
     * Called directly, not through workerHandler, by startPlayback.
     */
    private native void play(long instance);
    private native void pause(long instance);
    private native void resume(long instance);
    private native void seek(long instance, long ms);
}
