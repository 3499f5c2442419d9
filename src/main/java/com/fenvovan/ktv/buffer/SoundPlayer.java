/*
 * Decodes AAC frames pulled from a SoundFeeder and plays them through an AudioTrack on a dedicated
 * thread. startPlayThread() replaces the current PlayThread; the new one waits on the shared
 * readyToPlay flag until the previous one has released its track and decoder. The track is created
 * from the first decoded frame that reveals channel count and sample rate, and its periodic
 * callback reports playback time to the ProgressListener. Each frame taken from the feeder is
 * handed back through recycleFrame.
 */
package com.fenvovan.ktv.buffer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;

import com.obtalin.audio.AacSoftDecoder;
import com.obtalin.audio.AudioMixer;
import com.obtalin.audio.AudioTimeUtils;
import com.fenvovan.api.BufferPool;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.beans.PcmChunk;
import com.utils.AppLog;

import de.greenrobot.event.EventBus;

public class SoundPlayer {
    private PlayThread playThread;
    private boolean muted = false;
    AudioMixer.ProgressListener listener;
    private SoundFeeder feeder;
    /**
     * Shared by every PlayThread instance: false while one of them owns a decoder and track.
     */
    private volatile boolean readyToPlay = true;

    /**
     * Decoded bytes per frame; it starts at 4096 and may be replaced by the measured size, and the
     * progress callback uses it to turn the lost count into time.
     */
    int pcmLength;

    public interface SoundFeeder {
        public PcmChunk nextFrame();
        public void recycleFrame(PcmChunk pcmBuffer);
    }

    public SoundPlayer(SoundFeeder feeder) {
        this.feeder = feeder;
    }

    /**
     * Only sets the flag; the thread exits after its current pass, which can include an 85 ms idle
     * sleep, and then releases its track.
     */
    public void stopPlayThread() {
        if (this.playThread != null) {
            playThread.stopRequested = true;
        }
    }
    /**
     * The old thread is asked to stop but not waited for; the new thread does the waiting on
     * readyToPlay.
     */
    public void startPlayThread() {
        if (playThread != null) {
            playThread.stopRequested = true;
        }
        playThread = new PlayThread();
        new Thread(playThread).start();
    }

    public void setPlaybackListener(AudioMixer.ProgressListener listener) {
        this.listener = listener;
    }

    public void setMuted(boolean b) {
        this.muted = b;
    }

    class PlayThread implements Runnable{
        public boolean stopRequested;

