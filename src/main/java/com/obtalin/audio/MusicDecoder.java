/*
 * Decodes one or two audio sources into raw PCM cache files on worker threads and serves them back
 * through file-based reads and seeks. prepare picks a decoder per source and decides whether the
 * existing cache file can be reused by comparing against the static last-decoded fields. It then
 * runs each decoder's decode step, and startDecoding launches the background loops that stream
 * readPcm output into the files. Readers call readPcm, readPcm2, seekPcm, seekPcm2 and skip, which
 * open the cache files lazily in read mode while the writers may still be appending. Calls are
 * expected in the order prepare, startDecoding, then reads, with release stopping the threads and
 * closing files and decoders.
 */
package com.obtalin.audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fenvovan.AppPaths;
import com.fenvovan.AppSettings;
import com.fenvovan.api.BufferPool;
import com.fenvovan.util.CommonUtils;
import com.fenvovan.util.ExceptionLogUtil;
import com.fenvovan.widget.Callback;
import com.utils.AppLog;
import com.utils.WorkerThread;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * decode music files into pcm cache files. if the {@code dualChannel} flag is true, it will split a stereo audio file into 2 mono channels,
 * the first written to {@code pcmPath}, the second to {@code pcmPath2}.
 * otherwise the second source is decoded into {@code pcmPath2}.
 */
public class MusicDecoder {

    private String sourcePath;
    private String secondSourcePath;
    private boolean dualChannel;
    /**
     * True when prepare found a matching cache file; startDecoding then does nothing and reads go
     * straight to the existing files.
     */
    private boolean cached;
    /**
     * Set by seekTo; a decode that finishes after a seek clears lastDecodedPath instead of
     * recording the cache.
     */
    private boolean seeked;
    private String pcmPath;
    private String pcmPath2;//second track.

    private final String tag = "MusicDecoder";
    private PcmDecoder decoder = null;
    private PcmDecoder decoder2 = null;
    private RandomAccessFile pcmFile = null;
    private RandomAccessFile pcmFile2 = null;
    private Decoder1Thread decodeThread = null;
    Decoder2Thread decodeThread2 = null;
    /**
     * Bytes returned so far by readPcm for the first file; reset by rewind and compared with
     * pcmLength in canPlay.
     */
    private long bytesRead;
    /**
     * Bytes of first-file data known to be in pcmPath: Decoder1Thread grows it as it writes, and
     * it is overwritten with the file length when the file is opened for reading or on a cache
     * hit.
     */
    private long pcmLength = 0;
    private boolean decoded = false;
    boolean decoded2 = false;
    public AudioConfig outputFormat = null;
    Callback<Long> progressListener = null;
    boolean finished = false;
    boolean finished2 = false;
    /**
     * These three static fields describe the last fully decoded run and are shared by all
     * instances; prepare reuses music.pcm only when the source path, dual flag and second source
     * all match them.
     */
    public static String lastDecodedPath = "";
    private static boolean lastDecodedDual;
    private static String lastDecodedSecond;

    /**
     * Handed to both decode threads as their end callback.
     */
    private Callback<Long> completionListener = new ReadyListener(this);

    /**
     * create MusicDecoder.
     *
     * @param dual true => split a stereo audio to 2 mono channels.
     */
    public MusicDecoder(boolean dual) {
        this.dualChannel = dual;
        // The no-argument Handler binds to the constructing thread's Looper, so the task posted by
        // startDecoding runs on that thread.
        handler = new Handler();
    }

    /**
     * returns the size of pcm cache file.
     *
     * @return -1 if not decoded or not exists; otherwise size of the file.
     */
    public long getPcmSize() {
        if (!decoded) {
            return -1;
        }
        if (pcmPath == null) {
            return -1;
        }
        // The size comes from the file on disk, so it can grow while Decoder1Thread is still
        // writing.
        File file = new File(pcmPath);
        if (file.exists()) {
            return file.length();
        }
        return -1;
    }

    /**
     * returns size of pcm2 file.
     *
     * @return -1 if not decoded or not exists; otherwise size of the file.
     */
    public long getPcm2Size() {
        if (!decoded2) {
            return -1;
        }

        if (pcmPath2 == null) {
            return -1;
        }
        File file = new File(pcmPath2);
        if (file.exists()) {
            return file.length();
        }
        return -1;
    }

