/*
 * Logged in as alice (1001), drives the search, social-list, feedback, report and work-management
 * screens and checks what they show against the test server's seed data. Where a step sends
 * something, the test reads the server's store tables straight after it: the exceptions,
 * complaints and works tables. Each screen is taken with JobRun.next from the one that opened it.
 */
package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.im.SearchFriendsActivity;
import com.fenvovan.ktv.KtvRoomSearchActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** J21, J41, J59: finding people and rooms, alice's fans and follows, feedback and a report, logged in as alice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PeopleTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    /** J21: the Discover tab's search: an empty search is caught, a name finds the user, its room search finds a room. */
    @Test
    public void theSearchHubFindsUsersAndRooms() {
        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.radio_discover).performClick();
        // Waiting for the MV entry shows the Discover page has loaded before its button is
        // pressed.
        JobRun.waitFor(() -> JobRun.seen(main).contains("MV"));
        // On this tab the ibtn_back button opens the search hub.
        main.fragments.get(3).getView().findViewById(R.id.ibtn_back).performClick();
        SearchNewActivity hub = JobRun.next(main);
        // A search with nothing typed is refused with the empty-words toast.
        hub.findViewById(R.id.search_go_btn).performClick();
        assertEquals(hub.getString(R.string.search_words_not_null), JobRun.toast());
        ((EditText) hub.findViewById(R.id.search_content_et)).setText("bob");
        hub.findViewById(R.id.search_go_btn).performClick();
        // Both the name and the ID line must show, so the row found is the server's user 1002.
        JobRun.waitFor(() -> JobRun.seen(hub).containsAll(Arrays.asList("Bob", "ID: 1002")));
        JobRun.png(hub, "J21-users");

        hub.findViewById(R.id.ll_kroom_search).performClick();
        KtvRoomSearchActivity rooms = JobRun.next(hub);
        ((EditText) rooms.findViewById(R.id.search_content_et)).setText("ballad");
        rooms.findViewById(R.id.search_go_btn).performClick();
        // The room search for "ballad" must list the room named Ballad Corner, shown with its ID
        // 2.
        JobRun.waitFor(() -> JobRun.seen(rooms).contains("Ballad Corner (ID:2)"));
        JobRun.png(rooms, "J21-rooms");
    }

    /** J41: alice's fans and follows come from the server; the friend search catches an empty keyword and finds carol. */
    @Test
    public void fansFollowsAndTheFriendSearch() {
        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.radio_person).performClick();
        JobRun.waitFor(() -> JobRun.seen(main).contains("Fans 2"));
        // The row is scrolled into view first so that the tap reaches it.
        JobRun.scrollTo(main.fragments.get(4).getView(), "Fans 2");
        JobRun.tap(main.fragments.get(4).getView(), "Fans 2");
        FansActivity fans = JobRun.next(main);
        JobRun.waitFor(() -> JobRun.seen(fans).containsAll(Arrays.asList("Bob", "Carol")));
        JobRun.png(fans, "J41-fans");
        // The fans screen is closed before the Me tab's Following row is tapped.
        fans.finish();

        JobRun.tap(main.fragments.get(4).getView(), "Following 1");
        FocusActivity follows = JobRun.next(main);
        JobRun.waitFor(() -> JobRun.seen(follows).contains("Bob"));
        // The Following count is 1 and that one is Bob, so Carol, one of alice's fans, must not
        // appear here.
        assertTrue(!JobRun.texts(follows).contains("Carol"));
        JobRun.png(follows, "J41-follows");
        follows.findViewById(R.id.action_menu).performClick();
        SearchFriendsActivity search = JobRun.next(follows);
        // the keyboard's search key
        EditText keyword = search.findViewById(R.id.search_et);
        // Pressing the keyboard's search key with the keyword empty gives the no-result toast.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.search_friend_no_result), JobRun.toast());
        keyword.setText("carol");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        JobRun.waitFor(() -> JobRun.seen(search).contains("Carol"));
        JobRun.png(search, "J41-friend-search");
    }

    /** J59: feedback from the settings and a report on bob from his profile: empty text caught, the text reaches the server. */
    @Test
    public void feedbackAndAReportReachTheServer() {
        MainActivity main = JobRun.loginAs(1001);
        // The settings screen is reached through a helper shared with AccountSettingsTest.
        SettingActivity settings = AccountSettingsTest.settings(main);
        JobRun.tap(settings, "Feedback");
        FeedBackActivity feedback = JobRun.next(settings);
        // action_right sends the text; with the field empty it is refused with the fill-first
        // toast.
        feedback.findViewById(R.id.action_right).performClick();
        assertEquals(feedback.getString(R.string.fill_feedback_first), JobRun.toast());
        ((EditText) feedback.findViewById(R.id.feedback)).setText("The lyrics of Neon Run are late");
        feedback.findViewById(R.id.action_right).performClick();
        // A successful send finishes the screen; then the success toast is checked, and the text
        // must be stored in the exceptions table under uid 1001.
        JobRun.waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.send_feedback_succ), JobRun.toast());
        assertEquals("The lyrics of Neon Run are late",
                server.Main.current().store.table("exceptions").first(e -> e.getLong("uid") == 1001).getString("logContent"));

        // The Me tab's fragment is used again to reach Bob's profile through alice's fans.
        JobRun.scrollTo(main.fragments.get(4).getView(), "Fans 2");
        JobRun.tap(main.fragments.get(4).getView(), "Fans 2");
        FansActivity fans = JobRun.next(main);
        JobRun.waitFor(() -> JobRun.seen(fans).contains("Bob"));
        JobRun.tap(fans, "Bob");
        UserInfoActivity profile = JobRun.next(fans);
        JobRun.waitFor(() -> JobRun.seen(profile).contains("ID: 1002"));
        profile.findViewById(R.id.user_info_more).performClick();
        JobRun.idle(100);
        // The more button opens a bottom dialog tagged BottomOptionsDialog_Actions, and its
        // complaints option opens the report screen.
        DialogFragment options = (DialogFragment) profile.getSupportFragmentManager()
                .findFragmentByTag("BottomOptionsDialog_Actions");
        JobRun.tap(options.getDialog().getWindow().getDecorView(), profile.getString(R.string.complaints));
        MessageFeedbackActivity report = JobRun.next(profile);
        JobRun.png(report, "J59-report");
        report.findViewById(R.id.action_right).performClick();
        assertEquals(report.getString(R.string.content_empty), JobRun.toast());
        ((EditText) report.findViewById(R.id.feedback)).setText("Spam in his comments");
        report.findViewById(R.id.action_right).performClick();
        // The report is found by the reported user's id, 1002, and its content must be the typed
        // text.
        JobRun.waitFor(() -> server.Main.current().store.table("complaints").first(c -> c.getLong("objUid") == 1002) != null);
        assertEquals("Spam in his comments",
                server.Main.current().store.table("complaints").first(c -> c.getLong("objUid") == 1002).getString("content"));
    }

    /**
     * J42: from the Me tab, one of alice's works is deleted (asked first) on the server and leaves her list, also
     * after the list's view is built again (its fragment detached and attached, as from a back stack); her
     * favourites and her published choruses come from the server.
     */
    @Test
    public void aWorkIsDeletedAndFavouritesAndChorusesShow() {
        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.radio_person).performClick();
        View me = main.fragments.get(4).getView();
        JobRun.waitFor(() -> JobRun.texts(me).contains("My works"));
        JobRun.scrollTo(me, "My works");
        JobRun.tap(me, "My works");
        MyWorksNewActivity works = JobRun.next(main);
        JobRun.waitFor(() -> JobRun.seen(works).containsAll(Arrays.asList("Two Voices", "Morning Light")));
        // Detaching and attaching the list fragment rebuilds its view; manage mode and delete are
        // then used on the rebuilt view.
        Fragment list = works.getSupportFragmentManager().getFragments().get(0);
        works.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        works.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        JobRun.tap(works, "Manage");
        JobRun.tap(works, "Two Voices");
        // One work tapped in manage mode gives the "1 selected" count.
        assertTrue(JobRun.seen(works).contains("1 selected"));
        list.getView().findViewById(R.id.btn_delete).performClick();
        JobRun.idle(100);
        // The delete confirmation sits in the list fragment's child manager under the tag
        // deleteSong.
        DialogFragment ask = (DialogFragment) list.getChildFragmentManager().findFragmentByTag("deleteSong");
        JobRun.tap(ask.getView(), works.getString(R.string.ok));
        // The server's works row 5004 must be marked deleted, and then the Two Voices row must
        // leave the list while Morning Light stays.
        JobRun.waitFor(() -> server.Main.current().store.table("works").get(5004).getBool("isDel"));
        JobRun.waitFor(() -> !JobRun.texts(works).contains("Two Voices"));
        assertTrue(JobRun.seen(works).contains("Morning Light"));
        JobRun.png(works, "J42-deleted");
        works.finish();

        me.findViewById(R.id.me_favorite_layout).performClick();
        FavoriteActivity favourites = JobRun.next(main);
        JobRun.waitFor(() -> JobRun.seen(favourites).containsAll(Arrays.asList("Neon Run", "Bob")));
        favourites.finish();
        me.findViewById(R.id.me_mychorus_layout).performClick();
        PublishedChorusActivity choruses = JobRun.next(main);
        // With no published choruses, the screen shows its empty text and a count built from the
        // chorus_num_sing string with 0 and 0.
        JobRun.waitFor(() -> JobRun.seen(choruses).contains("No choruses yet"));
        assertTrue(JobRun.seen(choruses).contains(choruses.getString(R.string.chorus_num_sing, 0, 0)));
    }
}
