/*
 * Captures 16-bit mono microphone PCM at 44100 Hz through AudioRecord and delivers it either to a
 * PcmListener or, when none is set, to the file at outputPath through a SaveThread. setDataSource
 * builds the AudioRecord and EchoPlayer, start launches a RecordThread and, unless noEcho, a
 * SaveThread, and setMuted asks both threads to stop. The RecordThread reads buffers and lines
 * them up with the AudioMixer clock by inserting zero padding. It also runs pitch detection,
 * queues data for saving and feeds the EchoPlayer when monitoring and a headset are both on.
 * Caller methods set flags such as paused, suspended and seekPending, and the threads poll them.
 */
package com.obtalin.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.api.BufferPool;
import com.fenvovan.api.NoticeManager;
import com.fenvovan.widget.Callback;
import com.fenvovan.widget.PairListener;
import com.utils.AppLog;
import com.utils.WorkerThread;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

public class AudioRecorder implements AudioPlayer {
    private PreparedListener callback = null;
    private boolean muted = false;
    /**
     * Set by pause and cleared by release and at RecordThread start; while it is set the
     * RecordThread sleeps in 10 ms steps.
     */
    private volatile boolean paused;
    private AudioRecord audioRecord = null;
    /**
     * Size of each read buffer; setDataSource replaces this default with AudioRecord's minimum
     * buffer size.
     */
    private int bufferSize = 200 * 1024;
    private boolean monitoring = false;
    private boolean headsetOn = false;

    private boolean started = false;
    private int sampleRate = -1;
    RecordThread recordThread = null;
    private SaveThread saveThread = null;
    private String outputPath = "";
    /**
     * While true the RecordThread idles and the SaveThread discards queued chunks; seekTo sets it,
     * and setEchoEnabled sets or clears it.
     */
    private volatile boolean suspended;
    /**
     * seekPending makes the next RecordThread pass wait for the clock to reach skipBytes and then
     * restart capture. silent makes the padding after that restart count only toward silenceOffset
     * instead of writing zeros.
     */
    private boolean seekPending, silent;
    private int mode;
    /**
     * Wall-clock milliseconds at which the RecordThread began reading; it is -1 before then and
     * after setDataSource or releaseRecording.
     */
    public volatile long firstRecordMillis = -1;
    private long startTime, lastTimestamp = -1;
    private AudioMixer clock = null;
    private Object lock = new Object();
    /**
     * Set by reset() under lock, so a wake-up sent before the record thread waits is not lost.
     */
    private boolean resetSignalled;
    /**
     * Target of the last seekTo as a byte count, compared against the clock's byte position.
     */
    private int skipBytes;
    private EchoPlayer encoder;
    private PcmListener dataListener;
    Callback<Long> clockCallback = new CurrentItemWatcher(this);
    private PairListener<Integer, Integer> pitchListener = null;
    /**
     * Duration of one minimum buffer. For example, a minimum of 3584 bytes gives 3584 * 1000 /
     * 88200 = 40 ms.
     */
    private int minBufferMillis;
    private boolean noEcho;
    private File outputFile;

    public AudioRecorder() {
    }

    @Override
    public boolean isValid(){
        return audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
    }

    /**
     * Capture is not restarted here: once release clears paused, the RecordThread sees the stopped
     * AudioRecord and restarts it.
     */
    @Override
    public void pause() {
        if(paused)
            return;
        try {
            if(isActive())
                audioRecord.stop();
        }catch (Exception ex){

        }
        paused = true;
    }

    /**
     * Acts only while a RecordThread exists. It stops capture, sets suspended and stores the
     * target as a byte count. The RecordThread then passes the same target to the SaveThread as a
     * file offset. suspended stays set until setEchoEnabled(false).
     */
    @Override
    public void seekTo(int time) {
        if(recordThread != null){
            try{
                if(isActive())
                    audioRecord.stop();
            }catch (Exception ex){

            }
            suspended = true;
            skipBytes = (int) AudioTimeUtils.durationToBytes(sampleRate, 1, time);
            recordThread.setSeekPosition(time);
        }
    }

    /**
     * setDataSource must have run first: prepare and releaseRecording null the encoder, and start
     * dereferences it.
     */
    @Override
    public boolean start() {
        // resetSignalled is cleared before the thread starts so that a reset left over from an
        // earlier run cannot let the new thread skip its wait.
        if(started)
            return false;
        setStartTime(System.currentTimeMillis());
        synchronized (lock){
            resetSignalled = false;
        }
        recordThread = new RecordThread();
        recordThread.setEndCallback(clockCallback);
        recordThread.start();
        encoder.start();
        if(!noEcho) {
            saveThread = new SaveThread();
            saveThread.start();
            AppLog.error("AudioRecorder", "mEchoPlayer.start");
        }
        started = true;
        return true;
    }

