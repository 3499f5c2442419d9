/*
 * Wraps a full-size content view in a classic pull-to-refresh frame. Its handler answers according
 * to the contentAtTop flag and counts refresh starts, and a state listener records every state
 * change in order. setUp attaches the frame to an activity and lays it out at 480 by 800 px, so
 * that posted work can run. Each test simulates a pull as one down-move-up gesture, then advances
 * the main looper so the header can settle. It then compares the refresh count, isRefreshing and
 * the recorded states.
 */
package com.fenvovan.component.ultraptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pull-to-refresh frame of the paged lists (hot songs, nearby, chat history, the home tabs):
 * a pull past the header's height refreshes, a shorter one goes back, and the header shows pull,
 * release, refreshing until the refresh completes.
 */
@RunWith(RobolectricTestRunner.class)
public class PtrFrameLayoutTest {
    private PtrClassicFrameLayout frame;
    /**
     * Holds every state reported, in order; the tests clear it between phases so that each phase
     * is checked on its own.
     */
    private final List<Integer> states = new ArrayList<>();
    private int refreshes;
    /**
     * Read by checkCanDoRefresh on every pull; setting it to false makes the frame treat the
     * content as not at its top.
     */
    private boolean contentAtTop = true;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new PtrClassicFrameLayout(activity);
        frame.addView(new View(activity), new FrameLayout.LayoutParams(-1, -1));
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout f, View content, View header) {
                return contentAtTop;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                refreshes++;
            }
        });
        frame.addStateListener(new PtrStateListener() {
            @Override
            public void onPullChanged(PtrFrameLayout f, float progress) {
            }

            @Override
            public void onStateChanged(PtrFrameLayout f, int state) {
                states.add(state);
            }
        });
        // attached, so that delayed work posted by the frame runs
        activity.setContentView(frame);
        frame.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 480, 800);
    }

    /**
     * A single move of dy pixels between the down and up events, 50 ms apart, so the whole drag
     * distance arrives in one step.
     */
    private void drag(float dy) {
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100 + dy, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
    }

    private void settle() {
        // Two seconds of main-looper time lets the posted scrolling and the delayed callbacks run
        // before the states are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aShortPullGoesBackAndALongOneRefreshesUntilComplete() {
        // 30 px stays short of the header's height, so the frame goes back to idle without
        // refreshing.
        drag(30);
        assertEquals(0, refreshes);
        assertFalse(frame.isRefreshing());
        settle();
        assertEquals(Arrays.asList(PtrFrameLayout.STATE_PULL, PtrFrameLayout.STATE_IDLE), states);

        states.clear();
        // 300 px passes the header's height, so releasing starts a refresh and reports RELEASE and
        // then REFRESHING.
        drag(300);
        assertEquals(1, refreshes);
        assertTrue(frame.isRefreshing());
        assertEquals(Arrays.asList(PtrFrameLayout.STATE_RELEASE, PtrFrameLayout.STATE_REFRESHING), states);
        // no second pull while refreshing
        drag(300);
        assertEquals(1, refreshes);

        frame.refreshComplete();
        assertFalse(frame.isRefreshing());
        settle();
        assertEquals(Arrays.asList(PtrFrameLayout.STATE_RELEASE, PtrFrameLayout.STATE_REFRESHING,
                PtrFrameLayout.STATE_COMPLETE, PtrFrameLayout.STATE_IDLE), states);
        // Once COMPLETE and IDLE have been reported, a new long pull is accepted again and gives
        // the second refresh.
        drag(300);
        assertEquals(2, refreshes);
    }

    @Test
    public void theHandlerAndTheSwitchesDecideWhetherItRefreshes() {
        contentAtTop = false;
        drag(300);
        assertEquals(0, refreshes);

        contentAtTop = true;
        frame.setDraggable(false);
        drag(300);
        assertEquals(0, refreshes);
        // not draggable still refreshes when asked
        frame.autoRefresh(true);
        assertEquals(1, refreshes);
        assertTrue(frame.isRefreshing());
        frame.autoRefresh();
        assertEquals(1, refreshes);

        frame.refreshComplete();
        // With refresh disabled, autoRefresh starts nothing and the frame stays idle.
        frame.setRefreshEnabled(false);
        frame.autoRefresh();
        assertEquals(1, refreshes);
        assertFalse(frame.isRefreshing());
    }

    @Test
    public void aRefreshShowsForAtLeastTheLoadingMinTime() {
        // With a 500 ms minimum, completing at once still leaves the frame refreshing until 600 ms
        // of looper time have passed.
        frame.setLoadingMinTime(500);
        frame.autoRefresh(true);
        frame.refreshComplete();
        assertTrue(frame.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(frame.isRefreshing());
    }
}
