/*
 * When the new work screen's fade-out ends, hides the play-state layout and barrage switch, makes
 * the progress thumb transparent and clears the playStateAnimating flag.
 */
package com.fenvovan.activity;

import android.view.View;
import android.view.animation.Animation;

class WorkNewFadeOutListener implements Animation.AnimationListener {
    final WorkNewActivity workNewActivity;

    WorkNewFadeOutListener(WorkNewActivity activity) {
        this.workNewActivity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // INVISIBLE keeps the layout's space, while the barrage switch below is set GONE and drops
        // out of layout.
        this.workNewActivity.playStateLayout.setVisibility(View.INVISIBLE);
        this.workNewActivity.progressBar.getThumb().setAlpha(0);
        this.workNewActivity.playStateAnimating = false;
        this.workNewActivity.playStateLayout.clearAnimation();
        this.workNewActivity.barrageSwitch.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
