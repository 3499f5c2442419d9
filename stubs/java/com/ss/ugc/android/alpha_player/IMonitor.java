// Stand-in for AlphaPlayer's IMonitor (no alpha-video renderer here): told how each play attempt went.
package com.ss.ugc.android.alpha_player;

public interface IMonitor {
    void monitor(boolean state, String playType, int what, int extra, String errorInfo);
}
