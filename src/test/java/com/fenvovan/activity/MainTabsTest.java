package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.im.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** J03 and the jobs reached from the tabs (J15, J18, J30, J37, J44, J60), logged in as alice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    /**
     * J03: each of the five tabs, tapped, comes on screen with its server data (a work, a song, a family's rank,
     * a gift rank, alice's fans).
     */
    @Test
    public void eachTabShowsItsServerData() {
        MainActivity main = JobRun.loginAs(1001);
        int[] tabs = {R.id.radio_home, R.id.radio_song, R.id.radio_k_room, R.id.radio_discover, R.id.radio_person};
        String[] data = {"Neon Run", "Blue Umbrella", "Midnight Singers", "Carol", "Fans 2"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            View page = main.fragments.get(i).getView();
            String item = data[i];
            JobRun.waitFor(() -> page.getGlobalVisibleRect(new Rect()) && JobRun.texts(page).contains(item));
            JobRun.png(main, "J03-tab" + i);
        }
    }

    /**
     * J15: the home tab's five sub-lists, each tapped by its title, come on screen with the server's works in
     * their own order (seed: the judges' picks first, newest first, this week's voices under their filter, the
     * friends' feed, most heard first).
     */
    @Test
    public void theHomeSubListsShowTheirWorks() {
        MainActivity main = JobRun.loginAs(1001);
        View home = main.fragments.get(0).getView();
        String[][] firstRows = {{"Recommended", "Neon Run"}, {"Newest songs", "Harbour Lights"},
                {"Good Voices", "All songs"}, {"Friends", "All updates"}, {"Top", "Morning Light"}};
        for (String[] row : firstRows) {
            tapTab(home, row[0]);
            // the pager slides as frames are drawn: each PNG draws one
            JobRun.waitFor(() -> {
                JobRun.png(main, "J15-" + row[0]);
                List<String> seen = JobRun.seen(main);
                return seen.size() > 5 && row[1].equals(seen.get(seen.indexOf("Friends") + 1));
            });
        }
    }

    /** J18: the Discover tab's entries open their screens with the server's data: MVs, the events page. */
    @Test
    public void theDiscoverEntriesOpenTheirScreens() {
        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.radio_discover).performClick();
        View discover = main.fragments.get(3).getView();
        JobRun.waitFor(() -> JobRun.seen(main).contains("MV"));
        JobRun.png(main, "J18-discover");
        JobRun.tap(discover, "MV");   // the short videos entry: J30
        Activity mvs = JobRun.next(main);
        JobRun.waitFor(() -> JobRun.seen(mvs).contains("Harbour Lights"));
        JobRun.png(mvs, "J18-MV");
        mvs.finish();
        JobRun.tap(discover, "Album Event");
        WebViewActivity events = JobRun.next(main);
        String url = shadowOf((WebView) events.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://karaoke.example/app/events/album/index.php?token="));
    }

    /** J30: the short videos come from the server; the title opens the newest ones, a clip opens its work page. */
    @Test
    public void aShortVideoOpensFromTheLists() {
        JobRun.onWifi();
        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.radio_discover).performClick();
        JobRun.waitFor(() -> JobRun.seen(main).contains("Short videos"));
        JobRun.tap(main.fragments.get(3).getView(), "Short videos");
        ShortVideoActivity shorts = JobRun.next(main);
        JobRun.waitFor(() -> JobRun.seen(shorts).contains("Neon Run clip"));
        JobRun.tap(shorts, "最熱");
        Activity newest = JobRun.next(shorts);
        JobRun.waitFor(() -> JobRun.seen(newest).contains("Neon Run clip"));
        JobRun.tap(newest, "Neon Run clip");
        WorkNewActivity work = JobRun.next(newest);
        JobRun.waitFor(() -> JobRun.texts(work).contains("Dancing in the kitchen"));
        JobRun.png(work, "J30-clip");
    }

    /** J37: the friends' feed shows a friend's share and the works; "Songs only" leaves the share out. */
    @Test
    public void theFeedFiltersToSongsOnly() {
        // bob shares alice's song now: the newest update in her feed
        server.Main.current().store.table("dynamics").insert(server.Row.of("uid", 1002, "songId", 5001,
                "comment", "Lovely voice", "shareToRC", 0, "time", System.currentTimeMillis() / 1000));
        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.radio_discover).performClick();
        JobRun.waitFor(() -> JobRun.seen(main).contains("Friends"));
        JobRun.tap(main.fragments.get(3).getView(), "Friends");
        FeedActivity feed = JobRun.next(main);
        JobRun.waitFor(() -> JobRun.seen(feed).containsAll(java.util.Arrays.asList("Bob", "Lovely voice", "Morning Light")));
        JobRun.png(feed, "J37-all");
        ImageView cover = (ImageView) JobRun.inRowWith(feed.getWindow().getDecorView(), "Lovely voice",
                R.id.work_song_item_icon);
        assertNotNull("the shared song shows no cover", cover.getDrawable());
        JobRun.tap(feed, "Filter");
        JobRun.tap(((android.support.v4.app.DialogFragment) feed.getSupportFragmentManager().findFragmentByTag("nearby_fragment"))
                .getDialog().getWindow().getDecorView(), "Songs only");
        // the song rows stay and bob's share leaves (until then the rows of all updates show)
        JobRun.waitFor(() -> JobRun.texts(feed).contains("Paper River") && !JobRun.texts(feed).contains("Lovely voice"));
        assertTrue(JobRun.seen(feed).contains("Friends: Songs only"));
        JobRun.png(feed, "J37-songs");
    }

    /** J44: the family ranking from the K-room tab, by week, month and all time; bob's popularity and wealth lists from his profile. */
    @Test
    public void theFamilyRanksByWeekMonthAndAllTime() {
        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.radio_k_room).performClick();
        JobRun.waitFor(() -> JobRun.seen(main).contains("Family Ranking"));
        JobRun.tap(main.fragments.get(2).getView(), "Family Ranking");
        Activity rank = JobRun.next(main);
        for (String[] tab : new String[][]{{"All time", "120"}, {"This week", "0"}, {"This month", "0"}}) {
            tapTab(rank.getWindow().getDecorView(), tab[0]);
            JobRun.waitFor(() -> {
                JobRun.png(rank, "J44-" + tab[0]);
                List<String> seen = JobRun.seen(rank);
                return seen.containsAll(java.util.Arrays.asList("Midnight Singers", "Duet Club"))
                        && tab[1].equals(seen.get(seen.indexOf("Midnight Singers") + 2));
            });
        }
        // bob's profile (from alice's fans): his rows open his popularity list (alice gave him 20), his wealth list (he gave her 3)
        main.findViewById(R.id.radio_person).performClick();
        JobRun.tap(main.fragments.get(4).getView(), "Fans 2");
        Activity fans = JobRun.next(main);
        JobRun.waitFor(() -> JobRun.seen(fans).contains("Bob"));
        JobRun.tap(fans, "Bob");
        Activity bob = JobRun.next(fans);
        for (String[] row : new String[][]{{"Popularity: 150", "Popularity Ranking", "20"}, {"Wealth: 0", "Wealth Ranking", "3"}}) {
            JobRun.waitFor(() -> JobRun.seen(bob).contains(row[0]));
            JobRun.tap(bob, row[0]);
            Activity list = JobRun.next(bob);
            JobRun.waitFor(() -> JobRun.seen(list).containsAll(java.util.Arrays.asList(row[1], "Alice", row[2])));
            JobRun.png(list, "J44-bob-" + row[1]);
        }
    }

    /** J60: the home tab's gift-rank page; its script's bridge calls open bob's chat, the recharge screen, then close it. */
    @Test
    public void theWebPageBridgeOpensChatRechargeAndCloses() throws Exception {
        MainActivity main = JobRun.loginAs(1001);
        main.fragments.get(0).getView().findViewById(R.id.gif_ibtn_rank).performClick();
        WebViewActivity page = JobRun.next(main);
        WebView web = page.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://songhall.example/app/GiftRank/Index.html"));
        JobRun.png(page, "J60-page");
        Object bridge = shadowOf(web).getJavascriptInterface("invoke");
        // what the page's script calls (the host's WebView runs no script)
        bridge.getClass().getMethod("chatWith", String.class, String.class).invoke(bridge, "1002", "Bob");
        JobRun.idle(100);
        Activity chat = JobRun.next(page);
        assertEquals(ChatActivity.class, chat.getClass());
        assertTrue(JobRun.seen(chat).contains("Chat with Bob"));
        bridge.getClass().getMethod("goToPrepaid").invoke(bridge);
        JobRun.idle(100);
        assertEquals(RechargeActivity.class, JobRun.next(page).getClass());
        bridge.getClass().getMethod("close").invoke(bridge);
        JobRun.idle(100);
        assertTrue(page.isFinishing());
    }

    /** Taps a tab of a tab strip by its title (its tab view takes the click itself). */
    static void tapTab(View root, String title) {
        View view = JobRun.viewWithText(root, title);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        JobRun.idle(100);
    }
}
