package com.obtalin.audio;

/**
 * Which audio output the KTV room plays through: the native track or the system AudioTrack.
 * AppSettings stores the constant's name.
 */
public enum PlayMode {
    NDK_MODE,
    SYS_MODE
}
