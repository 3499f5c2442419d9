/*
 * Makes the app look freshly installed by setting AppSettings' private install flag through
 * reflection, with a login of uid 0 saved. It then launches the app and checks that the guide
 * comes first. Finally it pages to the last of three pages, taps its open button, and checks that
 * the login chooser follows and the install flag is cleared.
 */
package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenvovan.AppSettings;
import com.fenvovan.AppStart;
import com.fenvovan.JobRun;
import com.fenvovan.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J02: the first run shows the guide pages, and the last one's button opens the login chooser. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void aFirstRunShowsTheGuideWhoseLastPageOpensTheLoginChooser() throws Exception {
        firstRun();
        AppSettings.getInstance().saveLoginInfo("account", 0, "");
        Activity guide = AppStart.launch(RuntimeEnvironment.getApplication());
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = guide.findViewById(R.id.vp_container);
        assertEquals(3, pager.getAdapter().getCount());
        JobRun.png(guide, "J02-guide-first-page");

        // Index 2 is the last of the three pages counted above; the idle lets the pager settle
        // before the picture is taken.
        pager.setCurrentItem(2);
        JobRun.idle(500);
        JobRun.png(guide, "J02-guide-last-page");
        // The pager's last child is taken as the last page's view, the one holding the open
        // button.
        View open = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.img_open);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        UserHandlerActivity chooser = JobRun.next(guide);
        JobRun.png(chooser, "J02-login-chooser");
        // Following the guide clears the flag, so it no longer reads as a first run.
        assertFalse(AppSettings.getInstance().isInstallFlag());
    }

    /** The app as just installed: AppSettings read the install flag as set when it was made. */
    private static void firstRun() throws Exception {
        java.lang.reflect.Field flag = AppSettings.class.getDeclaredField("installFlag");
        flag.setAccessible(true);
        flag.setBoolean(AppSettings.getInstance(), true);
    }
}
