/*
 * A lazily created singleton that hands each download request (url, target file, listener) to one
 * shared DownloadQueue, which the private constructor builds.
 */
package com.fenvovan.im.utils;

import com.fenvovan.util.DownloadTask;

import java.io.File;

public class ChatDownloadManager {
	private static ChatDownloadManager instance;
	private static DownloadQueue downloader;
	private ChatDownloadManager(){
		downloader = new DownloadQueue();
	}
	public static ChatDownloadManager getInstance(){
		if(instance == null){
			instance = new ChatDownloadManager();
		}
		return instance;
	}
	
	/**
	 * Callers reach this through getInstance, so the queue already exists here.
	 */
	public void download(String url, File path, DownloadTask.DownloadListener listener){
		if(downloader != null)
				downloader.enqueue(url, path, listener);
	}
}
