/*
 * Static shortcuts: mixAudio delegates to AudioToolbox, and createEncoder passes only channels and
 * sample rate to Mp3Encoder.
 */
package com.obtalin.audio;

/**
 * 混音工具
 */
public class AudioHelper {
	public static int mixAudio(float[] input, float[] base, float[] output,
			int length) {
		return AudioToolbox.mixAudio(input, base, output, length);
	}

	public static Mp3Encoder createEncoder(int sampleRate, int channels,
			int bitsPerSample, int quality) {
		return new Mp3Encoder(channels, sampleRate);
	}
}
