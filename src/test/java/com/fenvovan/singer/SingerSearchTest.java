/*
 * Logs in as user 1001, opens the singers page from the song tab and switches to the female
 * category. It then checks that typing in the search box narrows the shown names, and that a term
 * with no match raises the cannot_find_artist toast. Lists are read only after a wait or a 600 ms
 * idle, since the names appear some time after each action.
 */
package com.fenvovan.singer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** J23: the singers page lists a category's singers, and typing in its search box filters them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SingerSearchTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void typingFiltersTheSingersOfTheCategory() {
        MainActivity main = JobRun.loginAs(1001);
        SingerCategory singers = JobRun.fromTab(main, R.id.radio_song, R.id.btn_singer_song);
        // the first (hot) category shows its singers before the user picks another
        JobRun.waitFor(() -> JobRun.texts(singers).contains("Lena Ho"));
        singers.findViewById(R.id.singer_category_female_layout).performClick();
        JobRun.waitFor(() -> JobRun.texts(singers).contains("Aya Mori"));
        // Lena Ho, from the first category, still shows after the switch. So her later
        // disappearance comes from the search, not from the category change.
        assertTrue(JobRun.texts(singers).contains("Lena Ho"));

        EditText search = singers.findViewById(R.id.singer_search_et);
        // The lowercase term still finds "Aya Mori", so matching does not depend on letter case.
        search.setText("aya");
        JobRun.idle(600);
        JobRun.png(singers, "J23-singer-search");
        List<String> texts = JobRun.texts(singers);
        assertTrue(texts.toString(), texts.contains("Aya Mori"));
        assertFalse(texts.contains("Lena Ho"));

        search.setText("nobody");
        JobRun.idle(600);
        // The whole toast must equal the string resource, not just contain it.
        assertEquals(singers.getString(R.string.cannot_find_artist), JobRun.toast());
    }
}
