package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvovan.AppPaths;
import com.fenvovan.JobRun;
import com.fenvovan.Phone;
import com.fenvovan.R;
import com.fenvovan.SingSteps;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.util.List;

import server.Row;
import server.WorkRows;

/** J28: publish a saved take, twice in one run, from the app's start; both reach the server. Each take is a lyric cut
 *  (J25) whose lower handle is dragged onto a line: first the fifth, then the last. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Phone.Extractor.class, Phone.Speaker.class})
public class SongCommitTest {

    @BeforeClass
    public static void server() {
        JobRun.server();
    }

    @Test
    public void twoTakesArePublishedOneAfterTheOther() throws IOException {
        Phone.ready();
        Phone.sing(ms -> 330);
        MainActivity main = JobRun.loginAs(1001);
        for (int take = 1; take <= 2; take++) {
            LocalSongNewActivity local = take == 1 ? SingSteps.saveLyricCut(main, 4, "neon run neon run", "we don't stop till morning sun")
                    : SingSteps.saveLyricCut(main, 4, "we don't stop till morning sun", null);   // the last line
            JobRun.waitFor(() -> unpublished(local.getWindow().getDecorView()) != null);   // the list loads on a thread
            SongCommitActivity commit = SingSteps.publish(local, unpublished(local.getWindow().getDecorView()), "J28-commit-" + take);
            assertTrue(commit.isFinishing());
            JobRun.waitFor(() -> unpublished(local.getWindow().getDecorView()) == null);   // shown as published

            List<Row> works = WorkRows.table(server.Main.current().store)
                    .find(w -> w.getLong("uid") == 1001 && !w.getString("file").isEmpty());
            assertEquals(take, works.size());
            // the file on the server is the saved take
            File sent = server.Main.current().files.stored(works.get(take - 1).getString("file"));
            assertNotNull(sent);
            File[] saved = new File(AppPaths.getLocalPath("")).listFiles((dir, name) -> sent.getName().endsWith("_" + name));
            assertEquals(1, saved.length);
            assertEquals(saved[0].length(), sent.length());
            local.finish();
        }
    }

    /** The Publish button of a recording not yet published. */
    private static View unpublished(View view) {
        if (view.getId() == R.id.tv_publish && ((TextView) view).getText().toString().equals(
                view.getContext().getString(R.string.publish))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = unpublished(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
