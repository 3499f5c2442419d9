/*
 * Plays a decoded music source through an Android AudioTrack on a worker thread. On the way to the
 * track each chunk goes through pitch shifting, volume and a limiter, and it is also handed to an
 * optional data listener. Callers open a source, which builds the decoder, track and limiter, can
 * set a time range whose lead-in of up to 2700 ms is decoded but subtracted from reported
 * positions, and then start. The thread loop reads chunks, serves pending seeks through a byte
 * target it shares with the caller's thread, and writes to the track. Without a decoder the thread
 * only ticks a one-second progress timer. Pitch and volume changes arrive as EventBus events and
 * are picked up at the next chunk.
 */
package com.obtalin.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import com.fenvovan.AppSettings;
import com.fenvovan.api.BufferPool;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ExceptionLogUtil;
import com.fenvovan.widget.Callback;
import com.utils.AppLog;
import com.utils.WorkerThread;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Registers with the default EventBus in its constructor and unregisters in prepare(), so events
 * reach it only between those calls. Many fields below are written on caller threads and read by
 * the playback loop.
 */
public class MusicPlayer implements AudioMixer {
    private int channelConfig;
    private MusicDecoder decoder = null;
    private AudioConfig streamFormat = null;
    int sampleRate;
    private int bufferSize;
    /**
     * Channel count, 2 until a source opens; getSampleRate() returns it and getMinBufferSize()
     * scales by it.
     */
    private int channelCount = 2;
    private boolean playing = false;
    private boolean paused;
    
    /**
     * Requested mute state, applied to the track at the next write.
     */
    private boolean muted;
    /**
     * Lead-in in milliseconds that decoding starts ahead of startTimeMs, 0 to 2700 as set by
     * setTimeRange; when nonzero the thread also trims the cache file on exit.
     */
    private int aheadTimeMs;
    /**
     * Frames added to the track head position in getBitrate(); it starts negative by the lead-in
     * so reported positions count from startTimeMs, and seeks add the skipped distance.
     */
    private long sampleOffset;
    /**
     * Same correction as sampleOffset, kept in milliseconds.
     */
    long sampleTimeOffset;
    AudioTrack audioTrack;
    private String sourcePath = "";
    private String sourceName = "";
    private String cachePath = "";
    private boolean isMono;
    private PlaybackThread playbackThread = null;
    private Limiter limiter = null;
    private boolean skipEnabled = false;
    /**
     * Wall-clock time of the first track write, -1 until then and again after stopInternal().
     */
    public volatile long firstPlayTime = -1;
    public volatile long lastStopTime = -1;
    public volatile long lastSeekTime = -1;
    Callback<Integer> stateCallback = null;
    CompleteListener completeListener;
    ProgressListener progressListener = null;
    AudioPlayer decoderListener;
    private int pitchSemiTones;
    private float pitchValue;
    private DataListener sampleListener;
    /**
     * Returned by getBufferedSize(); non-forced seeks beyond it are checked against the amount
     * decoded.
     */
    int playedMs;
    private int startTimeMs;
    /**
     * Mute state last applied to the track, so setStereoVolume runs only when muted changes.
     */
    private boolean mutedApplied;
    private int endTimeMs;
    /**
     * Byte position the loop has consumed in the decoded stream, including chunks read only to be
     * discarded; compared with the pending skip target.
     */
    int bytesWritten = 0;
    private long skippedSamples;
    /**
     * Wall-clock milliseconds at which position zero would have played, recomputed before each
     * write and returned by getPositionMs().
     */
    private long playStartTime;
    /**
     * Set by non-forced seeks; while true, a pending target makes the loop jump the decoder
     * instead of reading through.
     */
    private boolean seekInProgress;
    /**
     * Total length used by timed mode; with a decoder it holds config.durationUs / 1000.
     */
    int totalDurationSec;

    public MusicPlayer() {
        EventBus.getDefault().register(this);
    }


    /**
     * Owns the playback loop; waitWhileRunning runs on this thread, and progress messages pass
     * through its handler to progressListener.
     */
    class PlaybackThread extends WorkerThread {
        /**
         * Posts message 1000 carrying the two values in arg1 and arg2, and does nothing until the
         * inherited handler exists.
         */
        public void notifyProgress(int currentSec, int totalSec) {
            if (handler == null) {
                return;
            }
            Message msg = Message.obtain(handler, 1000);
            msg.arg1 = currentSec;
            msg.arg2 = totalSec;
            msg.sendToTarget();
        }

