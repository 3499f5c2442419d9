/*
 * Keeps the accelerate-decelerate curve unchanged while, as a side effect, fading the title layout
 * and barrage switch in step with the raw animation input.
 */
package com.fenvovan.activity;

import android.view.animation.AccelerateDecelerateInterpolator;

class WorkNewInterpolator extends AccelerateDecelerateInterpolator {
    final WorkNewActivity activity;

    WorkNewInterpolator(WorkNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public float getInterpolation(float input) {
        if (!activity.headerCollapsed) {
            // This runs only while the header is expanded. An input of 0.5 gives a = 127 and an
            // alpha of about 0.498, and the clamp caps inputs above 1 at full opacity.
            int a = (int) (255 * input);
            if (a > 255) {
                a = 255;
            }
            activity.titleLayout.setAlpha(a / 255f);
            activity.barrageSwitch.setAlpha(input);
        }
        return super.getInterpolation(input);
    }
}
