/*
 * Wraps a native pitch detector built for a channel count and sample rate: offer feeds float
 * samples, getPitch reads a float result, and finalize closes it on collection.
 */
package com.obtalin.audio;

public class PitchDetector {
	private long context;
    
    static {
        System.loadLibrary("auraj");
    }
    
    public PitchDetector(int nChannels, int samplerate){
        create(nChannels, samplerate);
    }
    
    @Override
    protected void finalize() throws Throwable{
        close();
        super.finalize();
    }
    
    public native int create(int nChannels, int samplerate);
    public native int close();
    public native int offer(float[] input, int numSamples);
    public native float getPitch();
}
