package com.obtalin.audio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Converting between play time and PCM byte counts (two channels, bytesPerSample each). */
public class AudioTimeUtilsTest {

    @Test
    public void durationAndByteCountsConvertBothWays() {
        // 44100 Hz, 16-bit stereo: one second is 176400 bytes
        assertEquals(176400L, AudioTimeUtils.durationToBytes(44100, 2, 1000));
        assertEquals(1000L, AudioTimeUtils.bytesToDuration(44100, 2, 176400L));
        assertEquals(250L, AudioTimeUtils.bytesToDuration(8000, 2, 8000L));
    }

    @Test
    public void byteCountsAreRoundedUpToEven() {
        // 44100 * 2 * 1 * 5 / 1000 = 441, one byte short of a whole sample pair
        assertEquals(442L, AudioTimeUtils.durationToBytes(44100, 1, 5));
        assertEquals(88L, AudioTimeUtils.durationToBytes(44100, 1, 1));
    }
}
