/*
 * Callback reporting the monitor flag, both volumes, the key, and the echo progress and choice in
 * one call.
 */
package com.renreno.karaoke.utils;

public interface KwsSettingsStatusCallback {

    void onSettingsStatusChange(
            boolean inEarMonitor,
            double voiceVolume,
            double musicVolume,
            int key,
            int echoProgress,
            int echoChoice);

}
