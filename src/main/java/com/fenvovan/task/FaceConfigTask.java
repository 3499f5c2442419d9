/*
 * Loads the emoji definitions from the "FaceConfig2.dat" asset into the settings' emoji manager.
 */
package com.fenvovan.task;

import app.task.BaseTask;
import com.fenvovan.AppApplication;
import com.fenvovan.AppConfig;

public class FaceConfigTask extends BaseTask{

	public FaceConfigTask() {
		super(4005);
	}

	@Override
	public void doTask() {
		AppConfig.getInstance().getSettings().getEmojiManager().loadFromAssets(AppApplication.getInstance(),"FaceConfig2.dat");
	}

}
