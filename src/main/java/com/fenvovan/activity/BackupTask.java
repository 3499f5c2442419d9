/*
 * Backs up the melody and local_song tables into the backup.db database, copies that file into the
 * backup directory, records that a recovery copy exists, and then hands off to BackupDoneTask on
 * the UI thread.
 */
package com.fenvovan.activity;

import com.database.BackupDbHelper;
import com.database.SongDbManager;
import com.fenvovan.AppPaths;
import com.fenvovan.AppSettings;
import com.utils.FileUtils;

import java.io.File;

class BackupTask implements Runnable {
	final SettingActivity activity;

	BackupTask(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SongDbManager songDb = SongDbManager.getInstance();
		songDb.backupTable(this.activity.getActivityContext(), "melody");
		songDb.backupTable(this.activity.getActivityContext(), "local_song");
		// This is plain string concatenation, so getBackupDir must end with a path separator, or
		// the file name merges into the directory name.
		String backupPath = AppPaths.getBackupDir() + "backup.db";
		File backupFile = new File(backupPath);
		File sqlFile = this.activity.getActivityContext().getDatabasePath("backup.db");
		FileUtils.copyFile(sqlFile, backupFile, true);
		AppSettings.getInstance().setHasRecovery(true);
		// Runs only after the copy has finished, so the exported file is taken before this call
		// changes anything.
		BackupDbHelper.getInstance(this.activity).clearAll();
		this.activity.runOnUiThread(new BackupDoneTask(this));
	}
}