        @Override
        public void run() {
            // Polls every 10 ms until the previous PlayThread has finished its cleanup.
            while (!readyToPlay) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AppLog.error("KtvSoundPlayer", "PlayThread wait");
            }
            readyToPlay = false;
            int count = 0;
            int channelCount;
            int sampleRate;
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            long startNanos = System.currentTimeMillis();
            AacSoftDecoder decoder = new AacSoftDecoder();
            AudioTrack audioTrack = null;
            byte[] tempBuffer = BufferPool.getInstance().obtainBytes(8192);
            int l = 0;
            // 4096 bytes is 1024 samples of 16-bit stereo.
            pcmLength = 1024 * 4;
            int lastCheckLen = pcmLength;
            int lastCheckCount = 0;
            int minBufferSize;
            PcmChunk pcmBuffer = null;
            boolean isFirst = true;
            boolean isChecked = false;
            boolean currentMuted = false;
            while (!stopRequested) {
                pcmBuffer = feeder.nextFrame();
                if (pcmBuffer == null) {
                    SystemClock.sleep(85);
                } else {
                    // Mute changes are applied only once the track exists and only when they
                    // differ from the last applied state.
                    if (audioTrack != null && currentMuted != muted) {
                        if (muted) {
                            audioTrack.setStereoVolume(0.0f, 0.0f);
                        } else {
                            audioTrack.setStereoVolume(1, 1);
                        }
                        currentMuted = muted;
                    }

                    if (pcmBuffer.data != null && pcmBuffer.data.length > 0) {
                        if (isFirst) {
                            EventBus.getDefault().post(new EventMessage2(2085));
                            isFirst = false;
                        }
                        l = decoder.decodeFrame(pcmBuffer.data, pcmBuffer.data.length, tempBuffer);
                        // Until confirmed, pcmLength is replaced by a decoded size that differs
                        // from it and keeps repeating: the first differing length resets the
                        // counter, and after 11 more frames of that same length (counter above 10)
                        // it is adopted and checking stops. A different length in between starts
                        // the count over.
                        if (!isChecked) {
                            if (pcmLength <= 0) {
                                pcmLength = l;
                                AppLog.error("KtvSoundPlayer", "pcmLength:" + pcmLength);
                                lastCheckCount = 0;
                                lastCheckLen = l;
                            } else {
                                if (l != pcmLength) {
                                    if (l == lastCheckLen) {
                                        lastCheckCount++;
                                        if (lastCheckCount > 10) {
                                            pcmLength = l;
                                            AppLog.error("KtvSoundPlayer", "checked:" + pcmLength);
                                            isChecked  = true;
                                        }
                                    } else {
                                        lastCheckCount = 0;
                                        lastCheckLen = l;
                                    }
                                }
                            }
                        }
                        // The track is built lazily because channel count and sample rate are
                        // known only after the decoder has parsed a frame; its buffer is four
                        // times the platform minimum.
                        if (audioTrack == null) {
                            channelCount = decoder.getChannelCount();
                            sampleRate = decoder.getSampleRate();
                            if (channelCount > 0 && sampleRate > 0) {
                                int outChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
                                if (channelCount == 1) {
                                    outChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
                                }
                                minBufferSize = AudioTrack.getMinBufferSize(sampleRate, outChannelConfig, AudioFormat.ENCODING_PCM_16BIT);
                                AppLog.error("KtvSoundPlayer", "channels:" + channelCount + "sampleRate:::" + sampleRate);
                                try {
                                    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, outChannelConfig, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 4, AudioTrack.MODE_STREAM);
                                    AppLog.info("KtvSoundPlayer", "channels:" + channelCount + "sampleRate:::" + sampleRate + ",;minBufferSize * 4:" + (minBufferSize * 4));
                                } catch (IllegalArgumentException e) {
                                    String msg = e.getMessage();
                                    if (!TextUtils.isEmpty(msg) && msg.equals("Invalid audio buffer size.")) {
                                        try {
                                            audioTrack = createAudioTrack(channelCount, sampleRate, outChannelConfig, minBufferSize * 4);
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }
                                // Spins until the track reports STATE_INITIALIZED, then starts
                                // playback.
                                while(audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                                }
                                // A notification every 2646 frames, which is 60 ms at 44100 Hz.
                                audioTrack.setPositionNotificationPeriod(2646);
                                audioTrack.play();
                                final int channelCountFinal = channelCount;
                                final int sampleRateFinal = sampleRate;
                                audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

                                    @Override
                                    public void onMarkerReached(AudioTrack track) {
                                    }

                                    @Override
                                    public void onPeriodicNotification(AudioTrack track) {
                                        if (listener != null && track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                                            // Playback time in ms is the head position over the
                                            // sample rate, e.g. 88200 frames at 44100 Hz gives
                                            // 2000; the controller's lost count times pcmLength
                                            // bytes is converted by AudioTimeUtils and added on
                                            // top.
                                            int time = (int) (((float) track.getPlaybackHeadPosition() / sampleRateFinal) * 1000);
                                            long bytesReceived = KtvQueueController.peekInstance().getLostCount();
                                            if (bytesReceived > 0) {
                                                long writtenMs = AudioTimeUtils.bytesToDuration(sampleRateFinal, channelCountFinal, bytesReceived * pcmLength);
                                                time += (int) writtenMs;
                                            }
                                            listener.onProgress(time, 0);
                                        }
                                    }

                                });
                            }
                        }

                        if (l == 0 && audioTrack != null) {
                            AppLog.error("KtvSoundPlayer", "LLLL:"+ pcmBuffer.data.length + "decodeInterleaved:::" + l + ",,," + audioTrack.getChannelCount() + "::" + audioTrack.getSampleRate() + ";;;" + muted);
                        }
                        // Only a positive decoded length is written; a zero result is logged above
                        // and skipped.
                        if (audioTrack != null && l > 0) {
                            audioTrack.write(tempBuffer, 0, l);
                        }
                        count += pcmBuffer.data.length;
                        long now = System.currentTimeMillis();
                        if (now - startNanos > 1000) {
                            startNanos = now;
                        }
                    }
                    // Every frame returned by the feeder is recycled, empty ones included.
                    feeder.recycleFrame(pcmBuffer);
                }
            }

            AppLog.error("KtvSoundPlayer", "count:" + count);
            // Cleanup stops and releases the track and decoder, then sets readyToPlay so a waiting
            // PlayThread can proceed.
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.stop();
                audioTrack.release();
            }
            decoder.release();
            readyToPlay = true;
        }
    }


    /**
     * Rounds the buffer size up to whole frames. isValidChannelCount(2) is true, so a frame is
     * channels * 2 bytes: stereo 14110 bytes becomes 3528 frames, 14112 bytes. A size below 1 is
     * raised the same way, e.g. 0 becomes 4, while -4 rounds to 0 and falls back to 20480.
     */
    private AudioTrack createAudioTrack(int channels, int sampleRateInHz, int channelConfig, int minBufferSize) {
        int bytesPerFrame = isValidChannelCount(2) ? channels * 2 : 1;
        int framesCount = minBufferSize / bytesPerFrame;
        if ((minBufferSize % bytesPerFrame) != 0 || minBufferSize < 1) {
            // Round up to a whole number of frames.
            minBufferSize = (framesCount + 1) * bytesPerFrame;
        }

        if (minBufferSize == 0) {
            minBufferSize = 20480;
        }

        AppLog.error("KtvSoundPlayer", "channels:" + channels + "sampleRate:::" + sampleRateInHz + ",;targetAudioBufferSize:" + minBufferSize);

        return new AudioTrack(
                AudioManager.STREAM_MUSIC, sampleRateInHz,channelConfig, AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize, AudioTrack.MODE_STREAM);
    }

    /**
     * Accepts exactly 1, 2, 3, 4 and 13.
     */
    public static boolean isValidChannelCount(int channelCount) {
        return channelCount == 1 || channelCount == 2 || channelCount == 3 || channelCount == 4 || channelCount == 13;
    }
}
