/*
 * When a red envelope animation ends or is cancelled, it hides the envelope view and resets the
 * animated view's scale to 1, so the next animation starts from normal size.
 */
package com.fenvovan.util;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Animator listener for red envelope view.
 */
class RedEnvelopeAnimatorListener extends EmptyAnimatorListener {
    final RedEnvelopesView envelopeView;

    RedEnvelopeAnimatorListener(RedEnvelopesView envelopeView) {
        this.envelopeView = envelopeView;
    }

    @Override
    public void onAnimationCancel(View view) {
        envelopeView.setVisibility(View.GONE);
        ViewCompat.setScaleX(view, 1f);
        ViewCompat.setScaleY(view, 1f);
    }

    @Override
    public void onAnimationEnd(View view) {
        envelopeView.setVisibility(View.GONE);
        ViewCompat.setScaleX(view, 1f);
        ViewCompat.setScaleY(view, 1f);
    }
}
