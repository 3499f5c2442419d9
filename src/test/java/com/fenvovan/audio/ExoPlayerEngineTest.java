/*
 * Checks that a pause arriving while the radio's song is still being prepared still holds once
 * preparation ends, and that the play button then resumes playback. Robolectric's media player is
 * set to take two seconds to prepare every source, which leaves time for the pause to land. The
 * test opens the radio screen and picks the Random listen list twice through the music box. It
 * then reaches the guest controller's track player, fakes a ringing call followed by an idle one,
 * and inspects the track's preparing and play-when-ready flags. The order matters: the services
 * must be run between the two picks.
 */
package com.fenvovan.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.fenvovan.AppApplication;
import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.activity.MainActivity;
import com.fenvovan.activity.SongRecommendActivity;
import com.fenvovan.model.PlayerController;
import com.fenvovan.musicbox.MusicBoxActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The radio's player (the guest engine): a pause that comes while a song still loads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExoPlayerEngineTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void aPauseWhileTheSongLoadsHoldsOnceItIsReadyAndPlayGoesOn() {
        JobRun.onWifi();
        // each song takes 2 s to open
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 2000));
        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.random_play).performClick();
        SongRecommendActivity radio = JobRun.next(main);
        PlayerController guest = AppApplication.getInstance().getGuestModel();
        // the first list starts the player service; the second plays on it
        randomListen(radio);
        // Robolectric does not create started services by itself, so the service requested by the
        // first pick is run here before the second pick needs it.
        JobRun.runServices();
        randomListen(radio);
        // The listener exists only once a track player has been made for the song, so checking
        // preparing before this would read null.
        JobRun.waitFor(() -> guest.getPlayerListener() != null);
        assertTrue("the song does not load", song(guest).preparing);
        // The track is kept in a local so that the checks after the call look at this same song.
        ExoPlayerEngine.ExoTrackMediaPlayer song = song(guest);

        // a call rings while the song loads: the player pauses
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        // Going back to idle straight away checks that the end of the call does not undo the
        // pause.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        // Three seconds is longer than the two-second preparation, so the song has finished
        // loading by the checks below.
        JobRun.idle(3000);
        assertFalse("the song still loads", song.preparing);
        assertFalse("the paused song plays once loaded", song.getPlayWhenReady());
        JobRun.png(radio, "radio-paused");

        // Play on the screen goes on
        radio.findViewById(R.id.img_switch).performClick();
        JobRun.idle(500);
        assertTrue(guest.getPlayerEngine().isPlaying());
    }

    /** Change list, then the Random listen list. */
    private static void randomListen(SongRecommendActivity radio) {
        radio.findViewById(R.id.action_right).performClick();
        MusicBoxActivity box = JobRun.next(radio);
        JobRun.waitFor(() -> JobRun.texts(box).contains("Random listen"));
        JobRun.tap(box, "Random listen");
        JobRun.waitFor(box::isFinishing);
    }

    private static ExoPlayerEngine.ExoTrackMediaPlayer song(PlayerController guest) {
        return (ExoPlayerEngine.ExoTrackMediaPlayer) guest.getPlayerListener();
    }
}
