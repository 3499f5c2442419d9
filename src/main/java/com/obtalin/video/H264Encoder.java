/*
 * Wraps a native H.264 encoder created for a frame size, with preset 0, AnnexB off and quality 25
 * applied in the constructor. SPS and PPS sizes are read before the sets are copied into caller
 * buffers. The two-argument encodeInterleaved and flush wrap the native forms and turn the
 * one-byte frame parameter into an EncodeResult.
 */
package com.obtalin.video;

public class H264Encoder {
  /**
   * Each wrapper call overwrites and returns the same instance, so read size and keyFrame before
   * the next encode or flush.
   */
  public class EncodeResult {
    public int size;
    public boolean keyFrame;
  }

  static {
    System.loadLibrary("viraj");
  }

  private long context;
  /**
   * One-byte out parameter that native encode and flush fill in; the wrappers check it for the
   * value 1.
   */
  private byte[] frameParam_ = new byte[1];
  private EncodeResult result_ = new EncodeResult();

  public H264Encoder(int width, int height) {
    create(width, height);
    setPreset(0);
    setAnnexB(false);
    setPictureQuanlity(25);
  }

  public native int create(int width, int height);

  public native int close();

  public native int setInterFrameReference(int count);

  public native int setRepeatHeaders(boolean annex);

  public native int setFramePerSecond(int numerator, int denominator);

  public native int setKeyFrameIntervalMin(int interval);

  public native int setKeyFrameIntervalMax(int interval);

  public native int setPictureQuanlity(int quality);

  public native int setBitrate(int bitrate);

  public native int setIdc(int level);

  public native int setAnnexB(boolean annex);

  public native int setPreset(int preset);

  public native int getSequenceParameterSetSize();

  public native int getSequenceParameterSet(byte[] buffer);

  public native int getPictureParameterSetSize();

  public native int getPictureParameterSet(byte[] buffer);

  public native int encode(byte[] buffer0, byte[] buffer1, byte[] buffer2, byte[] outbuffer, byte[] outframeparam);

  public native int encodeInterleaved(byte[] inbuffers, byte[] outbuffer, byte[] outframeparam);

  public native int flush(byte[] buffer, byte[] frameParam);

  public EncodeResult encodeInterleaved(byte[] inbuffer, byte[] outbuffer) {
    result_.size = encodeInterleaved(inbuffer, outbuffer, frameParam_);
    // Only the value 1 marks a key frame; 0 or any other value means a normal frame.
    result_.keyFrame = (1 == frameParam_[0]);
    return result_;
  }

  public EncodeResult flush(byte[] buffer) {
    result_.size = flush(buffer, frameParam_);
    result_.keyFrame = (1 == frameParam_[0]);
    return result_;
  }
}
