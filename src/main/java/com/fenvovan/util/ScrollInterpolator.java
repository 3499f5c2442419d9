package com.fenvovan.util;

import android.view.animation.Interpolator;

/**
 * Eases a page scroll out: fast at the start, slowing to a stop.
 */
public class ScrollInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    }
}
