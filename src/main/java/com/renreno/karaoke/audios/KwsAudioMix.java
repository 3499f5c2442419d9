/*
 * Wraps a native mixer created from a music file, sample rate, length, voice file, channel count,
 * output path and voice volume. Start, equalizer, reverb, key, music and voice volume, and voice
 * offset are forwarded to native code only while nativeHandle is nonzero. Pause, resume, seek,
 * music mode and configure do nothing, and the three queries return constants without touching
 * native code. Events received through the callback methods become Messages with codes 1 to 8,
 * which the handler replays to the listener on its own thread.
 */
package com.renreno.karaoke.audios;

import android.os.Handler;
import android.os.Message;

import com.renreno.karaoke.audios.effects.KwsEqualizer;
import com.renreno.karaoke.audios.effects.KwsReverb;

public class KwsAudioMix extends AudioEffectTarget implements KwsKaraokeCallbacks {
    /**
     * Has no initializer, so it is 0 until create returns; 0 disables every guarded native call.
     */
    private long nativeHandle;
    private KwsKaraokeCallbacks callback = null;

    public KwsAudioMix(String musicFile, int sampleRate, long lengthMs, String voiceFile, int channels, String outFile, KwsKaraokeCallbacks callback, int voiceVol) {
        // The voice volume is an int here, unlike the double taken later by applyVoiceVolume.
        nativeHandle = create(musicFile, sampleRate, lengthMs, voiceFile, channels, outFile, voiceVol);
        this.callback = callback;
        effectType = 2;
        effectFlags = 16;
    }

    @Override
    public void release() {
        if (nativeHandle != 0) destroy(nativeHandle);
        // Clearing the handle makes later calls and a second release no-ops. Queued handler
        // messages are left in place.
        nativeHandle = 0;
    }

    @Override
    public void configure(int audioSource, int channels, int format, int bufSize, long samples) {

    }

    @Override
    public int queryMaxMusicLevel() {
        // Always 32767 for this target, with no native query.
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

    /**
     * Pause, resume and seek have no effect on a mix.
     */
    @Override
    public void suspendPlayback() {

    }

    @Override
    public void startPlayback() {
        // Calls the same native start as startNow, so either entry point begins the mix.
        if (nativeHandle != 0) start(nativeHandle);
    }

    @Override
    public void resumePlayback() {

    }

    @Override
    public void startNow() {
        if (nativeHandle != 0) start(nativeHandle);
    }

    @Override
    public void seekTo(long startMs) {

    }

    @Override
    public void applyEqualizer(KwsEqualizer eq) {
        // The KwsEqualizer object itself is handed to native code along with the handle.
        if (nativeHandle != 0) setEqualizer(nativeHandle, eq);
    }

    @Override
    public void applyReverb(KwsReverb reverb) {
        if (nativeHandle != 0) setReverb(nativeHandle, reverb);
    }

    @Override
    public void changeKey(int key) {
        // The key change is passed straight through as an int.
        if (nativeHandle != 0) setKey(nativeHandle, key);
    }

    /**
     * Music mode is ignored by this target.
     */
    @Override
    public void applyMusicMode(boolean autoGain) {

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
        // Unlike KwsAudioKaraoke, this target forwards voice offset changes to native code.
        if (nativeHandle != 0) setVoiceOffset(nativeHandle, ms);
    }

    @Override
    public void onKaraokeCreated(long duration) {
        // A long does not fit in the int arg fields, so the duration rides in obj as a Long.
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
        // aborted is placed in arg1 and completed in arg2, and case 4 reads them back in that
        // order.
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
        // errno is autoboxed into obj as an Integer and unboxed by the (int) cast in case 8.
        handler.obtainMessage(8, errno).sendToTarget();
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so listener calls
     * run there, one at a time, in send order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The base handleMessage does nothing, so this call does not affect dispatch.
            super.handleMessage(msg);
            if (callback != null) {
                // Unrecognised codes fall to default and are dropped; a null listener drops every
                // message.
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
     * Returns the mixer handle that the constructor stores in nativeHandle.
     */
    private native long create(String musFile, int sampleRate, long samples, String resFile, int channels, String outFile, int voiceVol);
    private native void destroy(long instance);
    private native void start(long instance);
    private native void setEqualizer(long instance, KwsEqualizer eq);
    private native void setReverb(long instance, KwsReverb reverb);
    private native void setKey(long instance, int key);
    private native void setMusicVol(long instance, double vol);
    private native void setVoiceOffset(long instance, long ms);
    private native void setVoiceVol(long instance, double vol);
}
