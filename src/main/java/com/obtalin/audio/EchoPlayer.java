/*
 * Plays voice PCM live: feed() queues chunks in an AudioBufferQueue and wakes a worker thread,
 * which applies volume, reverb and a limiter and writes each chunk to an AudioTrack. configure()
 * must run before start() to create the track, and start() plays the track, launches the worker
 * and registers for EventBus reverb, volume and finish events. The worker and feed() share a pause
 * flag guarded by the lock object: the worker waits on the lock while paused, and signalWriter()
 * notifies it. When the worker loop ends, the worker releases the track and unregisters from
 * EventBus, so playing again needs configure() and start() again.
 */
package com.obtalin.audio;

import android.media.AudioManager;
import android.media.AudioTrack;

import com.fenvovan.AppSettings;
import com.fenvovan.api.BufferPool;
import com.fenvovan.event.EventMessage2;
import com.utils.AppLog;
import com.utils.WorkerThread;

import de.greenrobot.event.EventBus;

public class EchoPlayer {
    // 音频播放
    private AudioTrack audioTrack;
    /**
     * Starts true, so the worker waits until the first feed() wakes it.
     */
    private volatile boolean paused = true;
    private WorkerThread playbackThread;
    /**
     * Monitor for the pause handshake between feed() or pause() and the worker thread.
     */
    private Object lock;
    private int sampleRate;
    private boolean playing;
    private int bufferSize;
    private AudioBufferQueue buffer;
    /**
     * Volatile because EventBus events on the main thread set it and the worker thread reads it.
     */
    private volatile boolean reverbChanged;
    private int reverbPreset;
    private volatile boolean volumeChanged;
    /**
     * Read once per chunk by the worker; events change it at any time, and the worker resets it
     * from settings when it starts.
     */
    float volume = 1.0f;
    float mixVolume = 1.0f;
    float outputVolume = 1f;
    boolean finished = false;

    /**
     * Handles EventBus events on the main thread. Type 2004 must carry an Integer and 2011 a
     * Float, or the cast throws ClassCastException; a new preset only takes effect when the worker
     * reaches its next chunk.
     */
    public void onEventMainThread(EventMessage2 msg) {
        switch (msg.type) {
            case 2004:
                AppLog.debug("EchoPlayer", "ShowEvent.ON_REVER_CHANGED");
                reverbPreset = (Integer) msg.data;
                reverbChanged = true;
                break;
            case 2011: {
                volumeChanged = true;
                volume = (Float) msg.data;
                break;
            }
            case 2005: {
                markFinished();
                break;
            }
        }
    }

    public EchoPlayer() {
        lock = new Object();
        buffer = new AudioBufferQueue();
        playing = false;
    }

