/*
 * Turns raw vertical touch events into scroll distances and a fling velocity for a listener that
 * owns the actual scrolling. onTouchEvent is fed every MotionEvent in order: ACTION_DOWN stops any
 * running fling, ACTION_MOVE reports scroll deltas once the touch slop is crossed, and ACTION_UP
 * measures velocity and hands the shared OverScroller to onFling. The caller then polls
 * advanceFling each frame until it returns null. The VelocityTracker is obtained lazily per
 * gesture and recycled on up or cancel, so one instance can track many gestures in sequence.
 */
package com.fenvovan.songlyric;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

public class FlingTracker {
    /**
     * Receives deltas in pixels, where a positive y means the finger moved up; onFling gets the
     * scroller so the listener can start the fling with its own bounds.
     */
    public static interface FlingListener{
        void onScroll(int x,int y);
        void onFling(OverScroller scroller,int x,int y);
    }
    private OverScroller scroller;
    /**
     * Set to 1 once a drag passes the touch slop and back to 0 by resetTouch.
     */
    private int dragState;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int overflingDistance;
    private int overscrollDistance;
    private int activePointerId;
    /**
     * Y of the active pointer at the last reported scroll; it is not updated before the slop is
     * crossed, so the slop check measures from the down point.
     */
    private int lastMotionY;
    private FlingListener listener;

    public FlingTracker(Context context) {
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        overscrollDistance = vc.getScaledOverscrollDistance();
        overflingDistance = vc.getScaledOverflingDistance();
    }

    private boolean dragging;

    public void onTouchEvent(MotionEvent event){
        // Needed at the top because UP and CANCEL recycle the tracker, so the next gesture's DOWN
        // must get a fresh one.
        ensureVelocityTracker();
        switch (event.getActionMasked()){
            case MotionEvent.ACTION_DOWN:
                // Touching down during a fling stops it where it is.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionY = (int)event.getY();
                activePointerId = event.getPointerId(0);
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                final int index = event.getActionIndex();
                lastMotionY = (int)event.getY(index);
                activePointerId = event.getPointerId(index);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                // onPointerUp may have switched activePointerId to the other finger, so the Y is
                // re-read from whichever pointer is now active.
                lastMotionY = (int)event.getY(event.findPointerIndex(activePointerId));
                break;
            case MotionEvent.ACTION_MOVE:
                final int activePointerIndex = event.findPointerIndex(activePointerId);
                if (activePointerIndex == -1) {
                    break;
                }
                final int y = (int)event.getY(activePointerIndex);
                // deltaY is computed before lastMotionY is reset, so the first scroll carries the
                // whole slop distance: with slop 8, a move from 100 to 90 reports deltaY 10.
                int deltaY = lastMotionY - y;
                int yDiff = Math.abs(y - lastMotionY);
                if (!dragging && yDiff > touchSlop) {
                    dragging = true;
                    lastMotionY = y;
                    dragState = 1;
                }
                if (dragging) {
                    lastMotionY = y;
                    if(listener != null){
                        listener.onScroll(0,deltaY);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                break;
            case MotionEvent.ACTION_UP:
                if(dragging){
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Units of 1000 give pixels per second, clamped to the system maximum fling
                    // speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int initialVelocity = (int) velocityTracker.getYVelocity(activePointerId);
                    if (listener != null) {
                        listener.onFling(scroller, 0, initialVelocity);
                    }
                }
                activePointerId = -1;
                resetTouch();
                break;
        }
        // After UP or CANCEL the tracker has been recycled and is null, so those final events are
        // not added.
        if(velocityTracker != null){
            velocityTracker.addMovement(event);
        }
    }

    /**
     * Returns the scroller while it still has offset to apply this frame, and null once the fling
     * has finished, which tells the caller to stop polling.
     */
    public OverScroller advanceFling(){
        if (scroller.computeScrollOffset()){
            return scroller;
        }
        return null;
    }

    public void setListener(FlingListener listener) {
        this.listener = listener;
    }

    public void release(){
    }

    private VelocityTracker velocityTracker;

    public int getDragState() {
        return dragState;
    }

    public OverScroller getScroller() {
        return scroller;
    }

    /**
     * Leaves the dragging flag alone; the next ACTION_DOWN clears it.
     */
    public void resetTouch(){
        dragState = 0;
        recycleVelocityTracker();
    }



    /**
     * When the active finger lifts, tracking moves to index 1 if index 0 lifted, else to index 0,
     * and the velocity history is cleared so the two fingers' paths are not mixed.
     */
    private void onPointerUp(MotionEvent ev) {
        final int actionIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        final int pointerId = ev.getPointerId(actionIndex);
        if (pointerId == activePointerId) {
            final int newPointerIndex = actionIndex == 0 ? 1 : 0;
            lastMotionY = (int) ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
            if (velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    private void ensureVelocityTracker(){
        if(velocityTracker == null){
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker(){
        if(velocityTracker != null){
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
