// Stand-in for AlphaPlayer's DefaultSystemPlayer (no alpha-video renderer here): the MediaPlayer-based decoder.
package com.ss.ugc.android.alpha_player.player;

public class DefaultSystemPlayer implements IMediaPlayer {
}
