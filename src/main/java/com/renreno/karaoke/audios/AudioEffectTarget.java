/*
 * Base of the karaoke engines (recording, voice-only recording, playback and mix). The views and
 * activities drive the engine through the control and query hooks each subclass implements.
 * effectType tells recording targets (1) from playback and mix targets (2); effectFlags names the
 * kind of engine.
 */
package com.renreno.karaoke.audios;

import com.renreno.karaoke.audios.effects.KwsEqualizer;
import com.renreno.karaoke.audios.effects.KwsReverb;

public abstract class AudioEffectTarget {
    /** Engine flag of KwsVoiceKaraoke, the only target that cannot change key. */
    public static final int FLAG_VOICE_ONLY = 1;

    protected int effectType;
    protected int effectFlags;

    public abstract void release();
    public abstract void configure(int sampleRate, int channelCount, int format, int bufferSz, long offset);
    public abstract int queryMaxMusicLevel();
    public abstract int queryMaxVoiceLevel();
    public abstract long queryVoiceOffsetMs();
    public abstract void suspendPlayback();
    public abstract void startPlayback();
    public abstract void resumePlayback();
    public abstract void startNow();
    public abstract void seekTo(long ms);
    public abstract void applyEqualizer(KwsEqualizer eq);
    public abstract void applyReverb(KwsReverb reverb);
    public abstract void changeKey(int key);
    public abstract void applyMusicMode(boolean autoGain);
    public abstract void applyMusicVolume(double value);
    public abstract void applyVoiceVolume(double value);
    public abstract void applyVoiceOffset(long ms);

    /** 1 for recording targets, 2 for playback and mix targets. */
    public int getAudioMode() {
        return effectType;
    }

    /** 1 when this engine shifts the key, 0 when key changes are ignored. */
    public int getKeyState() {
        return effectFlags == FLAG_VOICE_ONLY ? 0 : 1;
    }
}
