package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.fenvovan.AppSettings;
import com.fenvovan.JobRun;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J58: from the Me tab to the settings hub and its notification switches, each found by its word. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    /** Alice's notice switch n (4 likes, 3 comments) as the server keeps it. */
    static int serverSwitch(int n) {
        return server.Users.get(server.Main.current().store, 1001).row("notice").getInt(String.valueOf(n), 1);
    }

    @Test
    public void aSwitchFoundByItsWordChangesTheSetting() {
        MainActivity main = JobRun.loginAs(1001);
        Activity settings = AccountSettingsTest.settings(main);
        JobRun.png(settings, "J58-settings");
        JobRun.tap(settings.getWindow().getDecorView(), "Message notifications");
        Activity notices = JobRun.next(settings);
        View screen = notices.getWindow().getDecorView();
        JobRun.png(notices, "J58-notices");

        CheckBox likes = (CheckBox) JobRun.viewWithText(screen, "Likes");
        assertTrue(likes.isChecked() && AppSettings.getInstance().isLikeRemind());
        JobRun.tap(screen, "Likes");
        JobRun.waitFor(() -> serverSwitch(4) == 0 && likes.isShown());
        assertFalse(likes.isChecked());
        assertFalse(AppSettings.getInstance().isLikeRemind());
        assertEquals(1, serverSwitch(3));   // the comments switch next to it is left as it was

        JobRun.tap(screen, "Likes");
        JobRun.waitFor(() -> serverSwitch(4) == 1 && likes.isShown());
        assertTrue(likes.isChecked() && AppSettings.getInstance().isLikeRemind());
    }
}