        @Override
        protected void dispatchMessage(Message msg) {
            // runTimedMode checks progressListener for null before calling notifyProgress, so this
            // call gets a listener; any other message goes to the base dispatcher.
            if (msg.what == 1000) {
                progressListener.onProgress(msg.arg1, msg.arg2);
                return;
            }
            super.dispatchMessage(msg);
        }

        @Override
        public void waitWhileRunning() {
            // Raises this thread to urgent-audio priority so track writes keep pace with playback.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

            // No decoder means no source was opened, so the thread only runs the progress timer.
            if (decoder == null) {
                runTimedMode();
                return;
            }
            
            // The local pitch records what the shifter is set to. pitchSemiTones and pitchValue
            // are seeded from settings here, later changed by events, and compared on each chunk.
            int pitch = AppSettings.getInstance().getRecordMusicTone();
            pitchSemiTones = pitch;
            pitchValue = AppSettings.getInstance().getRecordMusicVolume();
            int channelNum = isMono ? 1 : 2;
            // channelNum also converts the shifter's frame counts into sample counts below.
            PitchShifter pitchShifter = new PitchShifter(sampleRate, channelNum, pitch);

            byte[] buffer = null;
            byte[] stereo = null;
            float[] floatsM2S = null;
            float[] floatsS2M = null;
            byte[] previewBuffer = null;
            
            BufferPool bufferPool = BufferPool.getInstance();
            // buffer holds one chunk of 16-bit PCM, stereo is twice that size for the mono upmix,
            // and floatsS2M has one float per 16-bit sample, hence bufferSize / 2.
            buffer = bufferPool.obtainBytes(bufferSize);
            stereo = bufferPool.obtainBytes(bufferSize * 2);
            floatsM2S = bufferPool.obtainFloats(bufferSize);
            previewBuffer = bufferPool.obtainBytes(bufferSize);
            
            // If the pool gives no previewBuffer a new array is used, and it is still handed to
            // recycleBytes at the end.
            if (previewBuffer == null) {
                previewBuffer = new byte[bufferSize];
            }
            floatsS2M = bufferPool.obtainFloats(bufferSize / 2);

            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bufferSize);
            // interval counts down the wait after a skip; skipStarted marks that offsets for the
            // current forward skip are applied; isFirst limits event 2085 to the first chunk given
            // to the data listener.
            int interval = 0;
            boolean skipStarted = false;
            boolean isFirst = true;
            int intervalOfCallback = 200;
            skippedSamples = 0;
            bytesWritten = 0;
            // Starts the track before the first write; playTrack does nothing unless the track is
            // initialized and not yet playing.
            playTrack();
            long snapTime = System.currentTimeMillis();

