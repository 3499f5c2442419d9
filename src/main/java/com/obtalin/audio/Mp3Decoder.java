/*
 * Wraps a native MP3 decoder: the constructor calls create, finalize calls close when the object
 * is collected, the decode calls write into caller-supplied byte arrays, and the getters report
 * stream properties.
 */
package com.obtalin.audio;

public class Mp3Decoder {
	private long context;
    
    static {
        System.loadLibrary("auraj");
    }
    
    public Mp3Decoder(){
        create();
    }
    
    @Override
    protected void finalize() throws Throwable{
        close();
        super.finalize();
    }
    
    public native int create();
    public native int close();
    public native int decode(byte[] input, byte[] words, byte[] bs);
    public native int decodeInterleaved(byte[] input, byte[] output);
    public native int headerParsed();
    public native int getSamplerate();
    public native int getFrameSize();
    public native int getBitrate();
    public native int getChannels();
}
