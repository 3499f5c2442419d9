/*
 * Wraps a native MP4 muxer. The constructor creates the native state and then creates or opens the
 * target file, recording whether that worked in isValid. Callers then add tracks and codec config
 * and write samples. File paths go to native code as zero-terminated byte arrays borrowed from the
 * shared buffer pool.
 */
package com.obtalin.video;

import com.fenvovan.api.BufferPool;
import com.fenvovan.util.CommonUtils;

public class Mp4Muxer {
  static {
    System.loadLibrary("viraj");
  }

  private long context;
  private boolean mIsValid;

  public boolean isValid() {
    return mIsValid;
  }

  public Mp4Muxer(String path, boolean createNew) {
    mIsValid = false;
    // A null or empty path leaves the muxer invalid without creating native state.
    if (CommonUtils.isNullOrEmpty(path)) {
      return;
    }
    create();
    // getBytes uses the platform default charset. One extra byte is requested for the terminating
    // zero, so a 10-byte path asks for an 11-byte buffer.
    byte[] pathbytes = path.getBytes();
    byte[] mkvfilename = BufferPool.getInstance().obtainBytes(pathbytes.length + 1);
    System.arraycopy(pathbytes, 0, mkvfilename, 0, pathbytes.length);
    mkvfilename[pathbytes.length] = 0;
    int ret;
    if (createNew) {
      ret = createFileHandler(mkvfilename);
    } else {
      ret = openFileHandler(mkvfilename);
    }
    BufferPool.getInstance().recycleBytes(mkvfilename);
    // Any non-negative result from creating or opening the file counts as valid.
    mIsValid = ret >= 0;
  }

  /**
   * @param skipAdtsHeader Audio buffer contains ADTS header
   */
  public int writeAudio(int trackIndex, byte[] outbuffer, int len, boolean skipAdtsHeader) {
    int ret = 0;
    // The 7-byte ADTS header is dropped by copying from offset 7, so a 200-byte frame becomes a
    // 193-byte sample.
    if (skipAdtsHeader) {
      final int sz = len - 7;
      byte[] newArray = BufferPool.getInstance().obtainBytes(sz);
      System.arraycopy(outbuffer, 7, newArray, 0, sz);
      // Audio samples are always written with the key frame flag set.
      ret = writeTrackSample(trackIndex, newArray, sz, true);
      BufferPool.getInstance().recycleBytes(newArray);
    } else {
      ret = writeTrackSample(trackIndex, outbuffer, len, true);
    }

    return ret;
  }

  public native int create();

  public native int close();

  public native int closeFile();

  public native int createFileHandler(byte[] mkvfilename);

  public native int openFileHandler(byte[] filename);

  public native int addAudioTrack(int samplerate, int channelcount);

  public native int addAudioSpecificConfig(int trackno, byte[] buffer);

  public native int addVideoTrack(int fps, int width, int height);

  public native int addVideoH264SequenceParameterSet(int trackno, byte[] buffer);

  public native int addVideoH264PictureParameterSet(int trackno, byte[] buffer);

  public native int writeTrackSample(int trackno, byte[] sampledata, int datalen, boolean keyframe);

  public native int writeTrackSampleWithTimestamp(int trackno, byte[] sampledata, int datalen, boolean keyframe, int timestamp);

}
