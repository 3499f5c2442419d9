package com.fenvovan.component;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvovan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The floating hearts and the progress wheel, as a screen that holds them draws them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawnViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static int countPixels(View view, int color) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    /** After the hearts are cleared and the view comes back on screen, a new heart is drawn again. */
    @Test
    public void heartsRiseAgainAfterTheyWereCleared() {
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        HeartView hearts = new HeartView(activity);
        screen.addView(hearts, new FrameLayout.LayoutParams(300, 600));
        shadowOf(Looper.getMainLooper()).idle();   // laid out: hearts start at its centre
        hearts.addHeart(0);
        hearts.clearHearts();
        screen.removeView(hearts);
        screen.addView(hearts, new FrameLayout.LayoutParams(300, 600));
        shadowOf(Looper.getMainLooper()).idle();
        hearts.addHeart(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // past the pop-in, before the fade
        assertTrue(countPixels(hearts, 0xffff0000) > 0);   // the first colour is red
    }

    /** With the percentage shown, its text takes the text colour set on the wheel. */
    @Test
    public void theWheelsPercentageIsInTheTextColour() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.line_text_visibility, "visible")
                .addAttribute(R.attr.line_text_color, "#ff0000ff")
                .addAttribute(R.attr.line_text_size, "40dp")
                .build();
        ProgressWheel wheel = new ProgressWheel(activity, attrs);
        wheel.setProgress(50);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        wheel.layout(0, 0, wheel.getMeasuredWidth(), wheel.getMeasuredHeight());
        assertTrue(countPixels(wheel, Color.BLUE) > 0);
    }
}
