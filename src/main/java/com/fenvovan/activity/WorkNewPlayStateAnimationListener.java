/*
 * Animation listener that acts only at the end: it clears WorkNewActivity's playStateAnimating
 * flag and the animation left on playStateLayout.
 */
package com.fenvovan.activity;

import android.view.animation.Animation;

/**
 * Ends the play state animation on the recommend work screen.
 */
class WorkNewPlayStateAnimationListener implements Animation.AnimationListener {
    final WorkNewActivity activity;

    WorkNewPlayStateAnimationListener(WorkNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.playStateAnimating = false;
        // clearAnimation detaches the finished animation from the layout view.
        activity.playStateLayout.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
