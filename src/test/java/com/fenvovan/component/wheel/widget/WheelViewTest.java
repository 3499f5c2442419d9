package com.fenvovan.component.wheel.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.fenvovan.component.wheel.widget.adapters.ArrayWheelAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The area picker's wheels: a drag settles on the nearest item, setCurrentItem clamps, and the
 * listeners hear each change of the current item and the start and end of a scroll.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
    private WheelView wheel;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wheel = new WheelView(activity);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(activity, new String[]{"a", "b", "c", "d", "e"}));
        wheel.setVisibleItems(3);
        // Attached, so the settling runs on the animation frames.
        activity.setContentView(wheel, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        wheel.addChangingListener((w, oldValue, newValue) -> events.add(oldValue + ">" + newValue));
        wheel.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollStart(WheelView w) {
                events.add("start");
            }

            @Override
            public void onScrollEnd(WheelView w) {
                events.add("end:" + w.getCurrentItem());
            }
        });
    }

    /**
     * A slow drag up by rows (no fling); the wheel then settles.
     */
    private void dragUpBy(float rows) {
        float distance = rows * wheel.getItemHeight();
        long t = SystemClock.uptimeMillis();
        float y = 200;
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, y, 0));
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            wheel.onTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 150, y - distance * i / steps, 0));
        }
        wheel.onTouchEvent(MotionEvent.obtain(t, t + (steps + 10) * 100, MotionEvent.ACTION_UP, 150, y - distance, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void aDragSettlesOnTheNearestItem() {
        dragUpBy(2.4f);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals("start", events.get(0));
        assertEquals("end:2", events.get(events.size() - 1));

        events.clear();
        dragUpBy(0.6f);
        assertEquals(3, wheel.getCurrentItem());

        dragUpBy(10f);
        assertEquals(4, wheel.getCurrentItem());
        dragUpBy(-10f);
        assertEquals(0, wheel.getCurrentItem());
    }

    @Test
    public void setCurrentItemClampsAndTellsTheChangingListeners() {
        wheel.setCurrentItem(3);
        wheel.setCurrentItem(9, false);
        wheel.setCurrentItem(4);
        assertEquals(4, wheel.getCurrentItem());
        assertEquals("[0>3, 3>4]", events.toString());
    }
}
