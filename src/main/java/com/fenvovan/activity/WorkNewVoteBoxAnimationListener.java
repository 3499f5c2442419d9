/*
 * Manages newYearVoteBox's visibility around an animation. At the start it cancels any pending
 * message 0 on uiHandler. At the end it toggles the box's visibility and, if the box is now
 * visible, posts message 0 again.
 */
package com.fenvovan.activity;

import android.view.View;
import android.view.animation.Animation;

import com.fenvovan.util.RefreshLayoutHelper;

class WorkNewVoteBoxAnimationListener implements Animation.AnimationListener {
    final WorkNewActivity activity;

    WorkNewVoteBoxAnimationListener(WorkNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Clearing the message first keeps a timer from an earlier cycle from firing during the
        // animation.
        activity.uiHandler.removeMessages(0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        RefreshLayoutHelper.toggleVisibility(activity.newYearVoteBox);
        if (activity.newYearVoteBox.getVisibility() == View.VISIBLE) {
            // 5 * 1000 gives a 5000 ms delay before message 0 is handled.
            activity.uiHandler.sendEmptyMessageDelayed(0, 5 * 1000);
        }
    }
}
