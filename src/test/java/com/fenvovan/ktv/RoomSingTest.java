package com.fenvovan.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvovan.JobRun;
import com.fenvovan.Phone;
import com.fenvovan.R;
import com.fenvovan.activity.MainActivity;
import com.fenvovan.im.ImPeer;
import com.fenvovan.songlyric.ChorusLyricView2;
import com.obtalin.audio.AacSoftDecoder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * J49: in the Ballad Corner, where bob sings, alice queues the a cappella song and gives her place up, queues
 * again, and when bob leaves the queue her turn starts: she sings and bob hears her voice. Then the owner ends her turn,
 * and two songs sung in turn each show their own lyric in her room.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Phone.Extractor.class, Phone.Speaker.class})
public class RoomSingTest {

    @BeforeClass
    public static void server() {
        JobRun.server();
    }

    @Test
    public void aliceQueuesLeavesQueuesAgainAndSingsToBob() throws Exception {
        Phone.ready();
        Phone.sing(ms -> 330);
        MainActivity main = JobRun.loginAs(1001);
        ImPeer bob = ImPeer.inRoom(1002, 2L);
        bob.queues(70L);
        Activity room = bob.seesEnter(main, "Ballad Corner");
        Fragment live = RoomEnterTest.roomFragment(room);

        singAcappella(room, live);
        JobRun.waitFor(() -> bob.invokes("kara::onUpdateQueueAdd").size() == 2);
        int alicePlace = Integer.parseInt(bob.invokes("kara::onUpdateQueueAdd").get(1).get(0).replaceAll(".*\"number\":(\\d+).*", "$1"));
        // the queue sheet: her place behind bob's song, which she gives up
        room.findViewById(R.id.ktv_sing_queue_rl).performClick();
        JobRun.idle(300);
        DialogFragment sheet = (DialogFragment) live.getChildFragmentManager().findFragmentByTag("KtvSing");
        RecyclerView queue = sheet.getView().findViewById(R.id.list);
        JobRun.waitFor(() -> queue.getChildCount() >= 2);
        assertEquals(2, queue.getAdapter().getItemCount());
        android.widget.TextView leave = queue.getChildAt(1).findViewById(R.id.ktv_pm_item_focus);
        assertEquals(room.getString(R.string.cancel_sing_queue), leave.getText().toString());
        leave.performClick();
        JobRun.waitFor(() -> bob.invokes("kara::onUpdateQueueDel").size() == 1);
        assertEquals(String.valueOf(alicePlace), bob.invokes("kara::onUpdateQueueDel").get(0).get(0));
        JobRun.waitFor(() -> queue.getAdapter().getItemCount() == 1);
        sheet.getView().findViewById(R.id.cancel).performClick();

        // queued again; bob's song ends early: her turn starts and she takes it
        singAcappella(room, live);
        JobRun.waitFor(() -> bob.invokes("kara::onUpdateQueueAdd").size() == 3);
        bob.send("kara::leaveQueue", Long.valueOf(bob.invokes("kara::OnJoinQueueRes").get(0).get(0)));
        JobRun.waitFor(() -> live.getChildFragmentManager().findFragmentByTag("SongActionTip") != null);
        DialogFragment tip = (DialogFragment) live.getChildFragmentManager().findFragmentByTag("SongActionTip");
        tip.getView().findViewById(R.id.action).performClick();
        JobRun.waitFor(() -> bob.voiceFrames().size() >= 40);
        JobRun.png(room, "j49-singing");
        assertTrue(JobRun.texts(room).contains("Alice - A cappella"));

        // bob's phone decodes her frames: her microphone's tone
        AacSoftDecoder decoder = new AacSoftDecoder();
        byte[] pcm = new byte[8192];
        int loudest = 0;
        List<byte[]> frames = bob.voiceFrames();
        for (byte[] frame : frames) {
            int n = decoder.decodeFrame(frame, frame.length, pcm);
            for (int i = 0; i + 1 < n; i += 2) {
                loudest = Math.max(loudest, Math.abs((short) ((pcm[i] & 0xff) | pcm[i + 1] << 8)));
            }
        }
        decoder.release();
        assertTrue("her voice is heard: " + loudest, loudest > 2000);

        // the owner ends her turn; Neon Run, then Cloud Nine: each shows its own lyric
        ImPeer carol = ImPeer.inRoom(1003, 2L);
        carol.send("kara::leaveQueue", Long.valueOf(bob.invokes("kara::onUpdateQueueAdd").get(2).get(0).replaceAll(".*\"number\":(\\d+).*", "$1")));
        ChorusLyricView2 lyric = room.findViewById(R.id.lyric);
        for (String[] song : new String[][]{{"103", "Neon Run", "city lights are burning bright"}, {"108", "Cloud Nine", "jump up high and touch the sky"}}) {
            carol.send("kara::joinQueue", 70L, "1003", "{\"id\":" + song[0] + ",\"name\":\"" + song[1] + "\",\"lyric\":\""
                    + server.Main.current().files.address("/gen/lyric/melodies/" + song[0] + ".lrc") + "\",\"isChorus\":0}");
            JobRun.waitFor(() -> lyric.getLyricSentences() != null && !lyric.getLyricSentences().isEmpty()
                    && song[2].equals(lyric.getLyricSentences().get(0).text));
            JobRun.png(room, "j49-lyric-" + song[0]);
            carol.send("kara::jumpQueue");
        }
        carol.close();
        bob.close();
    }

