package com.fenvovan.activity;

import android.graphics.Bitmap;

import app.task.BaseTask;

import com.fenvovan.util.BitmapUtil;
import com.utils.AppLog;

/**
 * Saves the current video frame as a JPEG named after the message.
 */
class PauseSavePictureTask extends BaseTask {
	final FragmentEditActivity activity;
	final String message;

	PauseSavePictureTask(FragmentEditActivity activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	protected void doTask() {
		// The frame is recycled right after saving, so this bitmap must not be used after
		// doTask().
		Bitmap bitmap = this.activity.videoPlayer.getCurrentFrame();
		// 保存该帧图片到本地
		BitmapUtil.saveBitmap(bitmap, message + ".jpg");
		// 及时释放
		bitmap.recycle();
		AppLog.error("SongEditActivity", "save pause picture");
	}
}
