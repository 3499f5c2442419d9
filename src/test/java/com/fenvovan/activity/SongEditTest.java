package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvovan.AppPaths;
import com.fenvovan.AppSettings;
import com.fenvovan.JobRun;
import com.fenvovan.Phone;
import com.fenvovan.R;
import com.fenvovan.SingSteps;
import com.fenvovan.model.SingRecordData;
import com.obtalin.audio.Reverber;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J27: edit a fresh recording (effect, preview, Save), from the app's start; the row in the local recordings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Phone.Extractor.class, Phone.Speaker.class})
public class SongEditTest {

    @BeforeClass
    public static void server() {
        JobRun.server();
    }

    @Test
    public void theTakeIsMixedWithItsEffectAndSavedToTheLocalRecordings() throws IOException {
        Phone.ready();
        ShadowView.setUseRealDrawTraversals(true);   // the phone draws its frames: the panel slides as it is drawn
        Phone.sing(ms -> 330);
        MainActivity main = JobRun.loginAs(1001);
        SingSongActivity sing = SingSteps.singFirstHottest(main, R.id.alone_sing_layout);
        SingSteps.singFor(sing, 4);
        SongEditActivity edit = SingSteps.finish(sing);
        JobRun.waitFor(() -> edit.findViewById(R.id.ll_score_tips).isShown());
        JobRun.tap(edit, "Close");

        View screen = edit.getWindow().getDecorView();
        JobRun.png(edit, "J27-edit-open");
        assertNotNull("the open panel shows the effects", JobRun.onScreen(screen, R.id.ll_record_ktv));
        JobRun.tap(edit, "KTV");
        assertEquals(Reverber.PRESET_KARAOKE, AppSettings.getInstance().getRecordReverType());
        View arrow = JobRun.onScreen(screen, R.id.iv_move_setting);   // the panel's arrow (art with its word)
        assertNotNull("no arrow on the panel", arrow);
        assertNotNull("the arrow has no art", ((ImageView) arrow).getDrawable());
        arrow.performClick();   // closes the panel, which covered Play and Save
        JobRun.waitFor(() -> JobRun.onScreen(screen, R.id.ll_record_ktv) == null);
        ImageView play = (ImageView) JobRun.onScreen(screen, R.id.iv_play);   // Play (placeholder art with the word)
        play.performClick();
        TextView time = edit.findViewById(R.id.tv_time);
        JobRun.waitFor(() -> time.getText().toString().equals("00:02"));
        JobRun.png(edit, "J27-edit");
        play.performClick();   // pauses: the art says Play again and the time stands
        assertEquals(R.drawable.singedit_play_ic, shadowOf(play.getDrawable()).getCreatedFromResId());
        JobRun.idle(1000);
        assertEquals("00:02", time.getText().toString());
        play.performClick();   // goes on from there, not from the start
        JobRun.waitFor(() -> {
            assertNotEquals("the preview went back to the start", "00:01", time.getText().toString());
            return time.getText().toString().equals("00:03");
        });
        play.performClick();   // pauses again
        assertEquals(R.drawable.singedit_play_ic, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        // the take ends and Play starts it again
        JobRun.waitFor(() -> shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.singedit_play_ic);
        play.performClick();
        JobRun.waitFor(() -> time.getText().toString().equals("00:01"));

        // the voice, mono 16-bit at 44.1 kHz, less the latency the recorder measured
        SingRecordData take = edit.getIntent().getParcelableExtra("SingRecordData");
        double voice = new File(take.recordSavePath).length() / 88200.0 - edit.getIntent().getIntExtra("offsetMs", 0) / 1000.0;
        edit.findViewById(R.id.btn_over).performClick();
        LocalSongNewActivity local = SingSteps.awaitNext(edit);
        JobRun.waitFor(() -> JobRun.texts(local).contains("Neon Run"));
        JobRun.png(local, "J27-local");
        assertTrue(JobRun.texts(local).toString(), JobRun.texts(local).contains("Neon Run"));
        File[] saved = new File(AppPaths.getLocalPath("")).listFiles((dir, name) -> !name.contains("_raw"));
        assertNotNull(saved);
        assertEquals(1, saved.length);
        // AAC in an MP4 file, as long as the voice
        byte[] mp4 = Files.readAllBytes(saved[0].toPath());
        assertEquals("ftyp", new String(mp4, 4, 4, StandardCharsets.ISO_8859_1));
        assertTrue(voice > 3.5);
        assertEquals(voice, Phone.seconds(saved[0]), 0.1);
    }
}
