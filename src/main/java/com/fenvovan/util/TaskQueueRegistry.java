/*
 * Keeps process-wide registries that hand out one DownloadQueue or UploadManager per int key,
 * across four maps: two groups of download queues, and separate upload managers for image and
 * voice. Each accessor creates its map on first use. It then returns the object stored for the
 * key, or creates, stores and returns a new one, so repeated calls with the same key share one
 * instance. Nothing here ever removes an entry.
 */
package com.fenvovan.util;

import android.util.SparseArray;

import com.fenvovan.im.utils.DownloadQueue;
import com.fenvovan.im.utils.UploadManager;
import com.utils.AppLog;

public class TaskQueueRegistry {
    private static final String TAG = "com.fenvovan.util.Ja";
    private static SparseArray<DownloadQueue> firstGroups = null;
    private static SparseArray<UploadManager> imageTasks = null;
    private static SparseArray<DownloadQueue> secondGroups = null;
    private static SparseArray<UploadManager> voiceTasks = null;

    private static void log(String message) {
        AppLog.debug(TAG, message);
    }

    public static DownloadQueue firstGroup(int i) {
        if (firstGroups == null) {
            firstGroups = new SparseArray<>();
        }
        // indexOfKey tests whether the key is present, separating a missing key from a stored
        // null, and any int is a valid key, negative ones included.
        if (firstGroups.indexOfKey(i) >= 0) {
            return firstGroups.get(i);
        }
        DownloadQueue downloadQueue = new DownloadQueue();
        firstGroups.put(i, downloadQueue);
        return downloadQueue;
    }

    public static DownloadQueue secondGroup(int i) {
        if (secondGroups == null) {
            secondGroups = new SparseArray<>();
        }
        if (secondGroups.indexOfKey(i) >= 0) {
            return secondGroups.get(i);
        }
        DownloadQueue downloadQueue = new DownloadQueue();
        secondGroups.put(i, downloadQueue);
        return downloadQueue;
    }

    public static UploadManager imageTaskFor(int i) {
        if (imageTasks == null) {
            log("ImageTaskQueue Is Empty");
            imageTasks = new SparseArray<>();
        }
        // The key is logged as a uid together with its index in the map; that index is negative
        // until a manager exists for the key.
        log("Image To Uid : " + i);
        log("Image IndexOfKey : " + imageTasks.indexOfKey(i));
        if (imageTasks.indexOfKey(i) >= 0) {
            return imageTasks.get(i);
        }
        UploadManager uploadManager = new UploadManager();
        imageTasks.put(i, uploadManager);
        return uploadManager;
    }

    public static UploadManager voiceTaskFor(int i) {
        if (voiceTasks == null) {
            log("VoiceTaskQueue Is Empty");
            voiceTasks = new SparseArray<>();
        }
        log("Voice To Uid : " + i);
        log("Voice IndexOfKey : " + voiceTasks.indexOfKey(i));
        if (voiceTasks.indexOfKey(i) >= 0) {
            return voiceTasks.get(i);
        }
        UploadManager uploadManager = new UploadManager();
        voiceTasks.put(i, uploadManager);
        return uploadManager;
    }
}
