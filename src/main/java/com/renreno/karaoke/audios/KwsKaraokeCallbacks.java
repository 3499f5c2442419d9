/*
 * Events a karaoke engine reports: creation, position, pitch, finish, seek progress and errors.
 */
package com.renreno.karaoke.audios;

public interface KwsKaraokeCallbacks {
    void onKaraokeCreated(long length);
    void onKaraokePosition(long ms);
    void onKaraokePitch(int value);
    void onKaraokeFinish(int completed, int aborted, long length);
    void onKaraokeSeekStarted();
    void onKaraokeSeeking(double ratio);
    void onKaraokeSeekFinish(long length);
    void onError(int errno);
}
