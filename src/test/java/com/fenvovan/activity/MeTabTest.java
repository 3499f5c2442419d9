/*
 * Logs in as user 1001, opens the Me tab and waits for its ID row. It then taps the My works,
 * Settings and Wallet rows by their text and checks the class of the screen each one starts.
 */
package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.fenvovan.JobRun;
import com.fenvovan.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J19: the Me tab's rows, found by their words, open their screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void theMeTabRowsOpenWorksSettingsAndWallet() {
        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.radio_person).performClick();
        // The whole window's view is searched, so each row is found by its words wherever the tab
        // places it.
        View me = main.getWindow().getDecorView();
        JobRun.waitFor(() -> JobRun.viewWithText(me, "ID: 1001") != null);
        JobRun.png(main, "J19-me");

        JobRun.tap(me, "My works");
        Activity works = JobRun.next(main);
        assertEquals(MyWorksNewActivity.class, works.getClass());
        JobRun.png(works, "J19-works");

        // The same view is tapped again, and each tap's started screen is taken from main in turn.
        JobRun.tap(me, "Settings");
        Activity settings = JobRun.next(main);
        assertEquals(SettingActivity.class, settings.getClass());

        JobRun.tap(me, "Wallet");
        assertEquals(MyWalletActivity.class, JobRun.next(main).getClass());
    }
}
