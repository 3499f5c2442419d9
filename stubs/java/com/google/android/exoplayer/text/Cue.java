// Stand-in for ExoPlayer 1.x's Cue (not served): one subtitle cue; no subtitle track is decoded here.
package com.google.android.exoplayer.text;

public class Cue {
}
