/*
 * Base for decoders that turn an audio file into 16-bit PCM, stereo, at 44100 Hz. decode uses
 * MediaExtractor to check that the file has an audio track, skipping a leading video track, and
 * fills an AudioConfig from its format. It then opens the file for random access and calls the
 * subclass's openSource. Subclasses pass each decoded block through decodeFrames, which sets up
 * resampling on the first block with a known rate, widens mono to stereo and resamples when the
 * source rate is not 44100. release closes the channel and the file.
 */
package com.obtalin.audio;

import android.media.AudioFormat;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.fenvovan.api.BufferPool;
import com.fenvovan.util.ExceptionLogUtil;
import com.utils.AppLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public abstract class BaseAudioDecoder implements PcmDecoder {
    private boolean started;
    protected int[] outLength = new int[1];
    protected FileChannel fileChannel;
    protected RandomAccessFile randomFile;
    private int channels;
    private int outputSampleRate;
    private ByteBuffer headerBuffer = ByteBuffer.allocate(104);
    private boolean firstFrame = true;
    private boolean finished = false;
    private boolean resampling;

    @Override
    public void setChannel(int sampleRate) {
        this.outputSampleRate = sampleRate;
    }

    private byte[] headerBytes = new byte[104];
    private boolean ready;

    /**
     * count bytes are read as count / 2 samples and duplicated into twice as many stereo samples.
     * For example, 4096 bytes give 2048 mono samples and 4096 stereo floats. Null or empty input
     * returns null.
     */
    public byte[] convertMonoToStereo(byte[] bytes, int count) {
        if (bytes == null || bytes.length == 0)
            return null;
        byte[] stereoBytes = null;
        int sampleCount = count / 2;
        float[] monoFloats = BufferPool.getInstance().obtainFloats(sampleCount);
        AudioToolbox.bytesToFloats(bytes, monoFloats, sampleCount);

        float[] stereoFloats = BufferPool.getInstance().obtainFloats(sampleCount * 2);
        AudioToolbox.monoToStereo(monoFloats, stereoFloats, sampleCount);
        stereoBytes = AudioToolbox.limitToNewBytes(stereoFloats, null);
        BufferPool.getInstance().recycleFloats(monoFloats);
        BufferPool.getInstance().recycleFloats(stereoFloats);
        return stereoBytes;
    }

    private AudioConfig info;
    private int sampleRate;

    @Override
    public AudioConfig getTrackInfo() {
        return info;
    }

    @Override
    public boolean isEndOfStream() {
        return finished;
    }

    @Override
    public boolean decode(String path) {
        // started is set before any check, so this decoder is one-shot: a later call returns false
        // even when this one failed.
        if (started || path == null) {
            return false;
        }
        started = true;
        ready = false;

        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionLogUtil.sendToServer("feedback", e.getMessage());
            extractor.release();
            return false;
        }

        int trackCount = extractor.getTrackCount();
        if (trackCount <= 0) {
            extractor.release();
            return false;
        }
        MediaFormat mediaFormat = extractor.getTrackFormat(0);
        String format = mediaFormat.getString(MediaFormat.KEY_MIME).toLowerCase();
        // When the first track is video, the second track is used if there is one.
        if (format.startsWith("video/")) {
            mediaFormat = trackCount > 1 ? extractor.getTrackFormat(1) : null;
            format = mediaFormat == null ? null : mediaFormat.getString(MediaFormat.KEY_MIME).toLowerCase();
        }
        extractor.release();

        if (mediaFormat == null || format == null || !format.startsWith("audio/")) {
            AppLog.error("SoftAudioDecoder", path + "不是音频文件");
            return false;
        }
        info = new AudioConfig();

        sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        info.sampleRate = outputSampleRate == -1 ? sampleRate : outputSampleRate;
        channels = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        info.channelMask = info.channelLayout == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        info.durationUs = mediaFormat.getLong(MediaFormat.KEY_DURATION);
        AppLog.error("SoftAudioDecoder", "before initLameDecoder");
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        randomFile = file;
        fileChannel = randomFile.getChannel();
        // The subclass opens its source only after the file and channel are available to it.
        openSource(path);
        AppLog.error("SoftAudioDecoder", "before after LameDecoder");
        ready = true;
        return ready;
    }

    protected abstract void openSource(String path);

    protected abstract int getSampleRateValue();

    protected abstract int getChannelCount();

    @Override
    public void release() {
        if (fileChannel != null) {
            try {
                fileChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (randomFile != null) {
            try {
                randomFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void reset() {

    }

    /**
     * Returns the new byte count of buffer. befLength receives processFrame's output length.
     * firstFrame stays true until the subclass reports a positive rate, so setup is retried on
     * every block until then. For example, a 48000 Hz source calls initResampler(2, 48000, 44100).
     */
    protected int decodeFrames(byte[] buffer, int[] befLength, int bufferSize) {
        if (firstFrame) {
            finished = false;
            int sourceSampleRate = getSampleRateValue();
            AppLog.errorf("SoftAudioDecoder" + getClass().getSimpleName(), "sampleRate: %d, channels: %d", sourceSampleRate, getChannelCount());
            if (sourceSampleRate > 0) {
                if (sourceSampleRate != 44100) {
                    initResampler(2, sourceSampleRate, 44100);
                    resampling = true;
                }
                firstFrame = false;
            }
        }
        // The stereo result is copied back into buffer, so buffer must have room for twice the
        // mono byte count.
        if (getChannelCount() == 1) {
            byte[] bytes = convertMonoToStereo(buffer, bufferSize);
            System.arraycopy(bytes, 0, buffer, 0, bytes.length);
            bufferSize = bytes.length;
        }
        // processFrame writes into buffer, so the input is first copied to a pooled scratch array.
        if (resampling && bufferSize > 0) {
            BufferPool bufferPool = BufferPool.getInstance();
            byte[] bytes = bufferPool.obtainBytes(bufferSize);
            System.arraycopy(buffer, 0, bytes, 0, bufferSize);
            processFrame(bytes, buffer, befLength);
            bufferSize = befLength[0];
            bufferPool.recycleBytes(bytes);
        }
        return bufferSize;
    }

    protected abstract void initResampler(int channels, int fromHz, int toHz);

    protected abstract int processFrame(byte[] inData, byte[] outData, int[] outLength);

}
