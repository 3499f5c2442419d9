/*
 * Wraps a native MP3 encoder that the constructor creates and sets up for input rate, channels and
 * bitrate 128, closed again in finalize; samples go in as separate left and right arrays or as one
 * interleaved array.
 */
package com.obtalin.audio;

public class Mp3Encoder {
    /**
     * BEST, DEFAULT and MIN are all 0 while FASTEST and MAX are 9, so the scale runs from best at
     * 0 to fastest at 9.
     */
    public static final int QUALITY_DEFAULT = 0, QUALITY_BEST = 0, QUALITY_NEAR_BEST = 2, QUALITY_GOOD = 5, QUALITY_OK = 7, QUALITY_FASTEST = 9, QUALITY_MIN = 0, QUALITY_MAX = 9; 
            
    private long context;
    
    static {
        System.loadLibrary("auraj");
    }
    
    public Mp3Encoder(int inSamplerate, int nChannels){
        create();
        setInputSamplerate(inSamplerate);
        setChannels(nChannels);
        setBitrate(128);
    }
    
    @Override
    protected void finalize() throws Throwable{
        close();
        super.finalize();
    }

    public native int create();
    public native int close();
    public native int setInputSamplerate(int samplerate);
    public native int setOutputSamplerate(int samplerate);
    public native int setChannels(int cnt);
    public native int setBitrate(int bitrate);
    public native int setCompressionRatio(int r);
    public native int setQuality(int quality);
    public native int encode(byte[] left, byte[] right, int numSamples, byte[] output);
    public native int flush(byte[] output);
    public native int encodeInterleaved(byte[] input, int numSamples, byte[] output);

}
