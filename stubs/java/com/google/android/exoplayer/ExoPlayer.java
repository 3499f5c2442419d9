// Stand-in for ExoPlayer 1.x's ExoPlayer interface (not served): its playback states, and the calls PlayerControl
// makes on a player. The app's own player classes implement playback.
package com.google.android.exoplayer;

public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    long getDuration();

    long getCurrentPosition();

    int getBufferedPercentage();
}
