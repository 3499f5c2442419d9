/*
 * Seeds the server with a newer app version before any test runs, then starts the update manager
 * afresh, logs in and waits for the main screen's update dialog. Confirming it must queue one
 * download. The test writes the APK itself and broadcasts the completion, then checks that the
 * installer intent points at a readable content uri.
 */
package com.fenvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.fenvovan.activity.MainActivity;
import com.fenvovan.dialog.AlertUpdateDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * J04: a newer version found while the splash shows is offered on the main screen; Update downloads
 * it, and the finished download opens the installer on a content uri it may read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateDialogTest {

    @BeforeClass
    public static void startServer() {
        // Runs once per class so the record is there before the version check asks for it; the
        // description is what the offer must show.
        JobRun.server().store.object("appVersion").set("versionCode", 275011011).set("title", "2.7.6")
                .set("url", "http://dl.app.example/karaoke-2.7.6.apk").set("description", "Faster rooms");
    }

    @Test
    public void theUpdateFoundDuringTheSplashIsOfferedOnTheMainScreen() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A phone's Downloads folder is in its external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        Application app = RuntimeEnvironment.getApplication();
        ConnectionManager updates = ConnectionManager.getInstance();
        // As in a new process: the manager checks the version and listens for downloads afresh.
        updates.unregisterReceiver();
        // Without clearing started, init would take the manager as already running and skip the
        // check.
        updates.started = false;
        updates.init(app);

        MainActivity main = JobRun.loginAs(1001);
        // The check runs while the splash shows, so the dialog may only appear after login has
        // reached the main screen.
        JobRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("updateDialog") != null);
        // Lets the dialog build its view before the test reads its text and taps its button.
        JobRun.idle(100);
        AlertUpdateDialog offer = (AlertUpdateDialog) main.getSupportFragmentManager().findFragmentByTag("updateDialog");
        assertTrue(((TextView) offer.getView().findViewById(R.id.tv_version)).getText().toString().contains("Faster rooms"));
        offer.getView().findViewById(R.id.btn_confirm).performClick();

        DownloadManager downloads = app.getSystemService(DownloadManager.class);
        // Exactly one request, so one tap on Update queues one download.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "karaoke-2.7.6.apk");
        apk.getParentFile().mkdirs();
        // Robolectric's download manager only records requests, so the file must be written where
        // the download would put it.
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        JobRun.idle(100);

        // The installer is started from the application context, so it is looked up on the
        // application.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.fenvovan.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
