/*
 * Checks that a backup of the local recordings, taken from the settings, is restored by the first
 * run after a reinstall. After alice logs in, two local_song rows are inserted and the settings
 * Backup is confirmed; the test waits until a backup time is shown. It then empties the table,
 * saves a logged-out login and launches the app. It expects GuideActivity and waits until both
 * rows are back.
 */
package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.database.SongDbManager;
import com.database.model.LocalSongInfo;
import com.database.table.LocalSongTable;
import com.fenvovan.AppSettings;
import com.fenvovan.AppStart;
import com.fenvovan.JobRun;
import com.fenvovan.Phone;
import com.fenvovan.R;
import com.fenvovan.dialog.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** J58: the settings backup of the local recordings; after a reinstall the first run (the guide) brings the rows back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackupRestoreTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void theFirstRunAfterAReinstallRestoresTheBackup() {
        MainActivity main = JobRun.loginAs(1001);
        // The two rows share id 101 and differ only in path; both must come back, so the restore
        // is expected to give exactly 2 rows.
        LocalSongTable.insert(recording(101, "Morning Light", "/rec/101-a.m4a").toContentValues());
        LocalSongTable.insert(recording(101, "Morning Light", "/rec/101-b.m4a").toContentValues());
        SettingActivity settings = JobRun.fromTab(main, R.id.radio_person, R.id.me_settings_layout);
        JobRun.tap(settings, "Backup");
        AlertDialog ask = (AlertDialog) settings.getSupportFragmentManager().findFragmentByTag("update");
        // OK on the "update" dialog starts the backup; the time text filling in marks its end.
        JobRun.tap(ask.getView(), "OK");
        JobRun.waitFor(() -> settings.findTextView(R.id.tv_backup_time).getText().length() > 0);
        JobRun.png(settings, "J58-backup-done");

        // a reinstall: the table and the login are gone; the first run, with storage allowed, shows the guide
        SongDbManager.getInstance().deleteRows(LocalSongTable.TABLE_NAME, null, null);
        AppSettings.getInstance().saveLoginInfo("account", 0, "");
        Phone.ready();
        Activity guide = AppStart.launch(RuntimeEnvironment.getApplication());
        assertEquals(GuideActivity.class, guide.getClass());
        JobRun.png(guide, "J58-guide-restores");
        JobRun.waitFor(() -> recordings().size() == 2);
        // The query sets no order, so only the path prefix both rows share is checked.
        assertTrue(recordings().get(0).path.startsWith("/rec/101-"));
    }

    private static List<LocalSongInfo> recordings() {
        // Reads every row of local_song mapped to LocalSongInfo; the cast to the typed list is
        // unchecked.
        return (List<LocalSongInfo>) SongDbManager.getInstance().queryObjects("select * from local_song", null, LocalSongInfo.class);
    }

    private static LocalSongInfo recording(int id, String name, String path) {
        // Only id, name and path are set; the other fields keep their defaults.
        LocalSongInfo info = new LocalSongInfo();
        info.id = id;
        info.name = name;
        info.path = path;
        return info;
    }
}
