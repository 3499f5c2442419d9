/*
 * Plays a voice PCM file mixed with an optional accompaniment PCM file through an Android
 * AudioTrack, applying volume, reverb, pitch shift and a limiter along the way. prepare opens the
 * files and builds the AudioTrack and two worker threads, and start runs them and registers the
 * player for EventBus updates. The decode thread reads, processes and mixes chunks and pushes them
 * into the shared pcmQueue, and the play thread drains that queue into the AudioTrack. Settings
 * from events, seek requests and voice offsets are left in fields that the decode loop picks up on
 * its next pass, and the decode thread's end callback releases the player.
 */
package com.obtalin.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Message;
import android.os.SystemClock;

import com.fenvovan.AppSettings;
import com.fenvovan.api.BufferPool;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.widget.Callback;
import com.fenvovan.widget.PairConsumer;
import com.utils.AppLog;
import com.utils.WorkerThread;

import de.greenrobot.event.EventBus;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;

public class PCMPlayer {
    /**
     * Hand-off between the two threads: the decode thread waits whenever more than one chunk is
     * queued before pushing, so at most two chunks sit here, and the play thread pops them in
     * order.
     */
    private final AudioBufferQueue pcmQueue;
    private String voicePath = "";
    private String accompanimentPath = "";
    private int sampleRate;
    private int channelCount;
    private FileInputStream voiceStream = null;
    private FileInputStream accompanimentStream = null;
    private FileOutputStream outputStream = null;
    private int bufferSize;
    private DecodeThread decodeThread;
    private PlayWriteThread playThread;
    private boolean prepared = false;
    private AudioTrack audioTrack = null;
    private boolean stopped = false;
    private boolean paused = false;
    /**
     * Pending seek targets in bytes, -1 when none; seekTo sets both, and the decode loop acts only
     * when both are non-negative and then resets them to -1.
     */
    private int voiceSeekBytes = -1;
    private int accompanimentSeekBytes = -1;
    /**
     * Voice offset requested by moveVoice and not yet taken by the decode loop; it is read and
     * written only inside blocks synchronized on this player. Positive values delay the voice and
     * negative ones advance it.
     */
    private int pendingMoveBytes = 0;
    /**
     * Set by the event handler on the main thread and cleared by the decode thread after it
     * reapplies the reverb preset, hence volatile.
     */
    private volatile boolean reverbChanged;
    private int reverbPreset;
    private float voiceVolume = 1.0f;
    private float accompanimentVolume = 1.0f;
    private int pitchSemitones = 1;
    private LinkedList<Integer> pendingMoves = new LinkedList<>();
    private PairConsumer<Integer, Integer> seekListener = null;
    private Callback<Long> releaseListener = null;
    /**
     * Byte count adjusted by seeks and voice moves; the code here only resets, adjusts and logs
     * it.
     */
    private long playedBytes = 0;

    public PCMPlayer() {
        pcmQueue = new AudioBufferQueue();
    }

    /**
     * EventBus calls this on the main thread once start() has registered the player. Each code
     * sets one live parameter that the decode loop reads on its next chunk: 2004 the reverb preset
     * (also flagging the change), 2013 the pitch in semitones, 2012 the accompaniment volume and
     * 2011 the voice volume. msg.data must box the matching int or float, or the cast throws.
     */
    public void onEventMainThread(EventMessage2 msg) {
        switch (msg.type) {
            case 2004:
                AppLog.debug("PCMPlayer", "ShowEvent.ON_REVER_CHANGED");
                reverbChanged = true;
                reverbPreset = (int) msg.data;
                break;
            case 2013:
                pitchSemitones = (int) msg.data;
                break;
            case 2012:
                accompanimentVolume = (float) msg.data;
                break;
            case 2011:
                voiceVolume = (float) msg.data;
                break;
        }
    }

    /**
     * Returns without effect once stopped, so a stopped player's threads are not started again.
     */
    public void start() {
        if (stopped) {
            return;
        }
        stopped = false;
        paused = false;
        if (decodeThread != null) {
            decodeThread.start();
        }
        if (playThread != null) {
            playThread.start();
        }
        // Setting events arrive only from here on, until release() unregisters the player. Without
        // a successful prepare no threads exist, so only this registration happens.
        EventBus.getDefault().register(this);
    }

