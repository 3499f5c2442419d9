package com.fenvovan.im.utils;

import com.fenvovan.util.DownloadTask;

import java.io.File;

/**
 * Created lazily. Every download goes through the single DownloadQueue held in a static field.
 */
public class DownloadManager2 {
	private static DownloadManager2 instance;
	private static DownloadQueue downloader;
	private DownloadManager2(){
		downloader = new DownloadQueue();
	}
	public static DownloadManager2 getInstance(){
		if(instance == null){
			instance = new DownloadManager2();
		}
		return instance;
	}
	
	public void download(String url, File path, DownloadTask.DownloadListener listener){
		if(downloader != null)
				downloader.enqueue(url, path, listener);
	}
}
