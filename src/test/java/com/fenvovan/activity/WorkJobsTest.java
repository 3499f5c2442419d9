package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenvovan.AppApplication;
import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.audio.PlayerEngine;
import com.fenvovan.dialog.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.List;

import server.Row;

/** J32, J34, J35, J36: listening to works, rating, gifts and sharing, logged in as alice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkJobsTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    /** The star-th star of the screen's rating bar. */
    private static View star(Activity screen, int star) {
        return ((ViewGroup) screen.findViewById(R.id.ratingbar)).getChildAt(star - 1);
    }

    private static List<Row> alicesRatings() {
        return server.Main.current().store.table("songEventRatings").where("uid", 1001L);
    }

    /**
     * J34: a rating link opens the rating page on a work of the event; rating and skipping are locked for the
     * first 10 seconds of listening, then a rating is stored on the server and a second one is not taken.
     */
    @Test
    public void aWorkIsRatedAfterTenSecondsAndOnlyOnce() {
        JobRun.onWifi();
        JobRun.mediaLasts(60_000);
        JobRun.loginAs(1001);
        // a rating link (an event's), tapped outside the app
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("songbox://songbox.example/listen?type=1"));
        Activity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        EvaluateSongActivity rate = JobRun.next(splash);
        JobRun.waitFor(() -> JobRun.seen(rate).contains("Current song: Neon Run"));
        JobRun.runServices();
        star(rate, 4).performClick();
        rate.findViewById(R.id.next).performClick();
        assertEquals(rate.getString(R.string.skip_less_than_ten_s), JobRun.toast());
        JobRun.idle(10_500);
        JobRun.png(rate, "J34-rate");
        assertTrue(JobRun.seen(rate).contains(rate.getString(R.string.come_to_evaluate_song)));
        assertTrue(alicesRatings().isEmpty());

        star(rate, 4).performClick();
        JobRun.waitFor(() -> JobRun.seen(rate).contains(rate.getString(R.string.many_people_evaluate, 1)));
        star(rate, 2).performClick();
        JobRun.idle(500);
        assertEquals(1, alicesRatings().size());
        assertEquals(4, alicesRatings().get(0).getInt("star"));
    }

    /** The player notification as the phone shows it. */
    private static View playerNotification() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getNotification(667667);
        return notification == null ? null : notification.contentView.apply(RuntimeEnvironment.getApplication(), null);
    }

    /**
     * J32: a work played from the home list shows in the player notification; its pause stops it, its next plays
     * the next work.
     */
    @Test
    public void theNotificationFollowsPausesAndSkips() {
        WorkActivity work = neonRun();
        JobRun.waitFor(() -> playerNotification() != null);
        assertEquals(Arrays.asList("Neon Run", "Bob"), JobRun.texts(playerNotification()));
        PlayerEngine player = AppApplication.getInstance().getAccountModel().getPlayerEngine();
        assertTrue(player.isPlaying());

        playerNotification().findViewById(R.id.play_cb).performClick();
        JobRun.idle(100);
        assertFalse(player.isPlaying());
        playerNotification().findViewById(R.id.play_cb).performClick();
        JobRun.idle(100);
        assertTrue(player.isPlaying());

        playerNotification().findViewById(R.id.next_cb).performClick();
        JobRun.runServices();
        JobRun.waitFor(() -> JobRun.texts(playerNotification()).equals(Arrays.asList("Morning Light", "Alice")));
        assertTrue(JobRun.seen(work).contains("Morning Light"));
        JobRun.png(work, "J32-next");
    }

    /** J32: a call that rings while the next work loads pauses it, and it stays paused once loaded. */
    @Test
    public void aPauseWhileTheNextWorkLoadsHolds() {
        neonRun();
        JobRun.waitFor(() -> playerNotification() != null);
        PlayerEngine player = AppApplication.getInstance().getAccountModel().getPlayerEngine();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 2000));
        playerNotification().findViewById(R.id.next_cb).performClick();
        JobRun.runServices();
        JobRun.idle(100);
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        JobRun.idle(3000);
        assertFalse("the paused work plays once loaded", player.isPlaying());
    }

    /** Bob's "Neon Run" opened from alice's home list: the work page. */
    private static WorkActivity neonRun() {
        JobRun.onWifi();
        JobRun.mediaLasts(60_000);
        MainActivity main = JobRun.loginAs(1001);
        JobRun.waitFor(() -> JobRun.seen(main).contains("Neon Run"));
        JobRun.tap(main.fragments.get(0).getView(), "Neon Run");
        WorkActivity work = JobRun.next(main);
        JobRun.runServices();
        JobRun.waitFor(() -> JobRun.seen(work).contains("Gift"));
        return work;
    }

    private static List<Row> gifts() {
        return server.Main.current().store.table("giftRecords").all();
    }

    /** The window a dialog fragment shows. */
    private static View dialog(DialogFragment fragment) {
        return fragment.getDialog().getWindow().getDecorView();
    }

    /**
     * J35: from the work page, a gift paid in diamonds alice has too few of is refused with a top-up prompt; a
     * crown moves 100 gold from alice to bob on the server; the closed panel takes no more gift replies.
     */
    @Test
    public void aGiftMovesGoldAndTooFewDiamondsAreRefused() {
        WorkActivity work = neonRun();
        JobRun.tap(work, "Gift");
        DialogFragment gifts = (DialogFragment) work.getSupportFragmentManager().getFragments().get(0);
        // the gift list and alice's balance (500 gold) come in two answers
        JobRun.waitFor(() -> JobRun.texts(dialog(gifts)).containsAll(Arrays.asList("Sports car", "500")));
        JobRun.png(work, "J35-gifts");
        int records = gifts().size();
        JobRun.tap(dialog(gifts), "Sports car");
        dialog(gifts).findViewById(R.id.tv_send).performClick();
        JobRun.idle(100);
        Fragment prompt = work.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AlertDialog).findFirst().get();
        assertTrue(JobRun.texts(prompt.getView()).contains(work.getString(R.string.tips_go_to_store_money)));
        ((AlertDialog) prompt).dismiss();
        assertEquals(records, gifts().size());

        JobRun.tap(dialog(gifts), "Crown");
        dialog(gifts).findViewById(R.id.tv_send).performClick();
        JobRun.waitFor(() -> gifts().size() == records + 1);
        Row crown = gifts().get(records);
        assertEquals(Arrays.asList(1001L, 1002L, 4L, 5002L), Arrays.asList(crown.getLong("uid"), crown.getLong("toUid"),
                crown.getLong("giftId"), crown.getLong("songId")));
        assertEquals(400, server.Main.current().store.table("users").first(u -> u.getLong("uid") == 1001).getLong("bean"));
        JobRun.waitFor(() -> JobRun.texts(dialog(gifts)).contains("400"));
        // once closed, the panel takes no more gift replies
        gifts.dismiss();
        JobRun.idle(200);
        assertNull(ApiClient.getInstance().getListeners("tool.sendGift"));
    }

    /** J36: from the work page, shared to alice's feed with her words, and its link copied. */
    @Test
    public void aWorkIsSharedToTheFeedAndItsLinkCopied() {
        WorkActivity work = neonRun();
        JobRun.tap(work, "Share");
        DialogFragment share = (DialogFragment) work.getSupportFragmentManager().findFragmentByTag("shareFragment");
        JobRun.png(work, "J36-share");
        JobRun.tap(dialog(share), "My feed");
        ShareActivity post = JobRun.next(work);
        JobRun.png(post, "J36-post");
        assertTrue(JobRun.seen(post).containsAll(Arrays.asList("Neon Run", "Singer: Bob")));
        ((EditText) post.findViewById(R.id.share_et_desc)).setText("Bob sings this so well");
        post.findViewById(R.id.action_right).performClick();
        JobRun.waitFor(post::isFinishing);
        assertEquals(post.getString(R.string.share_success), JobRun.toast());
        Row shared = server.Main.current().store.table("dynamics").first(d -> d.getLong("uid") == 1001);
        assertEquals(5002, shared.getLong("songId"));
        assertEquals("Bob sings this so well", shared.getString("comment"));

        JobRun.tap(work, "Share");
        DialogFragment again = (DialogFragment) work.getSupportFragmentManager().findFragmentByTag("shareFragment");
        JobRun.tap(dialog(again), "Copy link");
        assertEquals(work.getString(R.string.copy_share_over), JobRun.toast());
        CharSequence link = work.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText();
        assertTrue(String.valueOf(link), String.valueOf(link).startsWith("http://music.example/song/5002?"));
    }
}
