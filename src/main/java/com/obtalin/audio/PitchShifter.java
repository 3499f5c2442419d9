/*
 * Wraps a native pitch shifter: offer feeds float samples, receive fills an output array up to
 * maxnum, and finalize closes the native side on collection.
 */
package com.obtalin.audio;

public class PitchShifter {
	private long context;
    
    static {
        System.loadLibrary("auraj");
    }
    
    public PitchShifter(int nChannels, int samplerate, int semiTones){
        create(nChannels, samplerate);
        // The shift is set in whole semitones right after create; setPitch takes a float instead.
        setPitchSemiTones(semiTones);
    }
    
    @Override
    protected void finalize() throws Throwable{
        close();
        super.finalize();
    }
    
    public native int create(int nChannels, int samplerate);
    public native int close();
    public native int offer(float[] input, int numSamples);
    public native int receive(float[] output, int maxnum);
    public native int available();
    public native int flush();
    public native int setPitchSemiTones(int semiTones);
    public native int setPitch(float pitch);
}
