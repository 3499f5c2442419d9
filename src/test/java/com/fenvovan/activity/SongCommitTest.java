package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
 *  (J25) whose lower handle is dragged onto a line: first the fifth, then the last. The phone is in Berlin: the first
 *  take's place is chosen, the second keeps the one the page fills in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Phone.Extractor.class, Phone.Speaker.class, Phone.Places.class})
public class SongCommitTest {
    private static final String STREET = "Germany Berlin Berlin Mitte Unter den Linden";

    @BeforeClass
    public static void server() {
        JobRun.server();
    }

    @Test
    public void twoTakesArePublishedOneAfterTheOther() throws IOException {
        Phone.ready();
        Phone.sing(ms -> 330);
        Phone.at(52.5170, 13.3889, "Germany", "Berlin", "Berlin", "Mitte", "Unter den Linden");
        MainActivity main = JobRun.loginAs(1001);
        for (int take = 1; take <= 2; take++) {
            LocalSongNewActivity local = take == 1 ? SingSteps.saveLyricCut(main, 4, "neon run neon run", "we don't stop till morning sun")
                    : SingSteps.saveLyricCut(main, 4, "we don't stop till morning sun", null);   // the last line
            JobRun.waitFor(() -> unpublished(local.getWindow().getDecorView()) != null);   // the list loads on a thread
            SongCommitActivity commit = take == 1 ? publishAtStreet(local)
                    : SingSteps.publish(local, unpublished(local.getWindow().getDecorView()), "J28-commit-2");
            assertTrue(commit.isFinishing());
            JobRun.waitFor(() -> unpublished(local.getWindow().getDecorView()) == null);   // shown as published

            List<Row> works = WorkRows.table(server.Main.current().store)
                    .find(w -> w.getLong("uid") == 1001 && !w.getString("file").isEmpty());
            assertEquals(take, works.size());
            assertEquals(take == 1 ? STREET : "Germany Berlin Berlin", works.get(take - 1).getString("place"));
            // the file on the server is the saved take
            File sent = server.Main.current().files.stored(works.get(take - 1).getString("file"));
            assertNotNull(sent);
            File[] saved = new File(AppPaths.getLocalPath("")).listFiles((dir, name) -> sent.getName().endsWith("_" + name));
            assertEquals(1, saved.length);
            assertEquals(saved[0].length(), sent.length());
            local.finish();
        }
    }

    /** SingSteps.publish with the place chosen first: the chooser offers the rows of the fix's address, the street's is
     *  tapped and shows on the page. */
    private static SongCommitActivity publishAtStreet(LocalSongNewActivity local) {
        unpublished(local.getWindow().getDecorView()).performClick();
        SongCommitActivity commit = JobRun.next(local);
        TextView place = commit.findViewById(R.id.tv_location);
        JobRun.waitFor(() -> place.getText().toString().equals("Germany Berlin Berlin"));   // the address comes on a thread
        commit.findViewById(R.id.location_layout).performClick();
        ChooseLocationActivity choose = JobRun.next(commit);
        JobRun.png(choose, "J28-place");
        JobRun.tap(choose, STREET);
        choose.findViewById(R.id.action_right).performClick();
        shadowOf(commit).receiveResult(shadowOf(commit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(choose).getResultIntent());
        assertEquals(STREET, place.getText().toString());
        return SingSteps.submit(local, commit, "J28-commit-1");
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
