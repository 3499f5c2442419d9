/*
 * Mixes a recorded voice PCM file with a music PCM file into one encoded output. prepare() opens
 * the input streams, takes the paths and sample rate from the SingRecordData and creates an
 * EncodeThread; the offset and listeners are set next, and start() runs that thread once. The
 * thread reads voice in fixed chunks, applies volume and reverb, and makes it stereo; it reads the
 * music, optionally pitch-shifts and scales it, then mixes, limits and encodes the result as AAC
 * into an MP4 container, or as MP3 to a stream when encodeToFile is set and MV mode is off. It can
 * also write a second file of the untreated voice in AAC. The end callback calls closeStreams(),
 * which resets the state so prepare() can run again.
 */
package com.obtalin.audio;

import android.os.SystemClock;

import com.obtalin.video.AacEncoder;
import com.obtalin.video.Mp4Muxer;
import com.fenvovan.AppSettings;
import com.fenvovan.api.BufferPool;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.widget.Callback;
import com.fenvovan.widget.PairConsumer;
import com.utils.AppLog;
import com.utils.FileUtils;
import com.utils.WorkerThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 合成Mp3
 *
 */
public class Mp3Builder {
    private EncodeThread encodeThread;

    //人声通道需要延迟的毫秒数
    private int voiceMoveOffsetMs = 0;
    /**
     * The byte form of voiceMoveOffsetMs for one 16-bit channel; a positive value delays the voice
     * with silence, and a negative value drops the start of the voice.
     */
    private long voiceMoveOffsetByte = 0;
    private SingRecordData recordData;

    private FileInputStream voiceStream = null;
    private FileInputStream musicStream = null;
    private FileOutputStream outputStream = null;
    /**
     * False when the voice file fails to open; no EncodeThread is then created.
     */
    private boolean ready = false;
    private boolean started = false;

    /**
     * In MV mode the encode thread overwrites this with videoSavePath.
     */
    private String finalMp3Path = "";
    private String videoSavePath = "";

    private String voiceUri = "";
    private boolean isMv = false;

    /**
     * Chooses between the MP3 encoder writing to outputStream and the AAC encoder writing through
     * Mp4Muxer.
     */
    private boolean encodeToFile = false;
    private List<Object> pendingChunks = Collections.synchronizedList(new ArrayList<Object>());
    /**
     * When true, the thread also writes an extra file named after finalMp3Path with a "_raw.m4a"
     * suffix.
     */
    private boolean saveRawAac = false;
    public void setSaveRawAac(boolean v) {
        saveRawAac = v;
    }

    /**
     * Starts encoding. A second call does nothing until closeStreams()
     * clears started.
     */
    public void start() {
        // Blocks a second start() for the same thread; closeStreams() and prepare() both reset
        // started.
        if(started) {
            return;
        }
        started = true;
        // Listeners are copied onto the thread only here, so listeners set after start() do not
        // reach a running thread.
        if(encodeThread != null && progressListener != null) {
            encodeThread.setProgressCallback(progressListener);
        }
        if(encodeThread != null && completionListener != null) {
            // Replaces the default TickListener, so the streams are still closed before the
            // caller's listener runs.
            final Callback<Long> listener = completionListener;
            encodeThread.setEndCallback(new Callback<Long>() {
                @Override
                public void accept(Long id) {
                    closeStreams();
                    listener.accept(id);
                }
            });
        }
        if(encodeThread != null) {
            encodeThread.start();
        }
    }

