/*
 * Ends a horizontal swap animation. The moved views go back to zero translation, then firstView
 * and divider1 give way to secondView and divider2.
 */
package com.fenvovan.ktv.fragments;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

class KtvLiveFirstSwapListener implements ViewPropertyAnimatorListener {

    final KtvLiveFragment fragment;
    final View firstView;
    final View secondView;

    KtvLiveFirstSwapListener(KtvLiveFragment fragment,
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
        // Translations are reset before the views are hidden, so a view shown again later appears
        // at its layout position and not where the animation left it.
        ViewCompat.setTranslationX(fragment.divider1, 0);
        ViewCompat.setTranslationX(firstView, 0);

        fragment.divider1.setVisibility(View.INVISIBLE);
        fragment.divider2.setVisibility(View.VISIBLE);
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
