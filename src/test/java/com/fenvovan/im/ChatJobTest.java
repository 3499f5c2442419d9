/*
 * End-to-end Robolectric test of one-to-one chat. Alice logs in through the app while Bob is a raw
 * socket peer that records every command he receives. Alice opens her friend list, creates a
 * "Work" group, opens Bob's chat and checks the empty-input toast. She then sends two texts, a
 * two-second voice clip and a gallery photo, and the test waits until Bob has received each one
 * and Alice's stored copies all reach the success state. The payloads Bob received are checked
 * field by field, with the voice and photo URLs downloaded. Finally Bob disconnects, Alice sends
 * one more text, and a fresh login as Bob must receive it.
 */
package com.fenvovan.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.activity.MainActivity;
import com.fenvovan.im.model.ChatInfo;
import com.fenvovan.im.utils.ChatMessageManager;
import com.fenvovan.im.utils.VoiceRecorder;
import com.obtalin.im.IMProtoControler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** J45/J46: alice picks bob among her friends and sends him texts, a voice clip and a photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobTest {

    @BeforeClass
    public static void server() {
        JobRun.server();
    }

    @Test
    public void bobGetsAlicesMessagesOnlineAndAtHisNextLogin() throws Exception {
        // Alice (1001) logs in first; Bob connects as a peer right after.
        MainActivity main = JobRun.loginAs(1001);
        ImPeer bob = new ImPeer(1002);
        // The chat sends over the app's IM connection, so nothing may be sent before that login
        // completes.
        JobRun.waitFor(() -> IMProtoControler.getInstance().isLogined());
        Activity friends = JobRun.fromTab(main, R.id.radio_person, R.id.tv_friends);
        // "Friends(1)" appears only once the friend list has loaded with Bob in it.
        JobRun.waitFor(() -> JobRun.texts(friends).contains("Friends(1)"));
        JobRun.tap(friends, "Friends(1)");
        JobRun.png(friends, "j45-friends");
        // a friend group: menu, Manage Groups, the add-group row by its word, a name, OK
        friends.findViewById(R.id.action_right).performClick();
        // The menu opens as a popup window, so the tap searches the latest popup's content view
        // rather than the activity.
        JobRun.tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Manage Groups");
        JobRun.waitFor(() -> JobRun.viewWithText(friends.getWindow().getDecorView(), "New Group") != null);
        JobRun.tap(friends, "New Group");
        // The group name prompt is the most recent dialog; its input is filled and confirmed
        // through its own view.
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.input)).setText("Work");
        JobRun.tap(name.getWindow().getDecorView(), "OK");
        JobRun.waitFor(() -> JobRun.viewWithText(friends.getWindow().getDecorView(), "Work") != null);
        JobRun.png(friends, "j45-groups");
        // Back leaves group management and returns to the list where Bob can be tapped.
        friends.onBackPressed();
        JobRun.tap(friends, "Bob");
        ChatActivity chat = JobRun.next(friends);

        EditText input = chat.findViewById(R.id.inputField);
        View send = chat.findViewById(R.id.live_chat_send_msg);
        send.performClick();
        // Sending with an empty field is rejected locally with a toast, and Bob receives nothing.
        assertEquals(chat.getString(R.string.input_empty), JobRun.toast());
        for (String text : new String[]{"Hello Bob", "Are you there?"}) {
            input.setText(text);
            send.performClick();
            // The idle lets each send run before the next text replaces the field's content.
            JobRun.idle(100);
        }
        // a voice clip: the record button held for two seconds while the microphone (the phone's part) fills the file
        chat.findViewById(R.id.img_left_button).performClick();
        View record = chat.findViewById(R.id.btn_record);
        // Permission is granted before the touch, so the press starts recording instead of asking
        // for access.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // `get(null)` reads the field without an instance, so "recorder" must be static; it holds
        // the MediaRecorder created on press.
        Field recorder = VoiceRecorder.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        byte[] clip = {(byte) 0xff, (byte) 0xf1, 0x50, (byte) 0x80, 1, 2, 3};
        // Robolectric's recorder writes no audio, so the test writes the known clip to its output
        // path; the bytes are compared with the download later.
        Files.write(new File(Shadows.shadowOf((MediaRecorder) recorder.get(null)).getOutputPath()).toPath(), clip);
        long pressed = System.currentTimeMillis();
        // Holding for over 2100 ms is what makes the reported duration "2" asserted below.
        JobRun.waitFor(() -> System.currentTimeMillis() - pressed > 2100);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // Three messages: the two texts and the voice clip.
        JobRun.waitFor(() -> bob.invokes("onChatMessage").size() == 3);
        // a photo from the gallery
        JobRun.galleryPhoto("beach", 64, 48, 0xff3366cc);
        chat.findViewById(R.id.img_right_button).performClick();
        chat.findViewById(R.id.rl_photo_layout).performClick();
        JobRun.waitFor(() -> bob.invokes("onChatMessage").size() == 4);
        // Bob's receipt alone is not enough; the wait also requires Alice's local copies to be
        // marked as sent.
        JobRun.waitFor(() -> ChatMessageManager.getInstance().getMessageList(1002).stream()
                .allMatch(sent -> sent.send_state == ChatInfo.SEND_STATE_SUCCESS));
        JobRun.png(chat, "j46-chat");

        List<List<String>> got = bob.invokes("onChatMessage");
        // Each received message's values start with the sender's uid and name.
        assertEquals(Arrays.asList("1001", "Alice"), got.get(0).subList(0, 2));
        assertEquals(Arrays.asList("Hello Bob", "Are you there?"), Arrays.asList(got.get(0).get(4), got.get(1).get(4)));
        // The voice content is a URL and a duration separated by a space, so index 0 is downloaded
        // and index 1 is the duration.
        String[] voice = got.get(2).get(4).split(" ");
        // The type field at index 3 is compared as it stands: "5" for the voice message, "4" for
        // the photo below.
        assertEquals("5", got.get(2).get(3));
        assertEquals("2", voice[1]);
        assertArrayEquals(clip, fetch(voice[0]));
        assertEquals("4", got.get(3).get(3));
        assertTrue(fetch(got.get(3).get(4)).length > 0);
        for (ChatInfo sent : ChatMessageManager.getInstance().getMessageList(1002)) {
            assertEquals(ChatInfo.SEND_STATE_SUCCESS, sent.send_state);
        }

        // bob is away; the next message waits for his next login
        bob.close();
        input.setText("See you later");
        send.performClick();
        // Index 4 is the fifth message, the one sent while Bob was away; it must still succeed on
        // Alice's side.
        JobRun.waitFor(() -> ChatMessageManager.getInstance().getMessageList(1002).get(4).send_state == ChatInfo.SEND_STATE_SUCCESS);
        ImPeer later = new ImPeer(1002);
        // A new peer's list holds only what arrived after its own login, so exactly one message
        // means the held text was delivered at login.
        JobRun.waitFor(() -> later.invokes("onChatMessage").size() == 1);
        assertEquals("See you later", later.invokes("onChatMessage").get(0).get(4));
        later.close();
    }

    /**
     * Downloads a message's URL in full; the stream is closed even when reading fails.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
