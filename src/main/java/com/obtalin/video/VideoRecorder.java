/*
 * Records video frames into a new MP4 file. The constructor deletes any old file and starts the
 * encode thread. setupVideoTrack must come before frames, because it creates the H.264 encoder,
 * the video track and a pool of frame arrays. supplyVideoFrame stamps each frame, leaving out
 * paused time, and queues it; the thread converts it to I420, optionally blends it over a bitmap
 * with the collage filter, encodes it and writes it. close makes the thread drain the queue,
 * flush, close everything and report the output path.
 */
package com.obtalin.video;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ByteArrayPool;
import com.obtalin.mopi.Filters;
import com.obtalin.util.YuvConverter;
import com.fenvovan.util.ObjectPool2;
import com.utils.AppLog;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.NoSuchElementException;

public class VideoRecorder {
  static private final String TAG = "c";

  private H264Encoder encoder;
  private Mp4Muxer muxer;
  private int width;
  private int height;
  /**
   * Stays -1 until setupVideoTrack adds the track; supplyVideoFrame throws while it is still -1.
   */
  private int videoTrackId = -1;
  private int audioTrackId = -1;
  /**
   * Nano time of the first accepted frame; zero means no frame has been accepted yet.
   */
  private long startTimestamp;
  /**
   * Nonzero while paused, holding the nano time the pause began.
   */
  private long pauseStartNanos = 0;
  /**
   * Total length of finished pauses, subtracted from frame timestamps so paused time leaves no gap
   * in the file.
   */
  private long pausedTotalNanos = 0;
  /**
   * Queue length as measured by the encode thread after each frame; volatile so the producer's
   * drop check reads the latest value.
   */
  private volatile int queueSize = 0;
  private Object queueLock = new Object();
  private byte[] ppsBuffer;
  private byte[] spsBuffer;
  private String outputPath;

  private RecorderCloseListener closeListener;

  private YuvConverter yuvConverter;

  private ByteArrayPool byteArrayPool;
  private ObjectPool2<byte[]> bufferPool;
  private byte[] extraData;
  private Filters filters;
  private EncodeThread encodeThread;

  public VideoRecorder(String path) {
    this(path, null);
  }

  public VideoRecorder(String path, byte[] extraData) {
    initOutput(path);
    outputPath = path;
    startTimestamp = 0;
    queueSize = 0;
    byteArrayPool = new ByteArrayPool(64);
    this.extraData = extraData;
  }

  /**
   * Fetches SPS and PPS from the encoder on the first successfully converted frame and registers
   * them on the video track. Any later call returns at once, because ppsBuffer is then non-null.
   * The sizes are read first so each buffer matches the set it will hold.
   */
  private void writeParameterSets() {
    if (ppsBuffer != null) {
      return;
    }
    //更新 pps
    int spss = encoder.getSequenceParameterSetSize();
    int ppss = encoder.getPictureParameterSetSize();

    spsBuffer = new byte[spss];
    ppsBuffer = new byte[ppss];

    encoder.getSequenceParameterSet(spsBuffer);
    encoder.getPictureParameterSet(ppsBuffer);

      StringBuffer pppss = new StringBuffer();
      for (byte pppssint : ppsBuffer) {
        pppss.append(pppssint);
        pppss.append(',');
      }
      AppLog.error(TAG, "pps:" + pppss.toString());

      pppss = new StringBuffer();
      for (byte pppssint : spsBuffer) {
        pppss.append(pppssint);
        pppss.append(',');
      }
      AppLog.error(TAG, "mSps:" + pppss.toString());

    muxer.addVideoH264SequenceParameterSet(videoTrackId, spsBuffer);
    muxer.addVideoH264PictureParameterSet(videoTrackId, ppsBuffer);
  }

  /**
   * Takes a width*height*4 byte array from the pool set up in setupVideoTrack, so it needs that
   * call first. The encode thread returns supplied frames to this pool.
   */
  public byte[] obtainBuffer() {
    return bufferPool.acquire();
  }

  public void pause() {
    // While this is nonzero, supplyVideoFrame drops every frame.
    pauseStartNanos = System.nanoTime();

  }

  /**
   * Adds the pause that just ended to the total. For example, a pause from 5 s to 7 s adds
   * 2,000,000,000 ns, so a frame 10 s after start is stamped 8000 ms. Without an active pause it
   * does nothing.
   */
  public void resume() {
    // add paused nanos
    if (pauseStartNanos > 0) {
      pausedTotalNanos += System.nanoTime() - pauseStartNanos;
      pauseStartNanos = 0;
    }

  }

  private void initOutput(String path) {
    AppLog.error(TAG, "init");

    // The old file is removed first because the muxer is told to create a new one.
    new File(path).delete();
    yuvConverter = new YuvConverter();
    muxer = new Mp4Muxer(path, true);
    encodeThread = new EncodeThread();
    encodeThread.start();
  }

