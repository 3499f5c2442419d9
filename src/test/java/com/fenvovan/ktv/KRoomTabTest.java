package com.fenvovan.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.activity.MainActivity;
import com.fenvovan.util.Navigator;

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
    public void theMainScreenOpenedOnTheKRoomTabShowsTheRooms() {
        MainActivity first = JobRun.loginAs(1001);
        // a sing link opens the main screen on the K-room tab; the first one (its tab never opened) stays
        Navigator.openMainPage();
        MainActivity main = JobRun.next(first);
        JobRun.waitFor(() -> JobRun.texts(main).contains("Lobby"));
        JobRun.idle(500);
        main.findViewById(R.id.pull_refresh_view).findViewById(R.id.list).scrollBy(0, 400);
        JobRun.idle(100);
        JobRun.png(main, "j17-k-room-tab");
        assertTrue(JobRun.texts(main).contains("Ballad Corner"));
        // no error ended the list, and the room manager knows the rooms (chat cards open them by id)
        assertEquals("", JobRun.toast());
        assertEquals("Ballad Corner", KtvRoomManager.getInstanceIfCreated().findRoomById(2).getName());
    }
}
