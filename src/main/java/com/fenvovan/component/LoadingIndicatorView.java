package com.fenvovan.component;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A progress spinner that, once shown, stays visible for at least MIN_SHOW_TIME so it does not
 * flash; an earlier hide is delayed through LoadingIndicatorHider.
 */
public class LoadingIndicatorView extends ProgressBar {
    private static final long MIN_SHOW_TIME = 500;

    /**
     * -1 while hidden, otherwise the uptime at which it was shown.
     */
    long startTime = -1;
    boolean postedHide;
    private final Runnable hider = new LoadingIndicatorHider(this);

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        removeCallbacks(hider);
        postedHide = false;
        startTime = SystemClock.uptimeMillis();
        setVisibility(VISIBLE);
    }

    public void hide() {
        long shown = SystemClock.uptimeMillis() - startTime;
        if (startTime == -1 || shown >= MIN_SHOW_TIME) {
            startTime = -1;
            setVisibility(GONE);
        } else if (!postedHide) {
            postDelayed(hider, MIN_SHOW_TIME - shown);
            postedHide = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hider);
    }
}
