package com.fenvovan.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.widget.RadioGroup;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.api.ApiClient;
import com.fenvovan.api.UserInfoManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/** J35: once closed, the gift screens no longer wait for the app's user and gift replies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftScreensClosedTest {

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
        screen.pause().stop().destroy();
        java.lang.reflect.Field listeners = UserInfoManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        assertFalse(((List<?>) listeners.get(UserInfoManager.getInstance())).contains(gifts));
    }

    /** The gift panel on bob's "Neon Run", opened from alice's home list and closed. */
    @Test
    public void theClosedGiftPanelTakesNoMoreGiftReplies() {
        JobRun.onWifi();
        JobRun.mediaLasts(60_000);
        MainActivity main = JobRun.loginAs(1001);
        JobRun.waitFor(() -> JobRun.seen(main).contains("Neon Run"));
        JobRun.tap(main.fragments.get(0).getView(), "Neon Run");
        WorkActivity work = JobRun.next(main);
        JobRun.runServices();
        JobRun.waitFor(() -> JobRun.seen(work).contains("Gift"));
        JobRun.tap(work, "Gift");
        DialogFragment panel = (DialogFragment) work.getSupportFragmentManager().getFragments().get(0);
        JobRun.waitFor(() -> JobRun.texts(panel.getDialog().getWindow().getDecorView())
                .containsAll(Arrays.asList("Sports car", "500")));
        assertNotNull(ApiClient.getInstance().getListeners("tool.sendGift"));

        panel.dismiss();
        JobRun.idle(200);
        assertNull(ApiClient.getInstance().getListeners("tool.sendGift"));
    }
}