    /** In her own Lobby, where bob sings, alice's queue sheet offers the owner's menu on bob's singing row. */
    @Test
    public void theOwnerGetsTheMenuOfTheSingingRow() throws Exception {
        Phone.ready();
        MainActivity main = JobRun.loginAs(1001);
        ImPeer bob = ImPeer.inRoom(1002, 1L);
        bob.queues(70L);
        // entered as seesEnter does, but the room's first tip, shown once a run, is left alone
        main.findViewById(R.id.radio_k_room).performClick();
        JobRun.waitFor(() -> JobRun.texts(main).contains("Lobby"));
        JobRun.tap(main, "Lobby");
        Activity room = JobRun.next(main);
        JobRun.waitFor(() -> bob.invokes("kara::OnUserJoinRoom").size() == 1);
        Fragment live = RoomEnterTest.roomFragment(room);
        room.findViewById(R.id.ktv_sing_queue_rl).performClick();
        JobRun.idle(300);
        DialogFragment sheet = (DialogFragment) live.getChildFragmentManager().findFragmentByTag("KtvSing");
        RecyclerView queue = sheet.getView().findViewById(R.id.list);
        JobRun.waitFor(() -> queue.getChildCount() >= 1);
        android.widget.TextView singing = queue.getChildAt(0).findViewById(R.id.ktv_pm_item_focus);
        assertEquals(room.getString(R.string.singing), singing.getText().toString());
        singing.performClick();
        JobRun.idle(300);
        DialogFragment admin = (DialogFragment) ((android.support.v4.app.FragmentActivity) room)
                .getSupportFragmentManager().findFragmentByTag("AdminDialog");
        assertTrue(admin != null);
        JobRun.png(admin.getDialog().getWindow().getDecorView(), "j49-owner-menu");
        // she leaves, so the room's state does not carry over to the other case of this class
        room.findViewById(R.id.ktv_live_quit_iv).performClick();
        JobRun.idle(100);
        DialogFragment exit = (DialogFragment) ((android.support.v4.app.FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("exit");
        exit.getDialog().findViewById(R.id.dialog_ktv_exit).performClick();
        JobRun.waitFor(() -> bob.invokes("kara::OnUserLeaveRoom").size() == 1);
        bob.close();
    }

    /** Sing, then the a cappella song of the picker. */
    private static void singAcappella(Activity room, Fragment live) {
        room.findViewById(R.id.ktv_want_to_sing_iv).performClick();
        JobRun.idle(300);
        DialogFragment chosen = (DialogFragment) live.getChildFragmentManager().findFragmentByTag("ChosenSong");
        View dialog = chosen.getDialog().getWindow().getDecorView();
        JobRun.png(dialog, "j49-song-dialog");
        JobRun.tap(dialog, room.getString(R.string.cantata_mode_record));
    }
}
