package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
        Phone.sing(ms -> 330);
        MainActivity main = JobRun.loginAs(1001);
        SingSongActivity sing = SingSteps.singFirstHottest(main, R.id.alone_sing_layout);
        SingSteps.singFor(sing, 4);
        SongEditActivity edit = SingSteps.finish(sing);
        JobRun.waitFor(() -> edit.findViewById(R.id.ll_score_tips).isShown());
        JobRun.tap(edit, "Close");

        edit.findViewById(R.id.ll_record_ktv).performClick();
        assertEquals(Reverber.PRESET_KARAOKE, AppSettings.getInstance().getRecordReverType());
        JobRun.onScreen(edit.getWindow().getDecorView(), R.id.iv_play).performClick();   // Play (placeholder art with the word)
        TextView time = edit.findViewById(R.id.tv_time);
        JobRun.waitFor(() -> time.getText().toString().equals("00:02"));
        JobRun.png(edit, "J27-edit");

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
