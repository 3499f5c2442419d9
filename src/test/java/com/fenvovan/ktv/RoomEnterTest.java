/*
 * Drives user 1001 against a shared test server through three room entries. First she enters room
 * 2, where peer 1002 sits with a queued song, and leaves through the exit dialog. Then a blacklist
 * row written straight into the server store makes a second entry to the same room fail with a
 * toast. Finally a search finds a password-locked room, where a wrong and then a right password
 * are typed. The steps must run in this order, because the blacklist row only matters once she has
 * left room 2. roomFragment, password and typePassword all reach the room screen through its
 * contentFrame fragment.
 */
package com.fenvovan.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.activity.MainActivity;
import com.fenvovan.im.ImPeer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.Row;

/** J48: alice enters a room with bob in it and his song queued; a blacklist and a password keep her out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomEnterTest {

    @BeforeClass
    public static void server() {
        // Runs once before the class's tests, so every test here shares the same server set up by
        // JobRun.
        JobRun.server();
    }

    /**
     * Returns whatever fragment occupies the contentFrame container, or null before one is
     * attached; the cast requires a FragmentActivity.
     */
    static Fragment roomFragment(Activity room) {
        return ((FragmentActivity) room).getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    @Test
    public void aliceEntersOnlyWhereTheRoomLetsHer() throws Exception {
        MainActivity main = JobRun.loginAs(1001);
        ImPeer bob = ImPeer.inRoom(1002, 2L);
        bob.queues(60L);
        Activity room = bob.seesEnter(main, "Ballad Corner");
        RecyclerView people = room.findViewById(R.id.ktv_live_online_peo_rv);
        // The count reaches 2 once both alice and bob are listed as online.
        JobRun.waitFor(() -> people.getAdapter().getItemCount() == 2);
        JobRun.tap(room, room.getString(R.string.ktv_mic_waiting));
        RecyclerView queue = room.findViewById(R.id.ktv_live_wait_sing_peo_rv);
        // The queue size and the row text are polled together, so the assertions that follow see
        // both at once.
        JobRun.waitFor(() -> queue.getAdapter().getItemCount() == 1 && JobRun.texts(room).contains("Bob - Yesterday"));
        assertEquals(1, queue.getAdapter().getItemCount());
        assertTrue(JobRun.texts(room).contains("Bob - Yesterday"));
        // The first argument of the first OnUserJoinRoom call relayed to bob is alice's uid, as a
        // string.
        assertEquals("1001", bob.invokes("kara::OnUserJoinRoom").get(0).get(0));
        JobRun.png(room, "j48-room");
        room.findViewById(R.id.ktv_live_quit_iv).performClick();
        JobRun.idle(100);
        // The exit dialog lives in the activity's own fragment manager under the tag "exit", not
        // in the room fragment's child manager.
        DialogFragment exit = (DialogFragment) ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("exit");
        exit.getDialog().findViewById(R.id.dialog_ktv_exit).performClick();
        // Waiting for bob to see her leave ensures she is out of room 2 before the blacklist row
        // for that room is inserted.
        JobRun.waitFor(() -> bob.invokes("kara::OnUserLeaveRoom").size() == 1);

        // carol puts alice on her room's blacklist: the room refuses her
        synchronized (server.Main.current().store) {
            // Binds roomId 2, the room just left, to uid 1001.
            server.Main.current().store.table("roomBlacklist").insert(Row.of("roomId", 2, "uid", 1001, "time", 1));
        }
        JobRun.tap(main, "Ballad Corner");
        Activity refused = JobRun.next(main);
        // The refused room activity finishes itself; the toast checked next carries the blacklist
        // message.
        JobRun.waitFor(refused::isFinishing);
        assertEquals(refused.getString(R.string.join_room_failed_in_black), JobRun.toast());

        // carol's own room is locked: found by search, it asks for the password
        main.findViewById(R.id.search).performClick();
        Activity search = JobRun.next(main);
        ((EditText) search.findViewById(R.id.search_content_et)).setText("Carol");
        search.findViewById(R.id.search_go_btn).performClick();
        JobRun.waitFor(() -> JobRun.texts(search).contains("Carol's Duets (ID:10001)"));
        JobRun.tap(search, "Carol's Duets (ID:10001)");
        Activity locked = JobRun.next(search);
        // password returns null both before the content fragment exists and before its dialog is
        // shown, so this waits for both.
        JobRun.waitFor(() -> password(locked) != null);
        typePassword(locked, "000000");
        TextView answer = password(locked).getView().findViewById(R.id.bottom_text);
        // contentEquals compares the String resource with the TextView's CharSequence without
        // converting it.
        JobRun.waitFor(() -> locked.getString(R.string.pwd_wrong).contentEquals(answer.getText()));
        typePassword(locked, "123456");
        // After the correct password the dialog is removed, so password goes back to null.
        JobRun.waitFor(() -> password(locked) == null);
        JobRun.png(locked, "j48-locked-room");
        assertTrue(JobRun.texts(locked).contains("Carol's Duets"));
        assertTrue(!locked.isFinishing());
        bob.close();
    }

    /**
     * Looks up the dialog by tag in the room fragment's child manager; the result is null when
     * either the fragment or the dialog is absent.
     */
    private static DialogFragment password(Activity room) {
        Fragment live = roomFragment(room);
        return live == null ? null : (DialogFragment) live.getChildFragmentManager().findFragmentByTag("KtvPasswordDialog");
    }

    /**
     * Requires the dialog to be showing; the short idle lets the confirm click's work run before
     * the caller checks the result.
     */
    private static void typePassword(Activity room, String text) {
        View dialog = password(room).getView();
        ((EditText) dialog.findViewById(R.id.PasswordInputView)).setText(text);
        dialog.findViewById(R.id.btn_confirm).performClick();
        JobRun.idle(100);
    }
}
