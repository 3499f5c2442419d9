/*
 * Converts between milliseconds and PCM byte counts, using a fixed factor of two channels in both
 * directions.
 */
package com.obtalin.audio;

public class AudioTimeUtils {
    // 输入参数为毫秒
    public static long durationToBytes(int sampleRate, int bytesPerSample, int durationMs) {
        // bytes = rate × 2 × bytesPerSample × ms / 1000, raised to even: 44100 Hz, 2 bytes and 3
        // ms give 529, then 530.
        long bytes = (long)sampleRate * 2L * bytesPerSample * durationMs / 1000L;
        long alignSize = bytes % 2L;
        if (Math.abs(alignSize) % 2L == 1)
            bytes += 1L;
        return bytes;
    }

    // 返回毫秒
    public static long bytesToDuration(int sampleRate, int bytesPerSample, long bytes) {
        // Inverse with integer division, e.g. 176400 bytes at 44100 Hz and 2 bytes per sample give
        // 1000 ms.
        return bytes * 1000L / (sampleRate * 2 * bytesPerSample);
    }
}
