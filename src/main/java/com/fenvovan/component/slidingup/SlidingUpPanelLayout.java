/*
 * Places child 0 at the top with its height cut by panelHeight, and child 1, the panel, at a top
 * computed from slideOffset, so a collapsed panel shows its first panelHeight pixels under the
 * content and an expanded one its full height. A ViewDragHelper moves the panel vertically between
 * those two tops; its callbacks turn each position into slideOffset, and settling goes on frame by
 * frame through computeScroll. slideOffset is shared by layout, dragging and setPanelState, while
 * state changes only when the panel rests at an end. Before the first layout, setPanelState only
 * stores the offset, which onLayout then applies.
 */
package com.fenvovan.component.slidingup;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds two children: the main content, and a panel under it that slides up over it. Collapsed,
 * only panelHeight of the panel shows at the bottom and the main content fills the rest; expanded,
 * the whole panel shows. The panel is dragged by hand or moved by setPanelState.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED
    }

    /**
     * onPanelSlide gets 0 (collapsed) to 1 (expanded). This layout has no anchored or hidden
     * state, so those two are not called.
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    private static final int DEFAULT_PANEL_HEIGHT_DP = 68;
    /**
     * Once converted with the density, ViewDragHelper reports a release slower than this as
     * velocity 0.
     */
    private static final float MIN_FLING_VELOCITY = 400; // dp per second

    private final ViewDragHelper dragHelper;
    private int panelHeight;
    private float slideOffset;
    private PanelState state = PanelState.COLLAPSED;
    private PanelSlideListener listener;
    private boolean firstLayout = true;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        panelHeight = Math.round(DEFAULT_PANEL_HEIGHT_DP * density);
        // A sensitivity of 0.5 doubles the helper's touch slop before a drag starts.
        dragHelper = ViewDragHelper.create(this, 0.5f, new DragCallback());
        dragHelper.setMinVelocity(MIN_FLING_VELOCITY * density);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    /**
     * The part of the panel that shows while collapsed.
     */
    public void setPanelHeight(int height) {
        if (height == panelHeight) {
            return;
        }
        panelHeight = Math.max(0, height);
        requestLayout();
    }

    /**
     * Slides the panel there (or puts it there before the first layout); the listener hears the
     * slide and the new state.
     */
    public void setPanelState(PanelState newState) {
        // && binds tighter than ||, so asking for the current state still goes ahead while the
        // panel is moving, sending a dragged or settling panel back to it.
        if (newState == null || newState == state && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            return;
        }
        View panel = getPanel();
        float target = newState == PanelState.EXPANDED ? 1f : 0f;
        // Before the first layout the heights are unknown, so the offset is stored and the
        // listener hears the state at once; onPanelSlide is not called on this path.
        if (firstLayout || panel == null) {
            slideOffset = target;
            setState(newState);
            requestLayout();
        } else if (dragHelper.smoothSlideViewTo(panel, panel.getLeft(), topFor(target))) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getSlideRange() {
        View panel = getPanel();
        // The slide range is the panel height less the part shown when collapsed, never below 0.
        return panel == null ? 0 : Math.max(0, panel.getMeasuredHeight() - panelHeight);
    }

    private int topFor(float offset) {
        // Example: height 1000, no padding, panelHeight 68, panel 600 tall: range 532, collapsed
        // top 932, expanded top 400, offset 0.5 gives 666.
        return getMeasuredHeight() - getPaddingBottom() - panelHeight - Math.round(offset * getSlideRange());
    }

    private float offsetFor(int top) {
        int range = getSlideRange();
        // The inverse of topFor: with the numbers above, top 666 gives (932 - 666) / 532 = 0.5.
        return range == 0 ? 0 : (topFor(0) - top) / (float) range;
    }

    private void setState(PanelState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (listener != null) {
            View panel = getPanel();
            if (newState == PanelState.EXPANDED) {
                listener.onPanelExpanded(panel);
            } else {
                listener.onPanelCollapsed(panel);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sizes come straight from the specs, whatever their mode, so the layout fills the
        // size it is offered.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // The main content always gets exactly the height above the collapsed panel; the panel
            // gets the full inner height for MATCH_PARENT, at most that for WRAP_CONTENT, or its
            // own fixed height.
            int childHeight = i == 0 ? innerHeight - panelHeight : innerHeight;
            int heightSpec;
            if (i == 0 || lp.height == LayoutParams.MATCH_PARENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            }
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), heightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Every child after the first is placed at the panel's top for the current offset.
            int top = i == 0 ? getPaddingTop() : topFor(slideOffset);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // From here on setPanelState slides the panel instead of storing the offset.
        firstLayout = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getPanel() == null) {
            // Cancelling drops any drag in progress so it does not carry over when touches are
            // handled again.
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || getPanel() == null) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        // Returning true while the panel is captured or the touch is over it keeps the rest of the
        // gesture here; touches above the panel fall through.
        return dragHelper.getCapturedView() != null || isOverPanel(ev);
    }

    private boolean isOverPanel(MotionEvent ev) {
        View panel = getPanel();
        return panel != null && ev.getY() >= panel.getTop() && ev.getY() < panel.getBottom();
    }

    @Override
    public void computeScroll() {
        // Moves a slide started by smoothSlideViewTo or settleCapturedViewAt one step and asks for
        // the next frame until it ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the panel can be dragged; touches on the main content start no drag.
            return child == getPanel();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // The helper treats vertical movement as a drag only when this is above 0, which fails
            // when the panel is no taller than panelHeight.
            return getSlideRange();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // topFor(1f) is the smaller value, higher on screen, so the panel stays between the
            // expanded and collapsed tops.
            return Math.max(topFor(1f), Math.min(topFor(0f), top));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            slideOffset = offsetFor(top);
            if (listener != null) {
                listener.onPanelSlide(changedView, slideOffset);
            }
            invalidate();
        }

        /**
         * A fling goes its way; a slow release goes to the nearer end.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A negative yvel is an upward fling and expands; a release under the minimum velocity
            // arrives as 0 and the offset picks the nearer end, with exactly 0.5 collapsing.
            boolean expand = yvel < 0 || (yvel == 0 && slideOffset > 0.5f);
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), topFor(expand ? 1f : 0f));
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_IDLE) {
                View panel = getPanel();
                // The offset is recomputed from where the panel rests; the state changes only at
                // an end, so a panel stopped in between keeps its last state.
                slideOffset = panel == null ? 0 : offsetFor(panel.getTop());
                if (slideOffset >= 1f) {
                    setState(PanelState.EXPANDED);
                } else if (slideOffset <= 0f) {
                    setState(PanelState.COLLAPSED);
                }
            }
        }
    }
}