            while (isRunning()) {
                if (paused) {
                    SystemClock.sleep(20);
                } else {
                    Arrays.fill(buffer, (byte)0);
                    boolean skipBytes = false;
                    int readLength = bufferSize;
                    // The target is copied once so that a newer request written by another thread
                    // during this pass is caught by the comparison before clearing.
                    long skipByteCount = mSkipByteCount;

                    if (skipByteCount > 0) {
                        // Distance in bytes from the read position to the target. For example, a
                        // 1000 ms target at 44100 Hz stereo is 176400 bytes, and with 50000 bytes
                        // consumed, 126400 remain.
                        long writeLeftSize = skipByteCount - bytesWritten;

                        // Backward targets and non-forced seeks jump the decoder directly; only
                        // forced forward targets are reached by reading and discarding chunks
                        // below.
                        if (writeLeftSize <= 0 || seekInProgress) {
                            skipStarted = false;
                            // An exact match needs no move, so the target is simply cleared.
                            if (writeLeftSize != 0) {

                                // skipStarted was just cleared, so this block runs on every jump.
                                // Offsets move by the signed distance, converted to frames by
                                // dividing by 2 bytes per sample and the channel count, and both
                                // PCM streams are repositioned to the target.
                                if (!skipStarted) {
                                    skippedSamples += writeLeftSize;
                                    sampleOffset += (writeLeftSize / 2 / decoder.outputFormat.channelLayout);
                                    sampleTimeOffset += AudioTimeUtils.bytesToDuration(sampleRate, decoder.outputFormat.channelLayout, writeLeftSize);
                                    decoder.seekPcm(skipByteCount);
                                    decoder.seekPcm2(skipByteCount);
                                    AppLog.error("MusicPlayer", "mSkipSample:" + sampleOffset);
                                    // After a jump the loop waits until 200 ms have passed since
                                    // snapTime, using the interval branch, before reading again.
                                    SystemClock.sleep(50);
                                    snapTime = System.currentTimeMillis();
                                    interval = 200;
                                }

                                // The consumed position now equals the target, and the target is
                                // cleared only if no newer request replaced it.
                                bytesWritten = (int)skipByteCount;
                                if (skipByteCount == mSkipByteCount) {
                                    mSkipByteCount = 0;
                                }
                                AppLog.error("MusicPlayer", "left mSkipByteCount in:" + skipByteCount + ":::" + writeLeftSize + "::" + bytesWritten + ",,");
                                continue;
                            } else {
                                mSkipByteCount = 0;
                                continue;
                            }
                        }
                        skipBytes = true;
                        // Offsets are advanced once for the whole forward distance when it starts,
                        // not per discarded chunk.
                        if (!skipStarted) {
                            snapTime = System.currentTimeMillis();
                            sampleTimeOffset += AudioTimeUtils.bytesToDuration(sampleRate, decoder.outputFormat.channelLayout, writeLeftSize);
                            skippedSamples += writeLeftSize;
                            sampleOffset += (writeLeftSize / 2 / decoder.outputFormat.channelLayout);
                            interval = 200;
                            skipStarted = true;
                        }

                        // At most one buffer is discarded per pass, and the last pass reads
                        // exactly the remainder so bytesWritten lands on the target.
                        if (writeLeftSize > bufferSize) {
                            readLength = bufferSize;
                        } else {
                            readLength = (int)writeLeftSize;
                            if (skipByteCount == mSkipByteCount) {
                                mSkipByteCount = 0;
                            }

                            // On the last discarded chunk playStartTime is rebuilt from the
                            // corrected position: getBitrate() * 10 / 441 equals frames * 1000 /
                            // 44100, so 88200 frames give 2000 ms. A 500 ms pause follows before
                            // event 2039.
                            long now = System.currentTimeMillis();
                            playStartTime = now - getBitrate() * 10 / 441;
                            SystemClock.sleep(500);
                            EventBus.getDefault().post(new EventMessage2(2039));

                            AppLog.error("MusicPlayer", "time:" + now + ", playTime: " + (now - playStartTime) + "::;");
                            interval = 0;
                            skipStarted = false;
                        }
                    } else if (interval > 0) {
                        SystemClock.sleep(interval > 10 ? 10 : interval);
                        interval = (int)(intervalOfCallback - (System.currentTimeMillis() - snapTime));
                        if (interval <= 5) {
                            EventBus.getDefault().post(new EventMessage2(2039));
                            interval = 0;
                        }
                        continue;
                    }
                    
                    // stopInternal can clear decoder from another thread, so it is checked again
                    // before and after the read.
                    if (decoder == null) {
                        break;
                    }
                    // readPcm fills up to readLength bytes; zero or less falls through to the
                    // decoding check below.
                    int read = decoder.readPcm(buffer, readLength);
                    
                    if (read > 0) {
                        if (decoder == null) {
                            break;
                        }
                        
                        // Without the second stream, or while discarding, the consumed length is
                        // passed to decoder.skip. It is passed again every 10 ms with the
                        // remainder until a call takes all of it or returns a negative value; with
                        // 4096 read and 1000 taken, the next call asks for 3096.
                        if (!skipEnabled || skipBytes) {
                            int temp = read;
                            int skip = decoder.skip(temp);
                            
                            if (skip >= 0) {
                                while (skip >= 0 && skip < temp) {
                                    SystemClock.sleep(10);
                                    temp -= skip;
                                    if (decoder == null) {
                                        break;
                                    }
                                    skip = decoder.skip(temp);
                                }
                            }
                        } else if (decoder.readPcm2(previewBuffer, previewBuffer.length) == read) {
                            System.arraycopy(previewBuffer, 0, buffer, 0, read);
                        }
                        
                        // Counted before processing, so discarded chunks and chunks held by the
                        // shifter still advance the position.
                        bytesWritten += read;
                        if (!skipBytes) {
                            float volume = pitchValue;
                            
                            // A pitch change from an event takes effect at a chunk boundary.
                            if (pitchSemiTones != pitch) {
                                int newPitch = pitchSemiTones;
                                pitchShifter.setPitchSemiTones(newPitch);
                                pitch = newPitch;
                            }

                            // Two bytes per 16-bit sample; shifter and volume work in samples
                            // across all channels.
                            int validSamples = read / 2;
                            Arrays.fill(floatsS2M, 0);
                            AudioToolbox.convertBytes(buffer, floatsS2M);

                            // With a nonzero pitch the shifter buffers its input, and if fewer
                            // than validSamples samples are ready the chunk stays inside it and
                            // nothing is written this pass.
                            if (pitch != 0) {
                                pitchShifter.offer(floatsS2M, validSamples);

                                // available() counts frames, so it is multiplied by channelNum;
                                // 1024 stereo frames are 2048 samples.
                                int samplesAvailable = pitchShifter.available() * channelNum;
                                if (samplesAvailable < validSamples) {
                                    continue;
                                }
                                int samplesToRead = samplesAvailable < validSamples ? samplesAvailable : validSamples;
                                pitchShifter.receive(floatsS2M, samplesToRead);

                                if (validSamples != samplesToRead) {
                                    validSamples = samplesToRead;
                                }
                            }
                            
                            if (validSamples > 0) {
                                AudioToolbox.adjustVolume(volume, floatsS2M, floatsS2M, validSamples);
                            }

                            // The limiter turns the floats back into 16-bit bytes, overwriting the
                            // cleared chunk in place.
                            byte[] byteArray = buffer;
                            Arrays.fill(byteArray, (byte)0);
                            AudioToolbox.limitToBytes(floatsS2M, byteArray, limiter);
                            
                            // Mono output is upmixed to stereo for the listener only; the track
                            // still receives the mono buffer.
                            if (sampleListener != null) {
                                if (isMono) {
                                    AudioToolbox.monoToStereo(floatsS2M, floatsM2S, validSamples);
                                    AudioToolbox.limitToBytes(floatsM2S, stereo, limiter);
                                    byteArray = stereo;
                                    sampleListener.onData(byteArray, byteArray.length);
                                } else {
                                    sampleListener.onData(buffer, buffer.length);
                                }
                                
                                if (isFirst) {
                                    EventBus.getDefault().post(new EventMessage2(2085));
                                    isFirst = false;
                                }
                            }

                            // In stream mode this write blocks while the track buffer is full,
                            // which paces the loop.
                            writeToTrack(audioTrack, byteBuffer, buffer, buffer.length);
                        }
                    } else if (decoder != null && decoder.isDecoding()) {
                        SystemClock.sleep(10);
                        AppLog.error("MusicPlayer", "codec isDecoding:");
                    } else {
                        break;
                    }
                }
            }
            
