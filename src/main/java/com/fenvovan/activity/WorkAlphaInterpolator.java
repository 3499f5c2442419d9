/*
 * Keeps the accelerate-decelerate curve and also fades WorkActivity's title layout and barrage
 * switch on each call while isTitleCollapsed is false.
 */
package com.fenvovan.activity;

import android.view.animation.AccelerateDecelerateInterpolator;

class WorkAlphaInterpolator extends AccelerateDecelerateInterpolator {
    final WorkActivity activity;

    WorkAlphaInterpolator(WorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public float getInterpolation(float input) {
        if (!activity.isTitleCollapsed) {
            // The title's alpha is rounded down to 1/255 steps; e.g. input 0.5 gives 127/255,
            // while the switch gets 0.5 exactly.
            int v = (int) (input * 255);
            if (v > 255) {
                v = 255;
            }
            activity.titleLayout.setAlpha(v / 255f);
            activity.barrageSwitch.setAlpha(input);
        }
        return super.getInterpolation(input);
    }
}