    /**
     * A voice file that fails to open makes this return false. A music file that fails to open is
     * only logged: musicStream stays null, readChunk then returns 0, and the voice is encoded
     * alone.
     */
    public boolean prepare(String voiceUri, String mp3Uri, boolean isMv, SingRecordData recordData) {
        AppLog.error("Chat", "Mp3Builder : \nVoiceUri : " + voiceUri + "\n" +
                "MusicUri : " + mp3Uri + "  IsMv : " + isMv + " \n"
        + "Final : " + recordData.finalMp3Path + "  SaveVideoPath : " + recordData.videoSavePath);
        ready = true;
        // The sample rate is set here, so call setVoiceOffset() after prepare(), because it
        // converts milliseconds with this rate.
        this.sampleRate = recordData.recordSampleRate;
        this.finalMp3Path = recordData.finalMp3Path;
        this.videoSavePath = recordData.videoSavePath;
        this.isMv = isMv;
        this.voiceUri = voiceUri;
        this.recordData = recordData;
        try {
            if(voiceUri != null && voiceUri.length() > 0) {
                voiceStream = new FileInputStream(voiceUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ready = false;
        }
        try {
            if(ready && mp3Uri != null && mp3Uri.length() > 0) {
                musicStream = new FileInputStream(mp3Uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Deletes any earlier output before writing.
        FileUtils.deletePath(finalMp3Path);
        // A raw MP3 stream is only opened outside MV mode; failures are logged and outputStream
        // stays null, which writeChunk() ignores.
        if(encodeToFile && !isMv) {
            File file = new File(finalMp3Path);
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                outputStream = new FileOutputStream(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(ready) {
            encodeThread = new EncodeThread();
            encodeThread.setEndCallback(new TickListener(this));
        }
        // Cleared so start() can run the thread that was just created.
        started = false;
        return ready;
    }

    private PairConsumer<Long, Long> progressListener = null;
    private Callback<Long> completionListener = null;

    public void setProgressListener(PairConsumer<Long, Long> listener) {
        progressListener = listener;
    }

    public void setCompletionListener(Callback<Long> listener) {
        completionListener = listener;
    }

    /**
     * Converts milliseconds to bytes using sampleRate and one channel. Positive offsets are
     * handled inside the encode loop; negative ones are skipped by moveVoice() before the loop.
     */
    public void setVoiceOffset(int offset) {
        voiceMoveOffsetMs = offset;
        voiceMoveOffsetByte = (int) AudioTimeUtils.durationToBytes(sampleRate, 1, offset);
        AppLog.error("MP3Builder", "mVoiceMoveOffsetMS=" + voiceMoveOffsetMs + ", mVoiceMoveOffsetByte=" + voiceMoveOffsetByte);
    }

    private int sampleRate = 44100;
    /**
     * Clears started and the thread reference so the builder can be prepared again; outputStream
     * is only dropped here, because writeChunk(..., true) has already closed it.
     */
    protected void closeStreams() {
        started = false;
        encodeThread = null;
        if(voiceStream != null) {
            try {
                voiceStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            voiceStream = null;
        }
        if(musicStream != null) {
            try {
                musicStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            musicStream = null;
        }
        outputStream = null;
    }

    class EncodeThread extends WorkerThread {
        public EncodeThread() {
        }

        @Override
        public void waitWhileRunning() {
            SystemClock.sleep(100);
            int mp3size = 0;
            int bytesToRead = 0;
            float mRecordVolume = 0;
            float mMusicVolume = 0;
            int maxSize = 0;
            final int channel = 1;
            try {
                // The voice bytes still unread, plus 7200, serve only as the total for progress.
                maxSize = voiceStream.available();
            } catch (IOException e) {
                e.printStackTrace();
            }
            maxSize += 7200;
            mRecordVolume = AppSettings.getInstance().getRecordVoiceVolume();
            mMusicVolume = AppSettings.getInstance().getRecordMusicVolume();
            int mRecordMusicEffect = AppSettings.getInstance().getRecordMusicTone();
            int reverType = AppSettings.getInstance().getRecordReverType();
            Reverber reverber = new Reverber(sampleRate, 1);
            reverber.applyPresetOptions(reverType);
            // The pitch shifter works on two channels; a music tone of 0 skips it.
            PitchShifter pitchShifter = new PitchShifter(sampleRate, channel * 2, mRecordMusicEffect);
            // The MP3 encoder exists only for file output outside MV mode; otherwise it is null
            // and never used.
            Mp3Encoder encoder = encodeToFile && !isMv ? AudioHelper.createEncoder(channel * 2, sampleRate, 44100, 0) : null;
            AacEncoder rawEncoder = null;
            Mp4Muxer rawMuxer = null;
            int rawIndex = 0;
            if(saveRawAac) {
                // The raw file gets half the sample rate because interleaveStereo() keeps every
                // second sample, for example 22050 Hz when the recording is at 44100 Hz.
                int aacsr = sampleRate / 2;
                AacEncoder rawEnc = new AacEncoder(aacsr, 16000, channel);
                // Drops the last four characters of the path, such as a ".m4a" extension, so
                // "song.m4a" becomes "song_raw.m4a"; the path must be at least four characters
                // long.
                String rawfn = finalMp3Path.substring(0, finalMp3Path.length() - 4) + "_raw.m4a";
                Mp4Muxer rawd = new Mp4Muxer(rawfn, true);
                int ridx = rawd.addAudioTrack(aacsr, channel);
                // The encoder's AudioSpecificConfig is written into a 10-byte pooled buffer and
                // registered on the track before any samples are written.
                byte info[] = BufferPool.getInstance().obtainBytes(10);
                rawEnc.getAudioSpecificConfig(info);
                rawd.addAudioSpecificConfig(ridx, info);
                BufferPool.getInstance().recycleBytes(info);
                rawMuxer = rawd;
                rawEncoder = rawEnc;
                rawIndex = ridx;
            }
            // The main AAC encoder is always created, at 128000 bps and two channels, even when
            // the MP3 path is used.
            AacEncoder mp4Encoder = new AacEncoder(sampleRate, 128000, channel * 2);
            Mp4Muxer muxer = null;
            // MV output goes into the video file, and finalMp3Path is pointed there too; with
            // neither MV nor file output, the muxer writes finalMp3Path.
            if(isMv) {
                muxer = new Mp4Muxer(videoSavePath, false);
                finalMp3Path = videoSavePath;
            } else if(!encodeToFile) {
                muxer = new Mp4Muxer(finalMp3Path, true);
            }
            int idx = 0;
            if(muxer != null) {
                final int r = muxer.addAudioTrack(sampleRate, channel * 2);
                byte[] arr = BufferPool.getInstance().obtainBytes(10);
                mp4Encoder.getAudioSpecificConfig(arr);
                muxer.addAudioSpecificConfig(r, arr);
                BufferPool.getInstance().recycleBytes(arr);
                idx = r;
            }
            int lastMoveByte = (int) voiceMoveOffsetByte;
            Limiter limiter = new Limiter(sampleRate, channel * 2);
            // 2048 voice bytes are 1024 mono samples, which become 2048 stereo floats; 4096 music
            // bytes are 1024 stereo frames, so both sides line up at 2048 floats per pass.
            byte[] voicePCMByte = BufferPool.getInstance().obtainBytes(2048);
            byte[] mixPCMByte = BufferPool.getInstance().obtainBytes(4096);
            byte[] mp3Chunk = BufferPool.getInstance().obtainBytes(27680);
            byte[] mixLimiter = BufferPool.getInstance().obtainBytes(1024);
            bytesToRead = voicePCMByte.length;
            int mCurrentBytes = 0;
            // Negative offsets are used up here before the loop starts; positive offsets pass
            // through unchanged and are handled in the loop.
            moveVoice(lastMoveByte, voicePCMByte);
            int voiceDataSize = voicePCMByte.length;
            while (isRunning()) {
                // Clearing both buffers makes short reads and the delayed region silent, because
                // the conversion reads the whole buffer.
                Arrays.fill(voicePCMByte, (byte) 0);
                Arrays.fill(mixPCMByte, (byte) 0);
                // Example with a 5000-byte delay and 2048-byte reads: the first two passes stay
                // silent and leave 2952 and then 904 bytes; the third leaves 904 silent bytes and
                // reads 1144 voice bytes after them, and the delay reaches 0.
                if (lastMoveByte > 0) {

                    // voice delayed: the leading part of the buffer stays silent
                    if(lastMoveByte > bytesToRead) {
                        voiceDataSize = bytesToRead;
                    } else {
                        voiceDataSize = lastMoveByte;
                    }
                    if(voiceDataSize < bytesToRead) {
                        int delta = bytesToRead - voiceDataSize;
                        voiceDataSize += readFully(voiceStream, voicePCMByte, voiceDataSize, delta);
                        lastMoveByte = 0;
                    } else {
                        lastMoveByte -= voiceDataSize;
                    }

                    AppLog.error("MP3Builder", "moveVoice lastMoveByte => " + lastMoveByte + ",," + voiceDataSize);
                } else {
                    voiceDataSize = readChunk(voiceStream, voicePCMByte, bytesToRead);//读取录制的数据
                }
                // The loop ends when the voice runs out, so music longer than the voice is not
                // encoded.
                if(voiceDataSize <= 0) {
                    break;
                }
                int voiceShort = voiceDataSize / 2;
                // Converts the whole 2048-byte buffer, and the cleared tail becomes zeros.
                float samples[] = AudioToolbox.toFloats(voicePCMByte);
                if(mRecordVolume != 1) {
                    AudioToolbox.adjustVolume(mRecordVolume, samples, samples, voiceShort);
                }
                if(reverType >= 0) {
                    reverber.process(samples, samples, voiceShort);
                }
                float voiceDataShort[] = BufferPool.getInstance().obtainFloats(voiceShort * 2);
                AudioToolbox.monoToStereo(samples, voiceDataShort, voiceShort);
                BufferPool.getInstance().recycleFloats(samples);

                // voicePCMByte still holds the untreated voice, so the raw file gets no volume
                // change or reverb.
                if(rawEncoder != null) {
                    //raw aac
                    interleaveStereo(mixLimiter, voicePCMByte);
                    int rawsize = rawEncoder.encodeInterleaved(mixLimiter, mixLimiter.length / 2, mp3Chunk);
                    if(rawsize > 0) {
                        rawMuxer.writeAudio(rawIndex, mp3Chunk, rawsize, true);
                    }
                }
                
                float mixPCMShort[] = null;
                int mixMusicDataShort = 0;
                int musicDataSize = 0;
                // Mono music reads 2048 bytes and is made stereo later; stereo music reads 4096
                // bytes, so both yield 1024 stereo frames.
                if(recordData.channel == 1) {
                    musicDataSize = (int) readChunk(musicStream, mixPCMByte, mixPCMByte.length / 2);//读取音轨的数据
                } else {
                    musicDataSize = (int) readChunk(musicStream, mixPCMByte, mixPCMByte.length);//读取音轨的数据
                }
                if (musicDataSize > 0) {
                    mixMusicDataShort = musicDataSize / 2;
                    float[] samples2 = AudioToolbox.toFloats(mixPCMByte);
                    // When the shifter has fewer samples ready than were read, more music is fed
                    // to it until it has enough or the music ends; it then returns at most
                    // mixMusicDataShort samples into samples2.
                    if(mRecordMusicEffect != 0) {
                        pitchShifter.offer(samples2, mixMusicDataShort);
                        int shifted = pitchShifter.available() * 2;
                        while(shifted < mixMusicDataShort) {
                            AppLog.warn("MP3Builder", "readStream again");
                            musicDataSize = (int) readChunk(musicStream, mixPCMByte, mixPCMByte.length);
                            if (musicDataSize > 0) {
                                mixMusicDataShort = musicDataSize / 2;
                                samples2 = AudioToolbox.toFloats(mixPCMByte);
                                pitchShifter.offer(samples2, mixMusicDataShort);
                                shifted = pitchShifter.available() * 2;
                            } else {
                                shifted = pitchShifter.available() * 2;
                                break;
                            }
                        }
                        if(shifted > 0) {
                            pitchShifter.receive(samples2, mixMusicDataShort < shifted ? mixMusicDataShort : shifted);
                            if(shifted < mixMusicDataShort) {
                                AppLog.error("MP3Builder", "pitchShifter.receive available != musicDataSizeF");
                            }
                        }
                    }
                    if(recordData.channel == 1) {
                        // Sized to the larger of the stereo music and the stereo voice and filled
                        // with zeros, so a short music read is padded with silence.
                        mixPCMShort = BufferPool.getInstance().obtainFloats(Math.max(mixMusicDataShort * 2, voiceDataShort.length));
                        Arrays.fill(mixPCMShort, 0f);
                        AudioToolbox.monoToStereo(samples2, mixPCMShort, mixMusicDataShort);
                        musicDataSize = mixMusicDataShort * 2;
                        BufferPool.getInstance().recycleFloats(samples2);
                    } else {
                        mixPCMShort = samples2;
                        musicDataSize = mixMusicDataShort;
                    }
                }

                // Scales only the first musicDataSize floats, which is the stereo length after
                // upmixing.
                if(musicDataSize > 0 && mMusicVolume != 1) {
                    AudioToolbox.adjustVolume(mMusicVolume, mixPCMShort, mixPCMShort, musicDataSize);
                }
                // Progress counts voice bytes consumed, including silent delay bytes.
                mCurrentBytes += voiceDataSize;
                if(musicDataSize > 0) {
                    float[] outs = BufferPool.getInstance().obtainFloats(voiceDataShort.length);
                    // Mixes over the voice length only, so each pass produces 1024 stereo frames
                    // at most.
                    AudioToolbox.mixAudio(voiceDataShort, mixPCMShort, outs, voiceDataShort.length);
                    byte[] voiceMixLimiter = AudioToolbox.limitToNewBytes(outs, limiter);
                    if(encodeToFile) {
                        // Bytes divided by 2 bytes per sample and 2 channels: 4096 bytes are 1024
                        // frames.
                        mp3size = encoder.encodeInterleaved(voiceMixLimiter, voiceMixLimiter.length / 2 / 2, mp3Chunk);
                    } else {
                        mp3size = mp4Encoder.encodeInterleaved(voiceMixLimiter, voiceMixLimiter.length / 2 / 2, mp3Chunk);
                    }
                    BufferPool.getInstance().recycleFloats(mixPCMShort);
                    BufferPool.getInstance().recycleFloats(outs);
                    BufferPool.getInstance().recycleBytes(voiceMixLimiter);
                } else {
                    byte[] voiceLimiter = AudioToolbox.limitToNewBytes(voiceDataShort, limiter);
                    if(encodeToFile) {
                        mp3size = encoder.encodeInterleaved(voiceLimiter, voiceLimiter.length / 2 / 2, mp3Chunk);
                    } else {
                        mp3size = mp4Encoder.encodeInterleaved(voiceLimiter, voiceLimiter.length / 2 / 2, mp3Chunk);
                    }
                    BufferPool.getInstance().recycleBytes(voiceLimiter);
                }
                // A non-positive result is only logged and nothing is written for that pass.
                if(mp3size > 0) {
                    AppLog.debug("MP3Builder", "mp4Muxer.writeTrackSample => " + mp3size);
                    if(encodeToFile) {
                        writeChunk(outputStream, mp3Chunk, mp3size, false);
                    } else {
                        muxer.writeAudio(idx, mp3Chunk, mp3size, true);
                    }
                } else {
                    AppLog.error("MP3Builder", "mp3size => is less than 0");
                }
                BufferPool.getInstance().recycleFloats(voiceDataShort);

                postProgress(mCurrentBytes, maxSize);
            }

            // After the voice ends, the encoder's remaining data goes into a 7200-byte buffer;
            // writeChunk() with flush set also closes the MP3 stream.
            int sampleCounts = 7200;
            byte[] encodeData = BufferPool.getInstance().obtainBytes(sampleCounts);
            if(encodeToFile) {
                int flushResult = encoder.flush(encodeData);
                writeChunk(outputStream, encodeData, flushResult, true);
            } else {
                int flushResult = mp4Encoder.flush(encodeData);
                if(flushResult > 0) {
                    muxer.writeAudio(idx, encodeData, flushResult, true);
                }
            }
            // The raw file gets its remaining data and is closed after the main encoder is
            // flushed, using the same buffer.
            if(rawEncoder != null) {
                int fr = rawEncoder.flush(encodeData);
                if(fr > 0) {
                    rawMuxer.writeAudio(rawIndex, encodeData, fr, true);
                }
                rawEncoder.close();
                rawMuxer.closeFile();
                rawMuxer.close();
            }
            BufferPool.getInstance().recycleBytes(encodeData);
            if (encoder != null) {
                encoder.close();
            }
            mp4Encoder.close();
            if(muxer != null) {
                AppLog.error("MP3Builder", "mp4Muxer.closeFile() => " + muxer.closeFile());
                muxer.close();
            }
            outputStream = null;
            pitchShifter.close();
            BufferPool.getInstance().recycleBytes(voicePCMByte);
            BufferPool.getInstance().recycleBytes(mixPCMByte);
            BufferPool.getInstance().recycleBytes(mp3Chunk);
        }

        /**
         * Reads until the request is met or read() returns -1 or 0 or throws, and returns the
         * bytes actually read, or 0 for a null stream. For example, asking for 2048 bytes when
         * 1500 remain returns 1500.
         */
        public int readFully(FileInputStream fin, byte[] buffer, int offset, int bytesToRead) {
            if(fin == null) {
                return 0;
            }
            int bytesIn = 0;
            int tmp = 0;
            while(tmp >= 0 && bytesToRead > 0) {
                try {
                    tmp = fin.read(buffer, offset, bytesToRead);
                    bytesToRead -= tmp;
                    offset += tmp;
                    if(tmp > 0) {
                        bytesIn += tmp;
                        continue;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            }
            return bytesIn;
        }

        public int readChunk(FileInputStream fin, byte[] buffer, int length) {
            return readFully(fin, buffer, 0, length);
        }

        /**
         * Ignores a null stream or a non-positive length; with flush set it also closes the
         * stream, so it must be the last write.
         */
        public void writeChunk(FileOutputStream fout, byte[] buffer, int length, boolean flush) {
            if(fout == null) {
                return;
            }
            if(length <= 0) {
                return;
            }
            try {
                fout.write(buffer, 0, length);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(flush) {
                try {
                    fout.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Acts only on a negative offset, discarding that many voice bytes in reads of at most one
         * buffer: -5000 reads 2048, 2048 and then 904 bytes. It stops early at the end of the
         * voice.
         */
        private void moveVoice(int lastMoveByte, byte[] voicePCMByte) {
            if(lastMoveByte == 0) {
                return;
            }
            AppLog.error("MP3Builder", "moveVoice lastMoveByte => " + lastMoveByte);
            int bytesToRead = voicePCMByte.length;
            int voiceDataSize = 0;
            while(lastMoveByte < 0) {
                bytesToRead = -lastMoveByte;
                if(bytesToRead > voicePCMByte.length) {
                    bytesToRead = voicePCMByte.length;
                }
                voiceDataSize = readChunk(voiceStream, voicePCMByte, bytesToRead);
                if(voiceDataSize <= 0) {
                    break;
                }
                lastMoveByte += voiceDataSize;
                AppLog.error("MP3Builder", "moveVoice lastMoveByte => " + lastMoveByte);
            }
        }

        /**
         * Reads 4 source bytes for each 2 written, so the 1024-byte dst uses all 2048 voice bytes
         * and gets 512 samples.
         */
        private void interleaveStereo(byte[] dst, byte[] voicePCMByte) {
            // keeps every other 16-bit sample of the source
            for(int i = 0, c = 0; i < dst.length; i+=2) {
                dst[i] = voicePCMByte[c++];
                dst[i+1] = voicePCMByte[c++];
                c += 2;
            }
        }
    }
}
