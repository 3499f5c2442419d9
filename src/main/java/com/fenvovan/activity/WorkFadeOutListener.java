/*
 * When the work screen's fade-out ends, hides the play-state layout and barrage switch, makes the
 * progress thumb transparent and clears the animating flag.
 */
package com.fenvovan.activity;

import android.view.View;
import android.view.animation.Animation;

class WorkFadeOutListener implements Animation.AnimationListener {
    final WorkActivity workActivity;

    WorkFadeOutListener(WorkActivity activity) {
        this.workActivity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the layout's space, while the barrage switch below is set GONE.
        this.workActivity.playStateLayout.setVisibility(View.INVISIBLE);
        this.workActivity.progressBar.getThumb().setAlpha(0);
        this.workActivity.isPlayStateAnimating = false;
        this.workActivity.playStateLayout.clearAnimation();
        this.workActivity.barrageSwitch.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
