/*
 * Logs in as user 1001, opens the own photo wall from the person tab and adds two gallery photos
 * through the grid's add tile. After each step it checks the grid and the server's count of that
 * user's rows in the photos table. It then enters the edit mode, presses delete with no photo
 * chosen, and expects a refusal toast with the server count unchanged. Finally it leaves the edit
 * mode and saves a screenshot.
 */
package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.GridView;

import com.fenvovan.JobRun;
import com.fenvovan.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J40: two photos from the phone's gallery are added to the own photo wall; a delete with none chosen is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoWallTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void twoGalleryPhotosReachTheWall() {
        server.Table photos = server.Main.current().store.table("photos");
        // Re-counts on each call, so every wait sees fresh server rows rather than the count taken
        // at the start.
        java.util.function.IntSupplier alices = () -> photos.count(p -> p.getLong("uid") == 1001);
        int before = alices.getAsInt();
        MainActivity main = JobRun.loginAs(1001);
        PhotoActivity wall = JobRun.fromTab(main, R.id.radio_person, R.id.me_album_layout);
        GridView grid = wall.findViewById(R.id.photo_gridview);
        // The grid holds one tile per photo plus the add tile; with 3 photos before, the wait is
        // for 4 children.
        JobRun.waitFor(() -> grid.getChildCount() == before + 1);

        JobRun.galleryPhoto("first", 200, 200, Color.RED);
        addFromGallery(grid);
        JobRun.waitFor(() -> grid.getAdapter().getCount() == before + 2 && grid.getChildCount() == before + 2);
        JobRun.galleryPhoto("second", 200, 200, Color.YELLOW).setLastModified(System.currentTimeMillis() + 1000);
        addFromGallery(grid);
        // Two new server rows, and the adapter holds both photos plus the add tile.
        JobRun.waitFor(() -> alices.getAsInt() == before + 2 && grid.getAdapter().getCount() == before + 3);

        wall.findViewById(R.id.action_right).performClick();
        wall.findViewById(R.id.photo_delete).performClick();
        assertEquals(wall.getString(R.string.chosen_no_picture), JobRun.toast());
        // The refused delete must leave the server's rows as they were.
        assertEquals(before + 2, alices.getAsInt());
        // Second press of the same button, after the one before delete.
        wall.findViewById(R.id.action_right).performClick();
        JobRun.idle(300);
        JobRun.png(wall, "J40-photo-wall");
    }

    /** Taps the add tile, the grid's last. */
    private static void addFromGallery(GridView grid) {
        JobRun.idle(100);
        // The add tile stays last, so each added photo pushes it one place on.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.icon_view).performClick();
    }
}
