/*
 * Reverses the first swap. When the animation ends it clears the translations of firstView and
 * divider2, hides both of them, and shows divider1 and secondView.
 */
package com.fenvovan.ktv.fragments;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

class KtvLiveSecondSwapListener implements ViewPropertyAnimatorListener {

    final KtvLiveFragment fragment;
    final View firstView;
    final View secondView;

    KtvLiveSecondSwapListener(KtvLiveFragment fragment,
                              View firstView, View secondView) {
        this.fragment = fragment;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public void onAnimationStart(View view) {

    }

    @Override
    public void onAnimationEnd(View view) {
        fragment.divider2.setVisibility(View.INVISIBLE);
        ViewCompat.setTranslationX(firstView, 0);
        ViewCompat.setTranslationX(fragment.divider2, 0);

        // The end state brings back divider1, which is the state the first swap listener moves
        // away from.
        fragment.divider1.setVisibility(View.VISIBLE);
        firstView.setVisibility(View.GONE);
        secondView.setVisibility(View.VISIBLE);
    }

    /**
     * Cancel does nothing, so a cancelled swap keeps its translations and visibility unchanged.
     */
    @Override
    public void onAnimationCancel(View view) {

    }
}
