/*
 * Wraps a native AAC encoder. The constructor creates it for a channel count, then sets the input
 * sample rate and the bitrate. Audio is encoded from separate left and right buffers or from one
 * interleaved buffer, and flush drains any remaining output.
 */
package com.obtalin.video;

public class AacEncoder {
  static {
    System.loadLibrary("viraj");
  }

  private long context;

  public AacEncoder(int samplerate, int bitrate, int channelcount) {
    this.create(channelcount);
    this.setInputSamplerate(samplerate);
    this.setBitrate(bitrate);
  }

  public native int create(int channelcount);

  public native int close();

  public native int setInputSamplerate(int samplerate);

  public native int setBitrate(int bitrate);

  public native int encode(byte[] inbufferleft, byte[] inbufferright, int inbuffersize, byte[] outbuffer);

  public native int encodeInterleaved(byte[] inbuffer, int inbuffersize, byte[] outbuffer);

  public native int flush(byte[] outbuffer);

  public native int getAudioSpecificConfig(byte[] configbuffer);
}
