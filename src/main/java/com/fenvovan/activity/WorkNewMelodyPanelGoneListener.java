/*
 * When the animation ends, clears the activity's melody-panel animating flag and sets the melody
 * info view to gone, so the view stays visible while the animation plays.
 */
package com.fenvovan.activity;

import android.animation.Animator;
import android.view.View;

import com.utils.SimpleAnimatorListener;

class WorkNewMelodyPanelGoneListener extends SimpleAnimatorListener {
    final WorkNewActivity activity;

    WorkNewMelodyPanelGoneListener(WorkNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.melodyPanelAnimating = false;
        activity.ll_melody_info.setVisibility(View.GONE);
    }
}
