/*
 * Static filesystem helpers for Android: storage paths, recursive delete, size and copy, directory
 * listing with name matching, locked text reads and writes, free space in megabytes, and mapping
 * content URIs to file paths. Text reads and writes take read and write locks from NamedRwLocks
 * named by the file's absolute path. The name-matching helpers get their entries from listFiles.
 * The string-path wrappers reject null or empty paths and then call the File-based recursive
 * methods. resolveFilePath picks a branch from the URI authority or scheme and falls back to a
 * _data column query through getDataColumn.
 */
package com.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.fenvovan.api.ActivityStackManager;
import com.fenvovan.util.CommonUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock.ReadLock;
import java.util.concurrent.locks.ReentrantReadWriteLock.WriteLock;

public class FileUtils {
	/**
	 * Adds a trailing slash so callers can append a file name directly.
	 */
	public static String getFilesDirPath(Context context) {
		String path = context.getFilesDir().getAbsolutePath();
		path = path + "/";
		return path;
	}

	/**
	 * Probes a fixed list of mount names under /mnt/ in order and takes the first writable
	 * directory, e.g. /mnt/extSdCard/ when ext_card, external_sd, ext_sd and external are absent.
	 */
	public static String getExternalSdCardPath() {
		String result = "";
		List<String> paths = Arrays.asList("ext_card", "external_sd", "ext_sd", "external", "extSdCard", "externalSdCard", "sdcard2");
		Iterator<String> iterator = paths.iterator();

		while (iterator.hasNext()) {
			String p = iterator.next();
			File dir = new File("/mnt/", p);
			if (dir.isDirectory() && dir.canWrite()) {
				result = dir.getAbsolutePath();
				result = result + "/";
				break;
			}
		}

		if (result == null) {
			return null;
		} else {
			// The card path counts only if a fenvovan/ folder exists there or can be made;
			// otherwise the result is null.
			File appDir = new File(result + "fenvovan/");
			if (appDir.exists()) {
				return result;
			} else {
				appDir.mkdir();
				return !appDir.exists() ? null : result;
			}
		}
	}

	/**
	 * Reads the whole file as text under the read lock for its absolute path, the same name
	 * writeFile locks for writing; the result is the text, an empty string for an empty file, or
	 * null on any exception.
	 */
	public static String readFileToString(File file) {
		ReadLock lock = null;
		FileReader fr = null;
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();

		try {
			lock = NamedRwLocks.readLock(file.getAbsolutePath());
			lock.lock();
			fr = new FileReader(file);
			br = new BufferedReader(fr);
			char[] buffer = new char[1024];

			while (true) {
				int read = br.read(buffer, 0, buffer.length);
				// read returns -1 at end of stream, so the text gathered so far is the result.
				if (read <= 0) {
					return sb.toString();
				}

				sb.append(buffer, 0, read);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException ignored) {
				}
			}

			if (br != null) {
				try {
					br.close();
				} catch (IOException ignored) {
				}
			}

			// lock stays null if readLock threw, in which case there is nothing to release.
			if (lock != null) {
				lock.unlock();
			}

		}