    /**
     * check if decoding 2nd input has finished.
     *
     * @return true if no decoder2 or decoder2 has reached the end of stream.
     */
    public boolean isDecoder2Ended() {
        if (decoder2 != null) {
            return decoder2.isEndOfStream();
        }
        // With no second decoder there is nothing left to wait for, so this reports ended.
        return true;
    }

    /**
     * check if the decoding process is running.
     *
     * @return true if a thread still runs the decoding process.
     */
    public boolean isDecoding() {
        return decodeThread != null ? decodeThread.isRunning() : false;
    }

    /**
     * check if the MusicDecoder is ready for output.
     */
    public boolean canPlay() {
        // Ready means the reader has consumed every byte known to be written (bytesRead above zero
        // and at least pcmLength) and any decode thread has stopped; for example, pcmLength 2048
        // with bytesRead 1024 returns false.
        if (decodeThread != null) {
            if (bytesRead <= 0 || bytesRead < pcmLength) {
                return false;
            }
            return !decodeThread.isRunning();

        }
        if (bytesRead <= 0 || bytesRead < pcmLength) {
            return false;
        }
        return true;
    }

    /**
     * stop decoding process and release resources.
     */
    public void release() {
        if (decodeThread != null) {
            decodeThread.requestStop();
            decodeThread = null;
        }

        if (decodeThread2 != null) {
            decodeThread2.requestStop();
            decodeThread2 = null;
        }

        if (pcmFile != null) {
            try {
                pcmFile.close();
            } catch (IOException e) {
                e.printStackTrace();

                ExceptionLogUtil.sendToServer("feedback",e.getMessage());
            }
        }
        pcmFile = null;

        if (pcmFile2 != null) {
            try {
                pcmFile2.close();
            } catch (IOException e) {
                e.printStackTrace();

                ExceptionLogUtil.sendToServer("feedback",e.getMessage());
            }
        }
        pcmFile2 = null;

        // Nulling decoder and decoder2 also ends any decode loop still in progress, because both
        // loops test that field on each pass.
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        if (decoder2 != null) {
            decoder2.release();
            decoder2 = null;
        }
    }

    /**
     * rewind the reading bytes.
     */
    public void rewind() {
        // Resets the read counter used by canPlay and moves the open read handles to offset 0;
        // handles not yet opened are left alone, since the lazy open starts at the beginning
        // anyway.
        if (!decoded) {
            return;
        }
        bytesRead = 0;
        if (pcmFile != null) {
            try {
                pcmFile.seek(0);
            } catch (IOException e) {
                e.printStackTrace();
                ExceptionLogUtil.sendToServer("feedback",e.getMessage());
            }
        }

        if (pcmFile2 != null) {
            try {
                pcmFile2.seek(0);
            } catch (IOException e) {
                e.printStackTrace();
                ExceptionLogUtil.sendToServer("feedback",e.getMessage());
            }
        }
    }

    /**
     * start another decoding process.
     */
    public void startDecoding() {
        // Does nothing when prepare reused the cache or when the first source failed to decode.
        if (!cached && decoded) {
            finished = false;
            finished2 = false;
            decodeThread = new Decoder1Thread();
            // The second thread is created and given the callback, but only the first is started
            // here; PlayStartTask, posted 500 ms later on handler, receives this instance.
            decodeThread2 = new Decoder2Thread();
            decodeThread.setEndCallback(completionListener);
            decodeThread2.setEndCallback(completionListener);
            decodeThread.start();
            handler.postDelayed(new PlayStartTask(this), 500);
        }
    }

    private Handler handler;

    /**
     * stop decoding process.
     */
    public void stopDecoding() {
        // Only requests the threads to stop; open files and decoders stay until release.
        if (decodeThread != null) {
            decodeThread.requestStop();
            decodeThread = null;
        }

        if (decodeThread2 != null) {
            decodeThread2.requestStop();
            decodeThread2 = null;
        }
    }

    public void setProgressListener(Callback<Long> listener) {
        progressListener = listener;
    }

