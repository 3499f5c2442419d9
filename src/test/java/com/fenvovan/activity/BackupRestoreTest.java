package com.fenvovan.activity;

import static org.junit.Assert.assertTrue;

import com.database.SongDbManager;
import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.util.BackupManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** J58: the settings backup of the local recordings, restored into an emptied table, brings the rows back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupRestoreTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void aBackupRestoredIntoAnEmptyTableBringsTheRecordingsBack() {
        MainActivity main = JobRun.loginAs(1001);
        LocalSongTable.insert(recording(101, "Morning Light", "/rec/101-a.m4a").toContentValues());
        LocalSongTable.insert(recording(101, "Morning Light", "/rec/101-b.m4a").toContentValues());
        SettingActivity settings = JobRun.fromTab(main, R.id.radio_person, R.id.me_settings_layout);
        settings.findViewById(R.id.setting_backup).performClick();
        JobRun.idle(100);
        AlertDialog ask = (AlertDialog) settings.getSupportFragmentManager().findFragmentByTag("update");
        ask.getView().findViewById(R.id.btn_confirm).performClick();
        JobRun.waitFor(() -> settings.findTextView(R.id.tv_backup_time).getText().length() > 0);
        JobRun.png(settings, "J58-backup-done");

        SongDbManager.getInstance().deleteRows(LocalSongTable.TABLE_NAME, null, null);
        BackupManager.restoreBackup(settings);
        JobRun.waitFor(() -> recordings().size() == 2);
        assertTrue(recordings().get(0).path.startsWith("/rec/101-"));
    }

    private static List<LocalSongInfo> recordings() {
        return (List<LocalSongInfo>) SongDbManager.getInstance().queryObjects("select * from local_song", null, LocalSongInfo.class);
    }

    private static LocalSongInfo recording(int id, String name, String path) {
        LocalSongInfo info = new LocalSongInfo();
        info.id = id;
        info.name = name;
        info.path = path;
        return info;
    }
}
