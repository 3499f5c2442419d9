package com.fenvovan.util;

import android.content.Context;

import com.fenvovan.AppPaths;
import com.fenvovan.AppSettings;
import com.database.BackupDbHelper;
import com.database.SongDbManager;
import com.utils.FileUtils;

import java.io.File;

/**
 * Restores the melody and local_song tables from backup.db in the backup directory.
 */
final class RestoreBackupTask implements Runnable{

    final Context context;

    RestoreBackupTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Context applicationContext = context.getApplicationContext();
        String backupDir = AppPaths.getBackupDir() + "backup.db";
        File file = applicationContext.getDatabasePath("backup.db");
        File backupFile = new File(backupDir);
        // Without a backup file, the recordings directory is deleted as unused.
        if(!backupFile.exists()) {
            //没有备份文件,删除没用的录音文件
            FileUtils.deletePath(AppPaths.getRecordDir());
            return;
        }

        // The backup is copied into the app's database path before the tables are restored from
        // it. A backup made in this run left the old file open: closed, the helper opens the copy.
        BackupDbHelper.getInstance(applicationContext).close();
        FileUtils.copyFile(backupFile, file, true);

        BackupDbHelper backupDbHelper = BackupDbHelper.getInstance(applicationContext);

        SongDbManager songDbManager = SongDbManager.getInstance();
        songDbManager.restoreTable(applicationContext, "melody");
        songDbManager.restoreTable(applicationContext, "local_song");
        // The backup helper is cleared only after both tables are restored, and the recovery flag
        // is set last.
        backupDbHelper.clearAll();
        AppSettings.getInstance().setHasRecovery(true);
    }
}
