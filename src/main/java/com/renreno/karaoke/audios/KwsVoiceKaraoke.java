/*
 * Wraps a native engine created from an output path, a length and an int voice volume. Only play,
 * pause, resume, voice volume and the maximum voice level reach native code, each only while
 * nativeHandle is nonzero. Every other control is a no-op, the music level query returns 32767 and
 * the voice offset query returns 0. Events received through the callback methods become Messages
 * with codes 1 to 8, which the handler replays to the listener on the constructing thread.
 */
package com.renreno.karaoke.audios;

import android.os.Handler;
import android.os.Message;

import com.renreno.karaoke.audios.effects.KwsEqualizer;
import com.renreno.karaoke.audios.effects.KwsReverb;

public class KwsVoiceKaraoke extends AudioEffectTarget implements KwsKaraokeCallbacks {
    /**
     * Zero until create returns and again after release; all native calls are skipped at zero.
     */
    private long nativeHandle = 0;
    /**
     * Listener for replayed events; null means they are dropped on delivery.
     */
    private KwsKaraokeCallbacks callback = null;

    public KwsVoiceKaraoke(String outFile, long msLength, KwsKaraokeCallbacks callback, int voiceVol) {
        // The constructor takes no music input, only the output file, length and voice volume.
        nativeHandle = create(outFile, msLength, voiceVol);
        this.callback = callback;
        effectType = 1;
        effectFlags = 1;
    }

    @Override
    public void release() {
        // Destroys the engine once and zeroes the handle. Pending handler messages are not
        // removed, so queued events can still reach the listener.
        if (nativeHandle != 0) destroy(nativeHandle);
        nativeHandle = 0;
    }

    @Override
    public void configure(int audioSource, int channels, int format, int bufSize, long samples) {

    }

    @Override
    public int queryMaxMusicLevel() {
        // No native music level exists here, so the constant 32767 is always returned.
        return 32767;
    }

    @Override
    public int queryMaxVoiceLevel() {
        if (nativeHandle != 0) {
            return getMaxVoiceLevel(nativeHandle);
        }
        // Falls back to 32767 when no engine is present.
        return 32767;
    }

    @Override
    public long queryVoiceOffsetMs() {
        // The voice offset is always reported as 0 for this target.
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
     * Does nothing; playback starts through startPlayback.
     */
    @Override
    public void startNow() {

    }

    /**
     * Seek, effects, key and music settings are all ignored by this target.
     */
    @Override
    public void seekTo(long startMs) {

    }

    @Override
    public void applyEqualizer(KwsEqualizer eq) {

    }

    @Override
    public void applyReverb(KwsReverb reverb) {

    }

    @Override
    public void changeKey(int key) {

    }

    @Override
    public void applyMusicMode(boolean autoGain) {

    }

    @Override
    public void applyMusicVolume(double value) {

    }

    @Override
    public void applyVoiceVolume(double value) {
        // Voice volume is the only setting forwarded to native code.
        if (nativeHandle != 0) setVoiceVol(nativeHandle, value);
    }

    @Override
    public void applyVoiceOffset(long ms) {

    }

    @Override
    public void onKaraokeCreated(long duration) {
        // The duration is boxed into obj because the Message int args cannot hold a long.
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
        // aborted goes in arg1 and completed in arg2, and case 4 restores them in that order.
        handler.obtainMessage(4, aborted, completed, Long.valueOf(ms)).sendToTarget();
    }

    @Override
    public void onKaraokeSeekStarted() {
        handler.obtainMessage(5).sendToTarget();
    }

    @Override
    public void onKaraokeSeeking(double ratio) {
        // The ratio rides in obj as a Double and is unboxed by case 6.
        handler.obtainMessage(6, Double.valueOf(ratio)).sendToTarget();
    }

    @Override
    public void onKaraokeSeekFinish(long ms) {
        handler.obtainMessage(7, Long.valueOf(ms)).sendToTarget();
    }

    @Override
    public void onError(int errno) {
        // errno is autoboxed into obj and unboxed by the (int) cast in case 8.
        handler.obtainMessage(8, errno).sendToTarget();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The base handleMessage does nothing, so only the switch below decides delivery.
            super.handleMessage(msg);
            if (callback != null) {
                // Codes outside 1 to 8 are ignored.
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
     * Returns the handle stored in nativeHandle; 0 leaves every guarded method inactive.
     */
    private native long create(String outFile, long msLength, int voiceVol);
    private native void destroy(long instance);
    private native void setVoiceVol(long instance, double vol);
    private native int getMaxVoiceLevel(long instance);
    /**
     * Started, paused and resumed directly on the caller's thread.
     */
    private native void play(long instance);
    private native void pause(long instance);
    private native void resume(long instance);

}
