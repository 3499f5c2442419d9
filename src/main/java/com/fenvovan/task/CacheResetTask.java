/*
 * Saves the search history and then runs the inherited JSON HTTP request.
 */
package com.fenvovan.task;

import app.task.HttpJsonTask;
import com.fenvovan.util.SearchHistory;

public class CacheResetTask extends HttpJsonTask{

	public CacheResetTask(int taskId, String name) {
		super(taskId, name);
	}

	@Override
	protected void doTask() {
		SearchHistory.getInstance().save();
		super.doTask();
	}

	
}
