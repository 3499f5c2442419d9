/*
 * One-shot layout listener that places the melody panel's left edge at its own measured width
 * after layout, then removes itself so later layouts leave it there.
 */
package com.fenvovan.activity;

import android.view.ViewTreeObserver;

class WorkNewMelodyPanelLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WorkNewActivity activity;
    WorkNewMelodyPanelLayoutListener(WorkNewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        this.activity.ll_melody_info.setX(this.activity.ll_melody_info.getMeasuredWidth());
        this.activity.ll_melody_info.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
