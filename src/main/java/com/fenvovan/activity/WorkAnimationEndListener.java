/*
 * Animation listener on the work screen: when the play-state animation ends, it clears the
 * animating flag and detaches the animation from the layout.
 */
package com.fenvovan.activity;

import android.view.animation.Animation;

class WorkAnimationEndListener implements Animation.AnimationListener {
    final WorkActivity workActivity;

    WorkAnimationEndListener(WorkActivity activity) {
        this.workActivity = activity;
    }

    /**
     * Start and repeat do nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.workActivity.isPlayStateAnimating = false;
        this.workActivity.playStateLayout.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
