/*
 * User 1001 opens the Lobby's share menu, goes to the room settings screen, edits the announcement
 * and saves. The test then checks the change in three places: the room message peer 1002 receives
 * (type "30" with the new desc in its JSON), the system line in the room's chat, and the value
 * held in the server store. It reuses RoomEnterTest.roomFragment to reach the fragment whose child
 * manager holds the "KtvShare" dialog.
 */
package com.fenvovan.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.fenvovan.JobRun;
import com.fenvovan.Phone;
import com.fenvovan.R;
import com.fenvovan.activity.MainActivity;
import com.fenvovan.im.ImPeer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J51: alice, the Lobby's owner, changes its notice from the room's settings; bob in the room gets it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomSettingsTest {

    @BeforeClass
    public static void server() {
        JobRun.server();
    }

    @Test
    public void theNewNoticeReachesTheRoom() throws Exception {
        Phone.ready();
        MainActivity main = JobRun.loginAs(1001);
        ImPeer bob = ImPeer.inRoom(1002, 1L);
        Activity room = bob.seesEnter(main, "Lobby");
        // Fetched once and reused: the share dialog is looked up in this fragment's child manager
        // below.
        Fragment live = RoomEnterTest.roomFragment(room);
        JobRun.waitFor(() -> JobRun.texts(room).contains("Lobby"));
        room.findViewById(R.id.ktv_share_iv).performClick();
        // Gives the share dialog time to attach before it is looked up by tag.
        JobRun.idle(300);
        DialogFragment menu = (DialogFragment) live.getChildFragmentManager().findFragmentByTag("KtvShare");
        JobRun.tap(menu.getView(), room.getString(R.string.ktv_room_setting));
        Activity settings = JobRun.next(room);
        settings.findViewById(R.id.room_announcement_layout).performClick();
        JobRun.idle(300);
        EditText notice = settings.findViewById(R.id.et_sign_input);
        notice.setText("Duets tonight at nine");
        JobRun.png(settings, "j51-settings");
        settings.findViewById(R.id.action_right).performClick();
        // Each room message is an array whose index 0 is the type and index 2 the body, which is
        // searched for the desc below.
        JobRun.waitFor(() -> bob.roomMessages().stream().anyMatch(m -> m[0].equals("30")));
        assertTrue(bob.roomMessages().stream().filter(m -> m[0].equals("30")).findFirst().get()[2]
                .contains("\"desc\":\"Duets tonight at nine\""));
        JobRun.waitFor(() -> JobRun.texts(room).contains("System: Duets tonight at nine"));
        // The store is read while holding its monitor, as other tests in this package do when they
        // touch it.
        synchronized (server.Main.current().store) {
            assertEquals("Duets tonight at nine", server.RoomCommands.rooms(server.Main.current().store).get(1).getString("desc"));
        }
        bob.close();
    }
}