    /**
     * prepare the decoders for {@code sourcePath} and {@code secondInput}.
     *
     * @param sourcePath  input file.
     * @param secondInput second input file.
     * @param remotePcm   true to always use {@code AudioDecoder}.
     * @return true if the first input can be decoded.
     */
    public boolean prepare(String sourcePath, String secondInput, boolean remotePcm) {
        boolean bNeedDecode = true;
        // An empty path fails at once and leaves the previous paths and state untouched.
        if (CommonUtils.isNullOrEmpty(sourcePath)) {
            return false;
        }

        this.sourcePath = sourcePath;
        this.secondSourcePath = secondInput;
        // Both cache paths use fixed file names, so a new prepare overwrites whatever an earlier
        // decode left there.
        pcmPath = AppPaths.getMediaPath("music.pcm");
        pcmPath2 = AppPaths.getMediaPath("music2.pcm");
        File pcmFile = new File(pcmPath);
        File pcmFile2 = new File(pcmPath2);

        // A cache hit needs the same source, an existing music.pcm, the same dual flag and the
        // same second source; music2.pcm is not checked.
        if (!CommonUtils.isNullOrEmpty(lastDecodedPath) && CommonUtils.isEqual(lastDecodedPath, this.sourcePath) && pcmFile.exists()
                && lastDecodedDual == dualChannel && TextUtils.equals(lastDecodedSecond, secondInput)) {
            bNeedDecode = false;
        }
        cached = !bNeedDecode;
        if (bNeedDecode) {
            // On a miss, both files are deleted and recreated empty so that no bytes from an older
            // track remain.
            pcmFile.delete();
            pcmFile2.delete();
            try {
                pcmFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();

                ExceptionLogUtil.sendToServer("feedback",e.getMessage());
            }

            try {
                pcmFile2.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();

                ExceptionLogUtil.sendToServer("feedback",e.getMessage());
            }
        }
        // Decoders are built and run even on a cache hit, because outputFormat and the decoded
        // flags come from them.
        decoder = createDecoder(this.sourcePath, remotePcm, true);
        if (decoder == null) {
            return false;
        }

        decoder.setChannel(44100);
        // A failed decode reports progress 0 to the listener and returns false without touching
        // the second source.
        decoded = decoder.decode(this.sourcePath);
        if (!decoded) {
            if (progressListener != null)
                progressListener.accept(0L);
            return decoded;
        }

        outputFormat = decoder.getTrackInfo();
        // channelLayout is set to 1 in dual mode, where each file holds one split channel, and to
        // 2 otherwise.
        if (dualChannel) {
            outputFormat.channelLayout = 1;
        } else {
            outputFormat.channelLayout = 2;
        }

        // The second source is opened only when isDisabledMusicOriginal is off; otherwise decoder2
        // stays null and decoded2 keeps its earlier value.
        if (!AppSettings.getInstance().isDisabledMusicOriginal()) {
            decoder2 = createDecoder(this.secondSourcePath, remotePcm, false);
            if (decoder2 == null)
                decoded2 = false;
            else {
                decoder2.setChannel(44100);
                decoded2 = decoder2.decode(this.secondSourcePath);
            }

            // In dual mode the second file is produced by Decoder1Thread splitting the first
            // source, so its availability follows the first decode rather than decoder2's result.
            if (dualChannel) decoded2 = decoded;

            // A failed second decoder is reset and dropped, which makes isDecoder2Ended report
            // true and Decoder2Thread return at once.
            if (!decoded2) {
                if (decoder2 != null) decoder2.reset();
                decoder2 = null;
            }
        }
        // On a cache hit the listener gets 1 and pcmLength takes the whole file length, so canPlay
        // turns true once readers have consumed that many bytes.
        if (!bNeedDecode) {
            AppLog.debug(tag, "bNeedDecode => false");
            if (progressListener != null) {
                progressListener.accept(1L);
            }
            pcmLength = pcmFile.length();
        }
        return decoded;
    }

    /**
     * Forwards the position to both decoders and marks the run so that its output is not recorded
     * as the cache.
     */
    public void seekTo(int position){
        if (decoder != null){
            decoder.seekTo(position);
        }
        if (decoder2 != null){
            decoder2.seekTo(position);
        }

        seeked = true;
    }

    /**
     * decode the source into {@code pcmPath}; if dualChannel is true, the second channel is written to {@code pcmPath2}.
     */
    class Decoder1Thread extends WorkerThread {

