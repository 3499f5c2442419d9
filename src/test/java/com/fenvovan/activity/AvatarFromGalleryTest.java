/*
 * Checks that the newest photo in the phone's gallery becomes the avatar. The test seeds two
 * gallery photos and backdates the blue one, logs alice in, and opens the profile editor from the
 * person tab. It then takes the first entry of the avatar option dialog and waits for the server's
 * user row to get a headFile. Finally it decodes the stored file and checks a 200 by 200 square
 * with a green centre, which can only come from the newer 300 by 200 garden photo.
 */
package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.fenvovan.JobRun;
import com.fenvovan.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** J39: a new avatar, chosen from the phone's gallery and cropped square, reaches the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarFromGalleryTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void theNewestGalleryPhotoBecomesTheAvatarOnTheServer() throws Exception {
        File older = JobRun.galleryPhoto("beach", 320, 240, Color.BLUE);
        // Backdated by 60 s so the green garden photo is the newest without relying on fine
        // timestamp resolution.
        older.setLastModified(System.currentTimeMillis() - 60_000);
        JobRun.galleryPhoto("garden", 300, 200, Color.GREEN);

        MainActivity main = JobRun.loginAs(1001);
        UserInfoEditActivity edit = JobRun.fromTab(main, R.id.radio_person, R.id.me_mine_layout);
        edit.findViewById(R.id.me_edit_avatar_layout).performClick();
        JobRun.idle(100);
        DialogFragment options = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("AvatarOptionDialog");
        ListView list = options.getView().findViewById(R.id.fflv_options);
        // The first option is the one this test relies on to take the newest gallery photo.
        list.performItemClick(list.getChildAt(0), 0, 0);
        server.Row alice = server.Users.get(server.Main.current().store, 1001);
        // headFile stays empty until the upload is stored, so it marks the end of the flow.
        JobRun.waitFor(() -> !alice.getString("headFile").isEmpty());
        JobRun.png(edit, "J39-avatar");

        File stored = server.Main.current().files.stored(alice.getString("headFile"));
        Bitmap avatar = BitmapFactory.decodeFile(stored.getPath());
        // Cropping 300 by 200 to a square keeps the short side: 200 by 200.
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());
        // A centre pixel with high green and low blue tells the garden photo from the blue beach
        // photo.
        assertTrue(Color.green(avatar.getPixel(100, 100)) > 200 && Color.blue(avatar.getPixel(100, 100)) < 50);
    }
}
