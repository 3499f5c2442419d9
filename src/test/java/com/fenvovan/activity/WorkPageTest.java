/*
 * Drives the app against a local test server: it logs in as user 1001, taps a work in the home
 * list and checks that the work page shows it. It then sends an empty comment and a real one,
 * comparing the server's comment table before and after each send. The static comments() query is
 * read again on every call, so the waits can poll it until the new row lands. Screenshots are
 * taken at each stage.
 */
package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.fenvovan.JobRun;
import com.fenvovan.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import server.Row;

/** J31: a work tapped in the home list opens the work page, and a comment written there reaches the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkPageTest {

    /**
     * The server is started once for the whole class, before any activity is built, since the
     * login and the home list both talk to it.
     */
    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    /** The server's comments on Bob's work "Neon Run" (seed work 5002). */
    static List<Row> comments() {
        return server.Main.current().store.table("workComments").where("songId", 5002L);
    }

    @Test
    public void aWorkFromTheHomeListOpensAndTakesAComment() {
        JobRun.onWifi();
        MainActivity main = JobRun.loginAs(1001);
        View decor = main.getWindow().getDecorView();
        // The home list fills in after the activity starts, so the tap waits until the title is on
        // screen; tapping earlier would find no view to tap.
        JobRun.waitFor(() -> JobRun.viewWithText(decor, "Neon Run") != null);
        JobRun.tap(decor, "Neon Run");
        Activity work = JobRun.next(main);
        View page = work.getWindow().getDecorView();
        JobRun.waitFor(() -> JobRun.viewWithText(page, "Neon Run") != null);
        JobRun.png(work, "J31-work");

        View comment = work.findViewById(R.id.work_play_comment);
        // A zero-size button would mean the comment bar was never laid out, and a click on it
        // would not match a real user tap.
        assertTrue(comment.getWidth() > 0 && comment.getHeight() > 0);
        comment.performClick();
        JobRun.idle(200);
        EditText input = work.findViewById(R.id.inputField);
        View send = work.findViewById(R.id.live_chat_send_msg);
        // The count is taken before the first send, so the empty comment and the real one are both
        // measured against the same baseline.
        int before = comments().size();
        send.performClick();   // nothing written yet: the empty comment is caught before any request
        JobRun.idle(500);
        assertEquals(before, comments().size());
        input.setText("Lovely tune");
        JobRun.png(work, "J31-comment");
        send.performClick();
        JobRun.waitFor(() -> comments().size() > before);
        List<Row> now = comments();
        // The new comment is expected as the last row, holding the text sent and the logged-in
        // user's id.
        Row last = now.get(now.size() - 1);
        assertEquals("Lovely tune", last.getString("content"));
        assertEquals(1001, last.getLong("uid"));
        JobRun.waitFor(() -> JobRun.viewWithText(page, "Lovely tune") != null);
        JobRun.png(work, "J31-commented");
    }
}
