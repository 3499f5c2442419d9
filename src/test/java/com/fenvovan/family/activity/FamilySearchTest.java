/*
 * Robolectric test of family search opened from the Discover tab. It first taps Search with an
 * empty box and expects a warning toast with nothing loaded. Then it searches "duet", waits for
 * "Duet Club" to appear, and checks that "Midnight Singers" is absent. Last, it confirms that
 * tapping the result opens the family home.
 */
package com.fenvovan.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.activity.MainActivity;
import com.fenvovan.component.LoadingLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J55: family search from the Discover tab's search; an empty query is caught, a name finds the family. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilySearchTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void aNameFindsTheFamilyAndAnEmptyQueryIsCaught() {
        MainActivity main = JobRun.loginAs(1001);
        main.findViewById(R.id.radio_discover).performClick();
        // Half a second of idle lets the Discover fragment finish its layout, so the on-screen
        // lookup finds a measured button.
        JobRun.idle(500);
        View search = JobRun.onScreen(main.getWindow().getDecorView(), R.id.ibtn_back);   // the tab's Search button (placeholder art with the word)
        // A nonzero size proves the button is laid out where a user can tap it, not just present
        // in the view tree.
        assertTrue(search.getWidth() > 0 && search.getHeight() > 0);
        search.performClick();
        Activity searchHub = JobRun.next(main);
        JobRun.tap(searchHub.getWindow().getDecorView(), "Families");
        Activity families = JobRun.next(searchHub);
        // Guards that the Families entry leads to the family search screen and not another search
        // type.
        assertEquals(FamilySearchActivity.class, families.getClass());
        View screen = families.getWindow().getDecorView();

        JobRun.tap(screen, "Search");
        // With the search box still empty, the screen must show the not-empty warning as its
        // toast.
        assertEquals(families.getString(R.string.search_words_not_null), JobRun.toast());
        LoadingLayout results = families.findViewById(R.id.loading_layout);
        // The loading view stays hidden only if no request was started, which shows the empty
        // query was stopped in the app.
        assertFalse(results.getLoadingView().isShown());   // nothing was searched

        ((EditText) families.findViewById(R.id.search_content_et)).setText("duet");
        JobRun.tap(screen, "Search");
        // Server results arrive asynchronously, so the test waits for the matching family's name.
        JobRun.waitFor(() -> JobRun.viewWithText(screen, "Duet Club") != null);
        JobRun.png(families, "J55-family-search");
        // "Midnight Singers" is another family in the store; its absence shows the query filters
        // by name rather than listing everything.
        assertNull(JobRun.viewWithText(screen, "Midnight Singers"));
        JobRun.tap(screen, "Duet Club");
        // The result row must open the family home screen.
        assertEquals(FamilyActivity.class, JobRun.next(families).getClass());
    }
}
