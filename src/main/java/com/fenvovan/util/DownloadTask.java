/*
 * Downloads one URL into a local file on a background thread and reports progress, completion and
 * errors as Handler messages. Each constructor deletes any existing file at the target path,
 * creates its parent directories and an empty file; start then launches a DownloadThread that
 * streams the OkHttp response body into that file in 1024-byte chunks. Messages are MSG_PROGRESS
 * with "finished,total", MSG_COMPLETE, and MSG_ERROR carrying an HTTP code or NONE plus an
 * optional exception, all handled by MessageHandler.
 */
package com.fenvovan.util;

import android.os.Handler;
import android.os.Message;

import com.fenvovan.AppApplication;
import com.fenvovan.R;
import com.fenvovan.im.utils.DownloadHelper;
import com.utils.HttpClientHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask implements DownloadHelper.Callback {
	private final int NONE = -1;
	private final int MSG_COMPLETE = 1;
	private final int MSG_ERROR = 2;
	private final int MSG_PROGRESS = 3;
	private boolean cancelled;
	private File file;
	private OkHttpClient httpClient;
	/**
	 * Field initializers run before the constructor body, so handler already exists when a
	 * constructor calls sendErrorMessage.
	 */
	private Handler handler = new MessageHandler(this);
	String taskId;
	String url;
	DownloadListener listener;
	public DownloadTask(String taskId,String url,String path,DownloadListener listener){
		this.url = url;
		this.listener = listener;
		this.file = new File(path);
		this.taskId = taskId;
		httpClient = HttpClientHolder.getClient();
        // Starts from a fresh empty file; DownloadThread.run refuses to proceed if this file is
        // missing.
        if (file != null && file.exists())
            file.delete();
		try {
            // If this throws, an error is posted but the object is still built; if the file is
            // then still missing, run posts another error when started.
            file.getParentFile().mkdirs();
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			sendErrorMessage(NONE, e);
		}
	}
	
	/**
	 * Same setup as the other constructor, with the path given as a parent directory and a file
	 * name.
	 */
	public DownloadTask(String url, String parent, String name, String taskId, DownloadListener listener) {
		this.url = url;
		this.listener = listener;
		this.file = new File(parent, name);
		this.taskId = taskId;
		httpClient = HttpClientHolder.getClient();
        if (file != null && file.exists())
            file.delete();
		try {
            file.getParentFile().mkdirs();
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			sendErrorMessage(NONE, e);
		}
	}

	final boolean hasNoListener(){
		return (listener == null);
	}
	public void start(){
		new DownloadThread().start();
	}
	
	private class DownloadThread extends Thread{
		@Override
		public void run() {
            // Catches a failed constructor setup or deletion of the file between construction and
            // start.
            if (file == null || !file.exists()) {
                sendErrorMessage(NONE, new Exception(AppApplication.getInstance().getString(R.string.file_not_exist)));
                return;
            }
			BufferedInputStream in = null;
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				Request request = new Request.Builder().url(url).build();
                Response response = httpClient.newCall(request).execute();
                int code = response.code();
                // A non-2xx reply reports its HTTP status as the code with no exception, and the
                // file is left empty.
                if (!response.isSuccessful()) {
                    sendErrorMessage(code, null);
                    response.close();
                    return;
                }
				in = new BufferedInputStream(response.body().byteStream());
                byte[] buffer = new byte[1024];
                // contentLength() is -1 when the server sends no length, so progress can report a
                // total of -1.
                long finished = 0, total = response.body().contentLength();
                int length;
                while ((length = in.read(buffer)) != -1) {
                    finished += length;
                    out.write(buffer, 0, length);
                    Message msg = handler.obtainMessage(MSG_PROGRESS);
                    msg.obj = finished + "," + total;
                    // Removing any queued progress message first leaves at most one pending, so
                    // only the latest count is delivered; if "1024,total" is still delayed when
                    // the next chunk arrives, only "2048,total" reaches the handler.
                    handler.removeMessages(MSG_PROGRESS);
                    // progress updates are throttled to one every 250 ms
                    if (System.currentTimeMillis() - lastProgressTime > 250)
                        handler.sendMessage(msg);
                    else
                        handler.sendMessageDelayed(msg, 250);
                }
                out.flush();
				// The last pending progress message is removed so it cannot arrive after
				// MSG_COMPLETE.
				if (!cancelled) {
                    handler.removeMessages(MSG_PROGRESS);
					handler.sendEmptyMessage(MSG_COMPLETE);
                }

			} catch (IOException e) {
				e.printStackTrace();
				sendErrorMessage(NONE, e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
						sendErrorMessage(NONE, e);
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
						sendErrorMessage(NONE, e);
					}
				}
			}
			
		}
		
	}
	public String getUrl(){
		return url;
	}

	long lastProgressTime;

	/**
	 * code is an HTTP status or NONE (-1); exception is null for HTTP status failures.
	 */
	private void sendErrorMessage(int code, Exception exception) {
		Message msg = handler.obtainMessage();
		msg.what = MSG_ERROR;
		msg.arg1 = code;
		msg.obj = exception;
		handler.sendMessage(msg);
	}

	public interface DownloadListener{
		void onComplete(String taskId, String filePath);
		void onProgress(String taskId, long finished, long total);
		void onError(String taskId, int code, String msg, Exception e);
	}
}
