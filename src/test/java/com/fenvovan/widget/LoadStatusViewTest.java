/*
 * Builds a LinearLayout holding a header and a list view, and attaches a LoadStatusView to the
 * list with a retry listener that counts clicks. Each check reads the page's second child, which
 * is either the list or the state view that replaced it, and looks up textView1 and button1 inside
 * it. A state view takes the list's slot and layout params, and showContent restores the list in
 * that slot.
 */
package com.fenvovan.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Paged lists (J: hot songs and the other refreshable lists): while a list has nothing to show,
 * LoadStatusView puts a loading, error or empty view in the list's place, with a retry button
 * that asks for a reload, and puts the list back once data arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadStatusViewTest {
    private Activity activity;
    private LinearLayout page;
    private View header;
    private View list;
    private int retries;
    /**
     * retries is an instance field, and JUnit makes a new instance per test, so each test starts
     * counting from zero.
     */
    private final View.OnClickListener retry = v -> retries++;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new LinearLayout(activity);
        header = new View(activity);
        list = new View(activity);
        page.addView(header);
        // The list gets its own 100 by 200 params, so the test can check that the state view
        // reuses that same object.
        page.addView(list, new LinearLayout.LayoutParams(100, 200));
    }

    /**
     * Slot 1 is the list's place, and a state view is expected there whenever the list is
     * detached.
     */
    private TextView shownText() {
        return (TextView) page.getChildAt(1).findViewById(R.id.textView1);
    }

    private Button shownButton() {
        return (Button) page.getChildAt(1).findViewById(R.id.button1);
    }

    @Test
    public void eachStateTakesTheListsPlaceUntilContentIsShown() {
        LoadStatusView status = new LoadStatusView();
        status.attach(list, retry);

        status.showLoadingState();
        assertEquals(2, page.getChildCount());
        assertSame(header, page.getChildAt(0));
        // The list is removed from the page, not hidden, so it has no parent while a state shows.
        assertNull(list.getParent());
        assertEquals(activity.getString(R.string.loading), shownText().getText().toString());
        // The state view gets the list's layout params.
        assertSame(list.getLayoutParams(), page.getChildAt(1).getLayoutParams());

        // The child count stays at two when changing from loading to error, so the earlier state
        // view is replaced, not stacked.
        status.showErrorState(new Exception("timeout"));
        assertEquals(2, page.getChildCount());
        assertEquals(activity.getString(R.string.load_failed), shownText().getText().toString());

        status.showContent();
        assertEquals(2, page.getChildCount());
        assertSame(list, page.getChildAt(1));
    }

    @Test
    public void errorAndEmptyStatesOfferARetryAndTellWhyTheListIsEmpty() {
        // The constructor's string becomes the empty-state message. The no-argument constructor
        // falls back to data_is_empty, as the end of this test shows.
        LoadStatusView status = new LoadStatusView("No songs yet");
        status.attach(list, retry);

        status.showErrorState(new Exception("timeout"));
        // The error and empty buttons both call the listener given to attach, so the count reaches
        // 1 and then 2.
        shownButton().performClick();
        assertEquals(1, retries);

        status.showEmptyState();
        assertEquals("No songs yet", shownText().getText().toString());
        assertEquals(activity.getString(R.string.retry), shownButton().getText().toString());
        shownButton().performClick();
        assertEquals(2, retries);

        LoadStatusView plain = new LoadStatusView();
        plain.attach(list, retry);
        // plain was attached while status had the list detached. It shows its empty state only
        // after status has put the list back in slot 1.
        status.showContent();
        plain.showEmptyState();
        assertEquals(activity.getString(R.string.data_is_empty), shownText().getText().toString());
    }
}
