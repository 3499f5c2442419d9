/*
 * Fades out the lyric market screen's two cut lines and stores the running animator on that
 * screen.
 */
package com.fenvovan.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.fenvovan.lyric.LyricMarketActivity;

class LyricMarketFadeRunnable implements Runnable {
    final LyricMarketActivity activity;

    LyricMarketFadeRunnable(LyricMarketActivity activity) {
        this.activity = activity;
    }

    /**
     * Fades both cut lines from alpha 1 to 0 over 500 ms together. The animator is kept in
     * fadeAnimator.
     */
    @Override
    public void run() {
        // A set is used so both fades start at the same moment and can be held as one animator.
        AnimatorSet animator = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(activity.cutLine1, "alpha", new float[]{1.0F, 0.0F});
        anim1.setDuration(500L);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(activity.cutLine2, "alpha", new float[]{1.0F, 0.0F});
        anim2.setDuration(500L);
        animator.playTogether(anim1, anim2);
        animator.start();
        activity.fadeAnimator = animator;
    }
}
