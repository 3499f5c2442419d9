package com.obtalin.audio;

/**
 * The library is loaded and init() runs once per class load, before any file is opened.
 */
public class MPG123 {
	protected long handle = 0;
	protected boolean opened = false;
	 static {
		 System.loadLibrary("mpg123");
		 MPG123.init();
	 }
	 public MPG123(String path){
			 handle = openFile(path);
			 opened = handle != 0;
	 }
	 public void release(){
		if(handle != 0){
			delete(handle);
			handle = 0;
			opened = false;
		}
	 }
	 /**
	  * These read from the stream opened in the constructor. Without an open stream (openFile
	  * failed, or after release) they give 0 channels, rate 0, a read of 0 (end) and a seek of -1.
	  */
	 public int channelCount(){
		return handle == 0 ? 0 : MPG123.getNumChannels(handle);
	 }
	 public int sampleRate(){
		return handle == 0 ? 0 : MPG123.getRate(handle);
	 }
	public int readFrame(byte[] resultSet) {
		 return handle == 0 ? 0 : MPG123.readFrameByte(handle, resultSet);
	}
	 public int seekTo(float time){
		return handle == 0 ? -1 : MPG123.seek(handle, time);
	}
     protected static native long openFile(String path);
     protected static native int readFrameByte(long handle, byte[] resultSet);
     protected static native int init();
     protected static native void delete(long handle);
     protected static native int getRate(long handle);
     protected static native int getNumChannels(long handle);
     protected static native int seek(long handle, float time);
}
