/*
 * Wraps a native converter from ABGR frames to I420 planar YUV. The handle comes from init in the
 * constructor and is freed by releaseHandle.
 */
package com.obtalin.util;

public class YuvConverter {
  static {
    System.loadLibrary("yuv");
  }

  private long nativeHandle;

  public YuvConverter() {
    nativeHandle = init();
  }

  public int convert(byte[] abgrFrame, byte[] yuv420pBuffer, int width, int height) {
    // A zero handle, as left by releaseHandle, returns -1 without calling native code.
    return nativeHandle != 0 ? convertAbgrToI420(nativeHandle, abgrFrame, yuv420pBuffer, width, height)  : -1;
  }

  public void releaseHandle() {
    release(nativeHandle);
    // Zeroing the handle makes every later convert call return -1.
    nativeHandle = 0L;
  }

  private native long init();

  private native int convertAbgrToI420(long nativeHandle, byte[] abgrFrame, byte[] yuv420pBuffer, int width, int height);

  private native int release(long nativeHandle);
}
