/*
 * Runs a two-thread pipeline that turns two PCM streams into an AAC recording and a live voice
 * feed. The processing thread started by start() reads 2048-byte blocks from source, applies gain
 * and reverb, widens them to stereo, mixes in pitch-shifted accompanySource data, limits the
 * result and puts byte chunks on a bounded queue. SendSoundThread takes those chunks, packs them
 * into 1024-byte frames for AacEncoder, writes each frame to an MP4 file and passes a copy to
 * KtvQueueController. When run() ends it queues an end marker; the sender then closes the file,
 * stores a LocalSongTable row and calls release(). Byte offsets queued through addPendingBytes pad
 * or skip the source stream to shift its timing.
 */
package com.fenvovan.ktv.buffer;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.SystemClock;

import com.database.SongDbManager;
import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.obtalin.audio.AudioBufferQueue;
import com.obtalin.audio.AudioMixer;
import com.obtalin.audio.AudioPlayer;
import com.obtalin.audio.AudioToolbox;
import com.obtalin.audio.Limiter;
import com.obtalin.audio.PitchShifter;
import com.obtalin.audio.Resampler;
import com.obtalin.audio.Reverber;
import com.obtalin.video.AacEncoder;
import com.obtalin.video.Mp4Muxer;
import com.fenvovan.AppApplication;
import com.fenvovan.AppPaths;
import com.fenvovan.AppSettings;
import com.fenvovan.R;
import com.fenvovan.api.BufferPool;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.ktv.KtvQueueController;
import com.fenvovan.ktv.beans.PcmFormatInfo;
import com.fenvovan.model.SongInfo;
import com.utils.AppLog;
import com.utils.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;

public class SoundHandler implements Runnable {
    private boolean running;
    private int songId;

    /**
     * The part of the last offset that was at most one 2048-byte block; it is not applied in that
     * pass, and takePendingBytes() adds it to the next drained offset. Positive means bytes still
     * to pad, negative means bytes still to skip.
     */
    private int carryBytes;
    private AudioPlayer audioInput;
    private SendSoundThread sendThread;

    private int reverbPreset;
    /**
     * Set on the main thread by onEventMainThread; run() applies the new preset on its own thread
     * the next time it sees the flag, then clears it.
     */
    private volatile boolean reverbChanged;
    private AudioMixer musicSource;
    private ChunkBuffer source;
    /**
     * Holds at most 20 chunks, so put() blocks the processing thread when the sender falls behind;
     * a chunk queued with length -1 marks the end.
     */
    private LinkedBlockingQueue<AudioBufferQueue.AudioChunk> outputQueue;
    private ChunkBuffer accompanySource;
    private int frameCount = 0;
    private long recordedMillis = 0;

    private boolean active = true;
    private PcmFormatInfo encodeInfo;
    private KtvQueueController ktvManager;
    private float musicVolume = 1.0f;
    private float vocalVolume = 1.0f;
    private int pitchLevel = 1;
    /**
     * Offsets in bytes, possibly queued from other threads; every access synchronizes on the list
     * itself.
     */
    private LinkedList<Integer> pendingBytes = new LinkedList<Integer>();
    private int ktvMode;

    /**
     * Fixes the encode format at 2 channels, 44100 Hz and 1024-byte PCM frames; the sender encodes
     * exactly this many bytes per AAC frame, 1024 / 2 bytes / 2 channels = 256 samples per
     * channel.
     */
    public SoundHandler(ChunkBuffer source, ChunkBuffer accompanySource) {
        encodeInfo = new PcmFormatInfo();
        encodeInfo.channels = 2;
        encodeInfo.pcmLength = 1024;
        encodeInfo.sampleRate = 44100;
        ktvManager = KtvQueueController.peekInstance();
        this.source = source;
        this.accompanySource = accompanySource;
        running = false;
        outputQueue = new LinkedBlockingQueue<AudioBufferQueue.AudioChunk>(20);
    }

    /**
     * Throughput tracking: bytesWritten grows by each queued length, and bytesWrittenSnapshot
     * copies it at most once per second.
     */
    private long lastRateTime = System.currentTimeMillis();
    private long bytesWritten;
    private long bytesWrittenSnapshot;


