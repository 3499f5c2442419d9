/*
 * Navigates from the main screen through the random-play screen to MusicBoxActivity and opens its
 * edit mode from a bottom options dialog. It then deletes the "Ballads" play list twice. The first
 * confirm dialog is cancelled, and the server's musicSheets table must still hold the list. The
 * second is confirmed, and the list must leave both the table and the screen while "My favourites"
 * stays. find walks fragment managers recursively to reach the dialogs, deleteBallads opens and
 * checks the confirm dialog, and sheetExists queries the server store directly.
 */
package com.fenvovan.musicbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.activity.MainActivity;
import com.fenvovan.activity.SongRecommendActivity;
import com.fenvovan.dialog.AlertDialog;
import com.fenvovan.dialog.BottomOptionsDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J33: deleting a play list asks first; Cancel keeps it, OK deletes it on the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaylistDeleteTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void cancelKeepsThePlayListAndOkDeletesIt() {
        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.random_play).performClick();
        SongRecommendActivity radio = JobRun.next(main);
        radio.findViewById(R.id.action_right).performClick();
        MusicBoxActivity box = JobRun.next(radio);
        box.findViewById(R.id.text).performClick();
        JobRun.waitFor(() -> JobRun.texts(box).contains("Ballads"));
        box.findViewById(R.id.action_right).performClick();
        JobRun.idle(100);
        ListView options = find(box.getSupportFragmentManager(), BottomOptionsDialog.class).getView()
                .findViewById(R.id.fflv_options);
        // Clicks the option at position 1, the second row, passing its child view and id 1.
        options.performItemClick(options.getChildAt(1), 1, 1);
        JobRun.idle(100);
        JobRun.png(box, "J33-play-lists-edit");

        AlertDialog ask = deleteBallads(box);
        ask.getView().findViewById(R.id.btn_cancel).performClick();
        // A fixed wait, since a kept list gives no change to poll for.
        JobRun.idle(500);
        assertTrue(sheetExists("Ballads"));

        ask = deleteBallads(box);
        ask.getView().findViewById(R.id.btn_confirm).performClick();
        // The server table is checked first, then the list's disappearance from the screen.
        JobRun.waitFor(() -> !sheetExists("Ballads"));
        JobRun.waitFor(() -> !JobRun.texts(box).contains("Ballads"));
        // Only the chosen list is deleted; another list survives.
        assertTrue(sheetExists("My favourites"));
    }

    /** Taps the delete button of the Ballads row: the confirm dialog it opens. */
    private static AlertDialog deleteBallads(MusicBoxActivity box) {
        // inRowWith finds the delete button in the row showing "Ballads".
        JobRun.inRowWith(box.getWindow().getDecorView(), "Ballads", R.id.btn_delete).performClick();
        JobRun.idle(100);
        AlertDialog ask = find(box.getSupportFragmentManager(), AlertDialog.class);
        assertEquals(box.getString(R.string.music_box_catalog_action_delete_tips),
                ((TextView) ask.getView().findViewById(R.id.tv_version)).getText().toString());
        return ask;
    }

    /** The last added fragment of type in manager or its fragments' child managers. */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Stays null when no fragment of the type is found at any depth.
        T found = null;
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                found = type.cast(f);
            } else if (f.isAdded() && find(f.getChildFragmentManager(), type) != null) {
                found = find(f.getChildFragmentManager(), type);
            }
        }
        return found;
    }

    private static boolean sheetExists(String name) {
        // True when any musicSheets row has exactly this name.
        return !server.Main.current().store.table("musicSheets").find(s -> name.equals(s.getString("name"))).isEmpty();
    }
}
