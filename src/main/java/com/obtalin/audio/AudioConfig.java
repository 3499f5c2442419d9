/*
 * Mutable holder of a decoded track's rate, layout, sample size, mask and duration.
 */
package com.obtalin.audio;

public class AudioConfig {
	public int sampleRate = 44100;
	public int channelLayout = 0;
	public int bitsPerSample = 16;
	public int channelMask = 12;
	public long durationUs = 0L;
	public int channelCount = 2;
}
