package com.fenvovan.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvovan.JobRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The crash screen an uncaught exception opens, from the app's start: the version and the log. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrashActivityTest {

    @BeforeClass
    public static void server() {
        JobRun.server();
    }

    @Test
    public void aLogThatCannotBeReadIsReportedAndTheWaitEnds() {
        MainActivity main = JobRun.loginAs(1001);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        CrashActivity crash = JobRun.next(main);
        // this machine has no logcat: the error is shown, and the dialog closes with the task
        JobRun.waitFor(() -> !JobRun.toast().isEmpty());
        JobRun.png(crash, "crash");
        assertTrue(JobRun.toast(), JobRun.toast().contains("IOException"));
        JobRun.idle(100);
        assertFalse("still getting the log", crash.progressDialog.isShowing());
    }
}