    @Override
    public void setReverbEnabled(boolean headsetOn) {
        this.headsetOn = headsetOn;
        if(encoder != null) {
            if (!isCompleted() || !isHeadsetOn())
                encoder.setPaused(true);
        }
    }

    @Override
    public int getCurrentPosition() {
        return silenceOffset;
    }

    @Override
    public long getTimestamp() {
        return firstRecordMillis;
    }

    @Override
    public boolean isPlaying() {
        return started;
    }

    @Override
    public int getBufferedBytes() {
        return sampleRate;
    }

    /**
     * Lets a RecordThread that started while muted was false leave its initial wait and begin
     * reading.
     */
    @Override
    public void reset() {
        synchronized (lock){
            resetSignalled = true;
            lock.notify();
        }
    }

    @Override
    public boolean isCompleted() {
        return monitoring;
    }

    public boolean isHeadsetOn() {
        return headsetOn;
    }

    /**
     * Consumer of queue. It writes chunks to outputPath, or drains them without writing when a
     * PcmListener is set, because the file then stays null.
     */
    class SaveThread extends WorkerThread{
        public File saveFile;
        public long seekPosition;
        public AudioBufferQueue queue = new AudioBufferQueue();
        /**
         * Logical write position; on a seek it jumps to seekPosition.
         */
        long bytesWritten = 0;
        /**
         * Returns false without writing for a null file or a non-positive length; an I/O error is
         * printed and also gives false.
         */
        public boolean writeBytes(RandomAccessFile out, byte[] buffer, int length) {
            boolean succeed = false;
            if (out != null && length > 0) {
                try {
                    out.write(buffer, 0, length);
                    bytesWritten += length;
                    succeed = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return succeed;
        }

        /**
         * The loop runs until a stop is requested and the queue is empty, so chunks pushed before
         * requestStop are still written.
         */
        @Override
        public void waitWhileRunning() {
            RandomAccessFile file = null;
            if(dataListener == null) {
                saveFile = createOutputFile();
                try {
                    file = new RandomAccessFile(saveFile, "rw");
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            while (isRunning() || !queue.isEmpty()) {
                // A pending seek discards queued audio and moves the write position. For example,
                // seekPosition 88200 on a 44100-byte file extends it to 88200, seeks there and
                // sets bytesWritten to 88200.
                if(seekPosition > 0){
                    queue.clear();
                    try{
                        if(file != null && file.length() < seekPosition) {
                            file.setLength(seekPosition);
                            file.seek(seekPosition);
                            AppLog.debug("AudioRecorder","skip after:" + file.length());
                            bytesWritten = seekPosition;
                        }else if(file != null && seekPosition > 0){
                            file.seek(seekPosition);
                            bytesWritten = seekPosition;
                        }
                        seekPosition = 0;
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }else if(suspended) {
                    queue.clear();
                    continue;
                }
                int size = queue.size();
                if (size > 0) {
                    if(size > 5)
                        AppLog.warn("AudioRecorder", "SaveThread.mAudioTaskPool.size() => " + size);
                    AudioBufferQueue.AudioChunk chunk = queue.pop();
                    byte[] buffer = chunk.getData();
                    int len = chunk.getLength();
                    if (buffer != null && buffer.length > 0) {
                        writeBytes(file, buffer, len);
                    }
                    queue.recycle(chunk);
                    continue;
                }
                // Polls every 10 ms while the queue is empty.
                SystemClock.sleep(10);
            }
            closeFile(file, true);
            AppLog.error("AudioRecorder","record total => " + bytesWritten + ":::" + (saveFile != null ? saveFile.length() : 0));
        }

        public void closeFile(RandomAccessFile out, boolean closeStream) {
            if (out == null)
                return;
            if (closeStream) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Milliseconds of padding that were skipped while silent was set; getCurrentPosition returns
     * it.
     */
    private int silenceOffset;
    class RecordThread extends WorkerThread{
        private long seekSamples;
        /**
         * Uses the same conversion as seekTo, and the SaveThread picks the offset up on its next
         * pass.
         */
        public void setSeekPosition(int time) {
            seekSamples = time;
            long length = AudioTimeUtils.durationToBytes(sampleRate, 1, time);
            if(saveThread != null){
                saveThread.seekPosition = length;
            }
        }

        @Override
        public void waitWhileRunning() {
            started = true;
            int bufferLength = bufferSize;
            long total = 0;
            int n = 0;
            byte[] buffer = BufferPool.getInstance().obtainBytes(bufferLength);
            int silenceFrames = 0;
            // Starts as muted. When muted is false the thread blocks until reset() and then
            // enables delivery; when it is true the wait is skipped.
            boolean isAudioEnabled = muted;
            paused = false;
            // setMixer must have been called before start, because the clock is used here and in
            // every resync.
            clock.start();

            if(!isAudioEnabled) {
                try {
                    synchronized (lock) {
                        while (!resetSignalled)
                            lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                isAudioEnabled = true;
            }

            if(isStopped()) {
                audioRecord.startRecording();
            }

            firstRecordMillis = System.currentTimeMillis();
            AppLog.error("AudioRecorder","mFirstRecordMillis:" + firstRecordMillis);
            // Backdated by 200 ms so that the first buffer already passes the 30 ms
            // pitch-detection throttle.
            long last = System.currentTimeMillis() - 200;
            PitchDetector detector = new PitchDetector(sampleRate, 1);
            float pitch = 0, lastPitch = 0;

            long lastTotal = 0;
            while (isRunning()) {
                if(buffer.length != bufferLength)
                    buffer = BufferPool.getInstance().obtainBytes(bufferLength);
                Arrays.fill(buffer, (byte)0);
                while ((suspended || paused) && isRunning()){
                    SystemClock.sleep(10);
                }
                if(seekPending){
                    // Wait until the playback clock reaches the seek position, then restart recording
                    sampleRate = 44100;
                    // getBitrate() * 2 is treated as the clock's position in bytes at two bytes
                    // per sample, and capture stays off until it reaches skipBytes.
                    int bytesStamp = clock.getBitrate() * 2, bytes = skipBytes;
                    AppLog.errorf("AudioRecorder", "bytes:%d, skipCount: %d", bytesStamp, bytes);
                    while (bytesStamp < bytes && isRunning()){
                        SystemClock.sleep(20);
                        bytesStamp = clock.getBitrate() * 2;
                    }
                    AppLog.errorf("AudioRecorder", "bytes:%d, skipCount: %d", bytesStamp, bytes);

                    if(isRunning()) {
                        SystemClock.sleep(20);
                        audioRecord.startRecording();
                        // Read and discard until a single read takes about one buffer's duration
                        int invalidCount = 0;
                        int lastRead = 0, totalReadTime = 0;
                        while (true) {
                            if (invalidCount < 3) {
                                long millis = System.currentTimeMillis();
                                if (audioRecord != null && (n = audioRecord.read(buffer, 0, buffer.length)) > 0) {
                                    totalReadTime = (int) (System.currentTimeMillis() - millis);
                                    AppLog.error("AudioRecorder","recordTime :" + totalReadTime + ", n::" + n);
                                    invalidCount++;
                                    if (totalReadTime <= 1){
                                        invalidCount = 0;
                                        lastRead = n;
                                        continue;
                                    }
                                    if (totalReadTime < minBufferMillis){
                                        lastRead = n;
                                        continue;
                                    }
                                } else {
                                    n = lastRead;
                                }
                            } else {
                                n = lastRead;
                            }
                            break;
                        }
                        // Byte timing restarts at the seek target. silenceFrames set to -5 skips
                        // padding for five passes, so the sixth pass pads at 80%.
                        total = bytes;
                        seekPending = false;
                        silenceFrames = -5;
                        // The last read returned too quickly to line up with the clock, so its
                        // data is not delivered.
                        if (totalReadTime < minBufferMillis) {
                            continue;
                        }
                        total += n;
                    }else
                        break;
                }else if(audioRecord == null)
                    break;
                else if(audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED){
                    // Restarts capture after pause or seekTo stopped it, and ends the thread if
                    // the AudioRecord is no longer initialized.
                    SystemClock.sleep(20);
                    if(!isValid())
                        break;
                    audioRecord.startRecording();
                    silenceFrames = -5;
                    AppLog.error("AudioRecorder","stop over");
                    continue;
                } else if(isRecording()) {
                    n = audioRecord.read(buffer, 0, buffer.length);
                    if(n > 0) {
                        total += n;
                    }
                } else
                    n = 0;

                long currentTimeMillis = System.currentTimeMillis();
                // Wall-clock time at which capture would have started if total bytes were played
                // at 88200 bytes per second. For example, total 441000 means 5000 ms before now.
                long startTimeMillis = currentTimeMillis - total * 1000 / 2 / 44100;
                // Padding runs only on the first three passes after a start or restart, and only
                // when not muted.
                if(silenceFrames < 3 && !muted) {
                    if(++silenceFrames > 0){
                        // clock.getBitrate() * 10 / 441 converts clock samples to milliseconds, so
                        // 441000 samples gives 10000 ms. A positive delta means the recording lags
                        // the clock by that many milliseconds.
                        int delta = (int)(startTimeMillis - (currentTimeMillis - clock.getBitrate() * 10 / 441));

                        // A gap over 10 ms is closed with zeros worth 80%, then 60%, then 50% of
                        // the lag on passes one to three. For example, with silent set, a 50 ms
                        // lag on pass one adds 40 ms to silenceOffset.
                        if(delta > 10){
                            int offset;
                            if(silenceFrames == 1){
                                offset =(int) (AudioTimeUtils.durationToBytes(sampleRate, 1, delta) * 0.8F);
                                if(silent)
                                    silenceOffset += (int) (delta * 0.8F);
                            }else if(silenceFrames == 2){
                                offset =(int) (AudioTimeUtils.durationToBytes(sampleRate, 1, delta) * 0.6F);
                                if(silent)
                                    silenceOffset += (int) (delta * 0.6F);
                            }else {
                                offset =(int) (AudioTimeUtils.durationToBytes(sampleRate, 1, delta) * 0.5F);
                                if(silent)
                                    silenceOffset += (int) (delta * 0.5F);
                            }

                            // Rounds an odd byte count up so that 16-bit samples stay whole.
                            if (offset % 2 == 1)
                                offset ++;
                            // The padding counts as captured time, so the next pass measures a
                            // smaller lag.
                            total  += offset;
                            int bitLength = offset;

                            if(!silent) {
                                byte[] id_buffer1 = new byte[bitLength];
                                Arrays.fill(id_buffer1, (byte)0);
                                if(dataListener == null){
                                    if(saveThread != null)
                                        saveThread.queue.push(id_buffer1, bitLength);
                                }else dataListener.onPcmData(id_buffer1, bitLength);
                            }
                            AppLog.errorf("AudioRecorder","time: %d, sssL: %d, bitLength:%d, recordTime: %d, ms: %d", startTimeMillis, clock.getPositionMs(), bitLength, currentTimeMillis - startTimeMillis, delta);
                        }
                        AppLog.errorf("AudioRecorder","time: %d, sssL: %d, recordTime: %d, num:: %d, ms: %d", startTimeMillis, clock.getPositionMs(), currentTimeMillis - startTimeMillis, (silenceFrames), delta);
                    }
                }else if(silent)
                    silent = false;

                if(n > 0) {
                    if (!noEcho && !muted) {
                        // Pitch is sampled at most every 30 ms and reported as hundredths. For
                        // example, pitch 2.5 reaches the listener as 250.
                        int sampleCount = n / 2;
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - last >= 30) {
                            float[] floats = AudioToolbox.toFloats(buffer);
                            detector.offer(floats, sampleCount);
                            pitch = detector.getPitch();
                            if (lastPitch != pitch) {
                                if (pitchListener != null)
                                    pitchListener.accept((int) (lastPitch * 100), (int)(pitch * 100));
                                lastPitch = pitch;
                            }
                            BufferPool.getInstance().recycleFloats(floats);
                            last = currentTime;
                        }
                    }
                    // The data is passed along as it is read; the queue copies it, so the buffer
                    // can be reused on the next pass.
                    if(isAudioEnabled) {
                        if(dataListener == null){
                            if(saveThread != null)
                                saveThread.queue.push(buffer, n);
                        }else dataListener.onPcmData(buffer, n);
                    }
                    if (encoder != null && isCompleted() && isHeadsetOn())
                        encoder.feed(buffer, n);
                }

                long bytes = total - lastTotal;
                    // Logs timing roughly every 100000 bytes when logging is enabled.
                    if (bytes > 100000 && NoticeManager.logEnabled) {
                    startTimeMillis = currentTimeMillis - 1000 * total / 2 / 44100;
                    long p2 = currentTimeMillis - clock.getBitrate() * 10 / 441;
                    AppLog.errorf("AudioRecorder", "time: %d, sssL: %d, recordTime: %d, total:%d, mt: %d, ", startTimeMillis, clock.getPositionMs(), currentTimeMillis - startTimeMillis, total, p2);
                    lastTotal = total;
                }
            }

            // On exit, stops and releases the AudioRecord, pauses the encoder and clears started,
            // so setDataSource is needed before the next start.
            detector.close();
            Arrays.fill(buffer, (byte)0);
            if(isActive()){
                audioRecord.stop();
            }
            if (encoder != null){
                encoder.pause();
            }
            if(isActive())
                audioRecord.stop();
            if(canRelease())
                audioRecord.release();

            audioRecord = null;
            started = false;
            BufferPool.getInstance().recycleBytes(buffer);
        }
    }

    public boolean isRecording(){
        return audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }
    /**
     * isStopped and isActive are not opposites: isStopped tests the state against RECORDING and
     * isActive tests it against STOPPED.
     */
    public boolean isStopped(){
        return audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING;
    }
    public boolean isActive(){
        return audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED && audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED;
    }
    public boolean canRelease(){
        return isValid();
    }


    /**
     * Clears the thread references (setMuted is what asks the threads to stop), releases the
     * AudioRecord, notifies the prepared listener and drops the encoder.
     */
    public void releaseRecording() {
        recordThread = null;
        saveThread = null;
        firstRecordMillis = -1;
        if(audioRecord != null){
            if(isActive())
                audioRecord.stop();
            if(canRelease())
                audioRecord.release();
            audioRecord = null;
        }

        if(callback != null)
            callback.onPrepared(this);
        if(encoder != null){
            encoder.pause();
            encoder = null;
        }
    }

    /**
     * Any existing file at outputPath is deleted first, so each recording starts from an empty
     * file. A failed create is only printed.
     */
    public File createOutputFile() {
        final File outFile = new File(outputPath);
        if (outFile.exists()) {
            outFile.delete();
        }
        try {
            outFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        outputFile = outFile;
        return outFile;
    }

    @Override
    public void setAutoStart(boolean monitoring) {
        this.monitoring = monitoring;
    }

    @Override
    public void release() {
        if(!paused)
            return;
        paused = false;
    }

    @Override
    public int getDuration() {
        return bufferSize;
    }

    @Override
    public void stop() {
        seekPending = true;
        silent = true;
    }

    @Override
    public void setOnPreparedListener(PreparedListener listener) {
        callback = listener;
    }

    @Override
    public void setLooping(boolean looping) {
        muted = looping;
    }

    @Override
    public void setMixer(AudioMixer clock) {
        this.clock = clock;
    }

    @Override
    public void setReverbPreset(int preset) {
        mode = preset;
    }

    @Override
    public void setDataSource(String path) {
        this.outputPath = path;
        AudioManager audioManager = (AudioManager) ActivityStackManager.getInstance().getTopActivity().getSystemService(Context.AUDIO_SERVICE);
        setAutoStart(audioManager.isWiredHeadsetOn());
        sampleRate = 44100;
        int minSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        bufferSize = minSize;
        minBufferMillis = bufferSize * 1000 / (sampleRate * 2);
        AppLog.error("AudioRecorder", "BufferSize:" + bufferSize + ",::" + minBufferMillis);
        if (bufferSize < 0) {
            bufferSize = 100*1024;
        }
        lastTimestamp = -1;
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize * 10);
        encoder = new EchoPlayer();
        encoder.configure(sampleRate, 4, 2);
        firstRecordMillis = -1;
    }

    @Override
    public void setEchoEnabled(boolean enable) {
        suspended = enable;
        seekPending = true;
    }

    public AudioRecorder(boolean noEcho) {
        this.noEcho = noEcho;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void setOnDataListener(PcmListener listener) {
        this.dataListener = listener;
    }

    @Override
    public void setOnProgressListener(PairListener<Integer, Integer> listener) {
        pitchListener = listener;
    }

    @Override
    public void setMuted(boolean mute) {
        //don't trigger twice
        if(!started)
            return;
        started = false;
        if(recordThread != null)
        recordThread.requestStop();
        if(saveThread != null)
        saveThread.requestStop();
        if(encoder != null)
            encoder.pause();
    }

    @Override
    public void prepare() {
        if(encoder != null){
            encoder.stop();
        }
        encoder = null;
        if(audioRecord != null){
            if(isActive())
                audioRecord.stop();
            if(canRelease())
                audioRecord.release();
        }
        audioRecord = null;
        recordThread = null;
        saveThread = null;
    }

    @Override
    public void setStartPosition(int position) {
        seekTo(position * 1000);
    }

}
