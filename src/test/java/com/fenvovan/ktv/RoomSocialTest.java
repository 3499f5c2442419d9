package com.fenvovan.ktv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.JobRun;
import com.fenvovan.Phone;
import com.fenvovan.R;
import com.fenvovan.activity.MainActivity;
import com.fenvovan.dialog.RedEnvelopesDialog;
import com.fenvovan.im.ImPeer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * J50: while bob sings in the Ballad Corner, alice chats with him (an empty line is refused),
 * sends a heart and a rose, puts a red envelope of two shares which bob and she open, sends a treasure
 * box (paid in gold), and writes to him privately from the room. The sounds bob plays reach her one after another,
 * and one that breaks off hands on to the next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomSocialTest {

    @BeforeClass
    public static void server() {
        JobRun.server();
    }

    @Test
    public void aliceAndBobShareTheRoom() throws Exception {
        Phone.ready();
        MainActivity main = JobRun.loginAs(1001);
        ImPeer bob = ImPeer.inRoom(1002, 2L);
        bob.queues(200L);
        Activity room = bob.seesEnter(main, "Ballad Corner");
        Fragment live = RoomEnterTest.roomFragment(room);

        // room chat both ways; an empty line is refused
        room.findViewById(R.id.ktv_cmt_iv).performClick();
        JobRun.idle(200);
        View bar = room.findViewById(R.id.ktv_input_layout);
        bar.findViewById(R.id.live_chat_send_msg).performClick();
        assertEquals(room.getString(R.string.input_empty), JobRun.toast());
        ((EditText) bar.findViewById(R.id.inputField)).setText("Lovely voice!");
        bar.findViewById(R.id.live_chat_send_msg).performClick();
        bob.send("kara::sendMessage", 20, "{\"uid\":1002,\"name\":\"Bob\",\"text\":\"Thanks Alice\"}", 1L);
        JobRun.waitFor(() -> JobRun.texts(room).contains("Bob: Thanks Alice"));
        assertTrue(JobRun.texts(room).contains("Alice: Lovely voice!"));
        assertEquals("{\"uid\":1001,\"name\":\"Alice\",\"text\":\"Lovely voice!\"}", sent(bob, "20")[2]);

        // a heart, then a rose for the singer
        room.findViewById(R.id.ktv_live_focus_iv).performClick();
        JobRun.waitFor(() -> sent(bob, "100") != null);
        View gifts = giftSheet(room, live).getView();
        JobRun.tap(gifts, "Rose");
        JobRun.tap(gifts, room.getString(R.string.send));
        JobRun.waitFor(() -> sent(bob, "21") != null);
        assertTrue(sent(bob, "21")[2].contains("\"name\":\"Rose\""));
        JobRun.waitFor(() -> JobRun.texts(room).contains(room.getString(R.string.gift_giving_you, "Rose x1")));

        // a red envelope of eight diamonds in two shares: bob opens one, alice the other
        JobRun.tap(giftSheet(room, live).getView(), room.getString(R.string.ktv_red_envelopes));
        View red = redDialog(room).getView();
        // the tabs choose who receives it: one for the singer has no share count
        JobRun.tap(red, room.getString(R.string.send_red_envelopes_to_singer));
        assertEquals(View.GONE, red.findViewById(R.id.layout_red_envelops_send_num).getVisibility());
        JobRun.png(red.getRootView(), "J50-red-to-singer");
        JobRun.tap(red, room.getString(R.string.send_red_envelopes_to_all));
        ((EditText) red.findViewById(R.id.red_envelops_cost_input)).setText("8");
        ((EditText) red.findViewById(R.id.red_envelops_count_input)).setText("2");
        ((EditText) red.findViewById(R.id.red_envelopes_message_input)).setText("Good luck, everyone");
        server.Row alice = server.Users.get(server.Main.current().store, 1001);
        long gold = alice.getLong("bean");
        long diamonds = alice.getLong("point");
        red.findViewById(R.id.tv_submit).performClick();
        JobRun.waitFor(() -> sent(bob, "28") != null);
        String packet = new String(Base64.getDecoder().decode(sent(bob, "28")[2]), StandardCharsets.UTF_8);
        String id = packet.replaceAll(".*\"data\":\\{\"id\":\"(\\d+)\".*", "$1");
        View envelope = room.findViewById(R.id.red_envelops);
        JobRun.waitFor(envelope::isShown);
        assertEquals("Good luck, everyone", ((TextView) envelope.findViewById(R.id.tv_content)).getText().toString());
        JobRun.png(room, "j50-envelope");
        bob.send("kara::sendMessage", 29, Base64.getEncoder().encodeToString(
                ("{\"uid\":1002,\"name\":\"Bob\",\"packetInfo\":{\"id\":\"" + id + "\"}}").getBytes(StandardCharsets.UTF_8)), 1L);
        JobRun.waitFor(() -> JobRun.texts(room).contains("Bob grabbed from Alice's red envelope and got 4 gold"));
        envelope.findViewById(R.id.tv_open).performClick();
        JobRun.waitFor(() -> JobRun.texts(room).contains("Me grabbed from Alice's red envelope and got 4 gold"));
        assertTrue(!envelope.isShown());
        assertTrue(JobRun.texts(room).contains("[Red envelope] Alice's red envelopes are all taken. See who got it"));
        JobRun.png(room, "j50-opened");
        // her gift panel: the 8 came from her diamonds, her gold only gained her share
        DialogFragment panel = giftSheet(room, live);
        JobRun.waitFor(() -> ((TextView) panel.getView().findViewById(R.id.tv_diamond)).getText().toString().equals("" + (diamonds - 8))
                && ((TextView) panel.getView().findViewById(R.id.tv_gold)).getText().toString().equals("" + (gold + 4)));
        panel.dismiss();

        // a treasure box of 20 gold in two shares is paid in gold; her diamonds stay
        JobRun.tap(giftSheet(room, live).getView(), room.getString(R.string.ktv_red_envelopes_box));
        DialogFragment box = redDialog(room);
        JobRun.png(box.getView().getRootView(), "j50-box");
        ((EditText) box.getView().findViewById(R.id.red_envelops_cost_input)).setText("20");
        ((EditText) box.getView().findViewById(R.id.red_envelops_count_input)).setText("2");
        box.getView().findViewById(R.id.tv_submit).performClick();
        JobRun.waitFor(() -> !box.isAdded());
        DialogFragment after = giftSheet(room, live);
        JobRun.waitFor(() -> ((TextView) after.getView().findViewById(R.id.tv_diamond)).getText().toString().equals("" + (diamonds - 8))
                && ((TextView) after.getView().findViewById(R.id.tv_gold)).getText().toString().equals("" + (gold + 4 - 20)));
        JobRun.png(room, "j50-box-sent");
        after.dismiss();
        // its card comes after her opened envelope and reads as a box, not as one for the singer
        JobRun.waitFor(envelope::isShown);
        JobRun.png(room, "j50-box-card");
        assertTrue(!JobRun.texts(envelope).contains(room.getString(R.string.send_red_envelopes_to_singer)));

        // a private message from the room
        room.findViewById(R.id.ktv_im_iv).performClick();
        JobRun.tap(room, room.getString(R.string.friends));
        JobRun.tap(room, "Friends(1)");
        JobRun.tap(room, "Bob");
        Fragment im = live.getChildFragmentManager().findFragmentByTag("KtvIMFragment");
        View chat = im.getChildFragmentManager().findFragmentByTag("IMChatFragment").getView();
        ((EditText) chat.findViewById(R.id.inputField)).setText("See you after your song");
        chat.findViewById(R.id.live_chat_send_msg).performClick();
        JobRun.waitFor(() -> bob.invokes("onChatMessage").size() == 1);
        assertEquals("See you after your song", bob.invokes("onChatMessage").get(0).get(4));
        JobRun.idle(300);
        JobRun.png(room, "j50-private-chat");

        // bob plays three sounds to himself: the first breaks off, and the second still plays through before the third
        List<Long> loaded = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo sound = new ShadowMediaPlayer.MediaInfo(2000, 0);
            if (loaded.isEmpty()) {
                sound.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            loaded.add(SystemClock.uptimeMillis());
            return sound;
        });
        for (int sound = 1; sound <= 3; sound++) {
            bob.send("kara::sendMessage", 26, "{\"sender\":{\"uid\":1002,\"name\":\"Bob\"},\"receiver\":{\"uid\":1002,"
                    + "\"name\":\"Bob\"},\"soundID\":" + sound + "}", 1L);
        }
        JobRun.waitFor(() -> loaded.size() == 3);
        assertTrue(loaded.get(2) - loaded.get(1) >= 2000);
        bob.close();
    }

    /** Taps the room's gift button; the gift sheet it opens, once that shows (waitFor's bound). */
    private static DialogFragment giftSheet(Activity room, Fragment live) {
        Fragment open = live.getChildFragmentManager().findFragmentByTag("GiftGiving");
        room.findViewById(R.id.ktv_gift_iv).performClick();
        Fragment[] sheet = new Fragment[1];
        JobRun.waitFor(() -> (sheet[0] = live.getChildFragmentManager().findFragmentByTag("GiftGiving")) != null
                && sheet[0] != open && sheet[0].getView() != null && sheet[0].getView().isShown());
        return (DialogFragment) sheet[0];
    }

    /** The red envelope dialog a tap on the gift sheet opened. */
    private static DialogFragment redDialog(Activity room) {
        DialogFragment red = null;
        for (Fragment f : ((FragmentActivity) room).getSupportFragmentManager().getFragments()) {
            red = f instanceof RedEnvelopesDialog ? (DialogFragment) f : red;
        }
        return red;
    }

    /** The first room message of type bob got: type, sender, text. */
    private static String[] sent(ImPeer bob, String type) {
        List<String[]> messages = bob.roomMessages();
        return messages.stream().filter(m -> m[0].equals(type)).findFirst().orElse(null);
    }
}
