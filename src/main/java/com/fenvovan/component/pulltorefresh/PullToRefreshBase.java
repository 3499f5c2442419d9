package com.fenvovan.component.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a scrolling view (the refreshable view): pulling it down at its top, or up at its end, and
 * letting go starts a refresh from that end; the Mode says which ends may be pulled. A line above
 * (or under) the view says to pull on, to release, or that it is refreshing, until
 * onRefreshComplete(). Views given in a layout go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Told when the view is let go after a long enough pull from its start or from its end.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> extends OnRefreshListener<V> {
    }

    // the view follows half of the finger's way
    private static final float RESISTANCE = 0.5f;

    private final T refreshableView;
    private final Indicator startIndicator;
    private final Indicator endIndicator;
    private final int indicatorHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener refreshListener;
    private boolean refreshing;
    private boolean scrollingWhileRefreshingEnabled;
    private float downX;
    private float downY;
    // 1 while the start is pulled down, -1 while the end is pulled up, 0 otherwise
    private int pullDirection;
    private ValueAnimator scrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicatorHeight = (int) (56 * getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        startIndicator = new Indicator(context, true);
        endIndicator = new Indicator(context, false);
        // the lines sit just outside the box and come in as the view scrolls
        LayoutParams startParams = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight);
        startParams.topMargin = -indicatorHeight;
        super.addView(startIndicator, -1, startParams);
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LayoutParams endParams = new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight);
        endParams.bottomMargin = -indicatorHeight;
        super.addView(endIndicator, -1, endParams);
    }

    /**
     * Makes the view that scrolls and gets refreshed.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * False (the default) keeps the view still while refreshing.
     */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        this.scrollingWhileRefreshingEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows the start's refreshing line without telling the listener: the caller loads itself.
     */
    public void setRefreshing() {
        if (!refreshing) {
            startRefreshing(true, false);
        }
    }

    /**
     * Ends the refresh and scrolls the line away.
     */
    public void onRefreshComplete() {
        refreshing = false;
        startIndicator.setState(Indicator.PULL);
        endIndicator.setState(Indicator.PULL);
        smoothScrollTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return !scrollingWhileRefreshingEnabled;
        }
        if (mode == Mode.DISABLED) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pullDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pullDirection = pullDirectionOf(ev);
            return pullDirection != 0;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return !scrollingWhileRefreshingEnabled;
        }
        if (mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullDirection == 0) {
                    pullDirection = pullDirectionOf(ev);
                }
                if (pullDirection != 0) {
                    stopScroll();
                    float pulled = Math.max(0, (ev.getY() - downY) * pullDirection - touchSlop) * RESISTANCE;
                    scrollTo(0, -pullDirection * Math.round(pulled));
                    indicatorFor(pullDirection > 0).setState(pulled >= indicatorHeight ? Indicator.RELEASE : Indicator.PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pullDirection != 0) {
                    boolean fromStart = pullDirection > 0;
                    pullDirection = 0;
                    if (Math.abs(getScrollY()) >= indicatorHeight) {
                        startRefreshing(fromStart, true);
                    } else {
                        smoothScrollTo(0);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    // a vertical drag past the touch slop pulls an end the mode allows, when the view is at that end
    private int pullDirectionOf(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(ev.getX() - downX)) {
            return 0;
        }
        if (dy > 0 && mode.allowsStart() && !refreshableView.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && mode.allowsEnd() && !refreshableView.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    private Indicator indicatorFor(boolean start) {
        return start ? startIndicator : endIndicator;
    }

    private void startRefreshing(boolean fromStart, boolean notify) {
        refreshing = true;
        indicatorFor(fromStart).setState(Indicator.REFRESHING);
        smoothScrollTo(fromStart ? -indicatorHeight : indicatorHeight);
        if (notify && refreshListener != null) {
            if (fromStart) {
                refreshListener.onPullDownToRefresh(this);
            } else {
                refreshListener.onPullUpToRefresh(this);
            }
        }
    }

    private void stopScroll() {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    private void smoothScrollTo(int y) {
        stopScroll();
        scrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        scrollAnimator.setDuration(200);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        scrollAnimator.start();
    }

    /**
     * The line at one end: pull on, release, or refreshing with a spinner.
     */
    static class Indicator extends LinearLayout {
        static final int PULL = 0;
        static final int RELEASE = 1;
        static final int REFRESHING = 2;
        final boolean start;
        final ProgressBar progress;
        final TextView label;
        int state = -1;

        Indicator(Context context, boolean start) {
            super(context);
            this.start = start;
            setGravity(Gravity.CENTER);
            progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            addView(progress);
            label = new TextView(context);
            label.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
            addView(label);
            setState(PULL);
        }

        void setState(int state) {
            if (this.state == state) {
                return;
            }
            this.state = state;
            progress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
            if (state == REFRESHING) {
                label.setText(start ? "Refreshing…" : "Loading…");
            } else if (state == RELEASE) {
                label.setText(start ? "Release to refresh" : "Release to load more");
            } else {
                label.setText(start ? "Pull down to refresh" : "Pull up to load more");
            }
        }
    }
}
