package com.fenvovan.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J17: the K-room tab lists the server's rooms. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KRoomTabTest {

    @BeforeClass
    public static void server() {
        JobRun.server();
    }

    @Test
    public void theKRoomTabShowsTheRooms() {
        MainActivity main = JobRun.loginAs(1001);
        JobRun.tap(main, "KTV");
        JobRun.waitFor(() -> JobRun.seen(main).contains("Lobby"));
        JobRun.idle(500);
        JobRun.onScreen(main.getWindow().getDecorView(), R.id.pull_refresh_view).findViewById(R.id.list).scrollBy(0, 400);
        JobRun.idle(100);
        JobRun.png(main, "j17-k-room-tab");
        assertTrue(JobRun.seen(main).contains("Ballad Corner"));
        // no error ended the list, and the room manager knows the rooms (chat cards open them by id)
        assertEquals("", JobRun.toast());
        assertEquals("Ballad Corner", KtvRoomManager.getInstanceIfCreated().findRoomById(2).getName());
    }
}