  private void initEncoder(int width, int height) {
    // Only the first call creates the encoder, so later calls keep the first size.
    if (encoder == null) {
      AppLog.error(TAG, "initVideoEncoder");
      encoder = new H264Encoder(width, height);
      AppLog.error(TAG, "initVideoEncoder setPictureQuanlity");
    }
  }

  public void setupVideoTrack(int fps, int width, int height) {
    initEncoder(width, height);
    this.width = width;
    this.height = height;
    videoTrackId = muxer.addVideoTrack(fps, width, height);
    // Arrays hold four bytes per pixel for ABGR frames; 640x480 gives 1,228,800-byte arrays.
    bufferPool = SizedByteArrayPool.obtain(this.width * this.height * 4);
  }

  public void supplyVideoFrame(byte[] frame, Bitmap bm) {
    if (pauseStartNanos > 0) {
      return;
    }
    if (videoTrackId == -1) {
      throw new RuntimeException("addVideoTrack must be called before supplyVideoFrame");
    }

    // Frames are dropped once the last measured queue length exceeds 15. That count is refreshed
    // only after each encode, so it can lag behind frames queued since.
    if (queueSize > 15) {
      AppLog.error(TAG, "mTotalVideoQueueSize too big, give up frame ： " + queueSize);
      return;
    }

    QueuedFrame<byte[]> qfm = new QueuedFrame<byte[]>();
    // The first frame fixes the start time and is stamped 0. Later frames get milliseconds since
    // start minus paused time: 1,500,000,000 ns elapsed with 500,000,000 ns paused gives 1000 ms.
    if (startTimestamp == 0) {
      startTimestamp = System.nanoTime();
      qfm.timestampMs = 0;
      AppLog.error(TAG, "mStartTimeStamp first:" + startTimestamp);
    } else {
      qfm.timestampMs = (int) ((System.nanoTime() - startTimestamp - pausedTotalNanos) / 1000000);
    }
    qfm.data = frame;
    qfm.length = frame.length;
    qfm.bitmap = bm;
    // From here the encode thread owns the frame and bitmap and returns the array to the pool
    // after encoding.
    encodeThread.enqueue(qfm);
  }

  /**
   * Returns at once; the encode thread finishes the queued frames, finalizes the file and calls
   * the listener on its own thread.
   */
  public void close(RecorderCloseListener listener) {
    AppLog.error(TAG, "close");
    // The listener is stored before the stop flag is set, so finish finds it.
    closeListener = listener;
    // wait to finish remains then close
    encodeThread.stopRequested = true;
    encodeThread.wakeUp();
  }

  public interface RecorderCloseListener {
    void onClosed(VideoRecorder recorder, String filename);
  }

  /**
   * One queued frame: the pixel array, its length, its millisecond stamp from recording start and
   * an optional bitmap to blend with.
   */
  private static class QueuedFrame<TYPE> {
    public int timestampMs;
    public int length;
    public TYPE data;
    public Bitmap bitmap;
  }

  /**
   * Single consumer that encodes queued frames in arrival order. queue guards the list, while lock
   * guards the wait and notify handshake through waiting.
   */
  class EncodeThread extends Thread {
    private LinkedList<QueuedFrame<byte[]>> queue = new LinkedList<QueuedFrame<byte[]>>();
    private boolean stopRequested;
    private Object lock = new Object();
    private boolean waiting;
    private byte[] yuvBuffer;
    private byte[] encodedBuffer;
    private int lastTimestamp = 0;
    ByteBuffer pixelBuffer = null;

