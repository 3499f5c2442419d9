package com.fenvovan.controller;

import android.animation.Animator;

import com.utils.SimpleAnimatorListener;

/**
 * When a photo of the slideshow has faded out, the next step is posted after the next photo has
 * been shown for a while. release() removes the posted step.
 */
class FadeAnimatorListener extends SimpleAnimatorListener {
    static final long PHOTO_SHOW_MILLIS = 3000L;

    final SongDetailPresenter owner;

    FadeAnimatorListener(SongDetailPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (owner.mainHandler != null) {
            owner.mainHandler.removeCallbacks(owner.pendingRunnable);
            owner.mainHandler.postDelayed(owner.pendingRunnable, PHOTO_SHOW_MILLIS);
        }
    }
}