            // buffer is recycled last because saveCache uses it as its copy buffer.
            pitchShifter.close();
            bufferPool.recycleBytes(previewBuffer);
            bufferPool.recycleBytes(stereo);
            bufferPool.recycleFloats(floatsM2S);
            bufferPool.recycleFloats(floatsS2M);
            // Only a lead-in leaves bytes to trim from the cache, and bytesWritten bounds how much
            // is copied.
            if (aheadTimeMs > 0) {
                saveCache(buffer, bytesWritten);
            }
            bufferPool.recycleBytes(buffer);
            SystemClock.sleep(500);
            AppLog.error("MusicPlayer", "ssss after:" + getBitrate() * 2 * 2 + "::" + bytesWritten + ";;" + skippedSamples);
        }

        /**
         * Each second it reports elapsed and total milliseconds, holding while paused. With
         * totalDurationSec of 300 it reports 1000 through 300000 and stops when elapsed reaches
         * 301000.
         */
        protected void runTimedMode() {
            AppLog.error("MusicPlayer", "runCantataMode before:" + totalDurationSec);
            totalDurationSec = totalDurationSec <= 0 ? 300 : totalDurationSec;
            AppLog.error("MusicPlayer", "runCantataMode:" + totalDurationSec);

            int elapsed = 1000;

            while (isRunning()) {
                if (paused) {
                    SystemClock.sleep(20);
                } else {

                    SystemClock.sleep(1000);
                    if (progressListener != null) {
                        // Without a decoder getInfo returns the fallback format, whose duration
                        // follows totalDurationSec when no source path is set.
                        AudioConfig info = getInfo();
                        notifyProgress(elapsed, (int)(info != null ? info.durationUs / 1000 : totalDurationSec * 1000));
                    }

                    elapsed += 1000;
                    if (elapsed > totalDurationSec * 1000) {
                        break;
                    }
                }
            }
        }

        /**
         * Pending seek target as an absolute byte position in the decoded stream, 0 when none. It
         * is set from the caller's thread through setSkipSamples and cleared by the loop.
         */
        private long mSkipByteCount;
        