    /**
     * Reopens both files at byte 0 so a seek can skip forward from the start. A failure is printed
     * and leaves that stream null, and a null or empty accompaniment path leaves the accompaniment
     * stream null.
     */
    void reopenStreams() {
        try {
            if (voiceStream != null) {
                voiceStream.close();
            }
            voiceStream = null;
            voiceStream = new FileInputStream(voicePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (accompanimentStream != null) {
                accompanimentStream.close();
            }
            accompanimentStream = null;
            if (accompanimentPath != null && accompanimentPath.length() > 0) {
                accompanimentStream = new FileInputStream(accompanimentPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Ends a pause (SongEditActivity.resumePlayback): the player runs on.
    public void resume() {
        stopped = false;
        paused = false;
    }

    // Stops the threads for good, a paused player's too.
    public void stop() {
        if (stopped) {
            return;
        }
        // Only stop requests go to the threads here; the streams are closed when the decode loop
        // exits, and the AudioTrack is freed in release().
        stopped = true;
        paused = false;
        if (decodeThread != null) {
            decodeThread.requestStop();
        }
        if (playThread != null) {
            playThread.requestStop();
        }
    }

    public boolean isRunning() {
        return !paused && !stopped;
    }

    /**
     * Stops and frees the AudioTrack only when its play state and state allow it, drops both
     * threads and passes 1 to releaseListener. It is reached through the ReleaseCallback set as
     * the decode thread's end callback.
     */
    protected void release() {
        EventBus.getDefault().unregister(this);
        stopped = true;
        paused = false;
        if (audioTrack != null) {
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                audioTrack.stop();
            }
            if (audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                audioTrack.release();
            }
        }
        playThread = null;
        decodeThread = null;
        if (releaseListener != null) {
            releaseListener.accept(1L);
        }
    }

    /**
     * Only sets the flag; the decode loop halts after queuing its current chunk, while the
     * AudioTrack keeps playing whatever is already queued.
     */
    public void pause() {
        stopped = false;
        paused = true;
    }

    /**
     * Converts seconds to 16-bit PCM byte offsets. The decode loop skips the voice stream by
     * accompanimentSeekBytes and the accompaniment stream by voiceSeekBytes, so 3 s at 44100 Hz
     * stereo skips 264600 voice bytes and 529200 accompaniment bytes.
     */
    public void seekTo(int seconds) {
        voiceSeekBytes = seconds * sampleRate * 2 * channelCount;

        accompanimentSeekBytes = seconds * sampleRate * 2 * 1;
    }

    /**
     * Returns false, with no AudioTrack or threads built, when the voice file can't be opened. A
     * missing, empty or unopenable accompaniment only leaves its stream null, and playback then
     * runs on voice alone. The track is 16-bit PCM in streaming mode, stereo when channelCount is
     * 2 and mono otherwise.
     */
    public boolean prepare(int sampleRate, int channelCount, String voiceFile, String musicFile) {
        prepared = true;
        voicePath = voiceFile;
        accompanimentPath = musicFile;
        this.channelCount = channelCount;
        try {
            voiceStream = new FileInputStream(voiceFile);
        } catch (Exception e) {
            e.printStackTrace();
            prepared = false;
        }
        try {
            if (prepared && musicFile != null && musicFile.length() > 0) {
                accompanimentStream = new FileInputStream(musicFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (prepared) {
            this.sampleRate = sampleRate;
            int bufferFormat = this.channelCount == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
            bufferSize = AudioTrack.getMinBufferSize(this.sampleRate, bufferFormat, AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize returns a negative error code for parameters it rejects, and a
            // fixed 10240 bytes then sizes the track buffer instead.
            if (bufferSize < 0) {
                bufferSize = 10240;
            }
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate,
                    bufferFormat, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            decodeThread = new DecodeThread();
            // When the decode thread ends, this callback runs release() on the player.
            decodeThread.setEndCallback(new ReleaseCallback(this));
            playThread = new PlayWriteThread();
        }
        stopped = false;
        return prepared;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setSeekListener(PairConsumer<Integer, Integer> seekListener) {
        this.seekListener = seekListener;
    }

    public void setReleaseListener(Callback<Long> releaseListener) {
        this.releaseListener = releaseListener;
    }

    /**
     * Shifts the voice against the accompaniment by timeMS, sized for one channel to match the
     * mono voice stream. The bytes are added to pendingMoveBytes under the player lock, so several
     * calls made before the decode loop picks them up add together.
     */
    public void moveVoice(int timeMS) {
        int moveByte = (int) AudioTimeUtils.durationToBytes(sampleRate, 1, timeMS);
        synchronized (this) {
            pendingMoveBytes += moveByte;
        }
        AppLog.error("PCMPlayer", "moveVoice " + timeMS + "ms, mVoiceMoveByte=" + moveByte + ", total=" + playedBytes);
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Producer side of the pipeline: its loop in waitWhileRunning reads, processes and queues
     * chunks, and it ends on a stop or when the voice data runs out.
     */
    class DecodeThread extends WorkerThread {
        public int readChunk(FileInputStream in, byte[] dest, int count) {
            return readFully(in, dest, 0, count);
        }

        @Override
        public void waitWhileRunning() {
            // Starting values come from AppSettings and overwrite any earlier event values. The
            // reverber is single-channel because the voice is processed as mono.
            AppSettings appSettings = AppSettings.getInstance();
            int reverbPreset = appSettings.getRecordReverType();
            int tone = appSettings.getRecordMusicTone();
            PCMPlayer.this.reverbPreset = reverbPreset;
            pitchSemitones = tone;
            accompanimentVolume = appSettings.getRecordMusicVolume();
            voiceVolume = appSettings.getRecordVoiceVolume();
            Reverber reverber = new Reverber(sampleRate, 1);
            reverber.applyPresetOptions(reverbPreset);
            PitchShifter pitchShifter = new PitchShifter(sampleRate, channelCount, tone);
            Limiter limiter = new Limiter(sampleRate, channelCount);
            // Total voice size as reported by available(); together with processed it drives
            // progress reporting.
            int voiceDataSize = 0;
            try {
                voiceDataSize = voiceStream.available();
            } catch (IOException e) {
                e.printStackTrace();
            }
            AppLog.debug("AudioRecorder", "fisVoice.available() => " + voiceDataSize);
            // Voice chunks are 10240 bytes of mono audio. The accompaniment chunk doubles in
            // stereo so both sides give equal sample counts: 10240 voice bytes are 5120 samples,
            // duplicated to 10240, against 20480 accompaniment bytes, also 10240 samples.
            byte[] vBufCacheBytes = BufferPool.getInstance().obtainBytes(10240);
            byte[] mBufCacheBytes = BufferPool.getInstance().obtainBytes(channelCount == 2 ? 20480 : 10240);
            int voiceReadSize = -1;
            int processed = 0;
            // The move being applied now; a new pendingMoveBytes is taken only once this is back
            // to 0, so moves are applied one after another.
            int lastMoveByte = 0;
            while (isRunning()) {
                synchronized (PCMPlayer.this) {
                    if (lastMoveByte == 0 && pendingMoveBytes != 0) {
                        lastMoveByte = pendingMoveBytes;
                        pendingMoveBytes = 0;
                    }
                }
                // Zeroing matters: a positive voice move emits the zeroed voice buffer as silence,
                // and short reads leave zeros rather than stale samples.
                Arrays.fill(vBufCacheBytes, (byte) 0);
                Arrays.fill(mBufCacheBytes, (byte) 0x00);
                // Seek: both files restart, progress restarts from the seek position, and queued
                // chunks are dropped so audio from before the seek is not played.
                if (accompanimentSeekBytes >= 0 && voiceSeekBytes >= 0) {
                    playedBytes = 0;
                    reopenStreams();
                    try {
                        voiceStream.skip(accompanimentSeekBytes);
                        if (accompanimentStream != null) {
                            accompanimentStream.skip(voiceSeekBytes);
                        }
                        processed = accompanimentSeekBytes;
                        AppLog.error("PCMPlay", "SeekTo:" + processed);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    accompanimentSeekBytes = -1;
                    voiceSeekBytes = -1;
                    pcmQueue.clear();
                }
                // Progress is reported once per pass as voice bytes consumed out of voiceDataSize.
                postProgress(processed, voiceDataSize);
                float[] vDataFloatF = null;
                float[] mDataFloatF = null;
                if (lastMoveByte != 0) {
                    // Advance the voice by discarding chunks until the offset is used up. Example:
                    // -15000 with 10240-byte reads gives -4760, then 5480; the last 5480 bytes of
                    // that chunk (from offset 4760) start the new buffer, and 4760 freshly read
                    // bytes fill the rest, dropping exactly 15000 bytes.
                    if (lastMoveByte < 0) {
                        AppLog.error("PCMPlayer", "lastMoveByte => " + lastMoveByte);
                        while (lastMoveByte < 0) {
                            AppLog.debug("PCMPlayer", "while (mVoiceMoveByte < 0) ");
                            voiceReadSize = readChunk(voiceStream, vBufCacheBytes, vBufCacheBytes.length);
                            // At the end of the voice data this leaves voiceReadSize non-positive,
                            // which ends the decode loop further down.
                            if (voiceReadSize <= 0) {
                                break;
                            }
                            lastMoveByte += voiceReadSize;
                            playedBytes -= voiceReadSize;
                            if (lastMoveByte > 0) {
                                byte[] newBuffer = BufferPool.getInstance().obtainBytes(vBufCacheBytes.length);
                                System.arraycopy(vBufCacheBytes, voiceReadSize - lastMoveByte, newBuffer, 0, lastMoveByte);
                                int moveLeft = vBufCacheBytes.length - lastMoveByte;
                                playedBytes += moveLeft;

                                byte[] tBytes = BufferPool.getInstance().obtainBytes(moveLeft);
                                readChunk(voiceStream, tBytes, tBytes.length);
                                System.arraycopy(tBytes, 0, newBuffer, lastMoveByte, tBytes.length);
                                BufferPool.getInstance().recycleBytes(tBytes);

                                BufferPool.getInstance().recycleBytes(vBufCacheBytes);
                                vBufCacheBytes = newBuffer;
                                lastMoveByte = 0;
                            }
                        }
                    } else if (lastMoveByte > 0) {
                        // Delay the voice: each pass emits one zeroed 10240-byte buffer without
                        // reading, until less than a buffer remains. Example: 15000 emits one
                        // silent buffer and leaves 4760; the next pass reaches -5480, so 4760 zero
                        // bytes are followed by 5480 voice bytes read into the tail, 15000 silent
                        // bytes in all.
                        AppLog.error("PCMPlayer", ">lastMoveByte => " + lastMoveByte);
                        voiceReadSize = vBufCacheBytes.length;
                        lastMoveByte -= voiceReadSize;
                        playedBytes += voiceReadSize;
                        if (lastMoveByte < 0) {
                            int posLeft = 0 - lastMoveByte;
                            playedBytes += posLeft;
                            byte[] tBytes = BufferPool.getInstance().obtainBytes(posLeft);
                            readChunk(voiceStream, tBytes, tBytes.length);
                            System.arraycopy(tBytes, 0, vBufCacheBytes, voiceReadSize - posLeft, tBytes.length);
                            BufferPool.getInstance().recycleBytes(tBytes);
                            lastMoveByte = 0;
                        }
                        AppLog.error("PCMPlayer", ">lastMoveByte a => " + lastMoveByte);
                    }
                } else {
                    voiceReadSize = readChunk(voiceStream, vBufCacheBytes, vBufCacheBytes.length);
                }
                // Voice order: volume, then reverb on mono samples, then duplication to stereo. A
                // reverb change from an event is applied here, between chunks.
                if (voiceReadSize > 0) {
                    processed += voiceReadSize;
                    float finalVoiceVolume = voiceVolume;
                    int newReverbPreset = PCMPlayer.this.reverbPreset;
                    if (reverbChanged) {
                        reverber.applyPresetOptions(newReverbPreset);
                        reverbChanged = false;
                        reverbPreset = newReverbPreset;
                    }

                    // Volume and reverb work on this many samples: the bytes actually read, halved
                    // for 16-bit data.
                    int voiceDataSizeF = voiceReadSize / 2;
                    vDataFloatF = AudioToolbox.toFloats(vBufCacheBytes);

                    // Voice volume
                    if (finalVoiceVolume != 1.0f) {
                        AudioToolbox.adjustVolume(finalVoiceVolume, vDataFloatF, vDataFloatF, voiceDataSizeF);
                    }

                    // Voice reverberation
                    if (reverbPreset >= 0)
                        reverber.process(vDataFloatF, vDataFloatF, voiceDataSizeF);
                    // Since reverberator works in single-channel mode, here we have to duplicate vDataFloatF into the other channel
                    if (channelCount == 2) {
                        float[] vDataFloatBi = BufferPool.getInstance().obtainFloats(voiceDataSizeF * 2);
                        AudioToolbox.monoToStereo(vDataFloatF, vDataFloatBi, voiceDataSizeF);
                        // After we replace original vDataFloat with the stereo version
                        BufferPool.getInstance().recycleFloats(vDataFloatF);
                        vDataFloatF = vDataFloatBi;
                    }
                }

                // With no accompaniment stream, readFully returns 0 and only the voice is played.
                int musicReadSize = readChunk(accompanimentStream, mBufCacheBytes, mBufCacheBytes.length);

                if (musicReadSize > 0) {
                    int musicDataSizeF = musicReadSize / 2;
                    mDataFloatF = AudioToolbox.toFloats(mBufCacheBytes);
                    // Accompaniment Volume
                    float accVolume = accompanimentVolume;
                    // The shifter is reconfigured only when the event pitch differs from the one
                    // last applied, and a tone of 0 bypasses it.
                    int requestedTone = pitchSemitones;
                    if (requestedTone != tone) {
                        pitchShifter.setPitchSemiTones(requestedTone);
                    } else {
                        requestedTone = tone;
                    }
                    if (requestedTone != 0) {
                        // Pitch changes here
                        // Offer input
                        pitchShifter.offer(mDataFloatF, musicDataSizeF);
                        int available = pitchShifter.available();
                        // The shifter may hold input before producing output, so more
                        // accompaniment is fed until available() times channelCount reaches the
                        // chunk's sample count or the file ends.
                        while (available * channelCount < musicDataSizeF) {

                            musicReadSize = readChunk(accompanimentStream, mBufCacheBytes, mBufCacheBytes.length);
                            if (musicReadSize > 0) {
                                musicDataSizeF = musicReadSize / 2;
                                mDataFloatF = AudioToolbox.toFloats(mBufCacheBytes);

                                pitchShifter.offer(mDataFloatF, musicDataSizeF);
                                available = pitchShifter.available();
                            } else {
                                // No more input, receive the left data
                                break;
                            }
                        }
                        available = pitchShifter.available() * channelCount;
                        if (available > 0) {
                            // Output is capped at the current chunk's sample count so mDataFloatF
                            // is not overrun; a shortfall is only logged.
                            int receiveSize = available < musicDataSizeF ? available : musicDataSizeF;
                            pitchShifter.receive(mDataFloatF, receiveSize);

                            if (available < musicDataSizeF) {
                                AppLog.error("PCMPlayer", "pitchShifter.receive available != musicDataSizeF");
                            }
                        }
                    }
                    if (accVolume != 1.0f) {
                        AudioToolbox.adjustVolume(accVolume, mDataFloatF, mDataFloatF, musicDataSizeF);
                    }
                    // Remember the applied tone so the shifter is only reconfigured on change
                    tone = requestedTone;
                }

                // Mixing happens only while voice data exists, and the result passes through the
                // limiter into new bytes for the queue.
                if (voiceReadSize > 0) {
                    if (musicReadSize > 0) {
                        float[] voice_f4 = BufferPool.getInstance().obtainFloats(vDataFloatF.length);
                        Arrays.fill(voice_f4, 0.0f);
                        AudioHelper.mixAudio(vDataFloatF, mDataFloatF, voice_f4, vDataFloatF.length);

                        byte[] mixedData = AudioToolbox.limitToNewBytes(voice_f4, limiter);
                        // Avoid the pcmQueue to be too large
                        while (pcmQueue.size() > 1) {
                            SystemClock.sleep(1);
                        }
                        pcmQueue.push(mixedData, mixedData.length);
                        BufferPool.getInstance().recycleBytes(mixedData);
                        BufferPool.getInstance().recycleFloats(voice_f4);
                        BufferPool.getInstance().recycleFloats(mDataFloatF);

                    } else {
                        byte[] mixedData = AudioToolbox.limitToNewBytes(vDataFloatF, limiter);
                        // Avoid the pcmQueue to be too large
                        while (pcmQueue.size() > 1) {
                            SystemClock.sleep(1);
                        }
                        pcmQueue.push(mixedData, mixedData.length);
                        BufferPool.getInstance().recycleBytes(mixedData);
                    }
                } else {
                    // The voice data is exhausted, so stop decoding
                    break;
                }
                BufferPool.getInstance().recycleFloats(vDataFloatF);
                // The pause takes effect here, after the current chunk is queued; the loop sleeps
                // in 10 ms steps until paused is cleared.
                while (paused) {
                    SystemClock.sleep(10);
                }
            }

            // Reached on a stop or when the voice data runs out: both streams are closed and
            // nulled, and the pooled buffers are returned.
            closeStream(voiceStream);
            closeStream(accompanimentStream);
            voiceStream = null;
            accompanimentStream = null;
            pitchShifter.close();
            BufferPool.getInstance().recycleBytes(vBufCacheBytes);
            BufferPool.getInstance().recycleBytes(mBufCacheBytes);
        }

        /**
         * Reads until {@code length} bytes are read, the stream ends or an error occurs.
         *
         * @return the number of bytes read, 0 if the stream is null
         */
        public int readFully(FileInputStream in, byte[] dest, int offset, int length) {
            if (in == null) {
                return 0;
            }
            int result = 0;
            int count = 0;
            // A read returning 0 or -1, or an IOException, ends the loop, and the bytes gathered
            // so far are returned, so callers see a short read as a smaller count.
            while (result >= 0 && length > 0) {
                try {
                    result = in.read(dest, offset, length);
                    length -= result;
                    offset += result;
                    if (result > 0) {
                        count += result;
                    } else {
                        break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
            return count;
        }

        public void closeStream(FileInputStream in) {
            try {
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Messages whose what is 2 go to seekListener with arg1 and arg2; all others keep the base
         * handling.
         */
        @Override
        protected void dispatchMessage(Message msg) {
            if (msg.what == 2 && seekListener != null) {
                seekListener.accept(msg.arg1, msg.arg2);
            } else {
                super.dispatchMessage(msg);
            }
        }
    }

    /**
     * Consumer side: starts the AudioTrack, then writes each queued chunk. In streaming mode
     * AudioTrack.write blocks until the data is accepted, which paces this loop to playback speed.
     */
    class PlayWriteThread extends WorkerThread {
        @Override
        public void waitWhileRunning() {
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                audioTrack.play();
            }
            AudioBufferQueue.AudioChunk chunk;
            while (isRunning()) {
                if (!pcmQueue.isEmpty()) {
                    chunk = pcmQueue.pop();
                    // A chunk is still recycled when the track is uninitialized or stopped, so the
                    // queue keeps draining.
                    if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED &&
                            audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED && chunk != null) {
                        audioTrack.write(chunk.getData(), 0, chunk.getLength());
                    }
                    pcmQueue.recycle(chunk);
                } else {
                    // Sleeps 1 ms on an empty queue instead of spinning.
                    SystemClock.sleep(1);
                }
            }
        }
    }

}
