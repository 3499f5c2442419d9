/*
 * UI-thread completion step posted by BackupTask: shows a centered toast, closes the loading
 * dialog and refreshes the displayed backup time.
 */
package com.fenvovan.activity;

import android.view.Gravity;

import com.fenvovan.R;
import com.fenvovan.util.ToastUtil;

class BackupDoneTask implements Runnable {
	final BackupTask task;

	BackupDoneTask(BackupTask backupTask) {
		this.task = backupTask;
	}

	@Override
	public void run() {
		ToastUtil.showShort(R.string.backup_over, Gravity.CENTER);
		this.task.activity.dismissLoadingDialog();
		this.task.activity.showBackupTime();
	}
}
