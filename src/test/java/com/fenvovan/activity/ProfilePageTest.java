/*
 * Logs in as user 1001 on Wi-Fi, opens the "Neon Run" work from the home screen, and taps the
 * singer's avatar to reach the profile page. It first unfollows through the dialog behind the
 * page's more button, then follows again with the page's Follow button. The follows table is
 * polled through aliceFollowsBob after each step. At the end the test requires exactly one follow
 * row.
 */
package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.fenvovan.JobRun;
import com.fenvovan.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J38: the singer's profile opens from a work page; unfollow and follow reach the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfilePageTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    /** Whether the server has Alice (1001) following Bob (1002). */
    static boolean aliceFollowsBob() {
        // Any matching row makes this true, so duplicate rows pass here; the count at the end
        // catches them.
        return server.Users.follows(server.Main.current().store)
                .count(f -> f.getLong("uid") == 1001 && f.getLong("focusUid") == 1002) > 0;
    }

    /** The root view of the dialog fragment the activity shows last. */
    static View dialogView(FragmentActivity activity) {
        Fragment last = null;
        // Keeps overwriting, so the last DialogFragment in the manager's list wins; with none,
        // last stays null and the cast chain below throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                last = f;
            }
        }
        return ((DialogFragment) last).getDialog().getWindow().getDecorView();
    }

    @Test
    public void theSingersProfileUnfollowsAndFollows() {
        JobRun.onWifi();
        MainActivity main = JobRun.loginAs(1001);
        View home = main.getWindow().getDecorView();
        JobRun.waitFor(() -> JobRun.viewWithText(home, "Neon Run") != null);
        JobRun.tap(home, "Neon Run");
        Activity work = JobRun.next(main);
        JobRun.waitFor(() -> JobRun.viewWithText(work.getWindow().getDecorView(), "Bob") != null);
        View avatar = work.findViewById(R.id.player_avatarview);
        // performClick works on any view, so this checks separately that the avatar was laid out
        // with a visible size.
        assertTrue(avatar.getWidth() > 0 && avatar.getHeight() > 0);
        avatar.performClick();
        UserInfoActivity profile = JobRun.next(work);
        View page = profile.getWindow().getDecorView();
        JobRun.waitFor(() -> profile.findViewById(R.id.user_info_more).isShown());
        JobRun.png(profile, "J38-profile");

        profile.findViewById(R.id.user_info_more).performClick();
        // Gives the more button's dialog time to appear before its window is searched.
        JobRun.idle(200);
        JobRun.tap(dialogView(profile), "Unfollow");
        JobRun.waitFor(() -> !aliceFollowsBob());

        // Once unfollowed, the page offers "Follow" in place of the old state.
        JobRun.waitFor(() -> JobRun.viewWithText(page, "Follow") != null);
        JobRun.tap(page, "Follow");
        JobRun.waitFor(ProfilePageTest::aliceFollowsBob);
        // Waits a little longer so that a second, late follow request would show up in the exact
        // count below.
        JobRun.idle(500);
        assertEquals(1, server.Users.follows(server.Main.current().store)
                .count(f -> f.getLong("uid") == 1001 && f.getLong("focusUid") == 1002));
        JobRun.png(profile, "J38-followed");
    }
}
