package com.obtalin.audio;

/**
 * Deprecated and declares no members of its own, so it stays abstract.
 */
@Deprecated
public abstract class LegacyAudioRecorder implements AudioPlayer {
}