    /**
     * Converts one frame to I420, encodes it and writes it to the video track. The output and YUV
     * buffers are sized width*height*3/2 on first use, so 640x480 gives 460,800 bytes. Only a
     * conversion result of 0 leads to encoding.
     */
    private void encodeFrame(QueuedFrame<byte[]> fm) {
      System.currentTimeMillis();
      if (encodedBuffer == null) {
        int size = width * height * 3 / 2;
        encodedBuffer = new byte[size];
        yuvBuffer = new byte[size];
      }

      int convresult = -1;
      Bitmap filterMask = fm.bitmap;
      boolean hasMask = (null != filterMask && !filterMask.isRecycled());
      // With a live bitmap, its pixels are copied out, the frame is placed onto them through the
      // collage filter, and that result is converted instead of the raw frame.
      if (hasMask) {
        if (null == pixelBuffer) {
          pixelBuffer = ByteBuffer.allocate(width * height * 4);
        }
        ((Buffer) pixelBuffer).position(0);
        filterMask.copyPixelsToBuffer(pixelBuffer);
        byte[] pipidataxixi = pixelBuffer.array();
        // The collage filter is created once for the recorder's size. Its placement comes from
        // width: for width 640 that is x 0, y -160, width 320, height 160 and index 480, by
        // parameter name.
        if (null == filters) {
          int[] iii = {Filters.COLLAGE_FILTER};
          filters = new Filters(width, height, iii);
          filters.setCollagePlacement(0, -width / 4, width / 2, width / 4, width / 4 * 3);
        }
        // The current frame becomes the collage cover each time, and process writes the result
        // back into the same pixel array.
        filters.setCollageCover(0, width, height, fm.data);
        filters.process(pipidataxixi, pipidataxixi);
        convresult = yuvConverter.convert(pipidataxixi, yuvBuffer, width, height);
      } else {
        convresult = yuvConverter.convert(fm.data, yuvBuffer, width, height);
      }

      if (0 == convresult) {
        writeParameterSets();
        final H264Encoder.EncodeResult r = encoder.encodeInterleaved(yuvBuffer, encodedBuffer);
        // The first frame, stamped 0, is written without an explicit timestamp; every other frame
        // carries its millisecond stamp.
        if (fm.timestampMs == 0) {
          muxer.writeTrackSample(videoTrackId, encodedBuffer, r.size, r.keyFrame);
        } else {
          muxer.writeTrackSampleWithTimestamp(videoTrackId, encodedBuffer, r.size, r.keyFrame, fm.timestampMs);
        }
        // Remembered so that finish can stamp the flushed output 40 ms later.
        lastTimestamp = fm.timestampMs;
      } else {
        AppLog.error(TAG, "convertAbgrToI420 ret is not 0");
      }
      // The array goes back to the pool even when conversion failed.
      bufferPool.release(fm.data);
      fm.data = null;
      if (null != filterMask && !filterMask.isRecycled()) {
        filterMask.isRecycled();
      }
      fm.bitmap = null;
    }

    @Override
    public void run() {
      // Queued frames are always encoded before the stop flag is checked, so a close request still
      // drains everything already queued.
      while (!isInterrupted()) {
        if (!queueEmpty()) {
          waiting = false;
          try {
            final QueuedFrame<byte[]> fm;
            synchronized (queue) {
              fm = queue.poll();
            }
            if (null != fm)
              encodeFrame(fm);
          } catch (NoSuchElementException ex) {
            ex.printStackTrace();
          }
          synchronized (queue) {
            // Refreshes the count that supplyVideoFrame uses to drop frames.
            queueSize = queue.size();
          }
        } else if (stopRequested) {
          break;
        } else {
          synchronized (lock) {
            try {
              waiting = true;
              // Checking again under the lock catches an enqueue or close that lands between the
              // empty check and the wait, because wakeUp needs the same lock.
              if (queueEmpty() && !stopRequested)
                lock.wait();
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
      }
      finish();
      AppLog.error("EncodeThread", "over");
    }

    private boolean queueEmpty() {
      synchronized (queue) {
        return queue.isEmpty();
      }
    }

    public void enqueue(QueuedFrame<byte[]> item) {
      synchronized (queue) {
        queue.add(item);
      }
      wakeUp();
    }

    /**
     * Notifies only while the thread is marked waiting; clearing the flag keeps repeated calls
     * from notifying again.
     */
    public void wakeUp() {
      synchronized (lock) {
        if (waiting)
          lock.notify();
        waiting = false;
      }
    }

    /**
     * Flushes the encoder, stamping that output 40 ms after the last frame, so 5000 ms becomes
     * 5040 ms. It then frees the encoder and the frame pool, closes the file and then the muxer,
     * releases the converter and reports the output path to the listener once.
     */
    private void finish() {
      lastTimestamp += 40;
      AppLog.errorf(TAG, "handleMessage:DATA_END timestamp:%d", lastTimestamp);

      // When no encoder was created, flushing and freeing are skipped, but the muxer and converter
      // are still closed below.
      if (null != encoder) {
        if (null != encodedBuffer) {
          H264Encoder.EncodeResult result = encoder.flush(encodedBuffer);
          // A flush can return no data, so only a non-empty result is written.
          if (result.size > 0) {
            muxer.writeTrackSampleWithTimestamp(videoTrackId, encodedBuffer, result.size, result.keyFrame, lastTimestamp);
          }
        }
        encodedBuffer = null;
        yuvBuffer = null;
        encoder.close();
        encoder = null;
        if (null != bufferPool)
          bufferPool.releaseAll();
        bufferPool = null;
      }
      muxer.closeFile();
      muxer.close();
      muxer = null;
      yuvConverter.releaseHandle();
      yuvConverter = null;
      if (null != closeListener) {
        closeListener.onClosed(VideoRecorder.this, VideoRecorder.this.outputPath);
        closeListener = null;
      }
    }
  }
}
