/*
 * When the melody panel animation ends, clears melodyPanelAnimating and makes the music button
 * invisible while it keeps its layout space.
 */
package com.fenvovan.activity;

import android.animation.Animator;
import android.view.View;

import com.utils.SimpleAnimatorListener;

class WorkNewAnimatorListener extends SimpleAnimatorListener {
    final WorkNewActivity activity;
    WorkNewAnimatorListener(WorkNewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onAnimationEnd(Animator animator) {
        activity.melodyPanelAnimating = false;
        activity.ibtn_music.setVisibility(View.INVISIBLE);
    }
}
