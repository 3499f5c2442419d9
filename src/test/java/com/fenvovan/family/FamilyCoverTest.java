/*
 * Robolectric tests for editing and founding a family, each driven through the app's screens
 * against a test server that is started once for the class. The cover test reads a family row from
 * the server's store and puts a magenta photo in the gallery. It then walks Bob's profile, the
 * family home, the manage dialog and the edit form to the photo menu, and waits until that row's
 * picture changes. Finally it decodes the stored file to check its shape and colour. The refusal
 * test follows Alice from the KTV tab to the create form and checks the error toast that comes
 * back.
 */
package com.fenvovan.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.activity.MainActivity;
import com.fenvovan.activity.UserInfoActivity;
import com.fenvovan.family.activity.FamilyActivity;
import com.fenvovan.family.activity.FamilyCreateActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** J53: the family's creator edits the family and picks its cover from the phone's gallery; the server keeps it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyCoverTest {

    /**
     * Runs once before either test, so both tests share one server and its store, including any
     * change the cover test makes.
     */
    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void theCoverChosenFromTheGalleryReachesTheServer() throws Exception {
        // Index 1 takes the second family in the store's list; the row is kept and polled again
        // later, so the wait below ends only if this same row object sees the new picture.
        server.Row family = server.FamilyCommands.families(server.Main.current().store).get(1);
        String oldCover = family.getString("pic");
        // The gallery photo is 640 by 480 and fully magenta; the checks at the end depend on both
        // the shape and the colour.
        JobRun.galleryPhoto("night", 640, 480, Color.MAGENTA);

        UserInfoActivity bob = FamilyMembersTest.bobsFamilyPage();
        bob.findViewById(R.id.tv_go_to_family).performClick();
        FamilyActivity home = JobRun.next(bob);
        JobRun.tap(home, home.getString(R.string.manage));
        JobRun.idle(100);
        // The manage options are a dialog fragment looked up by its tag in the activity's fragment
        // manager; the tap searches only that dialog's view for the edit label.
        JobRun.tap(((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ManageOptionDialog")).getView(),
                home.getString(R.string.family_menu_edit));
        FamilyCreateActivity edit = JobRun.next(home);
        // Both checks are needed: the photo row may not exist yet, or may exist but not be
        // visible, and a click on either would not open the menu.
        JobRun.waitFor(() -> edit.findViewById(R.id.rl_photos) != null && edit.findViewById(R.id.rl_photos).isShown());
        edit.findViewById(R.id.rl_photos).performClick();
        JobRun.idle(100);
        // The photo menu is a child of the edit form's first fragment, so the activity's own
        // fragment manager would not find it by its tag.
        Fragment form = edit.getSupportFragmentManager().getFragments().get(0);
        DialogFragment menu = (DialogFragment) form.getChildFragmentManager().findFragmentByTag("AttenDialogFragment");
        ListView items = menu.getView().findViewById(R.id.list);
        // Clicks the row at position 1, the second row of the menu, which this test takes as the
        // gallery choice.
        items.performItemClick(items.getChildAt(1), 1, 1);
        JobRun.waitFor(() -> !family.getString("pic").equals(oldCover));
        JobRun.png(edit, "J53-family-cover");

        // Keeps the part of the stored picture reference from "families/" onward; for a reference
        // ending ".../families/c.jpg" this gives "families/c.jpg", the key the server's file store
        // resolves.
        String path = family.getString("pic").substring(family.getString("pic").indexOf("families/"));
        File stored = server.Main.current().files.stored(path);
        Bitmap cover = BitmapFactory.decodeFile(stored.getPath());
        // The source photo was 640 by 480, so equal sides show the cover was made square on its
        // way to the server.
        assertEquals(cover.getWidth(), cover.getHeight());
        // Pure magenta has red 255 and green 0; the loose bounds leave room for drift from
        // compression and scaling.
        assertTrue(Color.red(cover.getPixel(5, 5)) > 200 && Color.green(cover.getPixel(5, 5)) < 50);
    }

    /** J53: Alice, a member of a family, cannot found another: the refusal is told as an unknown error with its code. */
    @Test
    public void aMemberCannotCreateAFamily() {
        // User 1001 is Alice, who already belongs to a family, so the server refuses her request.
        MainActivity main = JobRun.loginAs(1001);
        JobRun.tap(main, "KTV");
        JobRun.tap(main, "Family Ranking");
        Activity ranks = JobRun.next(main);
        JobRun.tap(ranks, "Create Family");
        FamilyCreateActivity create = JobRun.next(ranks);
        JobRun.tap(create, "Create");
        JobRun.waitFor(() -> !JobRun.toast().isEmpty());
        // The refusal arrives as the generic unknown-error text with the status code 403 filled
        // into its placeholder.
        assertEquals(String.format(create.getString(R.string.server_error_unknow_error), 403), JobRun.toast());
        JobRun.png(create, "J53-create-refused");
    }
}
