package com.fenvovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvovan.activity.MainActivity;
import com.fenvovan.activity.UserHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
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
}
