// Stand-in for ExoPlayer 1.x's AudioCapabilitiesReceiver (not served): no HDMI audio changes are watched here, so
// the listener is never called.
package com.google.android.exoplayer.audio;

import android.content.Context;

public final class AudioCapabilitiesReceiver {

    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
    }

    public void register() {
    }

    public void unregister() {
    }
}
