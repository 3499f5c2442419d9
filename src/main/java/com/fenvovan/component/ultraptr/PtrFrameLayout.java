package com.fenvovan.component.ultraptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.fenvovan.component.ultraptr.mvc.PtrView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pull-to-refresh frame. Its child is the content and the header view sits just above it.
 * Dragging the content down by the header's height and letting go starts a refresh through the
 * PtrHandler; refreshComplete() closes the header again.
 */
public class PtrFrameLayout extends FrameLayout implements PtrView {
    public static final int STATE_IDLE = 0;
    // pulled, but a release now goes back
    public static final int STATE_PULL = 1;
    // pulled far enough: a release refreshes
    public static final int STATE_RELEASE = 2;
    public static final int STATE_REFRESHING = 3;
    // refreshed, the header is closing
    public static final int STATE_COMPLETE = 4;

    // the content follows half of the finger's way
    private static final float RESISTANCE = 0.5f;
    private static final int DURATION_TO_REFRESH_POSITION = 200;

    protected PtrHandler ptrHandler;
    private View headerView;
    private final List<PtrStateListener> stateListeners = new ArrayList<>();
    private int state = STATE_IDLE;
    private int offset;
    private float pulled;
    private boolean draggable = true;
    private boolean refreshEnabled = true;
    private boolean horizontalMoveDisabled;
    private boolean keepHeaderWhenRefresh = true;
    private int durationToCloseHeader = 300;
    private int loadingMinTime;
    private long refreshStartTime;
    private ValueAnimator scrollAnimator;
    private final int touchSlop;
    private final int defaultHeaderHeight;
    private float downX;
    private float downY;
    private float lastY;
    private boolean pulling;
    private boolean horizontalGesture;
    private final Runnable completeTask = new Runnable() {
        @Override
        public void run() {
            finishRefresh();
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultHeaderHeight = (int) (56 * getResources().getDisplayMetrics().density);
    }

    public void setPtrHandler(PtrHandler handler) {
        this.ptrHandler = handler;
    }

    /**
     * Replaces the header; a header that follows the state still needs addStateListener.
     */
    public void setHeaderView(View header) {
        if (headerView != null) {
            removeView(headerView);
            stateListeners.remove(headerView);
        }
        headerView = header;
        if (header == null) {
            return;
        }
        android.view.ViewGroup.LayoutParams lp = header.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addView(header, 0, lp);
    }

    public void addStateListener(PtrStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    /**
     * The child that is not the header; a status view swapped in for the list counts as content.
     */
    @Override
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                return child;
            }
        }
        return null;
    }

    public boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    /**
     * False keeps the user from pulling; autoRefresh still works.
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * False turns refreshing off, by pull and by autoRefresh.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * True leaves a sideways drag (a pager swipe) to the children.
     */
    public void setHorizontalMoveDisabled(boolean disabled) {
        this.horizontalMoveDisabled = disabled;
    }

    /**
     * True keeps the header open while refreshing; false closes it at once.
     */
    public void setKeepHeaderWhenRefresh(boolean keep) {
        this.keepHeaderWhenRefresh = keep;
    }

    public void setDurationToCloseHeader(int duration) {
        this.durationToCloseHeader = duration;
    }

    /**
     * A refresh shows for at least this long, even when it completes sooner.
     */
    public void setLoadingMinTime(int time) {
        this.loadingMinTime = time;
    }

    public void autoRefresh() {
        autoRefresh(false);
    }

    /**
     * Refreshes as if pulled: the header opens (at once, or scrolling in) and the handler is told.
     */
    public void autoRefresh(boolean atOnce) {
        if (!refreshEnabled || ptrHandler == null || state == STATE_REFRESHING) {
            return;
        }
        removeCallbacks(completeTask);
        pulling = false;
        beginRefresh(atOnce);
    }

    /**
     * Ends a refresh: the header closes, after loadingMinTime has passed.
     */
    @Override
    public void refreshComplete() {
        if (state != STATE_REFRESHING) {
            return;
        }
        removeCallbacks(completeTask);
        long wait = refreshStartTime + loadingMinTime - SystemClock.uptimeMillis();
        if (wait > 0) {
            postDelayed(completeTask, wait);
        } else {
            finishRefresh();
        }
    }

    private void finishRefresh() {
        if (state != STATE_REFRESHING) {
            return;
        }
        setState(STATE_COMPLETE);
        animateOffset(0, durationToCloseHeader, STATE_IDLE);
    }

    private void beginRefresh(boolean atOnce) {
        setState(STATE_REFRESHING);
        refreshStartTime = SystemClock.uptimeMillis();
        int target = keepHeaderWhenRefresh ? refreshHeight() : 0;
        animateOffset(target, atOnce ? 0 : DURATION_TO_REFRESH_POSITION, -1);
        ptrHandler.onRefreshBegin(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!pulling && !canPull()) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                horizontalGesture = false;
                super.dispatchTouchEvent(ev);
                // keeps the gesture coming even when no child takes it
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float dy = y - lastY;
                lastY = y;
                if (!pulling) {
                    if (horizontalGesture || !startsPull(ev.getX() - downX, y - downY)) {
                        break;
                    }
                    pulling = true;
                    pulled = 0;
                    dy = y - downY - touchSlop;
                    // the children lose the rest of this gesture
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                pulled = Math.max(0, pulled + dy * RESISTANCE);
                setOffset(Math.round(pulled));
                setState(offset >= refreshHeight() ? STATE_RELEASE : STATE_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (state == STATE_RELEASE) {
                        beginRefresh(false);
                    } else {
                        animateOffset(0, DURATION_TO_REFRESH_POSITION, STATE_IDLE);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canPull() {
        return isEnabled() && draggable && refreshEnabled && headerView != null && ptrHandler != null
                && state == STATE_IDLE;
    }

    // a downward drag past the touch slop is a pull when the handler allows it
    private boolean startsPull(float dx, float dy) {
        if (horizontalMoveDisabled && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            horizontalGesture = true;
            return false;
        }
        return dy > touchSlop && dy > Math.abs(dx)
                && ptrHandler.checkCanDoRefresh(this, getContentView(), headerView);
    }

    // the header's height is the pull that refreshes, and where the header stays while refreshing
    private int refreshHeight() {
        int height = headerView == null ? 0 : headerView.getMeasuredHeight();
        return height > 0 ? height : defaultHeaderHeight;
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        for (PtrStateListener listener : stateListeners) {
            listener.onStateChanged(this, newState);
        }
    }

    private void setOffset(int newOffset) {
        int delta = newOffset - offset;
        if (delta == 0) {
            return;
        }
        offset = newOffset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
        float progress = offset / (float) refreshHeight();
        for (PtrStateListener listener : stateListeners) {
            listener.onPullChanged(this, progress);
        }
    }

    // endState < 0 leaves the state alone when the scroll ends
    private void animateOffset(final int target, int duration, final int endState) {
        ValueAnimator running = scrollAnimator;
        scrollAnimator = null;
        if (running != null) {
            running.cancel();
        }
        if (offset == target || duration <= 0) {
            setOffset(target);
            if (endState >= 0) {
                setState(endState);
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == scrollAnimator) {
                    setOffset((Integer) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation == scrollAnimator) {
                    scrollAnimator = null;
                    setOffset(target);
                    if (endState >= 0) {
                        setState(endState);
                    }
                }
            }
        });
        scrollAnimator = animator;
        animator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        int y = getPaddingTop() + offset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = x + lp.leftMargin;
            int childTop = child == headerView
                    ? y - child.getMeasuredHeight() - lp.bottomMargin
                    : y + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // a scroll cut short would leave the state behind; it jumps to its end instead
        if (scrollAnimator != null) {
            scrollAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
