/*
 * Sends user-behaviour reports for shared songs and rooms. Each report method builds a
 * user.behavior request with an action name, the share type, the item id and the share time.
 * sendReport then queues it as HTTP JSON task 4064 with this singleton as its callback, and
 * onResult only logs the reply body.
 */
package com.fenvovan.api;

import app.task.HttpJsonTask;
import app.task.TaskManager;
import com.fenvovan.net.UrlParams;
import com.utils.AppLog;

import org.json.JSONObject;

public class ReportManager implements HttpJsonTask.ResultCallback {
	private static ReportManager instance;

	private ReportManager() {
	}
	
	public static ReportManager getInstance() {
		if (instance == null) {
			instance = new ReportManager();
		}
		return instance;
	}
	
	public void reportShareSong(String type, long songId, long shareTime) {
		UrlParams params = new UrlParams("user.behavior");
		params.put("action", "shareSong");
		params.put("type", type);
		params.put("songId", songId);
		params.put("shareTime", shareTime);
		String url = params.build(true, true);
		sendReport(url);
	}
	
	public void sendReport(String url) {
		HttpJsonTask task = new HttpJsonTask(4064, url);
		task.setResultCallback(this);
		TaskManager.getInstance().addTask(task);
	}

	/**
	 * seq and errorCode are ignored, so every reply on this callback is only logged; a null result
	 * logs nothing.
	 */
	@Override
	public void onResult(int seq, int errorCode, JSONObject result) {
		if (result != null) {
			AppLog.debug("ReportManager", result.toString());
		}
	}

	public void reportShareRoom(String type, long roomId, long shareTime) {
		UrlParams params = new UrlParams("user.behavior");
		params.put("action", "shareRoom");
		params.put("type", type);
		params.put("roomId", roomId);
		params.put("shareTime", shareTime);
		String url = params.build(true, true);
		sendReport(url);
	}
}
