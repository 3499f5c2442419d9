/*
 * Decodes the audio track of a media file into 16-bit PCM using MediaExtractor and the synchronous
 * MediaCodec buffer-array API, optionally converts channel count and sample rate, and hands the
 * bytes out through readPcm. decode must run first: it picks the track, builds the codec, caches
 * the buffer arrays and sets started, which every read path checks. readPcm pulls chunks from
 * readDecodedChunk, which drives feedInputBuffer and drains one codec output buffer per call, and
 * it keeps surplus bytes in pcmQueue. seekTo only records a position, and the next input feed
 * applies it. release frees the codec and extractor; reset also drops the queue, format, config
 * and resampler.
 */
package com.obtalin.audio;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.fenvovan.api.BufferPool;
import com.fenvovan.event.EventMessage2;
import com.fenvovan.util.ExceptionLogUtil;
import com.utils.AppLog;
import com.utils.GrowableByteBuffer;

import de.greenrobot.event.EventBus;

import java.nio.ByteBuffer;

public class AudioDecoder implements PcmDecoder {
	private final String tag = "AudioDecoder";

	private final long baseOffset = 0;
	private MediaExtractor extractor;
	public AudioConfig audioConfig;
	private int sampleRate;
	/**
	 * -1 keeps the source rate; a positive value that differs from the source rate makes decode
	 * build a Resampler, and readDecodedChunk then resamples each chunk.
	 */
	private int targetSampleRate = -1;
	private int channelCount;
	/**
	 * Output channel count; when the source count differs, 1 selects stereoToMono and any other
	 * value selects monoToStereo.
	 */
	private int targetChannels = 2;
	private MediaFormat format;

	private boolean opened = false;
	private boolean started = false;
	private MediaCodec codec;
	private boolean inputEos = false;
	private boolean outputEos = false;

	private ByteBuffer[] inputBuffers = null;
	private ByteBuffer[] outputBuffers = null;

	int inputCount;
	int outputCount;

	/**
	 * Drain state of the codec output buffer in use: its index, its ByteBuffer and the payload
	 * bytes still unread; when availableOutBytes is zero, the next readDecodedChunk dequeues a
	 * fresh buffer.
	 */
	int outputIndex = 0;
	ByteBuffer currentOutput = null;
	int availableOutBytes = 0;
	/**
	 * Holds decoded bytes that readPcm has not yet handed out, so codec chunk sizes need not match
	 * request sizes.
	 */
	private GrowableByteBuffer pcmQueue = new GrowableByteBuffer();
	private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	/**
	 * Pending seek in microseconds; the next feedInputBuffer applies and clears it, and 0 means
	 * none, so a seek to 0 ms is not applied.
	 */
	private long seekPositionUs;

	/**
	 * Zero-length marker meaning "no data yet, try again"; a null from readDecodedChunk instead
	 * means the stream is over.
	 */
	private byte[] emptyBytes = new byte[0];

	private Resampler resampler = null;
	private boolean reportProgress;

