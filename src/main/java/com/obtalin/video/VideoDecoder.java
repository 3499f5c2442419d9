/*
 * Plays the first video track of a file onto a Surface on a worker thread, pacing output by
 * wall-clock time. The owner calls start once, toggles pause and resume while recording, and calls
 * stop to end playback. After stop the thread reference is dropped, so later calls do nothing. The
 * decode loop feeds at most one sample per pass and renders each output buffer only when its
 * presentation time is reached on a clock that pausing shifts later.
 */
package com.obtalin.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.Surface;

import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;
import com.utils.AppLog;
import com.utils.WorkerThread;

import java.nio.ByteBuffer;

public class VideoDecoder {
    private DecodeThread decodeThread = null;
    public VideoDecoder(String path, Surface surface) {
        decodeThread = new DecodeThread(path, surface);
    }
    public void pause() {
        if (decodeThread != null)
            decodeThread.setPaused(true);
    }
    public void resume() {
        if (decodeThread != null)
            decodeThread.setPaused(false);
    }
    /**
     * Starts the thread only when it is not already running, so repeated calls do not start it
     * twice.
     */
    public void start() {
        if (decodeThread != null && !decodeThread.isRunning())
            decodeThread.start();
    }

    public void stop() {
        if (decodeThread != null) {
            decodeThread.requestStop();
        }
        decodeThread = null;
    }

    class DecodeThread extends WorkerThread {
        private String path = "";
        private Surface surface;
        private long startTime = 0;
        private MediaCodec codec;
        private MediaExtractor extractor;
        /**
         * Volatile because setPaused runs on the callers' threads while the decode loop polls this
         * flag.
         */
        private volatile boolean paused = false;
        private long pauseStart = 0;
        /**
         * Total paused milliseconds, used only in the log line.
         */
        private int pausedSpan = 0;

        public DecodeThread(String videoPath, Surface surface) {
            path = videoPath;
            this.surface = surface;
        }
        /**
         * A repeated call with the same value returns early so pauseStart is not reset. On resume,
         * the latest paused span is added to startTime, which moves the playback clock later so frames wait
         * instead of catching up. Example: pausing at 10000 ms and resuming at 12000 ms gives a
         * pausedSpan of 2000.
         */
        public void setPaused(boolean _paused) {
            if (paused == _paused)
                return;
            paused = _paused ;
            if (paused) {
                pauseStart = System.currentTimeMillis();
            } else {
                long span = System.currentTimeMillis() - pauseStart;
                pausedSpan += (int)span;
                pauseStart = System.currentTimeMillis();
                startTime += span;
                AppLog.debug("VideoCodec", "pauseTimeSpan => " + pausedSpan);
            }
        }
        @Override
        public void waitWhileRunning() {
            // A failed setDataSource is only printed, and the track scan still runs.
            extractor = new MediaExtractor();
            try {
                extractor.setDataSource(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            MediaFormat format = null;
            // Only the first track whose MIME type starts with video/ is selected and decoded.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    try {
                        codec = MediaCodec.createDecoderByType(mime);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        codec.configure(format, surface, null, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A codec that fails to configure is released and nulled, so the check
                        // below takes the exit path.
                        if (codec != null) {
                            codec.release();
                            codec = null;
                        }
                    }
                    break;
                }
            }

            // codec is still null here when no video track was found or createDecoderByType or
            // configure threw.
            if (codec == null) {
                AppLog.error("VideoCodec", "Video Decoder fail to be created!");
                extractor.release();
                return;
            }
            codec.start();

            ByteBuffer[] inputBuffers = codec.getInputBuffers();
            ByteBuffer[] outputBuffers = codec.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean isInputEnd = false;
            // The playback clock starts just before the first sample is queued, and every render
            // time is measured from it.
            startTime = System.currentTimeMillis();
            try {
                isInputEnd = feedInput(inputBuffers, isInputEnd);
            } catch (Exception e) {
                requestStop();
                ToastUtil.showShort(R.string.open_video_exception);
                e.printStackTrace();
            }
            while (!Thread.interrupted() && isRunning()) {
                AppLog.debug("VideoCodec", "dequeueOutputBuffer");
                // A timeout of 0 makes this non-blocking, so the loop keeps polling and feeding
                // input until a buffer or status is ready.
                int outIndex = codec.dequeueOutputBuffer(info, 0);
                switch (outIndex) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        AppLog.debug("VideoCodec", "Video INFO_OUTPUT_BUFFERS_CHANGED");
                        outputBuffers = codec.getOutputBuffers();
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        AppLog.debug("VideoCodec", "Video new format " + codec.getOutputFormat());
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        AppLog.debug("VideoCodec", "Video dequeueOutputBuffer timed out!");
                        break;
                    default:
                        ByteBuffer buffer = outputBuffers[outIndex];
                        AppLog.verbose("VideoCodec", "Video --- output buffer: " + buffer);
                        // Holds a decoded frame until it is due: a sample at 2,000,000 us waits
                        // until 2000 ms have passed since startTime. A pause both blocks here and
                        // pushes startTime later by its length.
                        while (paused || info.presentationTimeUs / 1000 > System.currentTimeMillis() - startTime) {
                            try {
                                SystemClock.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                        // Passing true renders the buffer to the Surface given at construction.
                        codec.releaseOutputBuffer(outIndex, true);
                        break;
                }
                // flags comes from the last dequeued buffer's info, so end of stream stops the
                // loop once the final frame is shown.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    AppLog.debug("VideoCodec", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                    break;
                }
                // Pausing also stops new input from being queued.
                while (paused) {
                    try {
                        SystemClock.sleep(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
                // Once the end-of-stream sample is queued, no more input is fed and the loop only
                // drains output.
                if (!isInputEnd) {
                    try {
                        isInputEnd = feedInput(inputBuffers, isInputEnd);
                    } catch (Exception e) {
                        requestStop();
                        postTask(new OpenVideoErrorTask(this));
                        e.printStackTrace();
                    }
                }
            }
            // A failing stop is ignored, so the codec and extractor are still released.
            try {
                codec.stop();
            } catch (Exception e) {
            }
            codec.release();
            extractor.release();
        }

        /**
         * Queues at most one sample. If no input buffer is free right now, nothing is queued and
         * the flag comes back unchanged. When the extractor has no more data, an empty buffer with
         * the end-of-stream flag is queued and true is returned.
         */
        private boolean feedInput(ByteBuffer[] inputBuffers, boolean isInputEnd) {
            int inputIndex = codec.dequeueInputBuffer(0);
            if (inputIndex >= 0) {
                ByteBuffer buffer = inputBuffers[inputIndex];
                int sampleSize = extractor.readSampleData(buffer, 0);

                if (sampleSize < 0) {
                    AppLog.debug("VideoCodec", "Video InputBuffer BUFFER_FLAG_END_OF_STREAM");
                    codec.queueInputBuffer(inputIndex, 0, 0, 0,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    isInputEnd = true;
                } else {
                    long presentationTimeUs = extractor.getSampleTime();
                    codec.queueInputBuffer(inputIndex, 0, sampleSize,
                            presentationTimeUs, 0);
                    extractor.advance();
                }
            }
            return isInputEnd;
        }
    }
}
