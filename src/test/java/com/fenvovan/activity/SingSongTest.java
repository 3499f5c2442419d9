package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvovan.JobRun;
import com.fenvovan.Phone;
import com.fenvovan.R;
import com.fenvovan.SingSteps;
import com.fenvovan.model.SingRecordData;
import com.fenvovan.songlyric.LyricPitchView2;
import com.fenvovan.songlyric.LyricView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/** J26: record a song, from the app's start: Songs, Hottest, Sing, solo, MTV or MV. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Phone.Extractor.class, Phone.Speaker.class})
public class SingSongTest {

    @BeforeClass
    public static void server() {
        JobRun.server();
    }

    @Test
    public void theSingerIsRecordedOverThePlayingSong() {
        Phone.ready();
        // the first of the hottest songs, Neon Run, plays tune 5 (seed.json); the singer follows it
        Phone.sing(ms -> Phone.hz(server.Generator.pitchAt(5, ms)));
        MainActivity main = JobRun.loginAs(1001);
        SingSongActivity sing = SingSteps.singFirstHottest(main, R.id.alone_sing_layout);
        SingSteps.singFor(sing, 5);
        JobRun.png(sing, "J26-record");
        LyricView lyric = sing.findViewById(R.id.mLyricView);
        assertTrue("the lyric moves on with the song", lyric.getCurrentLineIndex() > 0);
        // the notes the microphone hears are drawn over the song's notes
        LyricPitchView2 pitch = sing.findViewById(R.id.mPitchView);
        assertFalse(ReflectionHelpers.<List<?>>getField(pitch, "recordedLines").isEmpty());
        // Settings opens the audio panel above Skip's row and the bottom bar, without the edit page's arrow; Settings closes it
        View panel = sing.findViewById(R.id.fg_sing_setting);
        sing.findViewById(R.id.btn_setting).performClick();
        JobRun.idle(100);
        assertNull("the edit page's arrow", JobRun.onScreen(sing.getWindow().getDecorView(), R.id.iv_move_setting));
        Rect open = new Rect();
        Rect skipRow = new Rect();
        panel.getGlobalVisibleRect(open);
        sing.findViewById(R.id.ll_bottomtips).getGlobalVisibleRect(skipRow);
        assertTrue("the panel lies over Skip's row and the bottom bar", open.bottom <= skipRow.top);
        sing.findViewById(R.id.btn_setting).performClick();
        JobRun.waitFor(() -> !panel.isShown());

        SongEditActivity edit = SingSteps.finish(sing);
        SingRecordData take = edit.getIntent().getParcelableExtra("SingRecordData");
        // mono 16-bit at 44.1 kHz: about five seconds of singing
        long bytes = new File(take.recordSavePath).length();
        assertTrue(bytes + " bytes", bytes > 4.5 * 88200 && bytes < 7 * 88200);
        assertEquals(bytes / 88200, take.recordDuration, 1);
        // the first line was sung on the song's notes: it scores
        assertTrue("score " + take.recordScore, take.recordScore > 0);
    }

    /** MTV: the song's MTV video plays while the singer sings; after the lyric, Skip jumps to the edit page. */
    @Test
    public void aSongIsSungOverItsMtvVideo() {
        Phone.ready();
        JobRun.mediaLasts(30_000);   // the phone plays the MTV video (Neon Run: 30 s, its lyric ends at 22.5 s)
        Phone.sing(ms -> 330);
        MainActivity main = JobRun.loginAs(1001);
        SingSongActivity sing = SingSteps.singFirstHottest(main, R.id.mtv_sing_layout);
        SingSteps.singFor(sing, 3);
        assertTrue("the MTV video plays", sing.mtvPlayer.isPlaying() && sing.findViewById(R.id.surface_view).isShown());
        JobRun.png(sing, "J26-mtv");
        // a retake's prepareRecording pauses the video and sets it to play when ready again
        sing.mtvPlayer.pause();
        sing.mtvPlayer.setPlayWhenReady(true);
        assertTrue("the MTV video plays again", sing.mtvPlayer.isPlaying());
        SingSteps.singFor(sing, 22);
        TextView skip = sing.findViewById(R.id.btn_skip_ending2);
        JobRun.waitFor(() -> {
            Phone.frame(sing);
            return skip.isShown();
        });
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        SongEditActivity edit = SingSteps.awaitNext(sing);
        JobRun.png(edit, "J26-mtv-edit");
        SingRecordData take = edit.getIntent().getParcelableExtra("SingRecordData");
        assertEquals(8, take.recordModel);
        assertTrue(new File(take.recordSavePath).length() > 20 * 88200);
    }

    /** MV: the camera preview's Smooth skin goes on, off and on again; only the chosen filter is marked. */
    @Test
    public void mvPreviewSmoothSkinGoesOnOffAndOnAndTheChosenFilterIsMarked() {
        Phone.ready();
        MainActivity main = JobRun.loginAs(1001);
        SingSongActivity sing = SingSteps.singFirstHottest(main, R.id.mv_sing_layout);
        JobRun.idle(500);
        CheckBox smooth = sing.findViewById(R.id.dermabrasion_switch_cb);
        SeekBar level = sing.findViewById(R.id.sb_dermabrasion_size);
        for (int tap = 0; tap < 3; tap++) {   // on, off, on again; the screen draws each (its check box animates)
            smooth.performClick();
            JobRun.png(sing, "J26-mv-smooth-skin");
            JobRun.idle(500);
        }
        JobRun.png(sing, "J26-mv-smooth-skin");
        assertTrue(smooth.isChecked());
        assertEquals("the stored level", 60, level.getProgress());
        ViewGroup filters = sing.findViewById(R.id.mFilterContainer);
        filters.getChildAt(2).performClick();
        JobRun.idle(100);
        JobRun.png(sing, "J26-mv-filter");
        for (int i = 0; i < filters.getChildCount(); i++) {
            assertEquals("filter " + i + " marked", i == 2, JobRun.onScreen(filters.getChildAt(i), R.id.iv_checked) != null);
        }
    }
}