        /**
         * Converts milliseconds to bytes as ms × rate × 2 × channels / 1000, rounded up to an even
         * count to stay on a 16-bit sample boundary, so 1000 ms at 44100 Hz stereo gives 176400.
         * Zero becomes 2, so seeking to the very start still counts as pending.
         */
        public void setSkipSamples(int skipSamples) {
            if (decoder == null) {
                return;
            }
            
            mSkipByteCount = (long)skipSamples * sampleRate * 2 * decoder.outputFormat.channelLayout / 1000;
            if (mSkipByteCount % 2 != 0) {
                mSkipByteCount += 1;
            }
            
            if (mSkipByteCount == 0) {
                mSkipByteCount = 2;
            }
            AppLog.debugf("MusicPlayer", "mSkipByteCount: %d", mSkipByteCount);
        }
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }
    
    /**
     * Runs on the main thread per EventBus's naming convention. Type 2013 carries an Integer
     * stored as pitchSemiTones and 2012 a Float stored as pitchValue; the loop reads both at its
     * next chunk.
     */
    public void onEventMainThread(EventMessage2 eventMessage2) {
        switch (eventMessage2.type) {
        case 2013:
            pitchSemiTones = (Integer)eventMessage2.data;
            break;
        case 2012: {
            pitchValue = (Float)eventMessage2.data;
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void pause() {
        // Only sets the flag, after which the loop sleeps in 20 ms steps without touching the
        // track; release() clears it.
        paused = true;
    }
    
    @Override
    public int seekTo(int millis) {
        // The decoder runs up to 2700 ms ahead of the requested start time.
        millis -= 2700 - aheadTimeMs;
        // With aheadTimeMs 1000, seekTo(5000) becomes 5000 − 1700 = 3300; with the full 2700
        // lead-in the value is unchanged, and negative results become 0.
        if (millis < 0) {
            millis = 0;
        }
        // Non-forced, so targets beyond playedMs are checked against decoded data first.
        return setPlaybackPosition(millis == 0 ? 0 : millis, false);
    }

    @Override
    public void start() {
        // A start while playing is ignored; each start builds a fresh PlaybackThread.
        if (playing) {
            return;
        }
        playbackThread = new PlaybackThread();
        // The completion callback is set before the thread starts.
        playbackThread.setEndCallback(new CompletionListener(this));
        playbackThread.start();
        playing = true;
    }
    
    @Override
    public void stop() {
        if (!playing) {
            return;
        }
        // Stops decoding and asks the thread to end, but keeps the decoder and track; stopInternal
        // does the full teardown.
        playing = false;
        if (decoder != null) {
            decoder.stopDecoding();
        }
        if (playbackThread != null) {
            playbackThread.requestStop();
        }
    }

    private void playTrack() {
        // play() is called only on an initialized track that is not already playing, so repeated
        // calls do nothing.
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                audioTrack.play();
            }
        }
    }

    private void releaseTrack() {
        // A stop failure is logged and reported, but release still runs, and the field is nulled
        // so later guards skip the track.
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                try {
                    audioTrack.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                    ExceptionLogUtil.sendToServer("feedback", e.getMessage());
                }
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    private void attachCallback() {
        // Reached from whichever of openWithOptions and setOnPositionListener runs when both the
        // decoder and stateCallback exist.
        decoder.setProgressListener(new ZeroProgressListener(this));
    }

    @Override
    public int getSampleRate() {
        // Returns channelCount, 1 or 2 once a source is open.
        return channelCount;
    }

    @Override
    public void flush() {
        if (decoder != null) {
            decoder.startDecoding();
        }
    }

    @Override
    public int getBufferedSize() {
        return playedMs;
    }

    @Override
    public long getPositionMs() {
        // A wall-clock millisecond value, set before each track write.
        return playStartTime;
    }

    @Override
    public int getBitrate() {
        // Head position plus sampleOffset, in frames. At start time 5000 with a 2700 ms lead-in at
        // 44100 Hz, a head of 119070 frames reports 0. Returns 0 unless the track is initialized
        // and playing or paused.
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED && (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING || audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED)) {
            return (int)(audioTrack.getPlaybackHeadPosition() + sampleOffset);
        }
        
        return 0;
    }

    public int getMinBufferSize() {
        // Finds the smallest multiple of 1764 frames, at least 3, whose 16-bit byte size covers
        // the platform minimum. For stereo the steps are 21168, 28224 and so on, so a minimum of
        // 25000 gives 28224. A minimum of 0 or below skips the loop and returns 0.
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        
        int val = 0;
        int size = 3;
        while (val < minBufferSize) {
            val = 1764 * channelCount * 2 * size;
            size++;
        }

        return val;
    }

    /**
     * Releases decoder, thread and track, resets the timing fields and reports 1 to stateCallback;
     * EventBus registration stays until prepare().
     */
    public void stopInternal() {
        playing = false;
        firstPlayTime = -1;
        lastStopTime = -1;
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        if (playbackThread != null) {
            playbackThread.requestStop();
            playbackThread = null;
        }
        releaseTrack();
        if (stateCallback != null) {
            stateCallback.accept(1);
        }
        AppLog.debug("MusicPlayer", "onStop   onStop");
    }

    public void flushDecoder() {
        if (decoder != null) {
            // Rewinds the existing decoder; openWithOptions uses this when a decoder already
            // exists.
            decoder.rewind();
        }
    }

    private void logSampleStart(int startTime) {
        AppLog.error("MusicPlayer", "setStartSample:" + sampleOffset + ";;" + startTime);
    }

    @Override
    public void setVolume(int startTimeMs) {
        // Moves the start time without moving the decoder. The lead-in becomes old start minus new
        // start, and the offsets shift by its change. From start 5000 with lead-in 2700 to 4000:
        // lead-in 1000, change −1700, so sampleTimeOffset rises by 1700 and sampleOffset by 74970
        // frames at 44100 Hz.
        int newRealTime = this.startTimeMs - startTimeMs;
        int realTimeDif = newRealTime - aheadTimeMs;
        sampleTimeOffset -= realTimeDif;
        sampleOffset -= (long)realTimeDif * sampleRate / 1000;
        aheadTimeMs = newRealTime;
        this.startTimeMs = startTimeMs;
        logSampleStart(startTimeMs);
        AppLog.error("MusicPlayer", "startTime:::" + startTimeMs + ";mRealAheadTime:" + aheadTimeMs + ":::" + sampleOffset);
    }

    @Override
    public void setLooping(boolean skipEnabled) {
        // Makes the loop play the decoder's second PCM stream.
        this.skipEnabled = skipEnabled;
    }

    @Override
    public int getDuration() {
        // Returns bufferSize in bytes.
        return bufferSize;
    }

    private void createAudioTrack(int channel) {

        // Stream-mode track sized to bufferSize; position callbacks fire at frame 1 and every 1764
        // frames, 40 ms at 44100 Hz.
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        if (null != audioTrack) {

            audioTrack.setPositionNotificationPeriod(1764);
            audioTrack.setNotificationMarkerPosition(1);
            audioTrack.setPlaybackPositionUpdateListener(new TrackPositionListener(this));
        }
    }

    /**
     * Returns without writing on null input, a non-positive length, or a track that is
     * uninitialized or stopped.
     */
    public void writeToTrack(AudioTrack track, ByteBuffer byteBuffer, byte[] buffer, int bufferLength) {
        if (track == null || buffer == null) {
            return;
        }
        if (bufferLength <= 0) {
            return;
        }
        if (track == null || track.getState() != AudioTrack.STATE_INITIALIZED || track.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
            return;
        }

        // Same 10 / 441 frames-to-milliseconds conversion as in the loop, done before each write.
        playStartTime = System.currentTimeMillis();
        playStartTime = playStartTime - getBitrate() * 10 / 441;

        if (firstPlayTime == -1) {
            firstPlayTime = System.currentTimeMillis();
        }
        if (track != null) {
            // Mute uses track volume rather than zeroing samples, so the data listener still
            // receives the audio.
            if (mutedApplied != muted) {
                if (muted) {
                    track.setStereoVolume(0f, 0f);
                } else {
                    track.setStereoVolume(1f, 1f);
                }
                mutedApplied = muted;
            }
        }
        
        int ret = track.write(buffer, 0, bufferLength);
        // A failed write is retried every 5 ms while the track stays initialized.
        while (ret < 0 && track.getState() == AudioTrack.STATE_INITIALIZED) {
            ret = track.write(buffer, 0, bufferLength);
            AppLog.error("MusicPlayer", "ret::::" + ret);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag before giving up so code up the stack can see it.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    @Override
    public void setOnProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }


    @Override
    public void setOnPositionListener(Callback<Integer> positionListener) {
        // Attaches the decoder progress listener now if a decoder exists; otherwise
        // openWithOptions attaches it.
        this.stateCallback = positionListener;
        if (decoder != null) {
            attachCallback();
        }
    }
    
    @Override
    public void setOnCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public AudioConfig getInfo() {
        if (decoder != null) {
            return decoder.outputFormat;
        }

        // Fallback built once and cached: 44100 Hz, 16-bit, masks 0x4 and 0xc matching
        // AudioFormat.CHANNEL_OUT_MONO and CHANNEL_OUT_STEREO.
        if (streamFormat == null) {
            streamFormat = new AudioConfig();
            streamFormat.sampleRate = 44100;
            streamFormat.durationUs = 0;
            streamFormat.bitsPerSample = 16;
            if (isMono) {
                streamFormat.channelMask = 0x4;
                streamFormat.channelLayout = 1;
            } else {
                streamFormat.channelMask = 0xc;
                streamFormat.channelLayout = 2;
            }
        }
        // With no source path the duration is refreshed from totalDurationSec on every call, which
        // timed mode relies on.
        if (CommonUtils.isNullOrEmpty(sourcePath)) {
            streamFormat.durationUs = 1000000 * totalDurationSec;
        }
        return streamFormat;
    }

    @Override
    public void setVoicePlayer(AudioPlayer audioPlayer) {
        decoderListener = audioPlayer;
    }
    
    @Override
    public void open(String path, String name, String cacheFilePath, boolean bMono) {
        openWithOptions(path, name, cacheFilePath, bMono, false);
    }
    
    @Override
    public void release() {
        // Clears the pause flag, so the loop resumes.
        paused = false;
    }

    @Override
    public void setMute(boolean enabled) {
        muted = enabled;
    }
    
    @Override
    public void setTimeRange(int startTimeMs, int endTime) {
        this.startTimeMs = startTimeMs;
        endTimeMs = endTime;

        logSampleStart(startTimeMs);
        
        // Decoding starts up to 2700 ms before startTimeMs, and the offsets go negative by that
        // lead-in. For start 5000 the decoder seeks to 2300, lead-in is 2700 and sampleOffset is
        // −119070 at 44100 Hz; for start 1000 the decoder starts at 0 and lead-in is 1000.
        int decoderStartTime = startTimeMs < 2700 ? 0 : startTimeMs - 2700;
        if (decoder != null) {
            decoder.seekTo(decoderStartTime);
        }
        aheadTimeMs = startTimeMs - decoderStartTime;
        sampleOffset = (-(long)aheadTimeMs * sampleRate / 1000);
        sampleTimeOffset = -aheadTimeMs;
        AppLog.error("MusicPlayer", "startTime:::" + startTimeMs + ";mRealAheadTime:" + aheadTimeMs + ":::" + sampleOffset);
    }

    @Override
    public void setOnDataListener(DataListener sampleListener) {
        this.sampleListener = sampleListener;
    }

    @Override
    public void seekToSeconds(int seconds) {
        // Forced, so the decoded-size checks are skipped and forward targets are read through.
        setPlaybackPosition(seconds * 1000, true);
    }

    /**
     * Returns 0 once a target is queued and -1 when there is no decoder or format or data is not
     * ready. It returns -2 when the target lies beyond decoded PCM while the decoder reports it
     * can play. For scale, 1000 ms at 44100 Hz stereo is 176400 bytes.
     */
    public int setPlaybackPosition(int millis, boolean force) {
        MusicDecoder musicDecoder = decoder;
        if (musicDecoder != null) {
            AudioConfig config = musicDecoder.outputFormat;
            if (config != null) {
                long skipBytes = (long)millis * sampleRate * 2 * config.channelLayout / 1000;
                // Refuse to seek forward past what has been decoded so far.
                if (millis > getBufferedSize() && !force) {
                    if (musicDecoder.getPcmSize() < skipBytes) {
                        if (musicDecoder.canPlay()) {
                            return -2;
                        }
                        return -1;
                    }
                    // The second stream blocks the seek only when it holds some data, less than
                    // the target, and has not ended.
                    long cachedBytes = musicDecoder.getPcm2Size();
                    if (cachedBytes > 0 && cachedBytes < skipBytes && !musicDecoder.isDecoder2Ended()) {
                        return -1;
                    }
                }
                // Non-forced seeks set this flag, which makes the loop jump the decoder instead of
                // reading through.
                seekInProgress = !force;
                AppLog.error("MusicPlayer", "seekTo ::" + millis);
                PlaybackThread thread = playbackThread;
                if (thread != null) {
                    // Without a running thread the target is not stored, yet 0 is still returned.
                    thread.setSkipSamples(millis);
                }
                return 0;
            }
        }
        return -1;
    }

    // Rewrites the cache file without its lead-in bytes.
    private void saveCache(byte[] bufData, int bufLen) {

        FileInputStream fileInputStream = null;
        BufferedInputStream bis = null;
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bos = null;
        try {
            fileInputStream = new FileInputStream(cachePath);
            bis = new BufferedInputStream(fileInputStream);

            String tmpName = cachePath + ".tmp";
            File tmpFile = new File(tmpName);
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            tmpFile.createNewFile();
            fileOutputStream = new FileOutputStream(tmpName);
            bos = new BufferedOutputStream(fileOutputStream);

            // Drops the lead-in's byte length from the start of the cache for this rate and
            // channel count; the skip result is only logged.
            int ahead = isMono ? 1 : 2;
            long removeSavePath = AudioTimeUtils.durationToBytes(sampleRate, ahead, aheadTimeMs);

            AppLog.error("MusicPlayer", "removeSavePath:::" + removeSavePath + ";;" + bis.skip(removeSavePath));
            byte[] bytes = bufData;
            int retLen = 0;
            int offset = 0;
            // Copies chunks the size of bufData until end of file or until at least bufLen bytes
            // are written, so the copy can exceed bufLen by less than one chunk.
            do {
                retLen = bis.read(bytes);
                if (retLen > 0) {
                    bos.write(bytes, 0, retLen);
                    offset += retLen;
                }
            } while (retLen > 0 && offset < bufLen);
            bos.flush();

            File tmp = new File(cachePath);
            AppLog.error("MusicPlayer", "fileL:::" + tmp.length() + ";;" + tmpFile.length());
            tmp.deleteOnExit();
            // The trimmed temp file takes over the cache path by rename.
            tmpFile.renameTo(tmp);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileInputStream);
            closeQuietly(bis);
            closeQuietly(fileOutputStream);
            closeQuietly(bos);
        }
    }

    /**
     * Closes one stream, printing any IOException; null is ignored.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Teardown: drops stateCallback, releases the decoder and unregisters from EventBus so no more
     * pitch or volume events arrive.
     */
    @Override
    public void prepare() {
        AppLog.debug("MusicPlayer", "onStop   gc");
        stateCallback = null;
        if (decoder != null) {
            decoder.release();
        }
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void openWithOptions(String path, String name, String cacheFilePath, boolean bMono, boolean flag) {
        // Stores the source settings and resets both offsets to zero; a later setTimeRange sets
        // them for a lead-in.
        sourcePath = path;
        sourceName = name;
        cachePath = cacheFilePath;
        isMono = bMono;
        boolean success = false;
        sampleOffset = 0;
        sampleTimeOffset = 0;
        // A decoder is built only for a non-empty path with none present; otherwise the existing
        // decoder is rewound and success stays false.
        if (path != null && path.length() > 0 && decoder == null) {
            // On any failure below the decoder is set back to null, so the next start runs timed
            // mode.
            decoder = new MusicDecoder(isMono);
            if (stateCallback != null) {
                attachCallback();
            }
            success = decoder.prepare(path, name, flag);
            if (success) {
                AudioConfig config;
                if ((config = decoder.outputFormat) != null) {
                    sampleRate = config.sampleRate;
                    int channel = 0;
                    if (isMono) {
                        channel = AudioFormat.CHANNEL_OUT_MONO;
                    } else {
                        channel = AudioFormat.CHANNEL_OUT_STEREO;
                    }
                    channelConfig = channel;
                    channelCount = isMono ? 1 : 2;
                    // This size is used for the track, the loop's chunk length and pool requests;
                    // a negative value is replaced by 10240.
                    bufferSize = getMinBufferSize();
                    AppLog.error("MusicPlayer", "mAudioMinBufSize:" + bufferSize + "::" + AudioTimeUtils.bytesToDuration(sampleRate, 2, (long)bufferSize));

                    bufferSize = bufferSize < 0 ? 10240 : bufferSize;
                    createAudioTrack(channel);
                    // A new limiter per open matches the current rate and channel count.
                    limiter = new Limiter(sampleRate, isMono ? 1 : 2);

                    totalDurationSec = (int)(config.durationUs / 1000);
                } else {
                    decoder = null;
                }
            } else {
                decoder = null;
            }
        } else {
            flushDecoder();
        }
        
        // Posted on every call, carrying 1 on success and 0 otherwise.
        EventBus.getDefault().post(new EventMessage2(2003, success ? 1 : 0));
    }
}
