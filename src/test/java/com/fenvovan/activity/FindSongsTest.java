package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvovan.JobRun;
import com.fenvovan.Phone;
import com.fenvovan.R;
import com.fenvovan.SingSteps;
import com.fenvovan.fragments.ChorusDialogFragment;
import com.fenvovan.lyric.LyricMarketActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


/** J20, J22, J24, J25: finding a song from the song tab, logged in as alice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindSongsTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    /** The phone's part: Wi-Fi on, storage mounted with room, its permission granted. */
    @Before
    public void phone() {
        Phone.ready();
    }

    private static MainActivity songTab() {
        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.radio_song).performClick();
        JobRun.waitFor(() -> JobRun.seen(main).contains("Hot Songs"));
        return main;
    }

    /** J20: an empty query is caught; two keywords each find their song on the server. */
    @Test
    public void aSongIsFoundByItsName() {
        MainActivity main = songTab();
        JobRun.tap(main.fragments.get(1).getView(), "Search");
        MelodySearch search = JobRun.next(main);
        search.findViewById(R.id.search_go_btn).performClick();
        assertEquals(search.getString(R.string.input_empty), JobRun.toast());
        for (String[] query : new String[][]{{"neon", "Neon Run"}, {"Cloud", "Cloud Nine"}}) {
            ((EditText) search.findViewById(R.id.search_content_et)).setText(query[0]);
            search.findViewById(R.id.search_go_btn).performClick();
            JobRun.waitFor(() -> JobRun.seen(search).contains(query[1]));
            JobRun.png(search, "J20-" + query[0]);
        }
    }

    /** J22: the hot songs come from the server; Sing on one downloads its files, then Sing offers the ways to sing it. */
    @Test
    public void aHotSongDownloadsAndIsOfferedToSing() {
        MainActivity main = songTab();
        JobRun.tap(main.fragments.get(1).getView(), "Hot Songs");
        HotSongActivity hot = JobRun.next(main);
        JobRun.waitFor(() -> JobRun.seen(hot).contains("Cloud Nine"));
        View root = hot.getWindow().getDecorView();
        JobRun.tap(JobRun.inRowWith(root, "Cloud Nine", R.id.btn_play), "Sing");
        assertNull(hot.getSupportFragmentManager().findFragmentByTag("ChorusDialogFragment"));
        // downloaded: the button says Sing again, in white on its "ready" background
        JobRun.waitFor(() -> {
            TextView button = (TextView) JobRun.inRowWith(root, "Cloud Nine", R.id.btn_play);
            return button.getCurrentTextColor() == 0xffffffff
                    && hot.getString(R.string.extemportize).equals(button.getText().toString());
        });
        JobRun.png(hot, "J22-downloaded");
        JobRun.tap(JobRun.inRowWith(root, "Cloud Nine", R.id.btn_play), "Sing");
        assertTrue(hot.getSupportFragmentManager().findFragmentByTag("ChorusDialogFragment") instanceof ChorusDialogFragment);
    }

    /** J24: a song's page shows the song and its area rank with a work of it; the chorus tab has none. */
    @Test
    public void aSongPageShowsItsRanks() {
        MainActivity main = songTab();
        JobRun.waitFor(() -> JobRun.seen(main).contains("Neon Run"));
        JobRun.tap(main.fragments.get(1).getView(), "Neon Run");
        SongInfoActivity info = JobRun.next(main);
        JobRun.waitFor(() -> JobRun.seen(info).containsAll(java.util.Arrays.asList("Neon Run", "Marco Chen", "Bob", "140")));
        JobRun.png(info, "J24-song");
        info.findViewById(R.id.song_info_radio_friend).performClick();
        JobRun.waitFor(() -> {
            JobRun.png(info, "J24-chorus");
            return JobRun.seen(info).contains(info.getString(R.string.rank_is_empty)) && !JobRun.seen(info).contains("Bob");
        });
    }

    /** J25: Carol's chorus downloads from the chorus list; Chorus opens its lyric page for the joiner, who sings the blue
     *  parts to the end, saves and publishes it: the server holds alice's join of Carol's chorus. */
    @Test
    @Config(shadows = {Phone.Extractor.class, Phone.Speaker.class})
    public void aChorusIsJoined() {
        Phone.sing(ms -> 330);
        MainActivity main = songTab();
        JobRun.tap(main.fragments.get(1).getView(), "Choruses");
        ChooseChorusActivity list = JobRun.next(main);
        View root = list.getWindow().getDecorView();
        JobRun.waitFor(() -> JobRun.seen(list).contains("Chorus started by Carol"));
        JobRun.tap(JobRun.inRowWith(root, "Chorus started by Carol", R.id.btn_play), "Chorus");
        JobRun.waitFor(() -> "Chorus".equals(((TextView) JobRun.inRowWith(root, "Chorus started by Carol", R.id.btn_play)).getText().toString()));
        JobRun.tap(JobRun.inRowWith(root, "Chorus started by Carol", R.id.btn_play), "Chorus");
        LyricMarketActivity lyric = JobRun.next(list);
        JobRun.waitFor(() -> JobRun.seen(lyric).containsAll(java.util.Arrays.asList("Two Voices", lyric.getString(R.string.sing_blue_chorus_part))));
        JobRun.png(lyric, "J25-join-lyric");
        assertEquals("alice's line is blue", lyric.getResources().getColor(R.color.defined_blue2),
                ((TextView) JobRun.viewWithText(lyric.getWindow().getDecorView(), "I answer where the echoes go")).getCurrentTextColor());
        JobRun.tap(lyric, lyric.getString(R.string.start_record));
        SingSongActivity sing = JobRun.next(lyric);
        SingSteps.singFor(sing, 30);   // to the end of Carol's chorus: the app publishes no take under 30 s
        LocalSongNewActivity local = SingSteps.save(SingSteps.awaitNext(sing));   // the song ended: the edit page
        JobRun.waitFor(() -> JobRun.seen(local).contains("Two Voices"));   // the list loads on a thread
        SingSteps.publish(local, JobRun.inRowWith(local.getWindow().getDecorView(), "Two Voices", R.id.tv_publish), "J25-join-commit");
        JobRun.waitFor(() -> JobRun.seen(local).contains(local.getString(R.string.published)));
        JobRun.png(local, "J25-join-published");
        assertEquals(1, server.WorkRows.joins(server.Main.current().store, 5003).stream()
                .filter(w -> w.getLong("uid") == 1001 && !w.getString("file").isEmpty()).count());
    }
}
