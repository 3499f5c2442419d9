/*
 * Turns raw AppBarLayout offset updates into three states and notifies the listener only when the
 * state changes, remembering the last state in a field.
 */
package com.fenvovan.family.utils;

import android.support.design.widget.AppBarLayout;

public class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    public interface OnStateChangeListener {

        void onStateChanged(AppBarLayout appBarLayout, State state);

    }

    /**
     * Starts at IDLE, so the first partial-scroll offset fires nothing.
     */
    private State state = State.IDLE;

    private OnStateChangeListener listener;

    public AppBarStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (this.listener == null) return;
        // Offset 0 means fully expanded; with a scroll range of 300, offset -300 is collapsed and
        // -120 is IDLE.
        if (i == 0) {
            if (state != State.EXPANDED) listener.onStateChanged(appBarLayout, State.EXPANDED);
            state = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) listener.onStateChanged(appBarLayout, State.COLLAPSED);
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) listener.onStateChanged(appBarLayout, State.IDLE);
            state = State.IDLE;
        }
    }

}
