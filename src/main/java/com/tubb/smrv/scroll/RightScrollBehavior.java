/*
 * Mirror of the left behavior for the right side. Direction is -1, so the width limits flip sign,
 * and updateState clamps position into the range from 0 to the view's width. The OverScroller runs
 * on the x axis match the left behavior.
 */
package com.tubb.smrv.scroll;

import android.view.View;
import android.widget.OverScroller;

public class RightScrollBehavior extends ScrollBehavior {

    public RightScrollBehavior(View view) {
        super(-1, view);
    }

    @Override
    public ScrollState updateState(int position, int target) {
        state.position = position;
        state.target = target;
        state.settled = false;
        if (state.position == 0) {
            state.settled = true;
        }
        if (state.position < 0) {
            state.position = 0;
        }

        if (state.position > getView().getWidth()) {
            state.position = getView().getWidth();
        }
        return state;
    }

    @Override
    public boolean isBeyondStart(int nowSetting) {
        // Direction -1 turns the limit into plus the width: with a 200 px view this holds from 200
        // upward, and isBeyondEnd holds from 201.
        return nowSetting >= -getView().getWidth() * getDirection();
    }

    @Override
    public boolean isBeyondEnd(int nowSetting) {
        return nowSetting > -getView().getWidth() * getDirection();
    }

    @Override
    public void scrollBack(OverScroller mScroller, int offset, int duration) {
        mScroller.startScroll(-Math.abs(offset), 0, Math.abs(offset), 0, duration);
    }

    @Override
    public void scrollForward(OverScroller mScroller, int offset, int duration) {
        mScroller.startScroll(Math.abs(offset), 0, getView().getWidth() - Math.abs(offset), 0, duration);
    }

    @Override
    public boolean isFlingDismiss(View mScaleView, float finalY) {
        // With a 500 px scale view and a 200 px view, a fling ending below 300 dismisses.
        return finalY < (mScaleView.getWidth() - getView().getWidth());
    }
}
