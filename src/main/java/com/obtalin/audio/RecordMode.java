package com.obtalin.audio;

/**
 * How the recorder runs; AppSettings stores the constant's name.
 */
public enum RecordMode {
    NORMAL,
    THREAD_LESS,
    OTHER1
}
