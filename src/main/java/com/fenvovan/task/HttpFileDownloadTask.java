/*
 * Downloads one URL into a ".tmp" file beside the target path and renames it to the target on
 * success. Progress, state changes and the final result are posted as messages to a handler on the
 * main looper, which calls every registered DownloadListener on the UI thread. The result code is
 * the HTTP status, 200 on success, -1 on an error and -2 on cancellation or when the directory
 * cannot be made. A named write lock on the temporary path keeps two tasks from writing the same
 * file at once.
 */
package com.fenvovan.task;

import android.os.Handler;
import android.os.Message;

import app.task.BaseTask;
import com.fenvovan.AppApplication;
import com.fenvovan.util.ExceptionLogUtil;
import com.utils.AppLog;
import com.utils.NamedRwLocks;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpFileDownloadTask extends BaseTask {
	/**
	 * Thrown inside the copy loop when the task is cancelled, so the catch there can tell a cancel
	 * (-2) from a real failure (-1).
	 */
	public static class CancelException extends Exception{
		public CancelException(){
			
		}
		public CancelException(String msg){
			super(msg);
		}

		public CancelException(Throwable e){
			super(e);
		}

		public CancelException(String msg, Throwable e){
			super(msg, e);
		}
	}
	
    private DefaultHttpClient httpClient;
	
	public static interface DownloadListener {
		void onFinished(int id, int code, String url, String absolutePath);
		public void onProgress(int id, long size, long done, String url);
		void onStateChanged(int id, int state, String url);
	}

	private String url;
	private String filePath; 
	private int totalBytes;
	private int downloadedBytes;
	private int taskId;
	private Handler handler;
	private List<DownloadListener> listeners;
	private boolean overwrite;

	/**
	 * 2 while downloading, 1 once finished and 0 after cancel; each change is also sent to
	 * listeners as a 4096 message.
	 */
	private int downloadState = 0;

	public HttpFileDownloadTask(String url, String filePath, boolean overwrite,
			int taskId) {
		super();
		this.url = url;
		// Only the temporary path is stored; the final path is rebuilt by stripping the ".tmp"
		// suffix.
		this.filePath = filePath + ".tmp";
		this.overwrite = overwrite;
		this.taskId = taskId;
		handler = new DownloadHandler();
	}

	@Override
	protected void doTask() {
		// A task cancelled before it starts returns without any finish callback.
		if (isCancelled()) {
			return;
		}
		AppLog.debug("HttpFileDownloadTask", "downloading _url:" + url + ",id:" + taskId);
		File file = new File(filePath);
		File finalFile = new File(filePath.substring(0, filePath.length()
				- ".tmp".length()));
		// file is exist already
		if (!overwrite && finalFile.exists()) {
			filePath = finalFile.getAbsolutePath();
			finishDownload(HttpStatus.SC_OK);
			return;
		}
		String dir = file.getParent();
		if (dir == null) {
			throw new IllegalArgumentException("path name illegal:" + filePath);
		}
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			// mkdir creates only the last directory, so a missing grandparent also leads to code
			// -2.
			if(!dirFile.mkdir()){
    			AppLog.errorf("HttpFileDownloadTask", "make dir[%s] failed!",dir);
    			finishDownload(-2);
    			return;
			}
		}
		ReentrantReadWriteLock.WriteLock lock = NamedRwLocks.writeLock(filePath);
		
		int ret = -1;
		try {
			setState(2);
			notifyProgress(111, 0);

			lock.lock();
			HttpGet request = new HttpGet(url);
			httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();
			ret = statusCode;
			if (statusCode == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					FileOutputStream fout = null;
					BufferedOutputStream bout = null;
					BufferedInputStream in = null;
					try {

						fout = new FileOutputStream(file);
						long total = entity.getContentLength();
						in = new BufferedInputStream(entity
								.getContent());
						bout = new BufferedOutputStream(fout);
						if(isCancelled()){
							throw new CancelException("user is cancel");
						}
						// getContentLength is negative when the server gives no length, and that
						// value is what listeners receive as the total.
						totalBytes = (int) total;
						byte[] buf = new byte[4096];

						long received = 0;
						int len;
						AppLog.debugf("HttpFileDownloadTask", "write data begin:" + this);

						while ((len = in.read(buf)) != -1) {
							bout.write(buf, 0, len);
							// Checked after each chunk of up to 4096 bytes; cancel() also shuts
							// down the connection, so a blocked read fails and lands in the catch
							// with isCancelled() true.
							if(isCancelled()){
								throw new CancelException("user is cancel");
							}
							received += len;
							notifyProgress(total,received); 
						}
						bout.flush();
						notifyProgress(total,received); 
						ret = HttpStatus.SC_OK;
					} catch (Exception e) {
						e.printStackTrace();
						file.delete();
						// Any exception after cancel counts as a cancel, not an error, so a
						// shutdown-induced read failure reports -2.
						if(!(e instanceof CancelException) && !isCancelled()){
							ret = -1;
							ExceptionLogUtil.handleThrowable(e);
						}else{
							ret = -2;
						}
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (Exception ex) {

							}
						}
						if (bout != null) {
							try {
								bout.close();
							} catch (Exception ex) {

							}
						}
						try {
							httpClient.getConnectionManager().shutdown();
						} catch (Exception ex) {

						}
					}
				}
			}
		} catch (Exception e) {
			file.delete();
			if (isCancelled()) {
				ret = -2;
			} else {
				ret = -1;
				ExceptionLogUtil.handleThrowable(e);
			}
		}finally{
			if (httpClient != null) {
				try {
					httpClient.getConnectionManager().shutdown();
				} catch (Exception ex) {

				}
			}
			lock.unlock();
			AppLog.debug("HttpFileDownloadTask", "_url:" + url + ",id:" + taskId);
		}
		// The partial file has been deleted on every failure path, so only a complete download is
		// renamed.
		if(ret == HttpStatus.SC_OK){
			// drop the ".tmp" suffix
			File downloadedFile = new File(filePath.substring(0, filePath.length()
					- ".tmp".length()));
			file.renameTo(downloadedFile);
			filePath = downloadedFile.getAbsolutePath();
		}
		finishDownload(ret);
	}

	@Override 
	public void cancel() {
		super.cancel();
		if(httpClient != null){
			try{
				httpClient.getConnectionManager().shutdown();
			}catch (Exception e) {
				
			}
		}
		setState(0);
	}

	public void addListener(DownloadListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<DownloadListener>();
		}
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void setCallback(DownloadListener listener) {
		addListener(listener);
	}

	public void removeListener(DownloadListener listener) {
		if (listeners == null) {
			return;
		}
		synchronized (listeners) {
			if (listeners != null) {
				listeners.remove(listener);
			}
		}
	}

	/**
	 * Bound to the application's main looper, so every listener callback runs on the UI thread
	 * whichever thread posted it.
	 */
	class DownloadHandler extends Handler {
		public DownloadHandler() {
			super(AppApplication.getInstance().getMainLooper());
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// has no listeners, ignore
			if (listeners == null || listeners.size() <= 0) {
				AppLog.debugf("HttpFileDownloadTask",
						"onFileDownloadFinish,not found callback,maybe callback is dead!");
				return;
			}
			if (msg.what == 1) {
				// filePath is read when the message is handled, which is after the rename, so
				// listeners get the final path.
				HttpFileDownloadTask task = (HttpFileDownloadTask) msg.obj;
				synchronized (listeners) {
					for (int i = 0; i < listeners.size(); i++) {
						DownloadListener listener = listeners
								.get(i);
						listener.onFinished(msg.arg1,
								msg.arg2,task.url, task.filePath);
					}
				}
			} else if (msg.what == 2) {
				// Progress already queued when the task is cancelled is dropped.
				if(HttpFileDownloadTask.this.isCancelled()){
					return;
				}
				long[] progress = (long[]) msg.obj;
				synchronized (listeners) {
					for (DownloadListener listener : listeners) {
						listener.onProgress(taskId, progress[0],
								progress[1], url);
					}
				}
			} else if (msg.what == 4096) {
				AppLog.debugf("HttpFileDownloadTask", "STATE_CHANGE");
				synchronized (listeners) {
					for (DownloadListener listener : listeners) {
						listener.onStateChanged(msg.arg1, msg.arg2, url);
					}
				}
			}
		}
	}


	public void setState(int state) {
		this.downloadState = state;
		AppLog.errorf("HttpFileDownloadTask","state:%d",state);
		// Messages are sent only if a listener exists at send time; a listener added later does
		// not get earlier events.
		if(handler != null && !hasNoListeners()){
			Message msg = new Message();
			msg.what = 4096;
			msg.arg1=taskId;
			msg.arg2=state;
			handler.sendMessage(msg);
		}
	}
	
	private void notifyProgress(long total,long received) {
		this.downloadedBytes = (int) received;
		if(handler != null && !hasNoListeners()){
			Message msg = new Message();
			msg.what = 2;
			msg.obj = new long[]{total,received};
			handler.sendMessage(msg);
		}
	}

	private void finishDownload(int code) {

		AppLog.debugf("HttpFileDownloadTask","doTask:%s,ret:%d",url,code);
		// The state-1 message is posted to the same handler before the finish message, so
		// listeners see the state change first.
		setState(1);
		if(handler != null && !hasNoListeners()){
			Message msg = new Message();
			msg.what = 1;
			msg.obj = this;
			msg.arg1=taskId;
			msg.arg2=code;
			handler.sendMessage(msg);
		}
	
	}
	
	
	private boolean hasNoListeners() {
		return listeners == null || listeners.size() <= 0;
	}
}
