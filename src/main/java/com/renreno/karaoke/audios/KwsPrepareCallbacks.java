/*
 * Progress of preparing a recording for playback: a status when preparation starts (0 means work
 * is needed), progress as a fraction, then success or failure.
 */
package com.renreno.karaoke.audios;

public interface KwsPrepareCallbacks {
    void onPrepareStatus(int status);
    void onPrepareProgress(double progress);
    void onPrepareSucceeded();
    void onPrepareFailed();
}
