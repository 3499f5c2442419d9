// Stand-in for ExoPlayer 1.x's AudioCapabilities (not served): what audio output the device supports.
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {
}
