/*
 * Runs downloads in enqueue order, each enqueue building a DownloadTask that reports back to this
 * queue. startNextTask starts queued tasks while fewer than maxConcurrent are running. When a task
 * finishes or fails, the running count drops and the next task starts. The result then goes to the
 * url's current listener, and the next waiting listener for that url takes its place.
 */
package com.fenvovan.im.utils;

import com.fenvovan.util.DownloadTask;

import com.utils.AppLog;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

public class DownloadQueue implements DownloadTask.DownloadListener {
    private final static String TAG = "com.fenvovan.im.utils.g";
	/**
	 * Upper bound on running tasks; at 1, downloads run strictly one after another.
	 */
	private int maxConcurrent = 1;
	private int runningCount;
	private final Object lock = new Object();
	private HashMap<String, DownloadTask.DownloadListener> listeners = new HashMap<>();
	private HashMap<String, LinkedList<DownloadTask.DownloadListener>> waitingListeners = new HashMap<>();
	
	private LinkedList<DownloadTask> taskQueue = new LinkedList<>();

	/**
	 * Drops the url's current listener, promotes the oldest waiting one, and removes the waiting
	 * list once it is empty. E.g. L1 then L2 for one url: the first result goes to L1, the second
	 * to L2.
	 */
	private void removeListener(String url) {
		synchronized (lock) {
			if (listeners != null) {
				listeners.remove(url);
				LinkedList<DownloadTask.DownloadListener> waiting = waitingListeners.get(url);
				if (waiting != null) {
					listeners.put(url, waiting.removeFirst());
					if (waiting.isEmpty()) {
						waitingListeners.remove(url);
					}
				}
			}
		}
	}

	public void enqueue(final String url, final File file, final DownloadTask.DownloadListener listener) {
		synchronized (lock) {
			// The file needs a parent directory, since the parent path and the name are passed
			// separately.
			DownloadTask task = new DownloadTask(url, file.getParentFile().getPath(), file.getName(), null, this);
			taskQueue.add(task);
			// Listeners are keyed by url. Enqueuing the same url again queues the new listener
			// behind the earlier one, and each result for that url hands over to the next.
			if (listeners.containsKey(url)) {
				LinkedList<DownloadTask.DownloadListener> waiting = waitingListeners.get(url);
				if (waiting == null) {
					waiting = new LinkedList<>();
					waitingListeners.put(url, waiting);
				}
				waiting.add(listener);
			} else {
				listeners.put(url, listener);
			}
		}

		// Called after the lock is released; startNextTask takes it again.
		startNextTask();
	}

	private void startNextTask() {
		synchronized (lock) {
			if (taskQueue == null || taskQueue.size() <= 0 || runningCount >= maxConcurrent) {
				return;
			}

			DownloadTask task = taskQueue.removeFirst();
			if (task != null) {
				log("开启任务 : " + task.getUrl());
				task.start();
				runningCount++;
			}
		}

	}

	@Override
	public void onProgress(String url, long current, long total) {
		
	}

	@Override
	public void onComplete(String path, String url) {
		log("下成功 : " + " Url " + url + "   TaskIndex" + runningCount + "   Listeners : " + listeners.size());
		// This guard keeps the count from going below zero.
		if (runningCount > 0)
			runningCount--;
		startNextTask();
		synchronized (lock) {
			if (listeners != null && listeners.size() > 0 && listeners.containsKey(url)) {
				listeners.get(url).onComplete(path, url);
			}
			// The nested synchronized on the same lock works because Java monitors are reentrant.
			removeListener(url);
		}
	}

	@Override
	public void onError(String path, int code, String url, Exception e) {
		if (runningCount > 0)
			runningCount--;
		startNextTask();
		synchronized(lock) {
			if (listeners != null && listeners.size() > 0 && listeners.containsKey(url)) {
				listeners.get(url).onError(path, code, url, e);;
			}
			this.removeListener(url);
		}
	}

	private void log(String text) {
		AppLog.error(TAG, text);
	}
}
