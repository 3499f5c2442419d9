package com.fenvovan.component.seekbar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice move bar of the sing settings: -100 to 100 around 0, a touch picks the nearest whole
 * value, and the listener hears the value once the drag ends.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleSeekBarTest {

    @Test
    public void aTouchPicksTheNearestValueAndTheEndOfTheDragIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RuleSeekBar bar = new RuleSeekBar(activity);
        bar.measure(View.MeasureSpec.makeMeasureSpec(432, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 432, bar.getMeasuredHeight());
        final List<String> events = new ArrayList<>();
        bar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                events.add(value + (fromUser ? "u" : ""));
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
                events.add("start");
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
                events.add("stop:" + seekBar.getProgress());
            }
        });
        assertEquals(0, bar.getProgress());
        assertEquals(-100, bar.getRuleValue(0));
        assertEquals(0, bar.getRuleValue(1));
        assertEquals(100, bar.getRuleValue(2));

        // At density 1 the track runs from 8 to 424 (the thumb radius in from each end): a quarter
        // of the way along is -50, and a release beyond the right end gives 100.
        assertEquals(-50, bar.valueAt(8 + 416 / 4f));
        assertEquals(-49, bar.valueAt(8 + 416 / 4f + 2.1f));
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 8 + 416 / 4f, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 500, 10, 0));
        assertEquals(100, bar.getProgress());
        assertEquals("[start, -50u, 100u, stop:100]", events.toString());

        bar.setProgress(-250);
        assertEquals(-100, bar.getProgress());
        assertEquals("-100", events.get(events.size() - 1));
    }
}
