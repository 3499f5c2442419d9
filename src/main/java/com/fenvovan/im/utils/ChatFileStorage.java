/*
 * Reads and deletes per-user chat files and record-list files in the app's files directory, whose
 * names are Base64-encoded, through one lazily created instance. Chat files are parsed backwards
 * from the end into ChatInfo objects, so the list starts with the block nearest the end of the
 * file. Record files are parsed forwards as fixed 120-byte slots into RecordListInfo objects and
 * then sorted. Separate read/write lock pairs guard chat files and record files. The static byte
 * helpers decode the length, id and time fields that both parsers use.
 */
package com.fenvovan.im.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.fenvovan.AppApplication;
import com.fenvovan.api.UserInfoManager;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.model.RecordListInfo;
import com.fenvovan.model.UserInfo;
import app.codec.Base64Codec;
import com.fenvovan.util.TimeFormatter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ChatFileStorage {
	private static ChatFileStorage instance;
	private static final String TAG = MessageCacheManager.class.getSimpleName();
	private Context context = AppApplication.getInstance();

	public static ChatFileStorage getInstance() {
		if (instance == null) {
			synchronized (ChatFileStorage.class) {
				if (instance == null) {
					instance = new ChatFileStorage();
				}
			}
		}
		return instance;
	}

	private LinkedList<ChatInfo> chatCache = new LinkedList<>();
	private LinkedList<Long> timestamps = new LinkedList<>();
	private Map<String, Boolean> loadedKeys = new HashMap<>();
	private LinkedList<RecordListInfo> recordCache = new LinkedList<>();
	private LinkedList<Integer> pendingIds = new LinkedList<>();
	private File storageDir = context.getFilesDir();
	private Lock readLock;
	private Lock writeLock;
	private Lock recordReadLock;
	private Lock recordWriteLock;
	private Gson gson;

	/**
	 * The first lock pair guards chat files and the second guards record files, so reading one
	 * kind never waits on the other.
	 */
	private ChatFileStorage() {
		ReadWriteLock lock = new ReentrantReadWriteLock();
		readLock = lock.readLock();
		writeLock = lock.writeLock();
		lock = new ReentrantReadWriteLock();
		recordReadLock = lock.readLock();
		recordWriteLock = lock.writeLock();
		gson = new Gson();
	}

	/*
	 * 聊天文件的读取
	 */
	public String getChatFileName(final int myUid, int otherUid) {
		// The name is the Base64 of "myUid_otherUid", e.g. 12 and 34 encode "12_34". Swapping the
		// ids gives a different file.
		return Base64Codec.encode(new StringBuffer().append(myUid).append('_')
				.append(otherUid).toString());
	}

	/**
	 * Returns null when the file is missing or empty. An IO error stops parsing and returns the
	 * blocks read so far.
	 */
	public List<ChatInfo> loadChatList(final int myUid, int otherUid) {
		List<ChatInfo> chatList = new ArrayList<>();
		StringBuffer key = new StringBuffer();
		key.append(myUid).append('-').append(otherUid);

		String fileName = getChatFileName(myUid, otherUid);
		File file = new File(storageDir, fileName);
		if (!file.exists())
			return null;
		byte[] buffer = new byte[1024];
		byte[] shortBuff = new byte[2];
		RandomAccessFile raf = null;
		try {
			readLock.lock();
			raf = new RandomAccessFile(file, "r");
			long length = raf.length();
			if (length <= 0) {
				return null;
			}
			int blockLen = 0;
			// Blocks are read from the end of the file: each one is followed by its 2-byte length
			while ((length -= 2) >= 0) {
				raf.seek(length);
				// The 2-byte length is little-endian. E.g. in a 30-byte file with length 20 in
				// bytes 28-29, the block is bytes 8-27 and the next length is read from bytes 6-7.
				// Parsing stops on a zero or negative length, or once fewer than 2 bytes lie
				// before the position.
				if (raf.read(shortBuff, 0, shortBuff.length) < 0
						|| (blockLen = bytesToInt(shortBuff)) <= 0) {
					break;
				}
				// The buffer grows to fit the largest block seen and is reused for later blocks.
				if (buffer.length < blockLen) {
					buffer = new byte[blockLen];
				}

				length -= blockLen;
				raf.seek(length);
				raf.read(buffer, 0, blockLen);

				int offset = 0;
				long timeValue = 0L;
				// Block layout: one time-length byte, that many time bytes, one type byte, then
				// the text up to the block end.
				int timeLen = buffer[offset];
				offset++;
				if (timeLen > 0) {
					timeValue = bytesToLong(buffer, offset, timeLen);
					offset += timeLen;
				}

				int type = buffer[offset++];
				String content = new String(buffer, offset, blockLen - offset);

				ChatInfo chat = new ChatInfo();
				chat.uid = otherUid;
				chat.type = type;
				chat.content = content;

				// A zero time leaves time and timeMillis unset.
				if (timeValue > 0) {
					chat.time = TimeFormatter.getInstance()
							.formatSmartDateTime(timeValue);
					chat.timeMillis = timeValue;
				}

				chatList.add(chat);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			readLock.unlock();
			if (raf != null)
				try {
					raf.close();
				} catch (IOException e) {
				}
		}
		return chatList;
	}

	/**
	 * Reads count bytes as a big-endian long. count must be 8, because fewer leave under 8 bytes
	 * after flip and getLong throws BufferUnderflowException.
	 */
	public static long bytesToLong(byte[] bytes, int offset, int count) {
		ByteBuffer buffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
		buffer.put(bytes, offset, count);
		buffer.flip();
		return buffer.getLong();
	}

	/**
	 * Little-endian: byte i is shifted by i*8 bits. With offset 0, as in every call here, {0x14,
	 * 0x00} gives 20, and four 0xFF bytes overflow to -1.
	 */
	public static int bytesToInt(byte[] bytes, int offset, int count) {
		int result = 0;
		for (int i = offset; i < count + offset; i++) {
			int shift = i * 8;
			result += (bytes[i] & 0x000000FF) << shift;
		}
		return result;
	}

	public static int bytesToInt(byte[] src) {
		return bytesToInt(src, 0, src.length);
	}

	/**
	 * Skips n bytes unless the stream ends first. When skip makes no progress, a single read
	 * either moves one byte or finds the end.
	 */
	private static void skipFully(BufferedInputStream bis, long n)
			throws IOException {
		while (n > 0) {
			long skipped = bis.skip(n);
			if (skipped <= 0) {
				if (bis.read() < 0) {
					return;
				}
				skipped = 1;
			}
			n -= skipped;
		}
	}

	/*
	 * record的文件读取
	 */
	public LinkedList<RecordListInfo> loadRecordList(int uid) {
		// Returns null if the file is missing. Otherwise it returns the records read before the
		// end or an IO error, sorted by RecordTimeComparator.
		LinkedList<RecordListInfo> recordList = new LinkedList<>();

		String fileName = Base64Codec.encode(uid + ".his");
		File file = new File(storageDir, fileName);
		if (!file.exists())
			return null;

		FileInputStream in = null;
		BufferedInputStream bis = null;
		try {
			recordReadLock.lock();
			in = new FileInputStream(file);
			bis = new BufferedInputStream(in);
			byte[] buff = new byte[100];
			RecordListInfo record = null;
			int recordName = 0;
			long createTime = 0;
			long updateTime = 0;
			int nameLen = 0;
			// Each slot holds a 4-byte id, an 8-byte create time, an 8-byte update time, a 1-byte
			// name length, then 99 bytes of name plus padding.
			while (bis.available() > 0) {
				bis.read(buff, 0, 4);
				recordName = bytesToInt(buff, 0, 4);
				// An id of 0 or -1 marks an empty slot, so the remaining 116 bytes are skipped.
				if (recordName == 0 || recordName == -1) {
					skipFully(bis, 116);
					continue;
				}

				bis.read(buff, 0, 8);
				createTime = bytesToLong(buff, 0, 8);

				bis.read(buff, 0, 8);
				updateTime = bytesToLong(buff, 0, 8);

				bis.read(buff, 0, 1);
				// nameLen must be at most 99 to fit both the slot and the 100-byte buffer.
				nameLen = buff[0];

				bis.read(buff, 0, nameLen);
				record = createRecord(recordName, createTime, updateTime,
						new String(buff, 0, nameLen));
				recordList.add(record);
				// Skipping 99 - nameLen reaches the next slot, e.g. a 5-byte name skips 94.
				if (bis.available() > 0) {
					skipFully(bis, 99 - nameLen);
				} else {
					break;
				}
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			recordReadLock.unlock();
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}

			if (bis != null)
				try {
					bis.close();
				} catch (IOException e) {
				}
		}

		Collections.sort(recordList,
				new RecordListInfo.RecordTimeComparator());

		return recordList;
	}

	public void deleteChatFile(int myUid, int otherUid) {
		String fileName = getChatFileName(myUid, otherUid);
		File file = new File(storageDir, fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	public void deleteRecordFile(int uid) {
		String fileName = Base64Codec.encode(uid + ".his");
		File file = new File(storageDir, fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * If the user with id recordId is in the user cache, fileUrl gets that user's nickname and
	 * localPath their head value. Otherwise both stay unset.
	 */
	public RecordListInfo createRecord(int recordId, long createTime,
			long updateTime, String recordName) {
		RecordListInfo info = new RecordListInfo();
		info.recordId = recordId;
		info.recordName = recordName;
		info.createTime = createTime;
		info.updateTime = updateTime;

		UserInfo user = UserInfoManager.getInstance().getCachedUserInfo(
				recordId);
		if (user != null) {
			info.fileUrl = user.getNickname();
			info.localPath = user.getHead();
		}
		return info;
	}
}
