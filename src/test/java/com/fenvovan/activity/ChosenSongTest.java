/*
 * Exercises the song tab's picks under Robolectric. The first test taps play on two songs, waits
 * for two rows in the melody table, and opens the chosen-song history. There it checks the
 * listing, a lower-case filter, and the empty layout shown for a query with no match. The second
 * test uses ShadowStatFs to report a nearly full and then a roomy external storage around the same
 * tap. rowOf finds a song's list item by its exact title text, and picked counts the melody rows.
 */
package com.fenvovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.database.SongDbManager;
import com.fenvovan.JobRun;
import com.fenvovan.Phone;
import com.fenvovan.R;
import com.fenvovan.model.SongInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

/** J16: songs picked on the song tab show in its chosen-song history, whose search filters them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChosenSongTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void theHistoryOpensWithThePickedSongsAndItsSearchFilters() {
        Phone.ready();
        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.radio_song).performClick();
        // The list loads from the server, so the wait is for a row to exist before any tap.
        JobRun.waitFor(() -> rowOf(main.getWindow().getDecorView(), "Neon Run") != null);
        JobRun.png(main, "J16-song-tab");
        rowOf(main.getWindow().getDecorView(), "Blue Umbrella").findViewById(R.id.btn_play).performClick();
        rowOf(main.getWindow().getDecorView(), "Neon Run").findViewById(R.id.btn_play).performClick();
        // Each pick adds a melody row, so 2 means both taps were stored.
        JobRun.waitFor(() -> picked() == 2);

        main.findViewById(R.id.btn_history_song).performClick();
        ChosenSongActivity history = JobRun.next(main);
        JobRun.png(history, "J16-chosen-history");
        List<String> texts = JobRun.texts(history);
        assertTrue(texts.toString(), texts.contains("Blue Umbrella") && texts.contains("Neon Run"));

        EditText input = history.findViewById(R.id.edit_input);
        // "neon" in lower case still finds "Neon Run", so the filter ignores case.
        input.setText("neon");
        JobRun.idle(100);
        texts = JobRun.texts(history);
        assertTrue(texts.contains("Neon Run"));
        assertFalse(texts.contains("Blue Umbrella"));

        input.setText("no such song");
        JobRun.idle(100);
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_layout).getVisibility());
    }

    /** A song picked while storage is full is refused with a toast; once there is room the same tap downloads it. */
    @Test
    public void aSongRefusedForWantOfRoomDownloadsOnceThereIsRoom() {
        Phone.ready();
        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.radio_song).performClick();
        JobRun.waitFor(() -> rowOf(main.getWindow().getDecorView(), "Neon Run") != null);
        // 200,000 blocks with 1 free and 1 available: the space check sees almost no room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200_000, 1, 1);
        rowOf(main.getWindow().getDecorView(), "Neon Run").findViewById(R.id.btn_play).performClick();
        // Read without waiting: the refusal toast is already shown when performClick returns.
        assertEquals(main.getString(R.string.insufficient_disk_space), JobRun.toast());

        // 100,000 free blocks; the same row and button now download the song.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200_000, 100_000, 100_000);
        rowOf(main.getWindow().getDecorView(), "Neon Run").findViewById(R.id.btn_play).performClick();
        // 1, not 2: the refused tap stored no row.
        JobRun.waitFor(() -> picked() == 1);
    }

    private static int picked() {
        List<?> rows = SongDbManager.getInstance().queryObjects("select * from melody", null, SongInfo.class);
        // A null result counts as 0 rows.
        return rows == null ? 0 : rows.size();
    }

    /** The song row (a list item with a play button) that shows name. */
    private static View rowOf(View view, String name) {
        // Only an exact match of the whole text counts: "Neon" alone would not match "Neon Run".
        if (view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
            View row = view;
            // Climbs until the parent is the RecyclerView, so row ends as the list item; outside a
            // RecyclerView it climbs to the root.
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            // A matching text without btn_play in its row, such as a heading, returns null so the
            // search goes on.
            return row.findViewById(R.id.btn_play) != null ? row : null;
        }
        // Depth-first over the children; the first row found wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = rowOf(((ViewGroup) view).getChildAt(i), name);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
