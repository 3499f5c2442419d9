/*
 * Wraps a native sample-rate converter fed by offer and drained by receive; it has no finalizer,
 * so only an explicit close, as in ResamplingAudioSource.release, releases it.
 */
package com.obtalin.audio;

public class Resampler {
	private long context;
    
    static {
        System.loadLibrary("auraj");
    }
    
    public Resampler(int inSamplerate, int outSamplerate, int nChannels){
        create(inSamplerate, outSamplerate, nChannels);
    }
    
    
    public native int create(int inSamplerate, int outSamplerate, int nChannels);
    public native int close();
    public native int offer(float[] input, int num);
    public native int receive(float[] output, int num);
    public native int available();
}