        @Override
        public void waitWhileRunning() {
            // FileOutputStream truncates pcmPath, and pcmPath2 in dual mode; if the first stream
            // cannot be opened, the thread returns without decoding.
            if (decoder == null) return;
            BufferedOutputStream fos = null;
            BufferedOutputStream fos2 = null;
            try {
                fos = new BufferedOutputStream(new FileOutputStream(pcmPath));
                if (dualChannel) {
                    fos2 = new BufferedOutputStream(new FileOutputStream(pcmPath2));
                }

            } catch (FileNotFoundException ignored) {
                ignored.printStackTrace();

                ExceptionLogUtil.sendToServer("feedback",ignored.getMessage());
            }

            if (fos == null) return;
            long s = System.currentTimeMillis();
            // The buffer is 40960 bytes for BaseAudioDecoder instances and 4096 otherwise; it is
            // borrowed from BufferPool and returned after the loop.
            int size = (decoder instanceof BaseAudioDecoder) ? 10 * 4096 : 4096;

            byte[] buf = BufferPool.getInstance().obtainBytes(size);
            boolean writeFailed = false;
            // When readPcm returns 0, the loop simply runs again; a negative count ends the
            // stream, and a write error ends the loop early with writeFailed set.
            while (isRunning() && decoder != null) {
                int readCount = decoder.readPcm(buf, buf.length);
                if (readCount > 0) {
                    try {
                        if (dualChannel) {
                            // interleaved 16-bit samples: left to fos, right to fos2
                            int index = 0;
                            while (index < readCount) {
                                fos.write(buf, index, 2);
                                // A trailing lone 2-byte sample goes only to the left file; with
                                // readCount 6, for example, pcmPath gets 4 bytes and pcmPath2 gets
                                // 2.
                                if (index + 4 <= readCount) {
                                    fos2.write(buf, index + 2, 2);
                                    index += 4;
                                } else {
                                    index += 2;
                                }
                            }
                        } else {
                            fos.write(buf, 0, readCount);
                        }

                        // Counts the bytes written to pcmPath.
                        pcmLength += dualChannel ? (readCount + 3) / 4 * 2 : readCount;
                    } catch (IOException e) {
                        e.printStackTrace();

                        ExceptionLogUtil.sendToServer("feedback",e.getMessage());
                        writeFailed = true;
                        break;
                    }
                }
                if (readCount < 0) {
                    break;
                }
            }

            // Closing flushes the remaining buffered bytes to disk.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                    ExceptionLogUtil.sendToServer("feedback",e.getMessage());
                }
            }
            if (fos2 != null) {
                try {
                    fos2.close();
                } catch (IOException ignore) {

                    ExceptionLogUtil.sendToServer("feedback",ignore.getMessage());
                }
            }
            BufferPool.getInstance().recycleBytes(buf);
            long es = System.currentTimeMillis() - s;
            AppLog.error(tag, "decode music file use " + es + " ms => " + es / 1000 + " s " + dualChannel);
            // The run is recorded as the cache only when it reached end of stream with no write
            // error and no seek; stopping early, a failure, a seek or a released decoder clears
            // lastDecodedPath, so the next prepare decodes again.
            if (!writeFailed && decoder != null && decoder.isEndOfStream()) {
                if (!seeked) {
                    lastDecodedPath = sourcePath;
                    lastDecodedDual = dualChannel;
                    lastDecodedSecond = secondSourcePath;
                    AppLog.debug(tag, "codec.isOutputEnd()");
                } else {
                    lastDecodedPath = "";
                }
            } else {
                lastDecodedPath = "";
            }

        }
    }

    /**
     * decode the second source into {@code pcmPath2}.
     */
    class Decoder2Thread extends WorkerThread {
        @Override
        public void waitWhileRunning() {
            // Opens pcmPath2 in rw mode without truncating and writes from offset 0; on a cache
            // miss, prepare has already recreated the file empty.
            if (decoder2 == null) return;
            RandomAccessFile fos2 = null;
            if (decoder2 != null) {
                try {
                    fos2 = new RandomAccessFile(pcmPath2, "rw");
                } catch (FileNotFoundException ignored) {
                    ignored.printStackTrace();

                    ExceptionLogUtil.sendToServer("feedback",ignored.getMessage());
                }
            }
            if (fos2 == null) return;
            long s = System.currentTimeMillis();
            int size = (decoder2 instanceof BaseAudioDecoder) ? 10 * 4096 : 4096;

            byte[] buf = BufferPool.getInstance().obtainBytes(size);
            SystemClock.sleep(5);
            // This loop reads the same way as the first thread's, but a write error is only logged
            // and reading continues instead of stopping.
            while (isRunning() && decoder2 != null) {

                int readCount = decoder2.readPcm(buf, buf.length);
                if (readCount > 0) {

                    try {
                        fos2.write(buf, 0, readCount);
                    } catch (IOException ignored) {
                        ignored.printStackTrace();

                        ExceptionLogUtil.sendToServer("feedback",ignored.getMessage());
                    }

                }
                if (readCount < 0) {
                    break;
                }
            }
            if (fos2 != null) {
                try {
                    fos2.close();
                } catch (IOException ignore) {
                    ignore.printStackTrace();

                    ExceptionLogUtil.sendToServer("feedback",ignore.getMessage());
                }
            }
            BufferPool.getInstance().recycleBytes(buf);
            long es = System.currentTimeMillis() - s;
            AppLog.debug(tag, "decode music2 file use " + es + " ms => " + es / 1000 + " s");
            // Unlike the first thread, reaching the end here updates no cache state.
            if (decoder2 != null && decoder2.isEndOfStream()) {

                AppLog.debug(tag, "codec2.isOutputEnd()");
            }
        }
    }

    /**
     * open the pcm file if needed and set new position for future reading of the first channel.
     *
     * @param newPos   the next bytes position to read.
     * @return true if successfully moved to the new pos .
     */
    public boolean seekPcm(long newPos) {
        // Opening lazily also sets pcmLength to the current file length through isFileInvalid.
        if (pcmFile == null) {
            pcmFile = openFile(pcmPath);
            if (isFileInvalid(pcmFile)) {
                return false;
            }
        }

        try {
            // Positions beyond what is on disk, for example while decoding is still appending, are
            // refused and leave the file pointer where it was.
            if (newPos > pcmFile.length())
                return false;

            pcmFile.seek(newPos);
            return true;
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * check if a file is invalid, and store its size as pcmLength.
     *
     * @param file possible dead file handle.
     * @return true if file handle is null.
     */
    private boolean isFileInvalid(RandomAccessFile file) {
        if (file == null) {
            return true;
        }

        // A failure reading the length is ignored and keeps the previous pcmLength.
        try {
            pcmLength = file.length();
        } catch (IOException ignore) {
        }
        return false;
    }

    /**
     * opens a file for reading.
     *
     * @param fileName path to pcm file.
     * @return {@code RandomAccessFile} created for {@code fileName}, or null on failure.
     */
    private RandomAccessFile openFile(String fileName) {
        RandomAccessFile file = null;
        try {
            // Opens the file read-only; any failure, including a missing file, yields null after
            // logging.
            file = new RandomAccessFile(fileName, "r");
        } catch (Exception e) {
            e.printStackTrace();

            ExceptionLogUtil.sendToServer("feedback",e.getMessage());
        }
        return file;
    }

    /**
     * read decoded bytes of the first channel.
     *
     * @param buf  destination buffer.
     * @param size maximum number of bytes to read.
     * @return number of bytes read.
     */
    public int readPcm(byte[] buf, int size) {
        // Returns 0 when nothing is decoded, when the file cannot be opened, or on an exception;
        // -1 at end of file passes through from RandomAccessFile, and only positive counts are
        // added to bytesRead.
        if (!decoded) {
            return 0;
        }
        if (pcmFile == null) {
            pcmFile = openFile(pcmPath);
            if (isFileInvalid(pcmFile)) {
                return 0;
            }
        }
        int readCount = 0;
        try {
            readCount = pcmFile.read(buf, 0, size);
            if (readCount > 0) this.bytesRead += readCount;
        } catch (Exception e) {
            e.printStackTrace();

            ExceptionLogUtil.sendToServer("feedback",e.getMessage());
        }

        return readCount;
    }

    /**
     * Reads from the second file with the same lazy open; a missing file sets decoded2 to false so
     * later calls return 0 without retrying, and bytesRead is not updated.
     */
    public int readPcm2(byte[] buf, int size) {
        if (pcmFile2 == null) {
            if (!decoded2) {
                return 0;
            }
            try {
                pcmFile2 = new RandomAccessFile(pcmPath2, "r");
            } catch (FileNotFoundException ignore) {
                decoded2 = false;
                return 0;
            }
        }
        int readCount = 0;
        try {
            readCount = pcmFile2.read(buf, 0, size);
        } catch (Exception e) {
            e.printStackTrace();

            ExceptionLogUtil.sendToServer("feedback",e.getMessage());
        }

        return readCount;
    }

    /**
     * With no second track there is nothing to align, so success is reported; unlike seekPcm,
     * positions past the current length are accepted, since RandomAccessFile.seek allows them.
     */
    public boolean seekPcm2(long newPos) {
        if (pcmFile2 == null) {
            if (!decoded2) {
                return true;
            }
            try {
                pcmFile2 = new RandomAccessFile(pcmPath2, "r");
            } catch (FileNotFoundException ignore) {
                decoded2 = false;
                return false;
            }
        }

        try {
            pcmFile2.seek(newPos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionLogUtil.sendToServer("feedback",e.getMessage());
        }

        return false;
    }

    /**
     * Advances the second file's read position, returning -1 when there is no second track, 0 when
     * the file cannot be opened or on an error, and otherwise the bytes counted as skipped.
     */
    public int skip(int skipCount) {
        if (pcmFile2 == null) {

            if (!decoded2) {
                return -1;
            }
            try {
                pcmFile2 = new RandomAccessFile(pcmPath2, "r");
            } catch (FileNotFoundException ignore) {
                return 0;
            }
        }
        try {
            int skipped = pcmFile2.skipBytes(skipCount);
            // Once the second file is finished (thread stopped with the pointer at end of file, or
            // no thread at all), the whole request counts as skipped even if skipBytes stopped
            // short: skipCount 4096 with 1000 bytes left returns 4096. While the thread runs, the
            // real count is returned.
            if (decodeThread2 != null && !decodeThread2.isRunning()) {
                if (pcmFile2.length() == pcmFile2.getFilePointer()) {
                    return skipCount;
                }
            } else if (decodeThread2 == null) return skipCount;

            return skipped;
        } catch (IOException ignore) {
            ignore.printStackTrace();
        }

        return 0;
    }

    /**
     * returns the audio decoder based by mime type.
     *
     * @param path           input file.
     * @param isRemote       true to always use {@code AudioDecoder}.
     * @param reportProgress passed to {@code AudioDecoder} when isRemote is true.
     * @return the decoder, or null if the file cannot be opened.
     */
    private PcmDecoder createDecoder(String path, boolean isRemote, boolean reportProgress) {
        PcmDecoder decoder = null;

        // Only the MIME type of track 0 is inspected, and the extractor is released on every
        // return path.
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();

            ExceptionLogUtil.sendToServer("feedback",e.getMessage());
            extractor.release();
            return null;
        }
        if (extractor.getTrackCount() > 0) {
            MediaFormat trackFormat = extractor.getTrackFormat(0);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME).toLowerCase();
            AppLog.errorf(tag, "mime:%s", mime);

            // Remote sources always get AudioDecoder with the requested progress flag; local ones
            // get AudioDecoder for video and audio/mp4a types and Mpg123Decoder for every other
            // type.
            if (isRemote) {
                decoder = new AudioDecoder();
                ((AudioDecoder) decoder).setReportProgress(reportProgress);
            } else {
                if (mime.startsWith("video/")) {
                    decoder = new AudioDecoder();
                } else if (mime.startsWith("audio/mp4a")) {
                    decoder = new AudioDecoder();
                } else {
                    decoder = new Mpg123Decoder();
                }
            }
        } else {
            // A file that the extractor opens but finds no tracks in still gets an AudioDecoder.
            decoder = new AudioDecoder();
        }
        extractor.release();

        return decoder;
    }

    /**
     * Clearing the path forces the next prepare to decode again, even for the same source.
     */
    public static void resetLastPath() {
        lastDecodedPath = "";
    }

}