	/**
	 * Returns one converted PCM chunk, emptyBytes when the codec has nothing yet, or null when not
	 * started, when output has ended with nothing left to flush, or when dequeueOutputBuffer
	 * throws.
	 */
	private byte[] readDecodedChunk() {
		if (!started)
			return null;

		if (outputEos)
			return null;

		if (availableOutBytes == 0) {
			// Each pass feeds one input sample (skipped after input end) and polls output with
			// zero timeout; INFO_TRY_AGAIN_LATER repeats the pass, so input keeps flowing until
			// output appears, while a failed feed before input end exits the loop.
			while (inputEos || feedInputBuffer()) {
				try {
					outputIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
					if (outputIndex < 0)
						AppLog.error(tag, "activeIndex => " + outputIndex);
				} catch (Exception e) {
					return null;
				}

				if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER)
					continue;

				break;
			}

			// A changed-buffers result refreshes the cached array and a format change is ignored;
			// only a real index becomes the current output, with bufferInfo.size bytes to read.
			if (outputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
				if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					outputBuffers = codec.getOutputBuffers();
				} else if (outputIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					if (bufferInfo == null) {
						return null;
					}

					currentOutput = outputBuffers[outputIndex];
					availableOutBytes = bufferInfo.size;
					if (availableOutBytes == 0)
						AppLog.error(tag, "availableOutBytes = "
								+ availableOutBytes);
				}
			}
		}

		byte[] buf = null;
		if (currentOutput != null) {
			if (availableOutBytes > 0) {
				// The whole remaining payload is copied at once into a pooled array, so
				// availableOutBytes drops to zero here.
				int readBytes = availableOutBytes;
				buf = BufferPool.getInstance().obtainBytes(readBytes);
				try {
					currentOutput.get(buf, 0, readBytes);
				} catch (Exception e) {
					e.printStackTrace();
					ExceptionLogUtil.sendToServer("feedback", e.getMessage());
				}
				availableOutBytes -= readBytes;
				outputCount++;
			}
		}

		if (currentOutput != null) {
			if (availableOutBytes == 0) {
				currentOutput.clear();
				// The drained buffer goes back to the codec unrendered; setting the index to -1
				// keeps it from being released twice.
				if (outputIndex >= 0) {
					try {
						codec.releaseOutputBuffer(outputIndex, false);
					} catch (Exception e) {
						e.printStackTrace();
						ExceptionLogUtil.sendToServer("feedback",
								e.getMessage());
					}
					outputIndex = -1;
				}
				currentOutput = null;
			}
		}

		// 读到解码的最后一帧
		if (bufferInfo != null) {
			// The flag on the last dequeued BufferInfo ends output, but a chunk read in this same
			// call is still converted and returned below.
			if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
				outputEos = true;
				AppLog.error(tag, "bOutputEOS");
			}
		}

		if (buf != null && buf.length > 0) {
			// Conversion yields a new array, so the pooled source is recycled right after.
			if (channelCount != targetChannels) {
				byte[] converted;
				if (targetChannels == 1)
					converted = stereoToMono(buf);
				else
					converted = monoToStereo(buf);
				BufferPool.getInstance().recycleBytes(buf);
				buf = converted;
			}
		}

		if (buf != null && buf.length > 0) {
			// Resampling runs only when a target rate is set, differs from the source, and decode
			// built a Resampler; if the resampler has produced nothing yet, the empty marker makes
			// the caller retry.
			if (targetSampleRate > 0) {
				if (targetSampleRate != sampleRate) {
					if (resampler != null) {
						byte[] resampled = resample(resampler, buf);
						BufferPool.getInstance().recycleBytes(buf);
						if (resampled == null) {
							return emptyBytes;
						} else {
							buf = resampled;
						}
					}
				}
			}
			return buf;
		}

		// When this call produced no chunk and output has ended, leftover resampler output is
		// flushed; the amount requested is available() times targetChannels, e.g. 512 gives 1024
		// floats for stereo.
		if (outputEos) {
			if (resampler != null) {
				if (resampler.available() > 0) {
					int offerSize = resampler.available() * targetChannels;
					float[] convertTmp = BufferPool.getInstance().obtainFloats(
							offerSize);
					resampler.receive(convertTmp, offerSize);
					return AudioToolbox.limitToNewBytes(convertTmp, null);
				}
			}
		} else {
			return emptyBytes; // 表示继续
		}
		return null;// 读取结束
	}

	public void setReportProgress(boolean v) {
		reportProgress = v;
	}

	/**
	 * Moves one compressed sample from the extractor into a free codec input buffer; returns true
	 * only when a sample was queued, and false when setup is missing, no input buffer is free, a
	 * call throws, or this call queued end of stream.
	 */
	public boolean feedInputBuffer() {
		if (inputEos)
			return false;

		if (codec == null || inputBuffers == null) {
			return false;
		}

		if (extractor == null) {
			return false;
		}

		int activeIndex = 0;
		try {
			activeIndex = codec.dequeueInputBuffer(0);
			if (activeIndex < 0) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ExceptionLogUtil.sendToServer("feedback", e.getMessage());
			return false;
		}

		if (extractor != null) {
			// The seek is applied before reading so this sample starts at the preceding sync
			// point, then cleared so it runs once; with reportProgress, an EventMessage2 with code
			// 2111 carries the new sample time in milliseconds.
			if (seekPositionUs > 0) {
				extractor.seekTo(seekPositionUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
				seekPositionUs = 0;
				if (reportProgress)
					EventBus.getDefault().post(
							new EventMessage2(
									2111,
									Long.valueOf(extractor.getSampleTime() / 1000)));
				AppLog.error(tag, "sample:" + extractor.getSampleTime()
						+ "trackL:" + extractor.getTrackCount());
			}
			ByteBuffer buffer = inputBuffers[activeIndex];
			// bytes returned in the buffer, or -1 if end of stream
			int bytes = extractor.readSampleData(buffer, 0);
			// A negative count means no samples remain: an empty buffer flagged END_OF_STREAM is
			// queued, and inputEos makes later calls return false at once.
			if (bytes >= 0) {
				try {
					codec.queueInputBuffer(activeIndex, 0, bytes,
							extractor.getSampleTime(), 0);
					extractor.advance();
				} catch (Exception e) {
					e.printStackTrace();
					ExceptionLogUtil.sendToServer("feedback", e.getMessage());
					return false;
				}
				inputCount++;
				return true;
			} else {
				try {
					codec.queueInputBuffer(activeIndex, 0, 0, 0,
							MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				} catch (Exception e) {
					e.printStackTrace();
					ExceptionLogUtil.sendToServer("feedback", e.getMessage());
					return false;
				}
				inputEos = true;
			}
		}

		return false;
	}

	@Override
	public AudioConfig getTrackInfo() {
		return audioConfig;
	}

	@Override
	public boolean isEndOfStream() {
		return outputEos;
	}

	/**
	 * 准备音乐文件
	 */
	@Override
	public boolean decode(String path) {
		// A null path returns false without marking the instance; past that check, opened is set
		// before any setup can fail, so a second call returns false even if the first failed.
		if (opened)
			return false;

		if (path == null)
			return false;

		logMessage(tag + " :  " + path);
		opened = true;
		started = false;

		extractor = new MediaExtractor();
		try {
			extractor.setDataSource(path);
		} catch (Exception e) {
			e.printStackTrace();
			ExceptionLogUtil.sendToServer("feedback", e.getMessage());
			return false;
		}

		if (extractor.getTrackCount() > 0) {
			String mime;

			int trackIndex = 0;
			format = extractor.getTrackFormat(0);
			mime = format.getString(MediaFormat.KEY_MIME).toLowerCase();

			// If the first track is video, track 1 is taken as the audio track; otherwise track 0
			// is used.
			if (mime.startsWith("video/")) {
				trackIndex = 1;
				format = extractor.getTrackFormat(trackIndex);
				mime = format.getString(MediaFormat.KEY_MIME).toLowerCase();
			}

			if (format != null && mime != null && mime.startsWith("audio/")) {
				// 设置导出音频属性
				audioConfig = new AudioConfig();
				sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
				// The config reports the target rate when one is set, and targetChannels as its
				// layout with a mono mask for 1 and stereo otherwise, so setChannel must precede
				// decode to affect it.
				audioConfig.sampleRate = targetSampleRate == -1 ? sampleRate
						: targetSampleRate;

				channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
				audioConfig.channelLayout = targetChannels;
				audioConfig.channelMask = (audioConfig.channelLayout == 1 ? AudioFormat.CHANNEL_OUT_MONO
						: AudioFormat.CHANNEL_OUT_STEREO);
				audioConfig.durationUs = format.getLong(MediaFormat.KEY_DURATION);
				// The Resampler exists only if a target rate was set before decode; setting it
				// later leaves chunks unresampled.
				if (targetSampleRate > 0
						&& sampleRate != targetSampleRate) {
					resampler = new Resampler(sampleRate, targetSampleRate,
							audioConfig.channelLayout);
				}

				try {
					AppLog.error(tag, "mime:" + mime);
					codec = MediaCodec.createDecoderByType(mime);
				} catch (Exception e) {
					e.printStackTrace();
					ExceptionLogUtil.sendToServer("feedback", e.getMessage());
				}
				if (codec == null) {
					AppLog.error(tag, "创建解码器失败！");
					return false;
				}

				extractor.selectTrack(trackIndex);
				try {
					// If configure or start throws, the codec and extractor stay assigned and
					// started stays false, so release() is still needed to free them.
					codec.configure(format, null, null, 0);
					codec.start();
				} catch (Exception e) {
					return false;
				}

				// The buffer arrays are taken after start; readDecodedChunk replaces outputBuffers
				// on INFO_OUTPUT_BUFFERS_CHANGED.
				inputBuffers = codec.getInputBuffers();
				outputBuffers = codec.getOutputBuffers();

				started = true;

				return started;
			} else {
				AppLog.error(tag, path + "不是音频文件");
			}
		}

		return false;
	}

	@Override
	public void release() {
		started = false;
		if (codec != null) {
			try {
				// stop is skipped once output reached end of stream; stop and release are guarded
				// separately, so a failing stop still lets release run.
				if (!isEndOfStream()) {
					codec.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionLogUtil.sendToServer("feedback", e.getMessage());
			}
			try {
				codec.release();
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionLogUtil.sendToServer("feedback", e.getMessage());
			}
			codec = null;
		}
		if (extractor != null) {
			extractor.release();
			extractor = null;
		}
	}

	@Override
	public void seekTo(int timeMs) {
		// Milliseconds to microseconds, e.g. 1500 ms gives 1,500,000 us; the seek itself happens
		// at the next input feed.
		seekPositionUs = timeMs * 1000L;
		AppLog.error(tag, "mSeekUs :" + seekPositionUs);
	}

	@Override
	public void setChannel(int channel) {
		// The value is stored as the target sample rate, which decode and readDecodedChunk read.
		this.targetSampleRate = channel;
	}

	public byte[] monoToStereo(byte[] audioSamples) {
		if (audioSamples == null || audioSamples.length == 0)
			return null;

		// Two bytes per 16-bit sample, and the stereo array holds twice as many entries, e.g. 4
		// bytes give 2 samples and 4 floats.
		int sampleCount = audioSamples.length / 2;
		float[] monoSamples = AudioToolbox.toFloats(audioSamples);
		float[] stereoSamples = BufferPool.getInstance().obtainFloats(
				sampleCount * 2);
		AudioToolbox.monoToStereo(monoSamples, stereoSamples, sampleCount);
		audioSamples = AudioToolbox.limitToNewBytes(stereoSamples, null);
		BufferPool.getInstance().recycleFloats(monoSamples);
		BufferPool.getInstance().recycleFloats(stereoSamples);
		return audioSamples;
	}

	public byte[] resample(Resampler resampler, byte[] audioSamples) {
		if (resampler == null)
			return null;
		if (audioSamples == null || audioSamples.length == 0)
			return null;

		byte[] result = null;
		int sampleCount = audioSamples.length / 2;
		float[] input = AudioToolbox.toFloats(audioSamples);
		// All input samples are offered, then whatever the resampler has ready is taken; the
		// result is null when nothing is ready, and readDecodedChunk maps that to emptyBytes.
		resampler.offer(input, sampleCount);
		int size = resampler.available();
		if (size > 0) {
			float[] resampled = BufferPool.getInstance().obtainFloats(size);
			resampler.receive(resampled, size);
			result = AudioToolbox.limitToNewBytes(resampled, null);
			BufferPool.getInstance().recycleFloats(resampled);
		}
		BufferPool.getInstance().recycleFloats(input);

		return result;
	}

	@Override
	public int readPcm(byte[] buffer, int size) {
		if (!started)
			return -1;

		if (outputEos && pcmQueue.getSize() == 0)
			return -1;

		int continueCount = 0;
		// Decodes until the queue holds size bytes: a null chunk stops the loop, while an empty
		// chunk sleeps 5 ms and retries, up to 1000 times (at least about 5 s of sleeping), before
		// returning what is queued.
		while (pcmQueue.getSize() < size) {
			byte[] buf = readDecodedChunk();
			if (buf == null) {
				AppLog.error(tag, "read() == null");
				break; // 解码结束
			} else if (buf.length == 0) { // 表示继续
				++continueCount;
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (continueCount > 10 && continueCount % 4 == 0) {
					AppLog.error(tag, "continue count=" + continueCount);
				}
				if (continueCount >= 1000) {
					break;
				}
			} else {
				pcmQueue.write(buf, buf.length);
				BufferPool.getInstance().recycleBytes(buf);
			}
		}

		if (buffer != null && buffer.length > 0 && pcmQueue.getSize() > 0) {
			// The count is capped by the buffer length and by the queued bytes, e.g. size 4096
			// with a 2048-byte buffer and 1000 queued bytes returns 1000.
			if (buffer.length <= size) {
				size = buffer.length;
			}

			if (size > pcmQueue.getSize()) {
				size = pcmQueue.getSize();
			}
			pcmQueue.readInto(buffer, size);
			return size;
		}

		return -1;// 读取结束
	}

	public byte[] stereoToMono(byte[] audioSamples) {
		byte[] result = null;
		if (audioSamples != null && audioSamples.length != 0) {
			// Stereo frames are half the 16-bit sample count, e.g. 8 bytes give 4 samples and 2
			// mono floats.
			int sampleCount = audioSamples.length / 2;
			float[] stereoSamples = AudioToolbox.toFloats(audioSamples);
			float[] monoSamples = BufferPool.getInstance().obtainFloats(
					sampleCount / 2);
			AudioToolbox
					.stereoToMono(stereoSamples, monoSamples, sampleCount / 2);
			result = AudioToolbox.limitToNewBytes(monoSamples, null);

			BufferPool.getInstance().recycleFloats(monoSamples);
			BufferPool.getInstance().recycleFloats(stereoSamples);
		}
		return result;
	}

	@Override
	public void reset() {
		// After release, started is false, so readPcm returns -1 before touching the nulled queue;
		// the instance cannot decode again because opened stays true.
		release();
		emptyBytes = null;
		format = null;
		audioConfig = null;
		if (pcmQueue != null)
			pcmQueue.clear();
		pcmQueue = null;
		if (resampler != null) {
			resampler.close();
			resampler = null;
		}
	}

	private void logMessage(String msg) {
		AppLog.debug("Recorder_", msg);
	}

}