    class PlaybackThread extends WorkerThread {
        @Override
        public void waitWhileRunning() {
            // The preset comes from settings each time the worker starts, replacing any value set
            // by an earlier event.
            int preset = AppSettings.getInstance().getRecordReverType();
            reverbPreset = preset;
            Reverber reverber = new Reverber(sampleRate, 1);
            reverber.applyPresetOptions(preset);
            Limiter limiter = new Limiter(sampleRate, 1);

            // Overwrites any volume that an event set before start().
            volume = AppSettings.getInstance().getRecordVoiceVolume();

            if(audioTrack == null) {
                return;
            }

            // Busy-waits without sleeping until the track reports PLAYSTATE_PLAYING; start() calls
            // play() before launching this thread, so the wait normally ends at once.
            while (!(audioTrack == null) && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {}

            if(audioTrack == null) {
                return;
            }

            while (isRunning()) {
                // The flag is checked again inside the lock, so a signalWriter() that clears it
                // between the outer check and the wait does not leave the worker waiting.
                while(paused) {
                    try {
                        synchronized (lock) {
                            if (paused) {
                                AppLog.error("EchoPlayer", "wait");
                                lock.wait();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // When the queue is empty, the loop goes straight round again without blocking.
                if(!buffer.isEmpty()) {
                    if (reverbChanged) {
                        AppLog.debug("EchoPlayer", "mIsReverChanged=true");
                        preset = reverbPreset;
                        reverber.applyPresetOptions(preset);
                        reverbChanged = false;
                    }
                    // Takes a snapshot so one chunk is processed with a single volume value.
                    final float curVolume = volume;
                    final AudioBufferQueue.AudioChunk chunk = buffer.pop();
                    final byte[] datas = chunk.getData();
                    final int bytes = chunk.getLength();
                    // Volume 0 means no scaling here, not silence: with volume 0 and preset -1 the
                    // raw bytes are written directly, while volume 0.5 with preset -1 is scaled
                    // and limited but gets no reverb.
                    if(curVolume == 0f && preset < 0) {
                        // Writes only to a track that is initialized and not stopped, because
                        // release() can stop the track or set it to null.
                        if(audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                            audioTrack.write(datas, 0, bytes);//write buffer to mAudioTrack
                        }
                    } else {
                        float[] floats = AudioToolbox.toFloats(datas);
                        final int totalSize = floats.length;
                        if (curVolume != 0f) {
                            AudioToolbox.adjustVolume(curVolume, floats, floats, totalSize);
                        }
                        if(preset >= 0) {
                            reverber.process(floats, floats, totalSize);
                        }
                        // The limiter turns the floats back into 16-bit bytes; both arrays then go
                        // back to BufferPool.
                        byte[] writeData = AudioToolbox.limitToNewBytes(floats, limiter);
                        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                            audioTrack.write(writeData, 0, writeData.length);
                        }
                        BufferPool.getInstance().recycleBytes(writeData);
                        BufferPool.getInstance().recycleFloats(floats);
                    }
                    buffer.recycle(chunk);
                }
            }
            // Reached after pause() requests a stop; the worker releases the reverb and then the
            // whole player, which stops the track and unregisters from EventBus.
            playing = false;
            reverber.close();
            EchoPlayer.this.release();
        }
    }

    /**
     * Notifies the worker and clears paused only if it was set, so repeated calls do nothing after
     * the first.
     */
    private void signalWriter() {
        synchronized (lock) {
            if (paused) {
                AppLog.error("EchoPlayer", "notify");
                lock.notify();
                paused = false;
            }
        }
    }

    /**
     * play() is called before the worker starts because the worker spins until the track is
     * playing; a track released by an earlier pause() stays null, and the new worker then exits at
     * once.
     */
    public void start() {
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            audioTrack.play();
        }

        playbackThread = new PlaybackThread();
        playbackThread.start();
        EventBus.getDefault().register(this);
    }

    /**
     * Wakes a worker that may be waiting on the lock so it can see the stop request and leave its
     * loop.
     */
    public void pause() {
        signalWriter();
        playing = false;
        if(playbackThread != null)
            playbackThread.requestStop();
    }

    public void markFinished() {
        finished = true;
    }

    /**
     * The track is stopped and released under the instance monitor, so the worker's own call and
     * an external call cannot release it twice.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        buffer.clear();
        playing = false;
        playbackThread = null;

        synchronized (this) {
            if (audioTrack != null) {
                if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                        audioTrack.stop();
                    }
                    audioTrack.release();
                }
                audioTrack = null;
            }
        }
    }

    /**
     * getMinBufferSize returns a negative error code for unsupported settings, and in that case
     * the buffer falls back to 10240 bytes. The worker builds its reverb and limiter for one
     * channel.
     */
    public void configure(int sampleRate, int channels, int format) {
        this.sampleRate = sampleRate;
        bufferSize = AudioTrack.getMinBufferSize(sampleRate, channels, format);
        if(bufferSize < 0) {
            bufferSize = 10240;
        }
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channels,
                format, bufferSize, AudioTrack.MODE_STREAM);
    }

    /**
     * Sets the flag directly, without the lock or a notify; setting it to true makes the worker
     * wait at the start of its next loop pass.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Wakes the worker before queueing, so a paused worker resumes when data arrives.
     */
    public void feed(byte[] datas, int len) {
        signalWriter();
        buffer.push(datas, len);
    }

    /**
     * Same as pause(): the worker ends its loop and releases the track.
     */
    public void stop() {
        pause();
    }

}
