/*
 * A thread that runs one task, or spins while running when none is set, then reports back on the
 * main thread. Its handler holds the worker only weakly. A what-1 message, sent by onFinished,
 * calls the end callback with the thread id. A what-2 message, sent by postProgress, passes arg1
 * and arg2 to the progress callback. The running flag is set by markStarted at the start of run
 * and cleared by requestStop or onFinished. Callbacks fire only if they are set before their
 * message is handled.
 */
package com.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvovan.widget.Callback;
import com.fenvovan.widget.PairConsumer;

import java.lang.ref.WeakReference;

public class WorkerThread extends Thread {
	private static final String TAG = "b";
	protected WeakHandler handler = new WeakHandler(this);
	private Runnable task = null;
	/**
	 * Volatile so the spin in waitWhileRunning sees a requestStop made on another thread.
	 */
	private volatile boolean running = false;
	protected Callback<Long> endCallback = null;
	protected PairConsumer<Long, Long> progressCallback = null;

	public void sendMessage(int what, int fromPart, int toPart) {
		if (this.handler != null) {
			Message msg = this.handler.obtainMessage(what, fromPart, toPart);
			msg.sendToTarget();
		}

	}

	public void cancelTask(Runnable task) {
		this.handler.removeCallbacks(task);
	}

	public void setTask(Runnable task) {
		this.task = task;
	}

	public void notifyEnd() {
		if (this.endCallback != null) {
			// When reached through a what-1 message this runs on the main thread.
			this.endCallback.accept(getId());
		}

	}

	public void requestStop() {
		this.running = false;
	}

	// Busy-waits until requestStop() is called.
	public void waitWhileRunning() {
		while (this.isRunning()) {
		}

	}

	@Override
	public void run() {
		// Set before the task so isRunning is true while it runs; a requestStop made before
		// start() is overwritten here.
		this.markStarted();
		if (this.task != null) {
			this.task.run();
		} else {
			this.waitWhileRunning();
		}

		this.onFinished();
	}

	public void onFinished() {
		this.running = false;
		if (this.handler != null) {
			Message endMsg = Message.obtain(this.handler, 1);
			endMsg.sendToTarget();
		}

		String sname = this.getClass().getSimpleName();
		AppLog.debug(TAG, "end:" + sname);
	}

	public boolean isRunning() {
		return this.running;
	}

	public void postTaskDelayed(Runnable task, int delay) {
		this.handler.postDelayed(task, (long) delay);
	}

	public void postTask(Runnable task) {
		this.handler.post(task);
	}

	protected void dispatchMessage(Message msg) {
		int what = msg.what;
		if (what == 1) {
			this.notifyEnd();
		} else if (what == 2) {
			// The int arguments widen to long, e.g. postProgress(30, 120) arrives as (30L, 120L).
			this.reportProgress(Long.valueOf((long) msg.arg1), Long.valueOf((long) msg.arg2));
		}

	}

	public void reportProgress(Long position, Long duration) {
		if (this.progressCallback != null) {
			this.progressCallback.accept(position.longValue(), duration.longValue());
		}

	}

	public void setEndCallback(Callback<Long> endCallback) {
		this.endCallback = endCallback;
	}

	public void setProgressCallback(PairConsumer<Long, Long> progressCallback) {
		this.progressCallback = progressCallback;
	}

	public void markStarted() {
		this.running = true;
	}

	public void postProgress(int current, int total) {
		if (this.handler != null) {
			this.sendMessage(2, current, total);
		}

	}

	// Delivers messages on the main thread without keeping the worker reachable.
	private static class WeakHandler extends Handler {
		private final WeakReference<WorkerThread> ref;

		public WeakHandler(WorkerThread actor) {
			// Bound to the main looper, so every message is handled on the main thread whichever
			// thread sends it.
			super(Looper.getMainLooper());
			this.ref = new WeakReference<>(actor);
		}

		@Override
		public void handleMessage(Message msg) {
			WorkerThread actor = this.ref.get();
			// Messages that arrive after the worker has been collected are dropped.
			if (actor != null) {
				actor.dispatchMessage(msg);
			}

		}
	}
}
