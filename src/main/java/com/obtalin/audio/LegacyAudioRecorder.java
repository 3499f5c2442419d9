package com.obtalin.audio;

/**
 * Deprecated and declares no members of its own.
 */
@Deprecated
public class LegacyAudioRecorder implements AudioPlayer {
}
