package com.fenvovan.component.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The pull-to-refresh lists (search results, gift givers, works): a pull past the line refreshes
 * from the end that was pulled, the mode limits which ends may be pulled, and the refresh lasts
 * until onRefreshComplete.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshBaseTest {
    private Activity activity;
    private PullToRefreshRecyclerView view;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshRecyclerView(activity);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                calls.add("up");
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private void drag(float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    @Test
    public void aPullPastTheLineRefreshesUntilComplete() {
        view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        drag(40);
        assertTrue(calls.isEmpty());
        assertFalse(view.isRefreshing());

        drag(300);
        assertEquals(Collections.singletonList("down"), calls);
        assertTrue(view.isRefreshing());
        drag(300);
        assertEquals(1, calls.size());

        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
        drag(300);
        assertEquals(Arrays.asList("down", "down"), calls);
    }

    @Test
    public void theModeLimitsWhichEndMayBePulled() {
        view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        drag(-300);
        assertTrue(calls.isEmpty());

        view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        drag(300);
        assertTrue(calls.isEmpty());
        drag(-300);
        assertEquals(Collections.singletonList("up"), calls);
        view.onRefreshComplete();

        view.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(300);
        drag(-300);
        assertEquals(1, calls.size());

        view.setMode(PullToRefreshBase.Mode.BOTH);
        assertEquals(PullToRefreshBase.Mode.BOTH, view.getMode());
        drag(300);
        view.onRefreshComplete();
        drag(-300);
        assertEquals(Arrays.asList("up", "down", "up"), calls);
    }

    @Test
    public void setRefreshingShowsTheRefreshWithoutAskingForData() {
        view.setRefreshing();
        assertTrue(view.isRefreshing());
        assertTrue(calls.isEmpty());
        view.onRefreshComplete();
        assertFalse(view.isRefreshing());

        // a layout's content goes into the scroll view
        PullToRefreshRecyclerLayout layout = new PullToRefreshRecyclerLayout(activity);
        TextView page = new TextView(activity);
        layout.addView(page);
        assertSame(layout.getRefreshableView(), page.getParent());
    }
}
