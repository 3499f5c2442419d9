/*
 * Decoder base that converts each decoded frame of two-byte samples to another sample rate:
 * initResampler creates the Resampler, processFrame pushes a frame through it and copies the
 * converted bytes out, and release closes it.
 */
package com.obtalin.audio;

import com.fenvovan.api.BufferPool;
import com.utils.AppLog;

public abstract class ResamplingAudioSource extends BaseAudioDecoder {
    private Resampler resampler = null;

    @Override
    protected int processFrame(byte[] buffer, byte[] output, int[] data) {
        Resampler r = this.resampler;
        int num = 0;
        // Without a resampler or with an empty frame nothing is converted, 0 is returned and data
        // is left untouched.
        if (r != null && buffer != null && buffer.length != 0) {
            // A 4096-byte frame is offered as 2048 samples; the avail floats that come out become
            // avail * 2 bytes, all copied to output, which must be that large.
            int samples = buffer.length / 2;
            r.offer(AudioToolbox.toFloats(buffer), samples);
            int avail = r.available();
            if (avail > 0) {
                float[] fb = BufferPool.getInstance().obtainFloats(avail);
                r.receive(fb, avail);
                byte[] skipped = AudioToolbox.limitToNewBytes(fb, null);
                BufferPool.getInstance().recycleFloats(fb);
                num = skipped.length;
                if (skipped != null && num > 0) {
                    System.arraycopy(skipped, 0, output, 0, num);
                }

                if (data != null && data.length > 0) {
                    data[0] = num;
                }
            } else {
                data[0] = 0;
            }
        }
        return num;
    }

    @Override
    protected void initResampler(int srciChannelCount, int srciSamplerate, int dstSamplerate){
        AppLog.errorf("RSD", "channels: %d, sampleRate:: %d, available: %d", srciChannelCount, srciSamplerate, dstSamplerate);
        resampler = new Resampler(srciSamplerate, dstSamplerate, srciChannelCount);
    }

    @Override
    public void release() {
        super.release();
        if (resampler != null) {
            resampler.close();
            resampler = null;
        }
    }
}
