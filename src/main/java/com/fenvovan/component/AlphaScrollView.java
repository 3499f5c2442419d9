/*
 * A NestedScrollView that turns its scroll position into two callbacks. The first is a title alpha
 * from 0 to 255 that grows as the effect view scrolls away. The second is an on/off signal for
 * when the enter view's top reaches the top edge, shifted down by the anchor view's height if an
 * anchor is set. It also takes over a touch stream once a move is mostly vertical and past the
 * touch slop, leaving mostly horizontal drags to its children. Focus requests from any descendant
 * other than the first grandchild are ignored.
 */
package com.fenvovan.component;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class AlphaScrollView extends NestedScrollView {
    private View enterAnchorView;
    private EnterVisibilityListener enterListener;
    /**
     * Mirrors the last state reported to enterListener.
     */
    private boolean enterTriggered;
    private View enterView;
    private View effectView;
    private int downX;
    private int downY;
    /**
     * Set once a move qualifies and kept until the next down, so later moves in the same gesture
     * keep being intercepted.
     */
    private boolean interceptingDrag;
    private int mTouchSlop;
    private TitleAlphaListener titleAlphaListener;

    public AlphaScrollView(Context context) {
        super(context);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AlphaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AlphaScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Action 0 is ACTION_DOWN. It records the start point in raw screen coordinates and
            // resets interception. The base class still sees the event so its own drag state stays
            // current, but its return value is ignored.
            case 0:
                this.downY = (int) event.getRawY();
                this.downX = (int) event.getRawX();
                this.interceptingDrag = false;
                super.onInterceptTouchEvent(event);
                return this.interceptingDrag;
            // Action 2 is ACTION_MOVE, which falls through to the shared tail. With a slop of 8,
            // dx 5 and dy 10 start intercepting, while dx 12 and dy 10 do not.
            case 2:
                int rawY = (int) event.getRawY();
                int rawX = (int) event.getRawX();
                int dx = Math.abs(rawX - this.downX);
                int dy = Math.abs(rawY - this.downY);
                if ((dy > this.mTouchSlop) && (dx <= dy)) {
                    this.interceptingDrag = true;
                }
            default:
        }
        super.onInterceptTouchEvent(event);
        return this.interceptingDrag;
    }

    /**
     * paramInt2 is the new vertical scroll offset. paramInt1 and paramInt3 are reused below as
     * scratch values.
     */
    protected void onScrollChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
        super.onScrollChanged(paramInt1, paramInt2, paramInt3, paramInt4);
        if ((this.titleAlphaListener != null) && (paramInt2 >= 0)) {
            // setEffectView must be called before a title listener is used. With an effect bottom
            // of 400, scroll 200 gives 127, and scroll 600 gives 382, which is capped at 255.
            paramInt1 = paramInt2 * 255 / this.effectView.getBottom();
            if (paramInt1 > 255) {
                paramInt1 = 255;
            }
            this.titleAlphaListener.onProgress(paramInt1);
        }
        if ((this.enterListener != null) && (this.enterView != null) && (paramInt2 >= 0)) {
            paramInt1 = this.enterView.getTop();
            paramInt3 = paramInt2;
            // With an anchor, the threshold moves down by the anchor's measured height. For
            // example, scroll 800 with an anchor of 100 counts an enter view with top 900 as
            // entered.
            if (this.enterAnchorView != null)
                paramInt3 = paramInt2 + this.enterAnchorView.getMeasuredHeight();
            if (paramInt1 <= paramInt3) {
                // The enter view's tag holds the last reported state, so the listener fires only
                // on a change. A null tag fires on the first pass in either direction.
                if ((this.enterView.getTag() == null) || (!((Boolean) this.enterView.getTag()).booleanValue())) {
                    this.enterListener.onEnterVisibilityChanged(true);
                    this.enterView.setTag(Boolean.valueOf(true));
                    this.enterTriggered = true;
                }
            } else if ((this.enterView.getTag() == null) || (((Boolean) this.enterView.getTag()).booleanValue())) {
                this.enterListener.onEnterVisibilityChanged(false);
                this.enterView.setTag(Boolean.valueOf(false));
                this.enterTriggered = false;
            }
        }
    }

    public void requestChildFocus(View child, View focused) {
        // Assumes the first child is a ViewGroup. The base handling, which can scroll to the
        // focused view, runs only when the focused view is that group's first child.
        if (((ViewGroup) getChildAt(0)).getChildAt(0) != focused)
            return;
        super.requestChildFocus(child, focused);
    }

    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    public void setEffectView(View effectView) {
        this.effectView = effectView;
    }

    public void setEnterView(View enterView, View anchorView, EnterVisibilityListener listener) {
        this.enterListener = listener;
        this.enterView = enterView;
        this.enterAnchorView = anchorView;
    }

    public void setOnTitleAlphaListener(TitleAlphaListener listener) {
        this.titleAlphaListener = listener;
    }

    public static abstract interface TitleAlphaListener {
        public abstract void onProgress(int alpha);
    }

    public static abstract interface EnterVisibilityListener {
        public abstract void onEnterVisibilityChanged(boolean visible);
    }
}