    /**
     * Runs on the sender thread after the MP4 file is closed. Copies the record file to a new
     * local path named by the current time in milliseconds, so each recording gets its own file,
     * and inserts a LocalSongTable row describing it. Returns without a row if the record file is
     * missing.
     */
    private void saveRecordToDb() {
        String dir = AppPaths.getRecordDir();
        String filePath = dir + "ktv_record.m4a";
        if (!new File(filePath).exists()) {
            AppLog.error("KtvSoundHandler", "saveToDb, but file is not exist");
            return;
        }

        AppLog.error("KtvSoundHandler", "saveToDb begin");
        String savePath = AppPaths.getLocalPath(System.currentTimeMillis() + ".m4a");
        FileUtils.copyPath(filePath, savePath, true);
        AppLog.error("KtvSoundHandler", "savePath:" + savePath);
        LocalSongInfo localSong = new LocalSongInfo();
        localSong.id = songId;
        localSong.path = savePath;

        // A song found in SongDbManager supplies name, artist and icon, with recordModel 2 for a
        // chorus song; otherwise the string resource and the user's nickname, if any, are used.
        SongInfo info = SongDbManager.getInstance().getSongById(songId);
        if (info != null) {
            localSong.name = info.name;
            localSong.artist = info.artist;
            localSong.icon = info.icon;
            localSong.recordModel = (info.chorus ? 2 : 0);
        } else {//场景模式
            localSong.name = AppApplication.getInstance().getString(R.string.cantata_mode_record);
            if (UserInfoManager.getInstance().getMyInfo() != null) {
                localSong.artist = UserInfoManager.getInstance().getMyInfo().getNickname();
            }
            localSong.recordModel = 0;
        }

        long t = System.currentTimeMillis();
        Date date = new Date();
        date.setTime(t);
        AppSettings mSet = AppSettings.getInstance();
        //获取本地录制音频的时间长度
        int duration = this.musicSource.getBufferedSize() / 1000;
        // The buffered size of musicSource divided by 1000 is only a fallback; track 0's
        // KEY_DURATION in microseconds replaces it, e.g. 183500000 us becomes 183 seconds. Any
        // extractor failure is ignored and leaves the fallback in place.
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(savePath);
            MediaFormat format;
            int trackCount = mediaExtractor.getTrackCount();
            if (trackCount > 0) {
                format = mediaExtractor.getTrackFormat(0);
                long durationUs = format.getLong(MediaFormat.KEY_DURATION);
                duration = (int) (durationUs / 1000000);
            }
        } catch (Exception e) {
        } finally {
            mediaExtractor.release();
        }

        localSong.recordDate = date;
        localSong.duration = duration;
        localSong.recordScore = 0;
        // headsetOn is 1 when audioInput reports isCompleted(), else 0; the gain, pitch and reverb
        // fields come from AppSettings, and preludeSecond takes the last value received as event
        // 2101, or 0 if none came.
        localSong.headsetOn = this.audioInput.isCompleted() ? 1 : 0;
        localSong.reverbType = mSet.getRecordReverType();
        localSong.recordVolume = mSet.getRecordVoiceVolume();
        localSong.musicVolume = mSet.getRecordMusicVolume();
        localSong.musicPitch = AppSettings.getInstance().getRecordMusicTone();
        localSong.lyricCutPath = "";
        localSong.createLyric = false;
        localSong.fromWhere = 1;
        localSong.preludeSecond = ktvMode;

