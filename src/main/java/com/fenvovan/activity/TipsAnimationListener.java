/*
 * Pauses and restarts the five-second vote-box tick around each animation. It flips the box's
 * visibility when an animation ends.
 */
package com.fenvovan.activity;

import android.view.View;
import android.view.animation.Animation;

import com.fenvovan.util.RefreshLayoutHelper;

class TipsAnimationListener implements Animation.AnimationListener {
    final WorkActivity activity;

    TipsAnimationListener(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Removing message 0 stops a tick from shaking the box while it is already animating.
        activity.callbackHandler.removeMessages(0);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        RefreshLayoutHelper.toggleVisibility(activity.newYearVoteBox);
        // The tick is restarted only when the toggle left the box visible, so a hidden box stays
        // quiet.
        if (activity.newYearVoteBox.getVisibility() == View.VISIBLE) {
            activity.callbackHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
