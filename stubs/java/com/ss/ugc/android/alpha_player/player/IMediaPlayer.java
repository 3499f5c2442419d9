// Stand-in for AlphaPlayer's IMediaPlayer (no alpha-video renderer here): the decoder a PlayerController drives.
package com.ss.ugc.android.alpha_player.player;

public interface IMediaPlayer {
}
