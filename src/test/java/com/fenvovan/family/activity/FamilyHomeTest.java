/*
 * Robolectric test that reaches a family's home the way a user would, through search, and then
 * checks its contribution tab. It logs in, opens Discover, goes through the search hub's Families
 * entry and searches "midnight". It then opens the "Midnight Singers" result and confirms that the
 * screen is a FamilyActivity showing that name. Last, it selects the second tab and waits for Bob
 * to appear among the contributions, taking screenshots along the way.
 */
package com.fenvovan.family.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import com.fenvovan.JobRun;
import com.fenvovan.R;
import com.fenvovan.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J52: the user's family home opens from a family search result and shows its contributions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyHomeTest {

    @BeforeClass
    public static void startServer() {
        JobRun.server();
    }

    @Test
    public void theFamilyHomeOpensAndListsContributions() {
        MainActivity main = JobRun.loginAs(1001);
        // Switches to the Discover tab; the idle gives its fragment time to lay out before the
        // search button is looked up on screen.
        main.findViewById(R.id.radio_discover).performClick();
        JobRun.idle(500);
        JobRun.onScreen(main.getWindow().getDecorView(), R.id.ibtn_back).performClick();   // Search
        Activity searchHub = JobRun.next(main);
        // The search hub lists categories by their text; "Families" opens the family search
        // screen.
        JobRun.tap(searchHub.getWindow().getDecorView(), "Families");
        Activity search = JobRun.next(searchHub);
        View list = search.getWindow().getDecorView();
        ((EditText) search.findViewById(R.id.search_content_et)).setText("midnight");
        JobRun.tap(list, "Search");
        // Results arrive from the server asynchronously, so the tap waits until the name is
        // actually on screen.
        JobRun.waitFor(() -> JobRun.viewWithText(list, "Midnight Singers") != null);
        JobRun.tap(list, "Midnight Singers");
        Activity family = JobRun.next(search);
        // Checks that the result opened the family home itself and not some other screen.
        assertEquals(FamilyActivity.class, family.getClass());
        View home = family.getWindow().getDecorView();
        // The header loads after the activity starts, so the screenshot waits until the family's
        // name is drawn.
        JobRun.waitFor(() -> JobRun.viewWithText(home, "Midnight Singers") != null);
        JobRun.png(family, "J52-family-home");

        TabLayout tabs = family.findViewById(R.id.tabs);
        // The tab at index 1 is expected to be Contribution; the label check guards against a
        // reordered tab set.
        TabLayout.Tab contribution = tabs.getTabAt(1);
        assertEquals("Contribution", String.valueOf(contribution.getText()));
        contribution.select();
        View contributions = family.findViewById(R.id.loading_view_2);
        // Bob appears only once the contribution list has loaded from the server into this view.
        JobRun.waitFor(() -> JobRun.viewWithText(contributions, "Bob") != null);
        // The view must be visible, not only present, which shows that selecting the tab brought
        // it forward.
        assertTrue(contributions.isShown());
        JobRun.png(family, "J52-contributions");
    }
}
