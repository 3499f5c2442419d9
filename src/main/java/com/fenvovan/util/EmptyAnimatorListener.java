/*
 * No-op ViewPropertyAnimatorListener, so subclasses override only the callbacks they need, as
 * RedEnvelopeAnimatorListener does.
 */
package com.fenvovan.util;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

/**
 * Empty implementation of ViewPropertyAnimatorListener.
 */
public class EmptyAnimatorListener implements ViewPropertyAnimatorListener {
    @Override
    public void onAnimationStart(View view) {

    }

    @Override
    public void onAnimationEnd(View view) {

    }

    @Override
    public void onAnimationCancel(View view) {

    }
}