        LocalSongTable.insert(localSong.toContentValues());
    }

    /**
     * Delivered by EventBus on the main thread while registered, that is from start() until
     * release().
     */
    public void onEventMainThread(EventMessage2 e) {
        // Maps message types to live settings: 2011 music gain, 2012 vocal gain, 2013 pitch level,
        // 2004 reverb preset, 2101 mode; other types are ignored. data must hold a Float for the
        // gains and an Integer for the rest, or the cast throws.
        switch (e.type) {
            case 2011: {
                musicVolume = ((Float) e.data).floatValue();
            }
            break;
            case 2012: {
                vocalVolume = ((Float) e.data).floatValue();
            }
            break;
            case 2013: {
                pitchLevel = ((Integer) e.data).intValue();
            }
            break;
            case 2004:
                AppLog.debug("KtvSoundHandler", "ShowEvent.ON_REVER_CHANGED");
                reverbPreset = ((Integer) e.data).intValue();
                reverbChanged = true;
                break;
            case 2101:
                ktvMode = (Integer) e.data;
                break;
        }
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        byte[] bytes = null;
        int len = 0;
        // Starting gains, pitch and reverb are read from AppSettings here, so events received
        // before this point are overwritten; later events change them while the loop runs.
        musicVolume = AppSettings.getInstance().getRecordVoiceVolume();
        vocalVolume = AppSettings.getInstance().getRecordMusicVolume();
        pitchLevel = AppSettings.getInstance().getRecordMusicTone();
        reverbPreset = AppSettings.getInstance().getRecordReverType();
        AppLog.error("KtvSoundHandler", this + "::run");
        // Reverb works on mono 44100 Hz input, before the stereo step, while the pitch shifter and
        // limiter use the encode channel count.
        Reverber reverber = new Reverber(44100, 1);
        reverber.applyPresetOptions(reverbPreset);
        PitchShifter pitchShifter = new PitchShifter(44100, this.encodeInfo.channels, pitchLevel);

        Limiter limiter = new Limiter(44100, this.encodeInfo.channels);
        Resampler resampler = new Resampler(44100, this.encodeInfo.sampleRate, this.encodeInfo.channels);
        // lastMoveByte holds the offset still being applied: each pass either emits one silent
        // 2048-byte block, discards source blocks, or reads normally.
        int lastMoveByte = 0;
        int readBytes;
        byte[] sourceBytes = BufferPool.getInstance().obtainBytes(2048);
        byte[] accompanyBytes = BufferPool.getInstance().obtainBytes(4096);
        while (this.running) {
            // A new offset is drained only after the previous one has been fully applied.
            if (lastMoveByte == 0) {
                lastMoveByte = takePendingBytes();
            }
            // A positive offset is filled with silence, a negative one skips input
            if (lastMoveByte > 0) {
                // Worked example: an offset of 5000 yields two silent blocks (2952, then 904
                // left); the last 904 goes to carryBytes and this pass reads real data.
                if (lastMoveByte > 2048) {
                    Arrays.fill(sourceBytes, (byte) 0);
                    readBytes = 2048;
                    lastMoveByte -= 2048;
                } else {
                    carryBytes = lastMoveByte;
                    lastMoveByte = 0;
                    readBytes = readFromSource(this.source, sourceBytes, sourceBytes.length);
                }
                AppLog.error("KtvSoundHandler", "lastMoveByte > 0:" + lastMoveByte);
            } else if (lastMoveByte < 0) {
                // Skipping discards whole reads until at most 2048 bytes remain: -5000 becomes
                // -2952, then -904 after two 2048-byte reads. A failed read sleeps 10 ms and
                // retries, and the loop ends early if running is cleared.
                int abs = -lastMoveByte;
                while (abs > 2048 && this.running) {
                    len = readFromSource(this.source, sourceBytes, sourceBytes.length);
                    if (len >= 0) {
                        lastMoveByte += len;
                        AppLog.error("KtvSoundHandler", "111 lastMoveByte < 0:" + lastMoveByte);
                        abs = -lastMoveByte;
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    AppLog.error("KtvSoundHandler", "lastMoveByte < 0:" + lastMoveByte);
                }
                // The remainder of at most 2048 bytes is not skipped now; it is carried into the
                // next drained offset.
                carryBytes = lastMoveByte;
                readBytes = readFromSource(this.source, sourceBytes, sourceBytes.length);
                lastMoveByte = 0;
            } else {
                readBytes = readFromSource(this.source, sourceBytes, sourceBytes.length);
            }
            // No data yet, so wait 10 ms instead of spinning.
            if (readBytes <= 0) {
                SystemClock.sleep(10);
            } else {
                // eb counts 16-bit samples in the block, so 2048 bytes give 1024.
                int eb = readBytes / 2;
                float[] musicF = AudioToolbox.toFloats(sourceBytes);
                if (musicVolume != 1) {
                    AudioToolbox.adjustVolume(musicVolume, musicF, musicF, eb);
                }
                if (reverbPreset >= 0) {
                    if (reverbChanged) {
                        reverber.applyPresetOptions(reverbPreset);
                        this.reverbChanged = false;
                        AppLog.error("KtvSoundHandler", "applyPresetOptions :" + reverbPreset);
                    }
                    reverber.process(musicF, musicF, eb);
                }
                // encodeInfo is null only after release(), so the loop stops instead of
                // dereferencing it.
                if (this.encodeInfo == null) {
                    break;
                }
                int musicDataSizeF = eb;
                // Stereo output duplicates each mono sample: 1024 samples become 2048 floats, the
                // same count as a full 4096-byte accompaniment read.
                if (this.encodeInfo.channels == 2) {
                    float[] inputs = BufferPool.getInstance().obtainFloats(eb * 2);
                    musicDataSizeF = eb * 2;
                    AudioToolbox.monoToStereo(musicF, inputs, eb);
                    BufferPool.getInstance().recycleFloats(musicF);
                    musicF = inputs;
                }

                int musicChannels = this.encodeInfo.channels;
                // The accompaniment is read in 4096-byte blocks, twice the source block, so its
                // float count matches the stereo music.
                int vLen = readFromSource(this.accompanySource, accompanyBytes, accompanyBytes.length);
                int vSize = 0;
                float[] vocalF = null;
                if (vLen > 0) {
                    vSize = vLen / 2;
                    vocalF = AudioToolbox.toFloats(accompanyBytes);
                    // With a nonzero pitch level the block goes through pitchShifter, which may
                    // hold data back; more blocks are fed until it can return vSize floats
                    // (available() times the channel count) or a read yields nothing. Its output
                    // overwrites vocalF, at most vSize floats.
                    if (pitchLevel != 0) {
                        pitchShifter.offer(vocalF, vSize);
                        int available = pitchShifter.available() * musicChannels;
                        while (available < vSize) {
                            len = readFromSource(this.accompanySource, accompanyBytes, accompanyBytes.length);
                            AppLog.error("KtvSoundHandler", "len < musicDataSizeF");
                            if (len > 0) {
                                vSize = len / 2;
                                vocalF = AudioToolbox.toFloats(accompanyBytes);
                                pitchShifter.offer(vocalF, vSize);
                                available = pitchShifter.available() * musicChannels;
                            } else {
                                available = pitchShifter.available() * musicChannels;
                                break;
                            }
                        }
                        available = available > vSize ? vSize : available;
                        if (available > 0) {
                            pitchShifter.receive(vocalF, available);
                            if (available < vSize) {
                                AppLog.error("KtvSoundHandler", "pitchShifter.receive available != musicDataSizeF");
                            }
                        }
                    }
                }

                if (vSize > 0) {
                    if (vocalVolume != 1) {
                        AudioToolbox.adjustVolume(vocalVolume, vocalF, vocalF, vSize);
                    }
                }
                if (this.encodeInfo == null) {
                    break;
                } else {
                    // Runs only when encodeInfo.channels differs from musicChannels, read earlier
                    // in the same pass; it then halves the vocal data to mono.
                    if (vSize > 0 && this.encodeInfo.channels != musicChannels) {
                        vSize /= 2;
                        float[] stereoVocal = BufferPool.getInstance().obtainFloats(vSize);
                        AudioToolbox.stereoToMono(vocalF, stereoVocal, vSize);
                        BufferPool.getInstance().recycleFloats(vocalF);
                        vocalF = stereoVocal;
                    }

                    // With accompaniment both streams are mixed over musicF.length floats; without
                    // it the processed source alone is sent.
                    if (vSize > 0) {
                        float[] combined = BufferPool.getInstance().obtainFloats(musicF.length);
                        AudioToolbox.mixAudio(musicF, vocalF, combined, musicF.length);
                        // encodeInfo.sampleRate is 44100 from the constructor, so resampling
                        // happens only if that value is changed.
                        if (44100 != this.encodeInfo.sampleRate) {
                            combined = resampleBuffer(resampler, combined);
                        }

                        if (combined != null) {
                            // The limiter is used only for stereo output; for mono null is passed.
                            bytes = AudioToolbox.limitToNewBytes(combined, this.encodeInfo.channels == 1 ? null : limiter);
                            putToSendQueue(bytes, bytes.length);
                            BufferPool.getInstance().recycleBytes(bytes);
                        }
                        BufferPool.getInstance().recycleFloats(vocalF);
                        BufferPool.getInstance().recycleFloats(combined);
                        BufferPool.getInstance().recycleFloats(musicF);
                    } else if (musicDataSizeF > 0) {
                        if (44100 != this.encodeInfo.sampleRate) {
                            musicF = resampleBuffer(resampler, musicF);
                        }
                        if (musicF != null) {
                            bytes = AudioToolbox.limitToNewBytes(musicF, this.encodeInfo.channels == 1 ? null : limiter);
                            putToSendQueue(bytes, bytes.length);
                            BufferPool.getInstance().recycleBytes(bytes);
                            BufferPool.getInstance().recycleFloats(musicF);
                        }
                    }
                }
            }
        }

        // After the loop the processors are closed and a chunk with length -1 is queued; the
        // sender stops on a non-positive length and then finishes the file.
        AppLog.error("KtvSoundHandler", "putToSendQueue close");
        resampler.close();
        limiter.close();
        reverber.close();
        pitchShifter.close();
        putToSendQueue(null, -1);
        this.running = false;
    }

    /**
     * Called by the sender thread once the file is saved. Clears and drops the queue, stops both
     * inputs, clears encodeInfo so a loop still running exits, and stops EventBus delivery.
     */
    private void release() {
        outputQueue.clear();
        outputQueue = null;

        if (source != null) {
            source.stop();
            source = null;
        }

        if (accompanySource != null) {
            accompanySource.stop();
            accompanySource = null;
        }

        encodeInfo = null;

        EventBus.getDefault().unregister(this);
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    /**
     * Clearing running ends the processing loop after its current pass, and that loop then queues
     * the end marker. The sender's own flag is cleared too, but its loop ends only on that marker.
     */
    public void stop() {
        this.running = false;
        sendThread.stopThread();
    }

    public void setAudioInput(AudioPlayer audioInput) {
        this.audioInput = audioInput;
    }

    /**
     * Does nothing if already running. Starts the processing thread and the sender, then registers
     * for EventBus messages.
     */
    public void start() {
        if (!this.running) {
            this.running = true;
            new Thread(this).start();
            sendThread = new SendSoundThread();
            sendThread.startThread();
            EventBus.getDefault().register(this);
        }
    }

    public void setMusicSource(AudioMixer musicPlayer) {
        this.musicSource = musicPlayer;
    }

    /**
     * Returns the byte count read, or -1 when the source is null or read() throws.
     */
    private int readFromSource(ChunkBuffer source, byte[] bytes, int n) {
        if (source == null) {
            return -1;
        }
        int len = -1;
        try {
            len = source.read(bytes, n);
        } catch (Exception e) {
            len = -1;
            e.printStackTrace();
        }
        return len;
    }

    /**
     * Positive values pad the source with silence and negative values skip source bytes; run()
     * drains them as one sum.
     */
    public void addPendingBytes(int bytesToAdd) {
        synchronized (this.pendingBytes) {
            this.pendingBytes.add(bytesToAdd);
        }
    }

    /**
     * Drains every queued value at once and sums the bytes. The leftover carryBytes from the last
     * partial step is then added. An empty queue returns 0 and leaves carryBytes in place.
     */
    public int takePendingBytes() {
        synchronized (this.pendingBytes) {
            if (this.pendingBytes.size() == 0) return 0;
            int totalBytes = 0;
            while (this.pendingBytes.size() > 0) {
                int moveBytes = this.pendingBytes.poll();
                totalBytes += moveBytes;
            }
            int move = totalBytes;
            move += carryBytes;
            carryBytes = 0;
            return move;
        }
    }

    /**
     * Feeds the buffer to the resampler and returns what it has ready in a pooled array, or null
     * if nothing is ready yet. The input buffer is always recycled, so callers must not use it
     * afterwards.
     */
    private float[] resampleBuffer(Resampler resampler, float[] buffer) {
        resampler.offer(buffer, buffer.length);
        int available = resampler.available();
        float[] resampledBuffer;
        if (available > 0) {
            resampledBuffer = BufferPool.getInstance().obtainFloats(available);
            resampler.receive(resampledBuffer, available);
        } else {
            resampledBuffer = null;
        }
        BufferPool.getInstance().recycleFloats(buffer);
        return resampledBuffer;
    }

    /**
     * Counts bytes for the rate figures, wraps the data in a new chunk and blocks until the queue
     * has room.
     */
    private void putToSendQueue(byte[] bytes, int n) {
        long now = System.currentTimeMillis();
        bytesWritten += n;
        if (now - lastRateTime > 1000) {
            bytesWrittenSnapshot = bytesWritten;
            lastRateTime = now;
        }
        AudioBufferQueue.AudioChunk chunk = new AudioBufferQueue.AudioChunk();
        chunk.fill(bytes, n);
        try {
            outputQueue.put(chunk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void writeEncodedAudio(ByteBuffer audioBuffer, byte[] aacData, Mp4Muxer mp4Muxer, int len, int muxerIndex) {
        // Writes the AAC frame to the file and also sends a copy as voice data
        mp4Muxer.writeAudio(muxerIndex, aacData, len, true);
        // The copy goes into a pooled array because aacData is the encoder's output buffer and is
        // overwritten by the next frame.
        byte[] audioDataBuffer = BufferPool.getInstance().obtainBytes(len);
        System.arraycopy(aacData, 0, audioDataBuffer, 0, len);
        this.ktvManager.sendVoice(1, audioDataBuffer, len);
    }

    /**
     * Consumer of outputQueue; owns the encoder and muxer for the whole recording.
     */
    private class SendSoundThread implements Runnable {
        private Thread workerThread;
        private boolean running = false;

        public SendSoundThread() {
            this.running = false;
        }

        public void startThread() {
            this.workerThread = new Thread(this);
            this.workerThread.start();
        }

        public void stopThread() {
            this.running = false;
        }

        @Override
        public void run() {
            this.running = true;
            // encodeInfo is read once here; release() clears the field only after this thread has
            // finished with it.
            PcmFormatInfo info = encodeInfo;
            AppLog.error("KtvSoundHandler", "EncodeInfo1:" + info.toString());
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            int pcmLength = info.pcmLength;
            byte[] bytes = new byte[pcmLength];
            byte[] buffer = new byte[pcmLength];

            ByteBuffer audioBuffer = ByteBuffer.allocateDirect(bytes.length);
            int outChannelConfig = encodeInfo.channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            AppLog.error("KtvSoundHandler", "channelConfig:" + encodeInfo.channels);
            int minBufferSize = AudioTrack.getMinBufferSize(info.sampleRate, outChannelConfig, AudioFormat.ENCODING_PCM_16BIT);
            long startTimeUs = System.nanoTime();
            int bit = 64000;
            // The bitrate is 128000 when AppSettings disables high stereo, otherwise 64000.
            bit = AppSettings.getInstance().isDisabledHighStereo() ? 128000 : 64000;
            String dir = AppPaths.getRecordDir();
            String filePath = dir + "ktv_record.m4a";

            // Any earlier record file is deleted so the muxer starts fresh at the same path, which
            // saveRecordToDb later copies.
            File destRecordPth = new File(filePath);
            if (destRecordPth.exists()) {
                destRecordPth.delete();
            }

            Mp4Muxer mp4Muxer = new Mp4Muxer(filePath, true);
            int muxerIndex = mp4Muxer.addAudioTrack(encodeInfo.sampleRate, encodeInfo.channels);
            AppLog.error("KtvSoundHandler", "muxerIndex::" + muxerIndex + ":: rate" + encodeInfo.sampleRate + ";channel:" + encodeInfo.channels);
            AacEncoder aacEncoder = new AacEncoder(encodeInfo.sampleRate, bit, encodeInfo.channels);
            // The encoder's AudioSpecificConfig is added to the track before any audio frames are
            // written.
            byte[] bufferAudioSpecific = BufferPool.getInstance().obtainBytes(10);
            aacEncoder.getAudioSpecificConfig(bufferAudioSpecific);
            mp4Muxer.addAudioSpecificConfig(muxerIndex, bufferAudioSpecific);
            BufferPool.getInstance().recycleBytes(bufferAudioSpecific);
            int l = 0;
            while (true) {
                try {
                    AudioBufferQueue.AudioChunk chunk = outputQueue.take();
                    // take() blocks until a chunk arrives; a backlog of 5 or more is only logged.
                    if (outputQueue.size() >= 5) {
                        AppLog.error("KtvSoundHandler", "mOutputQueue is >= 5:" + outputQueue.size());
                    }
                    if (chunk == null) {
                        AppLog.error("KtvSoundHandler", "SendSoundThread no sounds after 10 seconds");
                        break;
                    } else {
                        int n = chunk.getLength();
                        if (n > 0) {
                            byte[] input = chunk.getData();
                            int offset = 0;
                            // Fills the 1024-byte frame and encodes it each time it becomes full.
                            // With l = 900 and a 4096-byte chunk, 124 bytes complete the frame,
                            // three full frames follow, and the last 900 bytes wait in the frame.
                            // Because the test is strict, a chunk that exactly fills the frame
                            // leaves it full until the next chunk arrives. A frame that encodes to
                            // no bytes is dropped.
                            while (n > bytes.length - l) {
                                int len = bytes.length - l;
                                System.arraycopy(input, offset, bytes, l, len);
                                offset += len;
                                l += len;
                                n -= len;
                                if (l == bytes.length) {
                                    // Samples per channel are bytes divided by 2 bytes per sample
                                    // and 2 channels: 1024 gives 256.
                                    int encodedLen = aacEncoder.encodeInterleaved(bytes, bytes.length / 2 / 2, buffer);
                                    if (encodedLen > 0) {
                                        writeEncodedAudio(audioBuffer, buffer, mp4Muxer, encodedLen, muxerIndex);
                                        l = 0;
                                    } else {
                                        l = 0;
                                        continue;
                                    }
                                }
                            }

                            System.arraycopy(input, offset, bytes, l, n);
                            l += n;
                            BufferPool.getInstance().recycleBytes(chunk.getData());
                        } else {
                            AppLog.error("KtvSoundHandler", "SendSoundThread end");
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The partly filled last frame is padded with zeros to 1024 bytes and encoded, then
            // flush() returns the encoder's remaining output into a 7200-byte pooled buffer.
            byte[] fill = new byte[bytes.length - l];
            System.arraycopy(fill, 0, bytes, l, bytes.length - l);
            int encodedLen = aacEncoder.encodeInterleaved(bytes, bytes.length / 2 / 2, buffer);
            if (encodedLen > 0) {
                writeEncodedAudio(audioBuffer, buffer, mp4Muxer, encodedLen, muxerIndex);
            }

            buffer = BufferPool.getInstance().obtainBytes(2400 * 3);
            encodedLen = aacEncoder.flush(buffer);
            if (encodedLen > 0) {
                writeEncodedAudio(audioBuffer, buffer, mp4Muxer, encodedLen, muxerIndex);
            }

            // The muxer is closed before saveRecordToDb reads the finished file's duration, and
            // release() comes last because it clears encodeInfo and the queue.
            int closeFile = mp4Muxer.closeFile();
            AppLog.error("KtvSoundHandler", "mp4Muxer.closeFile() => " + closeFile);
            mp4Muxer.close();
            aacEncoder.close();

            saveRecordToDb();
            this.running = false;
            AppLog.error("KtvSoundHandler", "onFinalStop:");
            release();
            BufferPool.getInstance().clearBytes();
        }
    }
}
