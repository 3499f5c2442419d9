/*
 * Puts a small file in the app's dump directory, logs in so the main screen starts, and waits for
 * the file to disappear as the sign that the upload is done. The server's exceptions table must
 * then hold exactly one row. That row must have the type dump, a non-empty file field, and a log
 * naming both native libraries, each with some version.
 */
package com.fenvovan.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvovan.AppPaths;
import com.fenvovan.JobRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.Row;

/** J05: a crash dump left on the phone is uploaded by the main screen with the native libraries' versions. */
@RunWith(RobolectricTestRunner.class)
public class DumpUploadTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void theMainScreenUploadsTheDumpAndDeletesIt() throws Exception {
        File dump = new File(AppPaths.getDumpDir(null), "crash-1.dmp");
        dump.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(dump)) {
            out.write(new byte[]{'M', 'D', 'M', 'P', 1, 2, 3});
        }
        JobRun.loginAs(1001);
        JobRun.idle(3000);
        // The test waits on the file's deletion, not on the fixed idle above; the idle only gives
        // the upload time to begin.
        JobRun.waitFor(() -> !dump.exists());
        List<Row> sent = server.Main.current().store.table("exceptions").all();
        assertEquals(1, sent.size());
        String log = sent.get(0).getString("logContent");
        assertTrue(log, log.matches("libauraj\\.so ver=>.+,libimproto\\.so ver=>.+"));
        assertEquals("dump", sent.get(0).getString("logType"));
        assertFalse(sent.get(0).getString("file").isEmpty());
    }
}
