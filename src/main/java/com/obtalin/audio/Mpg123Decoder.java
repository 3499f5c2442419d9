/*
 * Decodes MP3 through an MPG123 instance for ResamplingAudioSource: openSource() opens the file
 * and caches its sample rate and channel count, and readPcm() decodes one frame into the buffer
 * and passes its sample count to the inherited decodeFrames().
 */
package com.obtalin.audio;

import com.utils.AppLog;

public class Mpg123Decoder extends ResamplingAudioSource {
    private MPG123 decoder;
    private int sourceSampleRate;
    private int sourceChannels;
    public Mpg123Decoder() {
    }

    @Override
    protected void openSource(String file) {
        decoder = new MPG123(file);
        sourceSampleRate = decoder.sampleRate();
        sourceChannels = decoder.channelCount();
        AppLog.error("Mpg123Decoder", "before after LameDecoder");
    }

    @Override
    protected int getChannelCount() {
        // Asks the decoder each time rather than using the cached field.
        return decoder.channelCount();
    }

    @Override
    protected int getSampleRateValue() {
        return decoder.sampleRate();
    }

    @Override
    public void release() {
        // Releases the parent first and the native decoder second.
        super.release();
        decoder.release();
    }

    @Override
    public void seekTo(int positionMs) {
        // Converts milliseconds to float seconds, so 1500 ms becomes 1.5.
        decoder.seekTo(positionMs / 1000f);
        AppLog.error("Mpg123Decoder", "seekTo:" + positionMs + "::" + this);
    }

    @Override
    public int readPcm(byte[] buffer, int bytes) {
        // Result codes are remapped: -1 or -2 become 0, 0 becomes -1, and a positive sample count
        // goes on to decodeFrames().
        int sampleSize = decoder.readFrame(buffer);
        if (sampleSize == -1 || sampleSize == -2)
            return 0;
        if (sampleSize == 0)
            return -1;

        // The inherited outLength array carries the frame's sample count in slot 0 to decodeFrames.
        int[] frames = this.outLength;
        frames[0] = sampleSize;
        return decodeFrames(buffer, frames, sampleSize);
    }

}
