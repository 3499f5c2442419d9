/*
 * Robolectric test of chat notifications. Alice logs in through the app, and Bob, a raw socket
 * peer, sends her a text while her chat with him is not open. The test waits for exactly one
 * notification and checks its title and text. It then builds a ChatActivity from the
 * notification's intent and checks that the message shows. Last, it checks that Bob receives a
 * send result whose second value is "0".
 */
package com.fenvovan.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenvovan.JobRun;
import com.fenvovan.activity.MainActivity;
import com.obtalin.im.IMProtoControler;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** J47: a message from bob while alice's chat with him is not open posts a notification that opens the chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatNotificationTest {

    @BeforeClass
    public static void server() {
        JobRun.server();
    }

    @Test
    public void bobsMessageNotifiesAndTheNotificationOpensTheChat() throws Exception {
        MainActivity main = JobRun.loginAs(1001);
        // Bob must send only after Alice's IM login completes; before then the message would not
        // arrive as a live push.
        JobRun.waitFor(() -> IMProtoControler.getInstance().isLogined());
        ImPeer bob = new ImPeer(1002);
        // The arguments go out typed by ImPeer's send: the two ints as int, the text as string,
        // and 77L as longlong.
        bob.send("sendMessage", 1001, 0, "Coming to the Lobby tonight?", 77L);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected; a second would mean the message was posted twice.
        JobRun.waitFor(() -> Shadows.shadowOf(manager).size() == 1);
        Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Bob", Shadows.shadowOf(notification).getContentTitle().toString());
        assertEquals("Coming to the Lobby tonight?", Shadows.shadowOf(notification).getContentText().toString());
        // The notification holds a PendingIntent; its shadow gives back the Intent it wraps, which
        // is what a tap would deliver.
        Intent open = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        // Starting the activity with that intent through setup reproduces opening the chat from
        // the notification.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        JobRun.waitFor(() -> JobRun.texts(chat).contains("Coming to the Lobby tonight?"));
        JobRun.png(chat, "j47-chat-from-notification");
        assertTrue(JobRun.texts(chat).contains("Coming to the Lobby tonight?"));
        JobRun.waitFor(() -> !bob.invokes("onSendMessageResult").isEmpty());
        // Bob's send result is checked only by its second value.
        assertEquals("0", bob.invokes("onSendMessageResult").get(0).get(1));
        bob.close();
    }
}
