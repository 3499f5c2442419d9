/*
 * Opens Bob's received-gift list through his own profile, waits for a gift from the server, then
 * closes it by back and runs the rest of its lifecycle through destroy. It then reads the private
 * listener list of the UserInfoManager singleton by reflection and checks that the closed screen
 * is no longer in it.
 */
package com.fenvovan.activity;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioGroup;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.api.UserInfoManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** J35: once closed, the gift list no longer waits for the app's user replies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftListClosedTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    /** Bob's received gifts, opened from his own profile and closed with back. */
    @Test
    public void theClosedGiftListIsNoLongerAListener() throws Exception {
        MainActivity main = JobRun.loginAs(1002);
        UserInfoActivity bob = JobRun.fromTab(main, R.id.radio_person, R.id.me_avatar_icon);
        ((RadioGroup) bob.findViewById(R.id.rg1)).getChildAt(2).performClick();
        bob.findViewById(R.id.tv_gift_more).performClick();
        ActivityController<GiftListActivity> screen =
                Robolectric.buildActivity(GiftListActivity.class, shadowOf(bob).getNextStartedActivity()).setup();
        GiftListActivity gifts = screen.get();
        JobRun.waitFor(() -> JobRun.texts(gifts).contains("Diamond ring"));

        gifts.onBackPressed();
        // The controller runs the remaining lifecycle callbacks here, so any removal done in them
        // has happened before the listener list is read.
        screen.pause().stop().destroy();
        java.lang.reflect.Field listeners = UserInfoManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        // The private field is read from the singleton itself, so the check sees the same list the
        // app registers screens in.
        assertFalse(((List<?>) listeners.get(UserInfoManager.getInstance())).contains(gifts));
    }
}
