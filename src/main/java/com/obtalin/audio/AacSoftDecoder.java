/*
 * Wraps a native AAC decoder: each call forwards to native code while the handle is nonzero, and
 * release frees it once, after which calls get fixed defaults.
 */
package com.obtalin.audio;

public class AacSoftDecoder {
	/**
	 * Set as each instance is built, after the static block has already loaded the library; 0
	 * means no decoder.
	 */
	private long handle = create();
	private static native void close(long handle);

	static {
		System.loadLibrary("aacdecoder");
	}
	private static native long create();
	private static native int decode(long handle, byte[] data, int len, byte[] buffer);
	private static native int getChannel(long handle);
	private static native int getSamplerate(long handle);

	public AacSoftDecoder() {

	}
	public int decodeFrame(byte[] data, int len, byte[] buffer){
		if(handle != 0){
			return decode(handle, data, len, buffer);
		}
		return 0;
	}
	public int getChannelCount(){
		if(handle != 0){
			return getChannel(handle);
		}
		return 1;
	}
	public int getSampleRate(){
		if(handle != 0){
			return getSamplerate(handle);
		}
		return 44100;
	}
	public void release(){
		if(handle != 0){
			close(handle);
			handle = 0;
		}
	}
}
