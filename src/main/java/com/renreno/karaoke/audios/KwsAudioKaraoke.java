/*
 * Wraps a native karaoke engine built from music, voice, sound and output paths and keeps its
 * handle in nativeHandle. Each control method calls native code only while that handle is nonzero.
 * After release, or if create returned 0, the queries fall back to 32767 or 0. Events that arrive
 * through the KwsKaraokeCallbacks methods are packed into Messages with codes 1 to 8 and replayed
 * to the listener given at construction, on the handler's thread. release destroys the engine,
 * zeroes the handle and drops queued events.
 */
package com.renreno.karaoke.audios;

import android.os.Handler;

import com.renreno.karaoke.audios.effects.KwsEqualizer;
import com.renreno.karaoke.audios.effects.KwsReverb;

public class KwsAudioKaraoke extends AudioEffectTarget implements KwsKaraokeCallbacks {
    /**
     * Zero means there is no engine, either because create returned 0 or because release ran.
     * Every native call below is skipped while it is zero.
     */
    private long nativeHandle = 0;
    /**
     * Listener that handler replays events to. When it is null, events are still queued but
     * dropped when they are delivered.
     */
    private KwsKaraokeCallbacks callback = null;

    public KwsAudioKaraoke(String musicFile, String voiceFile, String soundFile, String outFile, long length, long offset, KwsKaraokeCallbacks callback, boolean enablePitch) {
        // The boolean is turned into 1 or 0 because the native create takes an int flag.
        nativeHandle = create(musicFile, voiceFile, soundFile, outFile, length, offset, enablePitch ? 1 : 0);
        this.callback = callback;
        // Sets the effectType and effectFlags fields inherited from AudioEffectTarget for this
        // kind of target.
        effectType = 1;
        effectFlags = 2;
    }

    @Override
    public void release() {
        if (nativeHandle != 0) destroy(nativeHandle);
        // Zeroing the handle after destroy makes a repeated release a no-op and turns every later
        // control call into a no-op.
        nativeHandle = 0;
        // Removes all queued events, so none already posted reach the listener after release.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Ignores its arguments; the engine gets all its setup from create in the constructor.
     */
    @Override
    public void configure(int sampleRate, int channelCount, int format, int bufferSz, long offset) {

    }

    @Override
    public int queryMaxMusicLevel() {
        if (nativeHandle != 0) {
            return getMaxMusicLevel(nativeHandle);
        }
        // With no engine the fixed value 32767 is returned instead of querying native code.
        return 32767;
    }

    @Override
    public int queryMaxVoiceLevel() {
        if (nativeHandle != 0) {
            return getMaxVoiceLevel(nativeHandle);
        }
        return 32767;
    }

    @Override
    public long queryVoiceOffsetMs() {
        if (nativeHandle != 0) {
            return getVoiceOffsetMs(nativeHandle);
        }
        // Reports 0 ms once released or if create produced no handle.
        return 0;
    }

    @Override
    public void suspendPlayback() {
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
     * Does nothing for this target; startPlayback is the call that reaches the native play.
     */
    @Override
    public void startNow() {

    }

    @Override
    public void seekTo(long startMs) {
        if (nativeHandle != 0) seek(nativeHandle, startMs);
    }

    /**
     * Equalizer, reverb and voice offset requests are ignored by this target.
     */
    @Override
    public void applyEqualizer(KwsEqualizer eq) {

    }

    @Override
    public void applyReverb(KwsReverb reverb) {

    }

    @Override
    public void changeKey(int key) {
        if (nativeHandle != 0) setKey(nativeHandle, key);
    }

    @Override
    public void applyMusicMode(boolean autoGain) {
        if (nativeHandle != 0) setMusicMode(nativeHandle, autoGain);
    }

    @Override
    public void applyMusicVolume(double value) {
        if (nativeHandle != 0) setMusicVol(nativeHandle, value);
    }

    @Override
    public void applyVoiceVolume(double value) {
        if (nativeHandle != 0) setVoiceVol(nativeHandle, value);
    }

    @Override
    public void applyVoiceOffset(long ms) {

    }

    @Override
    public void onKaraokeCreated(long duration) {
        // The duration is boxed into obj because a Message's arg1 and arg2 are ints and cannot
        // hold a long.
        handler.obtainMessage(1, Long.valueOf(duration)).sendToTarget();
    }

    @Override
    public void onKaraokePosition(long ms) {
        handler.obtainMessage(2, Long.valueOf(ms)).sendToTarget();
    }

    @Override
    public void onKaraokePitch(int pitch) {
        // forwards the reported pitch in arg1
        handler.obtainMessage(3, pitch, 0).sendToTarget();
    }

    @Override
    public void onKaraokeFinish(int aborted, int completed, long ms) {
        // The first int goes in arg1 and the second in arg2. Case 4 passes them back in the same
        // positions, so the listener receives them in the order they arrived here.
        handler.obtainMessage(4, aborted, completed, Long.valueOf(ms)).sendToTarget();
    }

    @Override
    public void onKaraokeSeekStarted() {
        handler.obtainMessage(5).sendToTarget();
    }

    @Override
    public void onKaraokeSeeking(double ratio) {
        // The ratio travels as a Double in obj and is unboxed by the (double) cast in case 6.
        handler.obtainMessage(6, Double.valueOf(ratio)).sendToTarget();
    }

    @Override
    public void onKaraokeSeekFinish(long ms) {
        handler.obtainMessage(7, Long.valueOf(ms)).sendToTarget();
    }

    @Override
    public void onError(int errno) {
        // obtainMessage(int, Object) autoboxes errno to an Integer in obj, and case 8 unboxes it
        // with an (int) cast.
        handler.obtainMessage(8, errno).sendToTarget();
    }

    /**
     * Built during field initialization, so it binds to the Looper of the thread that creates this
     * object. Every listener call happens on that thread, in the order the messages were sent.
     */
    private final Handler handler = new Handler(msg -> {
        if (callback != null) {
            // Codes 1 to 8 mirror the sending methods above; any other code falls to default and
            // is ignored.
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
        // Returning true marks each message as handled, so Handler.handleMessage is not invoked
        // afterward.
        return true;
    });

    /**
     * Returns the handle stored in nativeHandle. A 0 result leaves the object inert, because every
     * caller checks for it.
     */
    private native long create(String musFile, String resFile, String outFime, String outFile, long offMs, long lengthMs, int enablePitch);
    private native void destroy(long instance);
    private native void setKey(long instance, int key);
    private native void setMusicVol(long instance, double vol);
    private native void setVoiceVol(long instance, double vol);
    private native long getVoiceOffsetMs(long instance);
    private native void setMusicMode(long instance, boolean mode);
    private native void play(long instance);
    private native void pause(long instance);
    private native void resume(long instance);
    private native void seek(long instance, long ms);
    private native int getMaxMusicLevel(long instance);
    private native int getMaxVoiceLevel(long instance);
}
