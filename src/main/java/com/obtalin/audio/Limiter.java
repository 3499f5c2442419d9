/*
 * Wraps a native audio limiter: the constructor calls create with channel count and sample rate,
 * process runs samples from src to dst, and finalize calls close when the object is collected.
 */
package com.obtalin.audio;

public class Limiter {
	private long context;
    
    static {
        System.loadLibrary("auraj");
    }
    
    public Limiter(int nChannels, int samplerate){
        create(nChannels, samplerate);
    }
    
    @Override
    protected void finalize() throws Throwable{
        close();
        super.finalize();
    }
    
    public native int create(int nChannels, int samplerate);
    public native int close();
    public native int setOption(int option, float value);
    public native float getOption(int option);
    public native int process(float[] src, float[] dst, int sampleNum);
}
