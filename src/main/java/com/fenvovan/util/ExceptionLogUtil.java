/*
 * Builds exception and feedback reports from device and client details and queues them as POST
 * HttpJsonTasks on the shared TaskManager. Both upload methods format the current time, fill
 * UrlParams with the exception._uploadException command and send the built string as the body.
 * uploadFeedback also adds the user id and OS version and returns its task, while
 * uploadExceptionLog returns nothing. handleThrowable does nothing and sendToServer only writes to
 * the log.
 */
package com.fenvovan.util;

import android.os.Build;

import app.task.HttpJsonTask;
import app.task.TaskManager;
import com.fenvovan.AppConfig;
import com.fenvovan.api.FeedbackApi;
import com.fenvovan.model.TitledIdHolder;
import com.fenvovan.net.UrlParams;
import com.utils.AppLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionLogUtil {
	private static String logBuffer;

	public static void handleThrowable(Throwable t){
	}
	
	public static void appendLog(String note){
		logBuffer += note;
	}
	public static void sendToServer(String error,String name){
		AppLog.info("ExceptionLogUtil", "sendToServer:" + error);
	}

	public static HttpJsonTask uploadFeedback(String msg, HttpJsonTask.ResultCallback resultCallback) {
		long tsLong = System.currentTimeMillis();
		// A new SimpleDateFormat per call avoids sharing a formatter that is not thread-safe; the
		// time is rendered in the device's default time zone.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String logTime = sdf.format(new Date(tsLong));
		UrlParams params = new UrlParams();
		params.put("cmd", "exception._uploadException");
		params.put("uid", AppConfig.getInstance().tokenInfo.uid);
		params.put("versionName", AppConfig.getInstance().getClientInfo().getText());
		params.put("versionCode", "275011010");
		params.put("os", Build.VERSION.RELEASE + "_" + Build.VERSION.SDK_INT);
		params.put("vendor", Build.MANUFACTURER);
		params.put("model", Build.MODEL);
		params.put("cpu", Build.CPU_ABI);
		params.put("logTime", logTime);
		params.put("logContent", msg);
		params.put("logType", "feedback");
		String feedbackParams= params.build(true,true);
		// The task id comes from FeedbackApi here, while uploadExceptionLog uses 4008.
		HttpJsonTask feedbackTask = new HttpJsonTask(FeedbackApi.TASK_ID, "http://api.songs.example/?param=","POST",feedbackParams);
		feedbackTask.setResultCallback(resultCallback);
		// The task is only queued, so the caller gets it back before any result exists.
		TaskManager.getInstance().addTask(feedbackTask);
		return feedbackTask;
	}

	public static void uploadExceptionLog(String type, String error, HttpJsonTask.ResultCallback resultCallback) {
		TitledIdHolder clientInfo = AppConfig.getInstance().getClientInfo();
		long tsLong = System.currentTimeMillis();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String logTime = sdf.format(new Date(tsLong));
		UrlParams params = new UrlParams();
		params.put("cmd", "exception._uploadException");
		params.put("versionName", clientInfo.getText());
		params.put("versionCode", "275011010");
		params.put("vendor", Build.MANUFACTURER);
		params.put("model", Build.MODEL);
		params.put("cpu", Build.CPU_ABI);
		params.put("logTime", logTime);
		params.put("logContent", error);
		params.put("logType", type);
		String feedbackParams= params.build(true,true);
		HttpJsonTask feedbackTask = new HttpJsonTask(4008, "http://api.songs.example/?param=","POST",feedbackParams);
		// Only a non-null callback is attached to the task.
		if (resultCallback!=null)
			feedbackTask.setResultCallback(resultCallback);
		TaskManager.getInstance().addTask(feedbackTask);
	}
	
}