		return null;
	}

	/**
	 * Free space in whole megabytes: the product is divided by 1024 twice in long arithmetic
	 * before conversion, e.g. 5000 blocks of 4096 bytes give 20480000 bytes, about 19.53 MB,
	 * returned as 19.0; 0.0 if StatFs fails.
	 */
	private static double getAvailableSpaceMb(String path) {
		double size = 0.0D;

		try {
			StatFs stat = new StatFs(path);
			long blockSize = (long) stat.getBlockSize();
			long availableBlocks = (long) stat.getAvailableBlocks();
			size = (double) (availableBlocks * blockSize / 1024L / 1024L);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return size;
	}

	/**
	 * Null or empty paths are ignored; anything else is removed as a single file or a whole tree.
	 */
	public static void deletePath(String path) {
		if (!CommonUtils.isNullOrEmpty(path)) {
			File f = new File(path);
			deleteRecursively(f);
		}
	}

	public static boolean fileExists(String path) {
		return !TextUtils.isEmpty(path) ? (new File(path)).exists() : false;
	}

	public static void createDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

	}

	/**
	 * Deletes depth first so each directory is already empty when its own delete runs; a directory
	 * whose listing is null or empty is deleted directly.
	 */
	public static void deleteRecursively(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] children = file.listFiles();
				if (children == null || children.length == 0) {
					file.delete();
					return;
				}

				for (File f : children) {
					deleteRecursively(f);
				}

				file.delete();
			}

		}
	}

	/**
	 * Total bytes of a file, or of every regular file below a directory, recursing into
	 * subdirectories; entries that are neither file nor directory add nothing, and a missing or
	 * unlistable path counts as 0.
	 */
	public static long calcSize(File f) {
		long total = 0L;
		if (f != null && f.exists()) {
			if (f.isFile()) {
				return f.length();
			} else {
				File[] files = f.listFiles();
				if (files == null) {
					return 0L;
				} else {
					for (File file : files) {
						long s = 0L;
						if (file.isFile()) {
							s = file.length();
						} else {
							if (!file.isDirectory()) {
								continue;
							}

							s = calcSize(file);
						}

						total += s;
					}

					return total;
				}
			}
		} else {
			return 0L;
		}
	}

	public static boolean copyPath(String srcPath, String destPath, Boolean overwrite) {
		if (!CommonUtils.isNullOrEmpty(srcPath) && !CommonUtils.isNullOrEmpty(destPath)) {
			File src = new File(srcPath);
			File dest = new File(destPath);
			return copyFile(src, dest, overwrite);
		} else {
			return false;
		}
	}

	/**
	 * Works only on the direct entries of path and returns how many names matched, or 0 when the
	 * directory is missing or empty; e.g. match "log" finds Error.LOG, but match "LOG" finds
	 * nothing.
	 */
	public static int deleteMatching(String path, String match) {
		File[] files = listFiles(path, false);
		if (files != null && files.length != 0) {
			int count = 0;

			for (File f : files) {
				String name = f.getName().toLowerCase();
				// Names are lowercased before matching.
				if (name.indexOf(match) >= 0) {
					f.delete();
					++count;
				}
			}

			return count;
		} else {
			return 0;
		}
	}

	/**
	 * Copies one readable regular file in 1 KB chunks and creates missing parent directories. An
	 * existing dest is deleted first when overwrite is true; otherwise the copy is refused and
	 * false is returned.
	 */
	public static boolean copyFile(File src, File dest, Boolean overwrite) {
		if (!src.exists()) {
			return false;
		} else if (!src.isFile()) {
			return false;
		} else if (!src.canRead()) {
			return false;
		} else {
			if (!dest.getParentFile().exists()) {
				dest.getParentFile().mkdirs();
			}

			if (dest.exists() && overwrite.booleanValue()) {
				dest.delete();
			} else if (dest.exists()) {
				return false;
			}

			try {
				FileInputStream in = new FileInputStream(src);
				FileOutputStream fo = new FileOutputStream(dest);

				byte[] buffer;
				int numReadedBytes;
				// The loop body is empty because the update clause writes each chunk just read;
				// the loop stops at end of stream.
				for (buffer = new byte[1024]; (numReadedBytes = in.read(buffer)) > 0; fo.write(buffer, 0, numReadedBytes)) {
				}

				in.close();
				fo.close();
				return true;
			} catch (IOException ex) {
				ex.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Returns the part after the last slash, e.g. "/sdcard/a/b.png" gives "b.png" and "dir/" gives
	 * ""; null when the path has no slash.
	 */
	public static String getFileName(String path) {
		int index = path.lastIndexOf("/");
		if (index < 0) {
			return null;
		} else {
			++index;
			path = path.substring(index);
			return path;
		}
	}

	/**
	 * Same matching as deleteMatching but collects the files. Returns null when the directory is
	 * missing or empty, and an empty list when nothing matches.
	 */
	public static ArrayList<File> listMatching(String path, String match) {
		File[] files = listFiles(path, false);
		if (files != null && files.length != 0) {
			ArrayList<File> result = new ArrayList<>();

			for (File f : files) {
				String name = f.getName().toLowerCase();
				if (name.indexOf(match) >= 0) {
					result.add(f);
				}
			}

			return result;
		} else {
			return null;
		}
	}

	public static long getPathSize(String path) {
		File f = null;
		if (CommonUtils.isNullOrEmpty(path)) {
			return 0L;
		} else {
			f = new File(path);
			return calcSize(f);
		}
	}

	public static String getExternalStoragePath() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		path = path + "/";
		return path;
	}

	/**
	 * Returns 0.0 when getExternalSdCardPath finds no card.
	 */
	public static double getSdCardFreeSpace() {
		String path = getExternalSdCardPath();
		return !CommonUtils.isNullOrEmpty(path) ? getAvailableSpaceMb(path) : 0.0D;
	}

	public static double getExternalFreeSpaceMb() {
		String path = Environment.getExternalStorageDirectory().getPath();
		return getAvailableSpaceMb(path);
	}

	public static boolean isExternalStorageMounted() {
		try {
			String state = Environment.getExternalStorageState();
			// "mounted" is the value of Environment.MEDIA_MOUNTED, so read-only or absent storage
			// gives false.
			return state.equals("mounted");
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Replaces the file's contents with data under the write lock for its path, creating the file
	 * if needed; true once flushed, false if any step throws.
	 */
	public static boolean writeFile(File file, String data) {
		WriteLock lock = null;
		FileWriter fw = null;
		BufferedWriter bw = null;

		boolean result;
		try {
			lock = NamedRwLocks.writeLock(file.getAbsolutePath());
			lock.lock();
			if (!file.exists()) {
				file.createNewFile();
			}

			fw = new FileWriter(file);
			bw = new BufferedWriter(fw);
			bw.write(data);
			bw.flush();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException closeEx) {
					closeEx.printStackTrace();
				}
			}

			if (bw != null) {
				try {
					bw.close();
				} catch (IOException closeEx) {
					closeEx.printStackTrace();
				}
			}

			if (lock != null) {
				lock.unlock();
			}

		}

		return result;
	}

	/**
	 * These four helpers identify the document provider by URI authority, and resolveFilePath uses
	 * them to choose how to map a document URI.
	 */
	public static boolean isExternalStorageUri(Uri uri) {
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}

	public static boolean isDownloadsDocument(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}

	public static boolean isMediaDocument(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}

	public static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}

	@TargetApi(19)
	public static String resolveFilePath(Context context, Uri uri) {
		String type;
		// DocumentsContract exists from API 19, so older devices and non-document URIs take the
		// scheme-based branch.
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
			if (isExternalStorageUri(uri)) {
				String documentId = DocumentsContract.getDocumentId(uri);
				String[] parts = documentId.split(":");
				type = parts[0];
				if ("primary".equalsIgnoreCase(type)) {
					return Environment.getExternalStorageDirectory() + "/" + parts[1];
				}

				if ("raw".equals(type)) {
					return parts[1];
				}
			} else if (isDownloadsDocument(uri)) {
				String documentId = DocumentsContract.getDocumentId(uri);
				Uri downloadUri = null;

				try {
					downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId).longValue());
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				if (downloadUri == null) {
					String[] parts = documentId.split(":");
					if ("raw".equals(parts[0]) && parts.length > 1) {
						return parts[1];
					}
				}

				return getDataColumn(context, downloadUri, null, null);
			} else if (isMediaDocument(uri)) {
				String documentId = DocumentsContract.getDocumentId(uri);
				String[] parts = documentId.split(":");
				type = parts[0];
				Uri contentUri = null;
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				} else if ("raw".equals(type)) {
					return parts[1];
				}

				String selection = "_id=?";
				String[] selectionArgs = new String[]{parts[1]};
				return getDataColumn(context, contentUri, selection, selectionArgs);
			}
		} else {
			if ("content".equalsIgnoreCase(uri.getScheme())) {
				// Google Photos URIs return their last path segment unchanged; other content URIs
				// are queried for their _data column.
				return isGooglePhotosUri(uri) ? uri.getLastPathSegment() : getDataColumn(context, uri, null, null);
			}

			if ("file".equalsIgnoreCase(uri.getScheme())) {
				return uri.getPath();
			}
		}

		return null;
	}

	/**
	 * Entries of a directory, optionally ordered by FileSortComparator; null for an empty path, a
	 * missing path or a non-directory.
	 */
	public static File[] listFiles(String path, boolean sort) {
		if (CommonUtils.isNullOrEmpty(path)) {
			return null;
		} else {
			File dir = new File(path);
			if (dir.exists() && dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (sort && files != null) {
					Arrays.sort(files, new FileSortComparator());
				}

				return files;
			} else {
				return null;
			}
		}
	}

	/**
	 * Copies an asset from the AssetManager of ActivityStackManager's top activity into dest,
	 * replacing its contents; the File is returned whether or not the copy succeeded.
	 */
	public static File copyAssetToFile(String assetPath, String dest) {
		File file = new File(dest);

		try {
			InputStream in = ActivityStackManager.getInstance().getTopActivity().getAssets().open(assetPath);
			FileOutputStream fo = new FileOutputStream(file);
			byte[] buf = new byte[1024];

			int numReadedBytes;
			while ((numReadedBytes = in.read(buf)) > 0) {
				fo.write(buf, 0, numReadedBytes);
			}

			fo.flush();
			fo.close();
			in.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return file;
	}

	/**
	 * Reads the _data column of the first row the resolver returns for uri, selection and args.
	 * Returns null when there is no row or any step throws. The cursor is closed in every case.
	 */
	public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		String column = "_data";
		String[] projection = new String[]{column};

		String value;
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}

			int columnIndex = cursor.getColumnIndexOrThrow(column);
			value = cursor.getString(columnIndex);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		return value;
	}

	// The names other callers use (also through com.fenvovan.util.FileUtil). Sizes are in MB.
	public static void deleteFile(String path) {
		deletePath(path);
	}

	public static void delete(String path) {
		deletePath(path);
	}

	public static void deleteDir(String path) {
		deletePath(path);
	}

	public static boolean copy(String srcPath, String destPath, boolean overwrite) {
		return copyPath(srcPath, destPath, overwrite);
	}

	public static boolean copyFile(String srcPath, String destPath, boolean overwrite) {
		return copyPath(srcPath, destPath, overwrite);
	}

	public static long getFileSize(File file) {
		return calcSize(file);
	}

	public static double getInternalFreeSpace() {
		return getAvailableSpaceMb(Environment.getDataDirectory().getPath());
	}

	/**
	 * Total size of external storage in whole megabytes, truncated the same way as
	 * getAvailableSpaceMb; 0.0 on failure.
	 */
	public static double getTotalSpace() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return (double) (stat.getBlockCountLong() * stat.getBlockSizeLong() / 1024L / 1024L);
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0.0D;
		}
	}

	/**
	 * Offers the image file to the apps that can send an image.
	 */
	public static void shareImage(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, com.fenvovan.util.FileUriUtil.getUriForFile(activity, new File(path)));
		// The read grant lets the receiving app open the content URI obtained from FileUriUtil.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * Closes each non-null argument in order; a failure is printed and the rest are still closed.
	 */
	public static void closeQuietly(Closeable... closeables) {
		if (closeables != null && closeables.length > 0) {
			for (Closeable closeable : closeables) {
				if (closeable != null) {
					try {
						closeable.close();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

		}
	}
}
