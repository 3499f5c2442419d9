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
			 opened = true;
	 }
	 public void release(){
		if(handle != 0){
			delete(handle);
		}
	 }
	 /**
	  * These read from the stream opened in the constructor, so they depend on openFile having
	  * returned a usable handle.
	  */
	 public int channelCount(){
		return MPG123.getNumChannels(handle);
	 }
	 public int sampleRate(){
		return MPG123.getRate(handle);
	 }
	public int readFrame(byte[] resultSet) {
		 return MPG123.readFrameByte(handle, resultSet);
	}
	 public int seekTo(float time){
		return MPG123.seek(handle, time);
	}
     protected static native long openFile(String path);
     protected static native int readFrameByte(long handle, byte[] resultSet);
     protected static native int init();
     protected static native void delete(long handle);
     protected static native int getRate(long handle);
     protected static native int getNumChannels(long handle);
     protected static native int seek(long handle, float time);
}
