/*
 * Base for the four side-specific scroll behaviors. Each keeps a direction sign of 1 or -1, the
 * view whose width or height sets its limits, and one ScrollState. updateState overwrites and
 * returns that same ScrollState object on every call, so a caller that keeps the result sees it
 * change on the next call.
 */
package com.tubb.smrv.scroll;

import android.view.View;
import android.widget.OverScroller;

/**
 * 滚动行为处理
 */
public abstract class ScrollBehavior {

    private int direction;
    private View view;
    protected ScrollState state;

    public ScrollBehavior(int direction, View view) {
        this.direction = direction;
        this.view = view;
        this.state = new ScrollState();
    }

    public abstract ScrollState updateState(int position, int target);

    public int getDirection() {
        return direction;
    }

    public int getViewHeight(){
        return getView().getHeight();
    }

    public int getViewWidth(){
        return getView().getWidth();
    }

    public View getView() {
        return view;
    }

    public abstract boolean isBeyondStart(int nowSetting);

    public abstract boolean isBeyondEnd(int nowSetting);

    public abstract void scrollBack(OverScroller mScroller, int offset, int duration);

    public abstract void scrollForward(OverScroller mScroller, int offset, int duration);

    public abstract boolean isFlingDismiss(View mScaleView, float finalY);

    public static final class ScrollState{
        public int position;
        public int target;
        public boolean settled;
    }
}
