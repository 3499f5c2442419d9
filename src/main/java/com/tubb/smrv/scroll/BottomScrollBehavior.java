/*
 * Scroll rules for a view that slides vertically at the bottom edge, with direction 1 and limits
 * set by the view's height. updateState clamps the target into the range from minus the height to
 * 0. scrollBack and scrollForward start OverScroller runs on the y axis, and isFlingDismiss
 * compares a fling end point with the height.
 */
package com.tubb.smrv.scroll;

import android.view.View;
import android.widget.OverScroller;

public class BottomScrollBehavior extends ScrollBehavior {

    public BottomScrollBehavior(View view) {
        super(1, view);
    }

    @Override
    public ScrollState updateState(int position, int target) {
        state.position = position;
        state.target = target;
        state.settled = false;
        // settled is decided before clamping, so only an exact 0 target counts. A target of 50 on
        // a 300 px view is clamped to 0 but stays unsettled.
        if (state.target == 0) {
            state.settled = true;
        }
        if (state.target >= 0) {
            state.target = 0;
        }

        if (state.target <= -getView().getHeight()) {
            state.target = -getView().getHeight();
        }
        return state;
    }

    @Override
    public boolean isBeyondStart(int nowSetting) {
        return nowSetting <= -getView().getHeight() * getDirection();
    }

    @Override
    public boolean isBeyondEnd(int nowSetting) {
        return nowSetting < -getView().getHeight() * getDirection();
    }

    @Override
    public void scrollBack(OverScroller mScroller, int offset, int duration) {
        mScroller.startScroll(0, -Math.abs(offset), 0, Math.abs(offset), duration);
    }

    @Override
    public void scrollForward(OverScroller mScroller, int offset, int duration) {
        // Runs y from the offset up to the full height: with a 300 px view and offset 120 it moves
        // 180 px, from 120 to 300.
        mScroller.startScroll(0, Math.abs(offset), 0, getView().getHeight() - Math.abs(offset), duration);
    }

    @Override
    public boolean isFlingDismiss(View mScaleView, float finalY) {
        return finalY > (getView().getHeight());
    }
}
