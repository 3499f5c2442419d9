package com.fenvovan.activity;

import android.animation.Animator;
import android.view.View;

class SongEditAnimatorListener implements Animator.AnimatorListener {


    final SongEditTipsClickListener listener;
    final View view;

    SongEditAnimatorListener(SongEditTipsClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Hides the tips layout and clears animations on both views before setting their values
        // back to 1 and 0. In video mode the panel is collapsed last.
        listener.activity.scoreTipsLayout.setVisibility(View.GONE);
        view.clearAnimation();
        view.setScaleX(1F);
        view.setScaleY(1F);
        view.setTranslationX(0F);
        view.setTranslationY(0F);

        listener.activity.scoreTipsLayout.clearAnimation();
        listener.activity.scoreTipsLayout.setAlpha(1.0F);
        if (listener.activity.isVideoMode) {
            listener.activity.checkUserState();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
