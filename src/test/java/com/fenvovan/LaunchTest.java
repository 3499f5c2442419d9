package com.fenvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.fenvovan.activity.MainActivity;
import com.fenvovan.activity.SplashActivity;
import com.fenvovan.activity.UserHandlerActivity;
import com.fenvovan.activity.UserInfoActivity;
import com.fenvovan.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J01: the launcher intent, with and without a saved login (no server here: requests fail quietly). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void withoutASavedLoginTheLoginChooserOpens() {
        AppSettings.getInstance().clearInstallFlag();
        AppSettings.getInstance().saveLoginInfo("account", 0, "");
        Activity top = AppStart.launch(RuntimeEnvironment.getApplication());
        assertEquals(UserHandlerActivity.class, top.getClass());
    }

    @Test
    public void aSavedLoginOpensTheMainScreenWithItsFiveTabs() {
        AppSettings.getInstance().saveLoginInfo("account", 1001, "saved-token");
        Activity top = AppStart.launch(RuntimeEnvironment.getApplication());
        assertEquals(MainActivity.class, top.getClass());
        for (int id : new int[]{R.id.radio_home, R.id.radio_song, R.id.radio_k_room, R.id.radio_discover, R.id.radio_person}) {
            assertTrue(top.findViewById(id).isShown());
        }
    }

    /**
     * A "link" deep link opens a page of the app's own site in its web view, and no page of another site;
     * a "user" link opens the profile of the user its id names.
     */
    @Test
    public void aLinkOpensOnlyTheAppsOwnPages() {
        AppSettings.getInstance().saveLoginInfo("account", 1001, "saved-token");
        AppStart.launch(RuntimeEnvironment.getApplication());
        assertEquals("https://songbox.example/app/help", webPageOpenedBy("https://songbox.example/app/help"));
        assertEquals(null, webPageOpenedBy("https://news.example/today"));
        assertEquals(1002, opened(Uri.parse("songbox://songbox.example/user?id=1002"), UserInfoActivity.class).getIntExtra("uid", 0));
    }

    /** The page the web view is started with when the link to page is tapped outside the app, or null. */
    private static String webPageOpenedBy(String page) {
        Intent web = opened(Uri.parse("songbox://songbox.example/link?url=" + Uri.encode(page)), WebViewActivity.class);
        return web == null ? null : web.getStringExtra("ACTION_WEBVIEW_URL");
    }

    /** The intent that starts screen when link is tapped outside the app, or null. */
    private static Intent opened(Uri link, Class<? extends Activity> screen) {
        Activity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }
}
