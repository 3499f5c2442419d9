package com.fenvovan.activity;

import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.fenvovan.JobRun;
import com.fenvovan.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** J37: a song a friend shared shows in alice's feed with its own cover. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedShareCoverTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void aSharedSongShowsItsCover() {
        // bob shares alice's "Morning Light": the newest update in her feed
        server.Main.current().store.table("dynamics").insert(server.Row.of("uid", 1002, "songId", 5001,
                "comment", "Lovely voice", "shareToRC", 0, "time", System.currentTimeMillis() / 1000));
        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.radio_discover).performClick();
        JobRun.waitFor(() -> JobRun.seen(main).contains("Friends"));
        JobRun.tap(main.fragments.get(3).getView(), "Friends");
        FeedActivity feed = JobRun.next(main);
        JobRun.waitFor(() -> JobRun.seen(feed).containsAll(Arrays.asList("Bob", "Lovely voice", "Morning Light")));
        ImageView cover = (ImageView) JobRun.inRowWith(feed.getWindow().getDecorView(), "Lovely voice",
                R.id.work_song_item_icon);
        JobRun.png(feed, "J37-shared-cover");
        assertNotNull("the shared song shows no cover", cover.getDrawable());
    }
}
