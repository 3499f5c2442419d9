/*
 * Linear Interpolator: getInterpolation returns its input unchanged, so 0.25 of the elapsed time
 * yields 0.25 of the animation's progress.
 */
package com.fenvovan.controller;

import android.view.animation.Interpolator;

class IdentityInterpolator implements Interpolator {

    final KaraokeRotateController owner;

    IdentityInterpolator(KaraokeRotateController owner) {
        this.owner = owner;
    }

    @Override
    public float getInterpolation(float input) {
        return input;
    }

}
